/*
 * Parses a picture's full-size and thumbnail addresses and passes both through a Parcel. The
 * Parcel constructor reads original, then thumbnail, the same order writeToParcel writes them.
 * Both fields are read-only after parsing and stay null when their keys are missing.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The two addresses of an uploaded picture, as in ProductDetails.ProfilePictureURL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProfilePictureURL implements Parcelable {

    @JsonProperty("original")
    private String original;
    @JsonProperty("thumbnail")
    private String thumbnail;

    public ProfilePictureURL() {
    }

    protected ProfilePictureURL(Parcel in) {
        // writeString and readString carry null, so a missing thumbnail or original survives a
        // round trip as null.
        original = in.readString();
        thumbnail = in.readString();
    }

    public static final Creator<ProfilePictureURL> CREATOR = new Creator<ProfilePictureURL>() {
        @Override
        public ProfilePictureURL createFromParcel(Parcel in) {
            return new ProfilePictureURL(in);
        }

        @Override
        public ProfilePictureURL[] newArray(int size) {
            return new ProfilePictureURL[size];
        }
    };

    public String getOriginal() {
        return original;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(original);
        dest.writeString(thumbnail);
    }
}
