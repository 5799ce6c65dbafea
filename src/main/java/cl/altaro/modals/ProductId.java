/*
 * Holds one product record read from JSON and carries it between Android components as a
 * Parcelable. Gson maps each field from the key in its @SerializedName, and the class-level
 * Jackson annotations make Jackson skip unknown keys on reading and drop null fields on writing.
 * The Parcel constructor rebuilds an instance by reading values in exactly the order writeToParcel
 * writes them, and CREATOR is the hook the framework calls to run that constructor. The remaining
 * methods are plain get and set access with no checks or derived values.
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

/**
 * ignoreUnknown lets Jackson read payloads with extra keys without failing; NON_NULL leaves null
 * fields out of Jackson output, but primitive fields such as rate and price are never null and so
 * are never dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductId implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String _id;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("categoryId")
    @Expose
    private String categoryId;
    /**
     * The JSON key "VATPercentage" is bound to this lower-cased field; it is boxed so a missing
     * key stays null rather than turning into 0.
     */
    @SerializedName("VATPercentage")
    @Expose
    private Integer vATPercentage;
    @SerializedName("size")
    @Expose
    private String size;
    @SerializedName("brand")
    @Expose
    private String brand;
    @SerializedName("arbicBrand")
    @Expose
    private String arbicBrand;
    @SerializedName("productSku")
    @Expose
    private String productSku;
    @SerializedName("subCategoryId")
    @Expose
    private String subCategoryId;
    @SerializedName("imageUrls")
    @Expose
    private ImageUrls imageUrls;
    /**
     * rate is a primitive int, so a missing key leaves 0 and, unlike the boxed fields, absence and
     * zero cannot be told apart.
     */
    @SerializedName("rate")
    @Expose
    private int rate;
    @SerializedName("brandImg")
    @Expose
    private ProfilePictureURL brandImg;
    /**
     * Elements are typed as Object, so Gson fills them with whatever generic structure the JSON
     * holds; no list exists until Gson, a setter or the Parcel constructor supplies one.
     */
    @SerializedName("substituteProducts")
    @Expose
    private List<Object> substituteProducts = null;
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("totalInventory")
    @Expose
    private Integer totalInventory;
    /**
     * isActive and the other Boolean flags are boxed, giving three states: true, false, and null
     * when the key was absent.
     */
    @SerializedName("isActive")
    @Expose
    private Boolean isActive;
    @SerializedName("isPrescribed")
    @Expose
    private Boolean isPrescribed;

    @SerializedName("arbicAdditionalInfo")
    @Expose
    private String arbicAdditionalInfo;
    @SerializedName("additionalInfo")
    @Expose
    private String additionalInfo;
    @SerializedName("rateValue")
    @Expose
    private int rateValue;
    @SerializedName("rateCount")
    @Expose
    private int rateCount;
    @SerializedName("isFavourite")
    @Expose
    private Boolean isFavourite;
    @SerializedName("isCart")
    @Expose
    private Boolean isCart;
    @SerializedName("discount")
    @Expose
    private Discount discount;
    /**
     * finallPrice and price are primitive ints, so a missing key yields 0 and a fractional JSON
     * number cannot be held here; ProductItem keeps its price as a double.
     */
    @SerializedName("finallPrice")
    @Expose
    private int finallPrice;
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("arbicName")
    @Expose
    private String arbicName;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Boxed so an absent key stays null.
     */
    @SerializedName("__v")
    @Expose
    private Integer __v;

    /**
     * No args constructor for use in serialization
     */
    public ProductId() {
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them; a Parcel carries no field
     * names, so reordering, inserting or changing the type of a value on one side without the
     * other shifts every later value. Boxed fields use readValue so null comes back, primitives
     * use readInt, and nested objects are rebuilt by their own Parcelable creators found through
     * their class loaders.
     */
    protected ProductId(Parcel in) {
        _id = in.readString();
        updatedAt = in.readString();
        createdAt = in.readString();
        categoryId = in.readString();
        vATPercentage = (Integer) in.readValue(Integer.class.getClassLoader());
        size = in.readString();
        brand = in.readString();
        arbicBrand = in.readString();
        productSku = in.readString();
        subCategoryId = in.readString();
        imageUrls = in.readParcelable(ImageUrls.class.getClassLoader());
        rate = in.readInt();
        brandImg = in.readParcelable(ProfilePictureURL.class.getClassLoader());
        // A fresh ArrayList is created here and filled by readList, so after unparceling this
        // field is never null.
        substituteProducts = new ArrayList<>();
        in.readList(substituteProducts, Object.class.getClassLoader());
        tag = in.readString();
        totalInventory = (Integer) in.readValue(Integer.class.getClassLoader());
        isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isPrescribed = (Boolean) in.readValue(Boolean.class.getClassLoader());

        arbicAdditionalInfo = in.readString();
        additionalInfo = in.readString();
        rateValue = in.readInt();
        rateCount = in.readInt();
        isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isCart = (Boolean) in.readValue(Boolean.class.getClassLoader());
        discount = in.readParcelable(Discount.class.getClassLoader());
        finallPrice = in.readInt();
        price = in.readInt();
        arbicName = in.readString();
        name = in.readString();
        __v = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * The framework calls createFromParcel when unparceling and newArray when it needs a typed
     * array; both only delegate, and the array slots start out null.
     */
    public static final Creator<ProductId> CREATOR = new Creator<ProductId>() {
        @Override
        public ProductId createFromParcel(Parcel in) {
            return new ProductId(in);
        }

        @Override
        public ProductId[] newArray(int size) {
            return new ProductId[size];
        }
    };

    /**
     * rate and price arrive as Integer but are stored into int fields, so passing null for either
     * throws NullPointerException while unboxing; the other boxed arguments are stored as given,
     * null included. substituteProducts is kept by reference, so later changes to the caller's
     * list show through this object.
     */
    public ProductId(String _id, String updatedAt, String createdAt, String categoryId, Integer vATPercentage, String size, String brand, String arbicBrand, String productSku, String subCategoryId, ImageUrls imageUrls, Integer rate, ProfilePictureURL brandImg, List<Object> substituteProducts, String tag, Integer totalInventory, Boolean isActive, Boolean isPrescribed, String arbicAdditionalInfo, String additionalInfo, int rateValue, int rateCount, Boolean isFavourite, Boolean isCart, Discount discount, int finallPrice, Integer price, String arbicName, String name, Integer __v) {
        super();
        this._id = _id;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.categoryId = categoryId;
        this.vATPercentage = vATPercentage;
        this.size = size;
        this.brand = brand;
        this.arbicBrand = arbicBrand;
        this.productSku = productSku;
        this.subCategoryId = subCategoryId;
        this.imageUrls = imageUrls;
        this.rate = rate;
        this.brandImg = brandImg;
        this.substituteProducts = substituteProducts;
        this.tag = tag;
        this.totalInventory = totalInventory;
        this.isActive = isActive;
        this.isPrescribed = isPrescribed;
        this.arbicAdditionalInfo = arbicAdditionalInfo;
        this.additionalInfo = additionalInfo;
        this.rateValue = rateValue;
        this.rateCount = rateCount;
        this.isFavourite = isFavourite;
        this.isCart = isCart;
        this.discount = discount;
        this.finallPrice = finallPrice;
        this.price = price;
        this.arbicName = arbicName;
        this.name = name;
        this.__v = __v;
    }

    /**
     * Exposes the "_id" field under the name id; neither this getter nor its setter validates the
     * value.
     */
    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getVATPercentage() {
        return vATPercentage;
    }

    public void setVATPercentage(Integer vATPercentage) {
        this.vATPercentage = vATPercentage;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getArbicBrand() {
        return arbicBrand;
    }

    public void setArbicBrand(String arbicBrand) {
        this.arbicBrand = arbicBrand;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public ImageUrls getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ImageUrls imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public ProfilePictureURL getBrandImg() {
        return brandImg;
    }

    public void setBrandImg(ProfilePictureURL brandImg) {
        this.brandImg = brandImg;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's state.
     */
    public List<Object> getSubstituteProducts() {
        return substituteProducts;
    }

    public void setSubstituteProducts(List<Object> substituteProducts) {
        this.substituteProducts = substituteProducts;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getTotalInventory() {
        return totalInventory;
    }

    public void setTotalInventory(Integer totalInventory) {
        this.totalInventory = totalInventory;
    }

    /**
     * Returns the boxed value, which is null when the key was absent; unboxing that result
     * straight into a boolean would throw.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsPrescribed() {
        return isPrescribed;
    }

    public void setIsPrescribed(Boolean isPrescribed) {
        this.isPrescribed = isPrescribed;
    }


    public String getArbicAdditionalInfo() {
        return arbicAdditionalInfo;
    }

    public void setArbicAdditionalInfo(String arbicAdditionalInfo) {
        this.arbicAdditionalInfo = arbicAdditionalInfo;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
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

    public Boolean getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(Boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public Boolean getIsCart() {
        return isCart;
    }

    public void setIsCart(Boolean isCart) {
        this.isCart = isCart;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public int getFinallPrice() {
        return finallPrice;
    }

    public void setFinallPrice(int finallPrice) {
        this.finallPrice = finallPrice;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getArbicName() {
        return arbicName;
    }

    public void setArbicName(String arbicName) {
        this.arbicName = arbicName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer get__v() {
        return __v;
    }

    public void set__v(Integer __v) {
        this.__v = __v;
    }


    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order, matching the Parcel constructor one for one.
     * writeValue records a type tag with each boxed value so null survives the trip, and nested
     * objects go through writeParcelable with the same flags, coming back as null when they were
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        dest.writeString(categoryId);
        dest.writeValue(vATPercentage);
        dest.writeString(size);
        dest.writeString(brand);
        dest.writeString(arbicBrand);
        dest.writeString(productSku);
        dest.writeString(subCategoryId);
        dest.writeParcelable(imageUrls, flags);
        dest.writeInt(rate);
        dest.writeParcelable(brandImg, flags);
        // writeList writes each element according to its runtime type, so every element of
        // substituteProducts must be a type Parcel can write, otherwise this call throws.
        dest.writeList(substituteProducts);
        dest.writeString(tag);
        dest.writeValue(totalInventory);
        dest.writeValue(isActive);
        dest.writeValue(isPrescribed);

        dest.writeString(arbicAdditionalInfo);
        dest.writeString(additionalInfo);
        dest.writeInt(rateValue);
        dest.writeInt(rateCount);
        dest.writeValue(isFavourite);
        dest.writeValue(isCart);
        dest.writeParcelable(discount, flags);
        dest.writeInt(finallPrice);
        dest.writeInt(price);
        dest.writeString(arbicName);
        dest.writeString(name);
        dest.writeValue(__v);
    }

}
