/*
 * Represents one cart line that Jackson reads from JSON and that Android passes between components
 * as a Parcelable. It can also act as a container through its own list of nested CartItem entries.
 * The protected Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them. Equality and hashing rest only on productId, so list lookups treat lines for the same
 * product as the same item whatever their quantity or price. calPrice and productPic have no
 * @JsonProperty, so Jackson reaches them only through their accessor names, yet both are parceled.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CartItem implements Parcelable {

    /**
     * Android finds this public static field named CREATOR by reflection to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * array.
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
    /**
     * Holds nested CartItem entries and starts as an empty list.
     */
    @JsonProperty("items")
    private ArrayList<CartItem> items = new ArrayList<>();
    /**
     * The JSON key is "vatAdded", not "vat". This and the other VAT fields default to 0, so an
     * absent key gives zero.
     */
    @JsonProperty("vatAdded")
    private double vat = 0;
    @JsonProperty("vatPickUp")
    private double vatPickUp = 0;
    @JsonProperty("vatDeliveryLater")
    private double vatDeliveryLater = 0;
    @JsonProperty("vatDelivery")
    private double vatDelivery = 0;
    /**
     * Boxed so that an absent key stays null. writeValue and readValue carry that null through a
     * Parcel unchanged.
     */
    @JsonProperty("isPrescribed")
    private Boolean isPrescribed;
    @JsonProperty("basePrice")
    private double basePrice;
    @JsonProperty("price")
    private double price;
    @JsonProperty("itemBrand")
    private String itemBrand;
    @JsonProperty("name")
    private String name;
    @JsonProperty("arbicName")
    private String arbicName;
    @JsonProperty("size")
    private String size;
    /**
     * Primitive, so a missing "quantity" key leaves 0.
     */
    @JsonProperty("quantity")
    private int quantity;
    @JsonProperty("productId")
    private String productId;
    @JsonProperty("_id")
    private String id;
    @JsonProperty("isBidded")
    private Boolean isBidded;
    @JsonProperty("product")
    private ProductGeneral product;
    @JsonProperty("imageUrls")
    private ImageUrls imageUrls;
    @JsonProperty("alternateProductOf")
    private String alternateProductOf;
    @JsonProperty("discount")
    private Discount discount;
    /**
     * Jackson matches the key only when it is spelled exactly "isFavoutire".
     */
    @JsonProperty("isFavoutire")
    private boolean isFavoutire;
    private double calPrice;
    private ProfilePictureURL productPic;

    public CartItem() {
    }

    /**
     * A Parcel stores no field names, only a sequence. The order here (calPrice, items, three VAT
     * values, product, productPic, vatDelivery, and so on) mirrors writeToParcel. Moving a read in
     * one method without the other shifts every later value into the wrong field.
     */
    protected CartItem(Parcel in) {
        calPrice = in.readDouble();
        // A fresh list is needed because readList appends into the list it is given rather than
        // returning one.
        items = new ArrayList<>();
        // The class loader lets nested CartItem values, written with their class name, be rebuilt
        // from the Parcel.
        in.readList(items, CartItem.class.getClassLoader());
        vat = in.readDouble();
        vatPickUp = in.readDouble();
        vatDeliveryLater = in.readDouble();
        product = in.readParcelable(ProductGeneral.class.getClassLoader());
        productPic = in.readParcelable(ProfilePictureURL.class.getClassLoader());
        vatDelivery = in.readDouble();
        // readValue returns Object, so the cast is needed. A null written by writeValue comes back
        // as null.
        isPrescribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        basePrice = in.readDouble();
        price = in.readDouble();
        itemBrand = in.readString();
        name = in.readString();
        arbicName = in.readString();
        size = in.readString();
        quantity = in.readInt();
        productId = in.readString();
        id = in.readString();
        isBidded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        imageUrls = in.readParcelable(ImageUrls.class.getClassLoader());
        alternateProductOf = in.readString();
        discount = in.readParcelable(Discount.class.getClassLoader());
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isFavoutire = in.readByte() != 0;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public double getCalPrice() {
        return calPrice;
    }

    public void setCalPrice(double calPrice) {
        this.calPrice = calPrice;
    }

    public ArrayList<CartItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CartItem> items) {
        this.items = items;
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        this.vat = vat;
    }

    public double getVatPickUp() {
        return vatPickUp;
    }

    public void setVatPickUp(double vatPickUp) {
        this.vatPickUp = vatPickUp;
    }

    public double getVatDeliveryLater() {
        return vatDeliveryLater;
    }

    public void setVatDeliveryLater(double vatDeliveryLater) {
        this.vatDeliveryLater = vatDeliveryLater;
    }

    public ProductGeneral getProduct() {
        return product;
    }

    public void setProduct(ProductGeneral product) {
        this.product = product;
    }

    public ProfilePictureURL getProductPic() {
        return productPic;
    }

    public void setProductPic(ProfilePictureURL productPic) {
        this.productPic = productPic;
    }

    public double getVatDelivery() {
        return vatDelivery;
    }

    public void setVatDelivery(double vatDelivery) {
        this.vatDelivery = vatDelivery;
    }

    public Boolean getIsPrescribed() {
        return isPrescribed;
    }

    public void setIsPrescribed(Boolean isPrescribed) {
        this.isPrescribed = isPrescribed;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getItemBrand() {
        return itemBrand;
    }

    public void setItemBrand(String itemBrand) {
        this.itemBrand = itemBrand;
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsBidded() {
        return isBidded;
    }

    public void setIsBidded(Boolean isBidded) {
        this.isBidded = isBidded;
    }

    public ImageUrls getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ImageUrls imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getAlternateProductOf() {
        return alternateProductOf;
    }

    public void setAlternateProductOf(String alternateProductOf) {
        this.alternateProductOf = alternateProductOf;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public boolean isFavoutire() {
        return isFavoutire;
    }

    public void setFavoutire(boolean favoutire) {
        isFavoutire = favoutire;
    }

    /**
     * Two items are equal when their productIds are equal, even if quantity or price differ. A
     * CartItem whose own productId is null throws NullPointerException here. A null productId on
     * the other item simply gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CartItem) {
            CartItem other = (CartItem) obj;
            return getProductId().equals(other.getProductId());
        }
        return false;
    }

    /**
     * Hashes the same field that equals compares and returns 0 for a null productId, so equal
     * items always share a hash.
     */
    @Override
    public int hashCode() {
        return productId != null ? productId.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(calPrice);
        // writeList writes each nested CartItem as a value tagged with its class, which readList
        // undoes in the constructor.
        dest.writeList(items);
        dest.writeDouble(vat);
        dest.writeDouble(vatPickUp);
        dest.writeDouble(vatDeliveryLater);
        dest.writeParcelable(product, flags);
        dest.writeParcelable(productPic, flags);
        dest.writeDouble(vatDelivery);
        dest.writeValue(isPrescribed);
        dest.writeDouble(basePrice);
        dest.writeDouble(price);
        dest.writeString(itemBrand);
        dest.writeString(name);
        dest.writeString(arbicName);
        dest.writeString(size);
        dest.writeInt(quantity);
        dest.writeString(productId);
        dest.writeString(id);
        dest.writeValue(isBidded);
        dest.writeParcelable(imageUrls, flags);
        dest.writeString(alternateProductOf);
        dest.writeParcelable(discount, flags);
        // The boolean is stored as a single byte (1 or 0) and decoded with a check for nonzero.
        dest.writeByte((byte) (isFavoutire ? 0x01 : 0x00));
    }
}
