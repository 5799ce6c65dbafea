/*
 * Describes one bid on a booking: ids for the bid, booking and pharmacist, a driver distance and
 * notes as strings, accepted and active flags, a version number, and two lists of product details.
 * Gson maps JSON keys through @SerializedName, and Android passes the object between components as
 * a Parcel. The parcel order differs from the field order: both lists come after the flags and __v
 * comes last, and the constructor must read in that same order. The two lists use different Parcel
 * calls, so a null list comes back differently for each.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BiddingDatum implements Parcelable {

    /**
     * Android calls this to rebuild a BiddingDatum from a Parcel; it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<BiddingDatum> CREATOR = new Creator<BiddingDatum>() {
        @Override
        public BiddingDatum createFromParcel(Parcel source) {
            return new BiddingDatum(source);
        }

        @Override
        public BiddingDatum[] newArray(int size) {
            return new BiddingDatum[size];
        }
    };
    @SerializedName("alternateProductDetails")
    @Expose
    private List<AlternateProductDetail> alternateProductDetails = null;
    @SerializedName("productDetails")
    @Expose
    private List<ProductDetail> productDetails = null;
    /**
     * Gson maps the JSON key "_id" onto this field; getId and setId read and write it.
     */
    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("bookingId")
    @Expose
    private String bookingId;
    @SerializedName("pharmacistId")
    @Expose
    private String pharmacistId;
    @SerializedName("distanceTravelledByDriver")
    @Expose
    private String distanceTravelledByDriver;
    @SerializedName("addNotes")
    @Expose
    private String addNotes;
    @SerializedName("isAccepted")
    @Expose
    private Boolean isAccepted;
    @SerializedName("isActive")
    @Expose
    private Boolean isActive;
    @SerializedName("__v")
    @Expose
    private Integer __v;

    public BiddingDatum() {
    }

    /**
     * Reads in write order: five strings, the two flags, the alternate list, the product list,
     * then __v.
     */
    protected BiddingDatum(Parcel in) {
        this._id = in.readString();
        this.bookingId = in.readString();
        this.pharmacistId = in.readString();
        this.distanceTravelledByDriver = in.readString();
        this.addNotes = in.readString();
        this.isAccepted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // createTypedArrayList rebuilds each element through AlternateProductDetail.CREATOR
        // without any class names in the stream. It returns null when a null list was written, so
        // this field can be null after unparceling.
        this.alternateProductDetails = in.createTypedArrayList(AlternateProductDetail.CREATOR);
        // Unlike the alternate list, this list is allocated first and then filled by readList. If
        // a null list was written, it comes back as an empty list, not null.
        this.productDetails = new ArrayList<ProductDetail>();
        in.readList(this.productDetails, ProductDetail.class.getClassLoader());
        this.__v = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Parameters follow the parcel order, not the field declaration order. Each one is stored as
     * given, including the caller's list references.
     */
    public BiddingDatum(String _id, String bookingId, String pharmacistId, String distanceTravelledByDriver, String addNotes, Boolean isAccepted, Boolean isActive, List<AlternateProductDetail> alternateProductDetails, List<ProductDetail> productDetails, Integer __v) {
        this._id = _id;
        this.bookingId = bookingId;
        this.pharmacistId = pharmacistId;
        this.distanceTravelledByDriver = distanceTravelledByDriver;
        this.addNotes = addNotes;
        this.isAccepted = isAccepted;
        this.isActive = isActive;
        this.alternateProductDetails = alternateProductDetails;
        this.productDetails = productDetails;
        this.__v = __v;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddNotes() {
        return addNotes;
    }

    public List<AlternateProductDetail> getAlternateProductDetails() {
        return alternateProductDetails;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getDistanceTravelledByDriver() {
        return distanceTravelledByDriver;
    }

    public String getId() {
        return _id;
    }

    public Boolean getIsAccepted() {
        return isAccepted;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public String getPharmacistId() {
        return pharmacistId;
    }

    public List<ProductDetail> getProductDetails() {
        return productDetails;
    }

    public Integer get__v() {
        return __v;
    }

    public void setAddNotes(String addNotes) {
        this.addNotes = addNotes;
    }

    public void setAlternateProductDetails(List<AlternateProductDetail> alternateProductDetails) {
        this.alternateProductDetails = alternateProductDetails;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setDistanceTravelledByDriver(String distanceTravelledByDriver) {
        this.distanceTravelledByDriver = distanceTravelledByDriver;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void setIsAccepted(Boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public void setPharmacistId(String pharmacistId) {
        this.pharmacistId = pharmacistId;
    }

    public void setProductDetails(List<ProductDetail> productDetails) {
        this.productDetails = productDetails;
    }

    public void set__v(Integer __v) {
        this.__v = __v;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.bookingId);
        dest.writeString(this.pharmacistId);
        dest.writeString(this.distanceTravelledByDriver);
        dest.writeString(this.addNotes);
        dest.writeValue(this.isAccepted);
        dest.writeValue(this.isActive);
        // writeTypedList writes each element's contents without its class name, so the reader must
        // already know the type; it pairs with createTypedArrayList in the constructor.
        dest.writeTypedList(this.alternateProductDetails);
        // writeList writes each element as a type-tagged value, which is why the constructor
        // passes ProductDetail's class loader to readList.
        dest.writeList(this.productDetails);
        dest.writeValue(this.__v);
    }
}
