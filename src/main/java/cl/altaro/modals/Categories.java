/*
 * Models a category listing response: a status code, a message and a list of Datum, where each
 * Datum is one category. A category carries an id, three images, its products, two names, a banner
 * flag and a token string. Both the outer object and Datum are Parcelable so the list can pass
 * between Android components. Each class's Parcel constructor reads its fields in the same order
 * as its own writeToParcel. The outer class delegates the elements to Datum through readList and
 * writeList.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Categories implements Parcelable {

    /**
     * Android uses this public CREATOR to rebuild a Categories from a Parcel, and its newArray
     * only allocates.
     */
    public static final Creator<Categories> CREATOR = new Creator<Categories>() {
        @Override
        public Categories createFromParcel(Parcel in) {
            return new Categories(in);
        }

        @Override
        public Categories[] newArray(int size) {
            return new Categories[size];
        }
    };
    /**
     * Starts as an empty list, so an absent "data" key gives an empty list rather than null.
     */
    @JsonProperty("data")
    private List<Datum> data = new ArrayList<>();
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("message")
    private String message;

    public Categories() {
    }

    /**
     * The read order is statusCode, message, then the list, mirroring writeToParcel. readValue
     * brings a null statusCode back as null.
     */
    protected Categories(Parcel in) {
        statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        message = in.readString();
        // Replaced with a fresh list because readList appends to what it is given.
        data = new ArrayList<>();
        // Datum's class loader lets each Datum element, written with its class name, be rebuilt
        // through Datum.CREATOR.
        in.readList(data, Datum.class.getClassLoader());
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusCode);
        dest.writeString(message);
        dest.writeList(data);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Datum implements Parcelable {

        /**
         * Found by reflection when readList rebuilds each Datum element of the outer list.
         */
        public static final Creator<Datum> CREATOR = new Creator<Datum>() {
            @Override
            public Datum createFromParcel(Parcel in) {
                return new Datum(in);
            }

            @Override
            public Datum[] newArray(int size) {
                return new Datum[size];
            }
        };
        @JsonProperty("_id")
        private String _id;
        @JsonProperty("categoryPic")
        private ProfilePictureURL categoryPic;
        @JsonProperty("categoryBannerPic")
        private ProfilePictureURL categoryBanner;
        @JsonProperty("menuImage")
        private ProfilePictureURL menuImage;
        /**
         * Stays null when the key is absent. writeTypedList and createTypedArrayList carry that
         * null through a Parcel as null.
         */
        @JsonProperty("products")
        private List<ProductGeneral> products = null;
        @JsonProperty("name")
        private String name;
        @JsonProperty("arbicName")
        private String arbicName;
        @JsonProperty("isBaner")
        private boolean isBaner;
        @JsonProperty("adjustTokenAndroid")
        private String adjustTokenAndroid;

        public Datum() {
        }

        /**
         * The order here is _id, banner flag, three images, products, then name, arbicName and
         * adjustTokenAndroid, matching writeToParcel exactly.
         */
        protected Datum(Parcel in) {
            _id = in.readString();
            // Any nonzero byte means true, matching the 1 or 0 written below.
            isBaner = in.readByte() != 0;
            categoryPic = in.readParcelable(ProfilePictureURL.class.getClassLoader());
            categoryBanner = in.readParcelable(ProfilePictureURL.class.getClassLoader());
            menuImage = in.readParcelable(ProfilePictureURL.class.getClassLoader());
            // Pairs with writeTypedList and rebuilds each product through ProductGeneral.CREATOR,
            // without writing class names per element.
            products = in.createTypedArrayList(ProductGeneral.CREATOR);
            name = in.readString();
            arbicName = in.readString();
            adjustTokenAndroid = in.readString();
        }

        public boolean isBaner() {
            return isBaner;
        }

        public void setBaner(boolean baner) {
            isBaner = baner;
        }

        public ProfilePictureURL getCategoryBanner() {
            return categoryBanner;
        }

        public void setCategoryBanner(ProfilePictureURL categoryBanner) {
            this.categoryBanner = categoryBanner;
        }

        public ProfilePictureURL getMenuImage() {
            return menuImage;
        }

        public void setMenuImage(ProfilePictureURL menuImage) {
            this.menuImage = menuImage;
        }

        public String getId() {
            return _id;
        }

        public void setId(String Id) {
            this._id = Id;
        }

        public ProfilePictureURL getCategoryPic() {
            return categoryPic;
        }

        public void setCategoryPic(ProfilePictureURL categoryPic) {
            this.categoryPic = categoryPic;
        }

        public List<ProductGeneral> getProducts() {
            return products;
        }

        public void setProducts(List<ProductGeneral> products) {
            this.products = products;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getArbicName() {
            return arbicName;
        }

        public void setArbicName(String arbicName) {
            this.arbicName = arbicName;
        }

        public String getAdjustTokenAndroid() {
            return adjustTokenAndroid;
        }

        public void setAdjustTokenAndroid(String adjustTokenAndroid) {
            this.adjustTokenAndroid = adjustTokenAndroid;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_id);
            // The boolean goes out as one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (isBaner ? 1 : 0));
            dest.writeParcelable(categoryPic, flags);
            dest.writeParcelable(categoryBanner, flags);
            dest.writeParcelable(menuImage, flags);
            // Writes the products without class tags, so the reader must use the matching typed
            // call with ProductGeneral.CREATOR.
            dest.writeTypedList(products);
            dest.writeString(name);
            dest.writeString(arbicName);
            dest.writeString(adjustTokenAndroid);
        }
    }

}
