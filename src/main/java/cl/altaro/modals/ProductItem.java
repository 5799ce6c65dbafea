/*
 * Holds one product's catalogue data, bound by Jackson through @JsonProperty, alongside fields
 * with no JSON annotation (quantity, cartId, isAdded). Instances travel between Android components
 * as a Parcelable, with writeToParcel and the Parcel constructor sharing one fixed field order
 * that differs from the declaration order. Equality and hashing depend on the product id alone, so
 * hash-based collections treat copies of one product with different quantities as a single
 * element.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductItem implements Parcelable {

    @JsonProperty("_id")
    private String _id;
    @JsonProperty("name")
    private String name;

    @JsonProperty("price")
    private double price;

    @JsonProperty("isPrescribed")
    private Boolean isPrescribed;

    @JsonProperty("brand")
    private String brand;

    @JsonProperty("arbicName")
    private String arbicName;

    @JsonProperty("size")
    private String size;

    @JsonProperty("category")
    private String category;

    @Expose
    @SerializedName("discount")
    private Discount discount;

    @JsonProperty("imageUrls")
    private ImageUrls imageUrls;

    @JsonProperty("categoryId")
    private String categoryId;

    @JsonProperty("isFavourite")
    private Boolean isFavourite;

    @JsonProperty("isCart")
    private Boolean isCart;

    /**
     * quantity has no JSON annotation; it starts at 1 from the no-arg constructor and is otherwise
     * set by the caller or restored from a Parcel.
     */
    private Integer quantity;

    /**
     * Held as a String here, while ProductId keeps the same key as an Integer.
     */
    @JsonProperty("totalInventory")
    private String totalInventory;

    @JsonProperty("rateValue")
    private int rateValue;

    @JsonProperty("rateCount")
    private int rateCount;

    @JsonProperty("additionalInfo")
    private String additionalInfo;

    private String cartId;
    /**
     * The initializer runs on both construction paths; the Parcel constructor then replaces it
     * with the written value, which may be null.
     */
    private Boolean isAdded = false;

    /**
     * Sets quantity to 1 so an item built this way never starts with a null quantity; the Parcel
     * constructor does not run this body and reads quantity from the parcel instead.
     */
    public ProductItem() {
        quantity = 1;
    }

    /**
     * Reads in the order writeToParcel writes: the unannotated local fields first, then catalogue
     * fields, ending with rateCount before rateValue. Changing one side without the other
     * misaligns every following value.
     */
    protected ProductItem(Parcel in) {
        cartId = in.readString();
        isAdded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        category = in.readString();
        discount = in.readParcelable(Discount.class.getClassLoader());
        imageUrls = in.readParcelable(ImageUrls.class.getClassLoader());
        _id = in.readString();
        categoryId = in.readString();
        isPrescribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isCart = (Boolean) in.readValue(Boolean.class.getClassLoader());
        additionalInfo = in.readString();
        price = in.readDouble();
        name = in.readString();
        arbicName = in.readString();
        size = in.readString();
        brand = in.readString();
        totalInventory = in.readString();
        rateCount = in.readInt();
        rateValue = in.readInt();
    }

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }


    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the raw Boolean, which may be null; isFavourite() below unboxes the same field and
     * throws NullPointerException when it is null.
     */
    public Boolean getFavourite() {
        return isFavourite;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    /**
     * Two overloads exist: a literal true or false picks this boolean version, while a null
     * argument can only match the Boolean one.
     */
    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public void setFavourite(Boolean favourite) {
        isFavourite = favourite;
    }

    public Boolean getCart() {
        return isCart;
    }

    /**
     * Unboxes isCart, so it throws NullPointerException if the key was absent and no setter has
     * run since.
     */
    public boolean isCart() {
        return isCart;
    }

    public void setCart(boolean cart) {
        isCart = cart;
    }

    public void setCart(Boolean cart) {
        isCart = cart;
    }

    public Boolean getPrescribed() {
        return isPrescribed;
    }

    public void setPrescribed(Boolean isPrescribed) {
        this.isPrescribed = isPrescribed;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }


    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public ImageUrls getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ImageUrls imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getTotalInventory() {
        return totalInventory;
    }

    public void setTotalInventory(String totalInventory) {
        this.totalInventory = totalInventory;
    }

    public int getRateValue() {
        return rateValue;
    }

    public void setRateValue(int rateValue) {
        this.rateValue = rateValue;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    /**
     * May return null when the item came from a Parcel in which quantity was written as null.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Boolean getAdded() {
        return isAdded;
    }

    public void setAdded(Boolean added) {
        isAdded = added;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes in the fixed order the Parcel constructor expects; price goes through writeDouble so
     * fractions are kept, and the boxed flags through writeValue so nulls survive.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cartId);
        dest.writeValue(isAdded);
        dest.writeValue(quantity);
        dest.writeString(category);
        dest.writeParcelable(discount, flags);
        dest.writeParcelable(imageUrls, flags);
        dest.writeString(_id);
        dest.writeString(categoryId);
        dest.writeValue(isPrescribed);
        dest.writeValue(isFavourite);
        dest.writeValue(isCart);
        dest.writeString(additionalInfo);
        dest.writeDouble(price);
        dest.writeString(name);
        dest.writeString(arbicName);
        dest.writeString(size);
        dest.writeString(brand);
        dest.writeString(totalInventory);
        dest.writeInt(rateCount);
        dest.writeInt(rateValue);
    }

    /**
     * Identity is the product id alone, so two items with different quantities or cart ids are
     * equal. Items whose _id is null are equal to each other; hashCode is derived from the id as
     * well, so hash-based collections treat equal items as one.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; instances of subclasses of
        // ProductItem also pass this check.
        if (obj instanceof ProductItem) {
            ProductItem productItem = (ProductItem) obj;
            return _id != null ? _id.equals(productItem.getId()) : productItem.getId() == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return _id != null ? _id.hashCode() : 0;
    }
}
