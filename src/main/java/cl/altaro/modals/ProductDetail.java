/*
 * Carries a product entry's product id, quantity, price, pharmacist id and its own id, all as
 * strings. Gson key names sit on the fields and Jackson settings sit on the class. The entry moves
 * between Android components through writeToParcel and the Parcel constructor, which must use the
 * same order.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductDetail implements Parcelable {
    /**
     * Android uses this public static field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {

        @Override
        public ProductDetail createFromParcel(Parcel in) {
            return new ProductDetail(in);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }
    };
    @SerializedName("productId")
    @Expose
    private String productId;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * Quantity and price are kept as strings, so any arithmetic on them has to parse them first,
     * and a non-numeric value fails at that point.
     */
    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("pharmacistId")
    @Expose
    private String pharmacistId;

    /**
     * Read from the "_id" key but exposed as getId and setId without the underscore.
     */
    @SerializedName("_id")
    @Expose
    private String _id;

    /**
     * Reads the five strings in the same order writeToParcel writes them. Changing one order
     * without the other silently swaps values between fields, for example quantity into price.
     */
    protected ProductDetail(Parcel in) {
        productId = in.readString();
        quantity = in.readString();
        price = in.readString();
        pharmacistId = in.readString();
        _id = in.readString();
    }

    public ProductDetail() {
    }

    /**
     * Sets all five fields directly, with no parsing or checks, so null or empty strings are kept
     * as given.
     */
    public ProductDetail(String productId, String quantity, String price, String pharmacistId, String _id) {
        this.productId = productId;
        this.quantity = quantity;
        this.price = price;
        this.pharmacistId = pharmacistId;
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(productId);
        parcel.writeString(quantity);
        parcel.writeString(price);
        parcel.writeString(pharmacistId);
        parcel.writeString(_id);
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getPharmacistId() {
        return pharmacistId;
    }

    public void setPharmacistId(String pharmacistId) {
        this.pharmacistId = pharmacistId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
