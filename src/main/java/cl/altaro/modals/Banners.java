/*
 * Parses a JSON response into a status code, a message and a list of banner entries, and lets the
 * whole tree travel between Android components as a Parcel. Jackson fills each field by its
 * @JsonProperty key, skips keys it does not know and leaves null fields out when it writes JSON.
 * Each Datum holds an Image and a Product, and a Product holds an ImageUrls and a Discount. Every
 * level pairs a Parcel constructor with writeToParcel, and each pair must read values in exactly
 * the order they were written, because a Parcel is a flat stream with no field names in it.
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
public class Banners implements Parcelable {

    /**
     * Android rebuilds a Banners from a Parcel through this object, so it must stay public, static
     * and named CREATOR for the platform to find it by reflection.
     */
    public static final Creator<Banners> CREATOR = new Creator<Banners>() {
        @Override
        public Banners createFromParcel(Parcel source) {
            return new Banners(source);
        }

        @Override
        public Banners[] newArray(int size) {
            // Only allocates the array; every slot stays null until the caller fills it.
            return new Banners[size];
        }
    };
    /**
     * Stays null on a new instance or when the JSON has no "data" key, so getData can return null.
     * After unparceling it is always a list object, possibly empty.
     */
    @JsonProperty("data")
    private List<Datum> data = null;
    /**
     * Boxed, so an absent "statusCode" stays null instead of turning into 0, and NON_NULL then
     * keeps it out of written JSON.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("message")
    private String message;

    public Banners() {
    }

    /**
     * Reads the values back in the same three steps writeToParcel wrote them: status code,
     * message, then the list. If the order changes on one side only, every later read lands on the
     * wrong value.
     */
    protected Banners(Parcel in) {
        // readValue returns the boxed value or null, matching the type-tagged writeValue, so a
        // missing status code stays null through the round trip.
        this.statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.message = in.readString();
        // The list is allocated before readList because readList only appends into an existing
        // list. As a result data is never null after unparceling, even when a null list was
        // written.
        this.data = new ArrayList<Datum>();
        // writeList stored each Datum as a Parcelable together with its class name. Datum's class
        // loader lets the platform resolve that name and call Datum.CREATOR for each element.
        in.readList(this.data, Datum.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data carries no file descriptors; the nested classes return the
        // same.
        return 0;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller appear in this
     * object and in what writeToParcel later writes.
     */
    public List<Datum> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * Keeps the caller's list reference as given; null is accepted.
     */
    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt because the field may be null. This value is
        // written first, so the constructor reads it first.
        dest.writeValue(this.statusCode);
        dest.writeString(this.message);
        // writeList flattens each Datum through that Datum's own writeToParcel, so the read and
        // write orders of the nested classes below must stay in step as well.
        dest.writeList(this.data);
    }

    /**
     * Holds a thumbnail string and an original image string. Its JSON keys, parcel order and
     * accessors match Image field for field.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class BrandImg implements Parcelable {

        /**
         * Android uses this to rebuild a BrandImg, for example when one is read back from a Parcel
         * with readParcelable.
         */
        public static final Creator<BrandImg> CREATOR = new Creator<BrandImg>() {
            @Override
            public BrandImg createFromParcel(Parcel source) {
                return new BrandImg(source);
            }

            @Override
            public BrandImg[] newArray(int size) {
                return new BrandImg[size];
            }
        };
        @JsonProperty("thumbnail")
        private String thumbnail;
        @JsonProperty("original")
        private String original;

        public BrandImg() {
        }

        /**
         * Reads thumbnail and then original, the order writeToParcel uses; readString gives null
         * back for a null string that was written.
         */
        protected BrandImg(Parcel in) {
            this.thumbnail = in.readString();
            this.original = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getOriginal() {
            return original;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.thumbnail);
            dest.writeString(this.original);
        }
    }

    /**
     * One banner entry: ids, creation and update times kept as raw strings, a version number, a
     * status code, two flags, a nested Image and a nested Product. Its parcel form holds ten
     * values in field declaration order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Datum implements Parcelable {

        public static final Creator<Datum> CREATOR = new Creator<Datum>() {
            @Override
            public Datum createFromParcel(Parcel source) {
                return new Datum(source);
            }

            @Override
            public Datum[] newArray(int size) {
                return new Datum[size];
            }
        };
        /**
         * Takes the JSON "_id" key. Renaming the Java field does not affect parsing, but changing
         * the annotation value does.
         */
        @JsonProperty("_id")
        private String id;
        @JsonProperty("updatedAt")
        private String updatedAt;
        @JsonProperty("createdAt")
        private String createdAt;
        @JsonProperty("productId")
        private String productId;
        /**
         * Takes the "__v" key and stays null when that key is absent.
         */
        @JsonProperty("__v")
        private Integer v;
        @JsonProperty("status")
        private Integer status;
        @JsonProperty("image")
        private Image image;
        /**
         * The boxed Booleans hold three states: true, false, and null when the key is absent.
         * Unboxing the result of getList or getBanner into a boolean throws NullPointerException
         * in the null case.
         */
        @JsonProperty("isList")
        private Boolean isList;
        @JsonProperty("isBanner")
        private Boolean isBanner;
        @JsonProperty("product")
        private Product product;

        public Datum() {
        }

        /**
         * These ten reads must match writeToParcel one for one: four strings, two Integers, the
         * Image, two Booleans, then the Product.
         */
        protected Datum(Parcel in) {
            this.id = in.readString();
            this.updatedAt = in.readString();
            this.createdAt = in.readString();
            this.productId = in.readString();
            this.v = (Integer) in.readValue(Integer.class.getClassLoader());
            this.status = (Integer) in.readValue(Integer.class.getClassLoader());
            // readParcelable resolves the class name stored by writeParcelable through Image's
            // class loader, and a null image comes back as null.
            this.image = in.readParcelable(Image.class.getClassLoader());
            this.isList = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.isBanner = (Boolean) in.readValue(Boolean.class.getClassLoader());
            // Product is read last, after both flags, to match the final write.
            this.product = in.readParcelable(Product.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Boolean getBanner() {
            return isBanner;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public Image getImage() {
            return image;
        }

        public Boolean getList() {
            return isList;
        }

        public Product getProduct() {
            return product;
        }

        public String getProductId() {
            return productId;
        }

        public Integer getStatus() {
            return status;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Integer getV() {
            return v;
        }

        public void setBanner(Boolean banner) {
            isBanner = banner;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public void setList(Boolean list) {
            isList = list;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setV(Integer v) {
            this.v = v;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.updatedAt);
            dest.writeString(this.createdAt);
            dest.writeString(this.productId);
            dest.writeValue(this.v);
            dest.writeValue(this.status);
            // The incoming flags are passed down so the nested Image and Product writes see the
            // same write context as the outer call.
            dest.writeParcelable(this.image, flags);
            dest.writeValue(this.isList);
            dest.writeValue(this.isBanner);
            dest.writeParcelable(this.product, flags);
        }
    }

    /**
     * Holds the thumbnail and original image strings of a banner entry, written to a Parcel as two
     * strings in that order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Image implements Parcelable {

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel source) {
                return new Image(source);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
        @JsonProperty("thumbnail")
        private String thumbnail;
        @JsonProperty("original")
        private String original;

        public Image() {
        }

        /**
         * Reads in the same order as writeToParcel below; a new field has to go into both methods
         * at the same position.
         */
        protected Image(Parcel in) {
            this.thumbnail = in.readString();
            this.original = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getOriginal() {
            return original;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.thumbnail);
            dest.writeString(this.original);
        }
    }


    /**
     * Holds three image strings under the keys img1 to img3. In the Parcel they appear in reverse
     * numbering, img3 first, and both the constructor and writeToParcel keep that order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class ImageUrls implements Parcelable {

        public static final Creator<ImageUrls> CREATOR = new Creator<ImageUrls>() {
            @Override
            public ImageUrls createFromParcel(Parcel source) {
                return new ImageUrls(source);
            }

            @Override
            public ImageUrls[] newArray(int size) {
                return new ImageUrls[size];
            }
        };
        @JsonProperty("img3")
        private String img3;
        @JsonProperty("img2")
        private String img2;
        @JsonProperty("img1")
        private String img1;

        public ImageUrls() {
        }

        /**
         * Both methods use img3, img2, img1. Switching to numeric order in only one of them would
         * not fail; it would silently swap img1 and img3.
         */
        protected ImageUrls(Parcel in) {
            this.img3 = in.readString();
            this.img2 = in.readString();
            this.img1 = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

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
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.img3);
            dest.writeString(this.img2);
            dest.writeString(this.img1);
        }
    }

    /**
     * Holds the full product record of a banner entry: ids, timestamps, catalog strings, price,
     * rate, VAT percentage and stock as Integers, four flags, the nested ImageUrls and Discount,
     * and paired strings such as name and arbicName. Its parcel form holds all 24 fields in
     * declaration order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Product implements Parcelable {

        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                return new Product(source);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };
        @JsonProperty("_id")
        private String id;
        @JsonProperty("updatedAt")
        private String updatedAt;
        @JsonProperty("createdAt")
        private String createdAt;
        @JsonProperty("categoryId")
        private String categoryId;
        @JsonProperty("subCategoryId")
        private String subCategoryId;
        @JsonProperty("size")
        private String size;
        @JsonProperty("brand")
        private String brand;
        @JsonProperty("arbicBrand")
        private String arbicBrand;
        @JsonProperty("productSku")
        private String productSku;
        /**
         * Takes the "__v" key, like Datum.v, and stays null when the key is absent.
         */
        @JsonProperty("__v")
        private Integer v;
        /**
         * Takes the key "VATPercentage", whose capitals differ from the field name, so the
         * annotation is what links the two.
         */
        @JsonProperty("VATPercentage")
        private Integer vATPercentage;
        @JsonProperty("imageUrls")
        private ImageUrls imageUrls;
        @JsonProperty("rate")
        private Integer rate;
        @JsonProperty("totalInventory")
        private Integer totalInventory;
        @JsonProperty("isActive")
        private Boolean isActive;
        @JsonProperty("isPrescribed")
        private Boolean isPrescribed;
        @JsonProperty("arbicAdditionalInfo")
        private String arbicAdditionalInfo;
        @JsonProperty("additionalInfo")
        private String additionalInfo;
        @JsonProperty("isFavourite")
        private Boolean isFavourite;
        @JsonProperty("isCart")
        private Boolean isCart;
        @JsonProperty("discount")
        private Discount discount;
        /**
         * Null when the key is absent, so any arithmetic must check for null before unboxing.
         */
        @JsonProperty("price")
        private Integer price;
        @JsonProperty("arbicName")
        private String arbicName;
        @JsonProperty("name")
        private String name;

        public Product() {
        }

        /**
         * These 24 reads mirror writeToParcel: nine strings, two Integers, ImageUrls, two
         * Integers, two Booleans, two strings, two Booleans, Discount, an Integer, then arbicName
         * and name. If one type or position goes wrong, every field read after it is corrupted.
         */
        protected Product(Parcel in) {
            this.id = in.readString();
            this.updatedAt = in.readString();
            this.createdAt = in.readString();
            this.categoryId = in.readString();
            this.subCategoryId = in.readString();
            this.size = in.readString();
            this.brand = in.readString();
            this.arbicBrand = in.readString();
            this.productSku = in.readString();
            this.v = (Integer) in.readValue(Integer.class.getClassLoader());
            this.vATPercentage = (Integer) in.readValue(Integer.class.getClassLoader());
            // ImageUrls comes between vATPercentage and rate here, matching where writeToParcel
            // places it.
            this.imageUrls = in.readParcelable(ImageUrls.class.getClassLoader());
            this.rate = (Integer) in.readValue(Integer.class.getClassLoader());
            this.totalInventory = (Integer) in.readValue(Integer.class.getClassLoader());
            this.isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.isPrescribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.arbicAdditionalInfo = in.readString();
            this.additionalInfo = in.readString();
            this.isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
            this.isCart = (Boolean) in.readValue(Boolean.class.getClassLoader());
            // Discount is rebuilt through its own CREATOR, found with Discount's class loader.
            // Passing it to writeParcelable below requires Discount to implement Parcelable.
            this.discount = in.readParcelable(Discount.class.getClassLoader());
            this.price = (Integer) in.readValue(Integer.class.getClassLoader());
            this.arbicName = in.readString();
            this.name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Boolean getActive() {
            return isActive;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public String getArbicAdditionalInfo() {
            return arbicAdditionalInfo;
        }

        public String getArbicBrand() {
            return arbicBrand;
        }

        public String getArbicName() {
            return arbicName;
        }

        public String getBrand() {
            return brand;
        }

        public Boolean getCart() {
            return isCart;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Discount getDiscount() {
            return discount;
        }

        public Boolean getFavourite() {
            return isFavourite;
        }

        public String getId() {
            return id;
        }

        public ImageUrls getImageUrls() {
            return imageUrls;
        }

        public String getName() {
            return name;
        }

        public Boolean getPrescribed() {
            return isPrescribed;
        }

        public Integer getPrice() {
            return price;
        }

        public String getProductSku() {
            return productSku;
        }

        public Integer getRate() {
            return rate;
        }

        public String getSize() {
            return size;
        }

        public String getSubCategoryId() {
            return subCategoryId;
        }

        public Integer getTotalInventory() {
            return totalInventory;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Integer getV() {
            return v;
        }

        public Integer getvATPercentage() {
            return vATPercentage;
        }

        public void setActive(Boolean active) {
            isActive = active;
        }

        public void setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
        }

        public void setArbicAdditionalInfo(String arbicAdditionalInfo) {
            this.arbicAdditionalInfo = arbicAdditionalInfo;
        }

        public void setArbicBrand(String arbicBrand) {
            this.arbicBrand = arbicBrand;
        }

        public void setArbicName(String arbicName) {
            this.arbicName = arbicName;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setCart(Boolean cart) {
            isCart = cart;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setDiscount(Discount discount) {
            this.discount = discount;
        }

        public void setFavourite(Boolean favourite) {
            isFavourite = favourite;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrls(ImageUrls imageUrls) {
            this.imageUrls = imageUrls;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrescribed(Boolean prescribed) {
            isPrescribed = prescribed;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }

        public void setProductSku(String productSku) {
            this.productSku = productSku;
        }

        public void setRate(Integer rate) {
            this.rate = rate;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSubCategoryId(String subCategoryId) {
            this.subCategoryId = subCategoryId;
        }

        public void setTotalInventory(Integer totalInventory) {
            this.totalInventory = totalInventory;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setV(Integer v) {
            this.v = v;
        }

        public void setvATPercentage(Integer vATPercentage) {
            this.vATPercentage = vATPercentage;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.updatedAt);
            dest.writeString(this.createdAt);
            dest.writeString(this.categoryId);
            dest.writeString(this.subCategoryId);
            dest.writeString(this.size);
            dest.writeString(this.brand);
            dest.writeString(this.arbicBrand);
            dest.writeString(this.productSku);
            dest.writeValue(this.v);
            dest.writeValue(this.vATPercentage);
            // Written at the same position the constructor reads it from. A null value is written
            // as null and comes back as null.
            dest.writeParcelable(this.imageUrls, flags);
            dest.writeValue(this.rate);
            dest.writeValue(this.totalInventory);
            dest.writeValue(this.isActive);
            dest.writeValue(this.isPrescribed);
            dest.writeString(this.arbicAdditionalInfo);
            dest.writeString(this.additionalInfo);
            dest.writeValue(this.isFavourite);
            dest.writeValue(this.isCart);
            // Written between isCart and price, matching the read order in the constructor.
            dest.writeParcelable(this.discount, flags);
            dest.writeValue(this.price);
            dest.writeString(this.arbicName);
            dest.writeString(this.name);
        }
    }
}
