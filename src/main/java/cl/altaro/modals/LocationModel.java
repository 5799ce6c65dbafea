/*
 * Parses a GeoJSON point and moves it through a Parcel as a plain list of Double values.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A GeoJSON point: coordinates holds longitude at index 0 and latitude at index 1.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LocationModel implements Parcelable {

    /**
     * The initializer means a reply without the key leaves an empty list rather than null. A reply
     * of [-70.6, -33.4] gives get(0) the longitude and get(1) the latitude.
     */
    @JsonProperty("coordinates")
    private List<Double> coordinates = new ArrayList<>();

    public LocationModel() {
    }

    protected LocationModel(Parcel in) {
        // readList appends into an existing list. That is why the field must already hold its
        // initializer when this constructor body runs.
        in.readList(coordinates, Double.class.getClassLoader());
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    public List<Double> getCoordinates() {
        return coordinates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(coordinates);
    }
}
