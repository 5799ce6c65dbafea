/*
 * Holds up to three image URL strings read from the JSON keys img1 to img3 and lets them be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageUrls implements Parcelable {

    @JsonProperty("img3")
    private String img3;
    @JsonProperty("img2")
    private String img2;
    @JsonProperty("img1")
    private String img1;

    public ImageUrls() {
    }

    /**
     * Reads img3, then img2, then img1, the same order writeToParcel writes them. Changing one
     * order without the other would swap the URLs.
     */
    protected ImageUrls(Parcel in) {
        img3 = in.readString();
        img2 = in.readString();
        img1 = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, and newArray only
     * allocates a typed array of the given size.
     */
    public static final Creator<ImageUrls> CREATOR = new Creator<ImageUrls>() {
        @Override
        public ImageUrls createFromParcel(Parcel in) {
            return new ImageUrls(in);
        }

        @Override
        public ImageUrls[] newArray(int size) {
            return new ImageUrls[size];
        }
    };

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img3);
        dest.writeString(img2);
        dest.writeString(img1);

    }
}
