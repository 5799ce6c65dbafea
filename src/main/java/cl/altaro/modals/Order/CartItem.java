/*
 * Carries one cart line between the server's JSON and Android components. Gson reads and writes
 * the fields under their @SerializedName keys, and the Jackson annotations make unknown keys
 * ignored and null fields left out. The object also travels through Intents or Bundles as a
 * Parcelable: writeToParcel flattens the twelve fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. Price and VAT
 * values stay strings as received, so any arithmetic on them happens outside this class.
 */
package cl.altaro.modals.Order;

import android.os.Parcel;
import android.os.Parcelable;

import cl.altaro.modals.ProfilePictureURL;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CartItem implements Parcelable {

    @Expose
    @SerializedName("productId")
    private String productId;
    @Expose
    @SerializedName("quantity")
    private int quantity;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("additionalInfo")
    private String additionalInfo;
    @Expose
    @SerializedName("categoryId")
    private String categoryId;
    /**
     * Maps the JSON key "VATPercentage", which has a capital prefix; the getter and setter use the
     * same VATPercentage spelling.
     */
    @Expose
    @SerializedName("VATPercentage")
    private String vATPercentage;
    @Expose
    @SerializedName("vatAdded")
    private String vatAdded;
    /**
     * Server-side record id under the JSON key "_id", read and written through getId and setId.
     */
    @Expose
    @SerializedName("_id")
    private String _id;
    @Expose
    @SerializedName("isBidded")
    private boolean isBidded;
    /**
     * Picture object under the JSON key "productPic", which is why its accessors are getProductPic
     * and setProductPic; it is itself Parcelable and is nested inside this object's parcel.
     */
    @Expose
    @SerializedName("productPic")
    private ProfilePictureURL pictureUrl;
    @Expose
    @SerializedName("arbicName")
    private String arbicName;

    /**
     * Lets the platform rebuild single CartItem objects and arrays from a Parcel; createFromParcel
     * hands the work to the protected constructor.
     */
    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    public CartItem() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so adding, removing or
     * reordering a field must be done in both places, or later values land in the wrong fields.
     */
    protected CartItem(Parcel in) {
        productId = in.readString();
        quantity = in.readInt();
        price = in.readString();
        name = in.readString();
        additionalInfo = in.readString();
        categoryId = in.readString();
        vATPercentage = in.readString();
        vatAdded = in.readString();
        _id = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isBidded = in.readByte() != 0;
        // The class loader of ProfilePictureURL is needed to instantiate the nested Parcelable; a
        // picture written as null reads back as null.
        pictureUrl = in.readParcelable(ProfilePictureURL.class.getClassLoader());
        arbicName = in.readString();

    }

    public String getProductId() {
        return productId;
    }


    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getVatAdded() {
        return vatAdded;
    }

    public String getId() {
        return _id;
    }

    public boolean getIsBidded() {
        return isBidded;
    }

    public ProfilePictureURL getProductPic() {
        return pictureUrl;
    }

    public String getVATPercentage() {
        return vATPercentage;
    }


    public int getQuantity() {
        return quantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setVATPercentage(String vATPercentage) {
        this.vATPercentage = vATPercentage;
    }

    public void setVatAdded(String vatAdded) {
        this.vatAdded = vatAdded;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void setIsBidded(boolean isBidded) {
        this.isBidded = isBidded;
    }

    public void setProductPic(ProfilePictureURL pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getArbicName() {
        return arbicName;
    }

    public void setArbicName(String arbicName) {
        this.arbicName = arbicName;
    }


    /**
     * Returns 0 because none of the fields written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeInt(quantity);
        dest.writeString(price);
        dest.writeString(name);
        dest.writeString(additionalInfo);
        dest.writeString(categoryId);
        dest.writeString(vATPercentage);
        dest.writeString(vatAdded);
        dest.writeString(_id);
        dest.writeByte((byte) (isBidded ? 1 : 0));
        // Passes the caller's flags on so the nested picture is written under the same conditions
        // as this object.
        dest.writeParcelable(pictureUrl, flags);
        dest.writeString(arbicName);

    }
}
