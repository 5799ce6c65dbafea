/*
 * Maps a product-details JSON response onto plain Jackson-bound objects: an outer envelope
 * carrying data, message and statusCode, a Data wrapper whose own "data" key holds the product
 * record in Data_, and nested types for comments, customers, rating entries, rating buckets and
 * image sets. Jackson fills each class through its annotated fields or public setters, so the
 * nesting of the classes must follow the nesting of the JSON keys exactly. Alongside the wire
 * fields, the outer class carries cart-related state (added flag, cart id, quantity) that has no
 * JSON annotation and starts from fixed defaults. The classes hold no logic; every accessor reads
 * or writes one field.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Top-level envelope. ignoreUnknown makes deserialization skip keys this model does not declare
 * instead of throwing, and NON_NULL drops null-valued properties when an instance is written back
 * to JSON; every nested class below repeats both annotations so the same rules hold at each level.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductDetails {

    /**
     * Holds the outer "data" object, which itself contains another "data" key, so reaching the
     * product takes getData().getData().
     */
    @JsonProperty("data")
    private Data data;
    @JsonProperty("message")
    private String message;
    @JsonProperty("statusCode")
    private Integer statusCode;

    private Boolean isAdded = false;
    /**
     * Left null until a cart id is assigned; while null, NON_NULL omits it from serialized output.
     */
    private String cartId = null;
    /**
     * Starts at 1 rather than null, so getQuantity() on a freshly built or freshly parsed instance
     * without a quantity key returns 1, not null.
     */
    private Integer quantity = 1;

    public Boolean getAdded() {
        return isAdded;
    }

    public String getCartId() {
        return cartId;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setAdded(Boolean added) {
        isAdded = added;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Pair of image URL strings under "original" and "thumbnail"; it has the same shape as
     * ProfilePictureURL, so both parse an object with those keys identically.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class BrandImg {

        @JsonProperty("original")
        private String original;
        @JsonProperty("thumbnail")
        private String thumbnail;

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
    }

    /**
     * One review entry from the product's "comments" array. It carries the same keys as RateList
     * plus the free-text "comment" and an expanded "customer" object; customerId and customer are
     * separate fields filled independently, so either may be present without the other.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Comment {

        @JsonProperty("comment")
        private String comment;
        /**
         * Timestamps are kept as raw strings with no parsing, so whatever format the server sends
         * is stored unchanged.
         */
        @JsonProperty("createdAt")
        private String createdAt;
        @JsonProperty("customer")
        private Customer customer;
        @JsonProperty("customerId")
        private String customerId;
        /**
         * JSON key "_id" is bound to the field id; every class here that has an identifier uses
         * the same renaming.
         */
        @JsonProperty("_id")
        private String id;
        /**
         * Boxed Boolean, so a missing key stays null and is distinguishable from an explicit
         * false; the accessors drop the "is" prefix (getRecommend/setRecommend).
         */
        @JsonProperty("isRecommend")
        private Boolean isRecommend;
        @JsonProperty("productId")
        private String productId;
        @JsonProperty("rateValue")
        private Integer rateValue;
        @JsonProperty("title")
        private String title;
        @JsonProperty("updatedAt")
        private String updatedAt;
        /**
         * JSON key "__v" is bound to v, following the same renaming pattern as _id.
         */
        @JsonProperty("__v")
        private Integer v;

        public String getComment() {
            return comment;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Customer getCustomer() {
            return customer;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getId() {
            return id;
        }

        public String getProductId() {
            return productId;
        }

        public Integer getRateValue() {
            return rateValue;
        }

        public Boolean getRecommend() {
            return isRecommend;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Integer getV() {
            return v;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setRateValue(Integer rateValue) {
            this.rateValue = rateValue;
        }

        public void setRecommend(Boolean recommend) {
            isRecommend = recommend;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setV(Integer v) {
            this.v = v;
        }
    }

    /**
     * Author details embedded in a Comment; profilePictureURL is a nested object with two URL
     * strings, not a plain string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Customer {

        @JsonProperty("firstName")
        private String firstName;
        @JsonProperty("_id")
        private String id;
        @JsonProperty("lastName")
        private String lastName;
        @JsonProperty("profilePictureURL")
        private ProfilePictureURL profilePictureURL;

        public String getFirstName() {
            return firstName;
        }

        public String getId() {
            return id;
        }

        public String getLastName() {
            return lastName;
        }

        public ProfilePictureURL getProfilePictureURL() {
            return profilePictureURL;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setProfilePictureURL(ProfilePictureURL profilePictureURL) {
            this.profilePictureURL = profilePictureURL;
        }
    }

    /**
     * Intermediate wrapper with one field whose job is to match the extra "data" level in the
     * JSON; without it the product keys would not bind, and since ignoreUnknown silently skips
     * unmatched keys the product would just be left null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Data {

        @JsonProperty("data")
        private Data_ data;

        public Data_ getData() {
            return data;
        }

        public void setData(Data_ data) {
            this.data = data;
        }
    }

    /**
     * The product record itself. Most fields are boxed types that stay null when their key is
     * absent; isCart, isFavourite and rateValue are primitives, so a missing key leaves false or
     * 0.0 and, never being null, they are always written out despite NON_NULL.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Data_ {

        @JsonProperty("additionalInfo")
        private String additionalInfo;
        @JsonProperty("arbicAdditionalInfo")
        private String arbicAdditionalInfo;
        @JsonProperty("arbicBrand")
        private String arbicBrand;
        @JsonProperty("arbicName")
        private String arbicName;
        @JsonProperty("brand")
        private String brand;
        @JsonProperty("categoryId")
        private String categoryId;
        @JsonProperty("commentsCount")
        private Integer commentsCount;
        @JsonProperty("createdAt")
        private String createdAt;
        /**
         * The Discount type is declared in ProductGeneral, so the expected JSON shape of
         * "discount" is defined there rather than here.
         */
        @JsonProperty("discount")
        private ProductGeneral.Discount discount;
        @JsonProperty("_id")
        private String id;
        @JsonProperty("imageUrls")
        private ImageUrls imageUrls;
        @JsonProperty("isActive")
        private Boolean isActive;
        /**
         * Primitive boolean reachable through two accessor pairs, getIsCart/setIsCart and
         * isCart/setCart, which all read or write this one field, so a value set through either
         * pair is visible through the other.
         */
        @JsonProperty("isCart")
        private boolean isCart;
        /**
         * Like isCart: getIsFavourite/setIsFavourite and isFavourite/setFavourite share this one
         * field.
         */
        @JsonProperty("isFavourite")
        private boolean isFavourite;
        @JsonProperty("isPrescribed")
        private Boolean isPrescribed;
        @JsonProperty("name")
        private String name;
        @JsonProperty("price")
        private Integer price;
        @JsonProperty("productSku")
        private String productSku;
        @JsonProperty("rate")
        private Integer rate;
        @JsonProperty("rateCount")
        private Integer rateCount;
        /**
         * Unlike the Integer rate and rateCount, this is a float, so it can hold a fractional
         * value such as 4.5; absent from the JSON, it reads 0.0.
         */
        @JsonProperty("rateValue")
        private float rateValue;
        /**
         * Object keyed "1" to "5", bound to the Rates class below.
         */
        @JsonProperty("rates")
        private Rates rates;
        @JsonProperty("size")
        private String size;
        @JsonProperty("subCategoryId")
        private String subCategoryId;
        @JsonProperty("tag")
        private String tag;
        @JsonProperty("totalInventory")
        private Integer totalInventory;
        @JsonProperty("updatedAt")
        private String updatedAt;
        @JsonProperty("__v")
        private Integer v;
        /**
         * JSON key is "VATPercentage"; the field and its accessors use the lower-case-v form
         * vATPercentage.
         */
        @JsonProperty("VATPercentage")
        private Integer vATPercentage;
        /**
         * The lists start null, not empty; a response without the key leaves them null, so callers
         * must null-check before iterating, and NON_NULL omits them on output.
         */
        @JsonProperty("rateList")
        private List<RateList> rateList = null;
        /**
         * Elements are ProductItem objects declared outside this class, not Data_ instances.
         */
        @JsonProperty("recommended")
        private List<ProductItem> recommended = null;
        /**
         * Parsed into the nested Comment type; commentsCount is a separate field and is not
         * computed from this list's size.
         */
        @JsonProperty("comments")
        private List<Comment> comments = null;

        /**
         * Accessor name drops the "is" prefix of the isActive field.
         */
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

        public String getCategoryId() {
            return categoryId;
        }

        public List<Comment> getComments() {
            return comments;
        }

        public Integer getCommentsCount() {
            return commentsCount;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public ProductGeneral.Discount getDiscount() {
            return discount;
        }

        public String getId() {
            return id;
        }

        public ImageUrls getImageUrls() {
            return imageUrls;
        }

        /**
         * Reads the same field as isCart() below.
         */
        public boolean getIsCart() {
            return isCart;
        }

        public boolean getIsFavourite() {
            return isFavourite;
        }

        public Boolean getIsPrescribed() {
            return isPrescribed;
        }

        public String getName() {
            return name;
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

        public Integer getRateCount() {
            return rateCount;
        }

        public List<RateList> getRateList() {
            return rateList;
        }

        public float getRateValue() {
            return rateValue;
        }

        public Rates getRates() {
            return rates;
        }

        public List<ProductItem> getRecommended() {
            return recommended;
        }

        public String getSize() {
            return size;
        }

        public String getSubCategoryId() {
            return subCategoryId;
        }

        public String getTag() {
            return tag;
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

        /**
         * Second getter for the isCart field, in the standard boolean is-prefix form.
         */
        public boolean isCart() {
            return isCart;
        }

        public boolean isFavourite() {
            return isFavourite;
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

        /**
         * setCart and setIsCart both assign isCart; whichever is called last decides the value.
         */
        public void setCart(boolean cart) {
            isCart = cart;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setComments(List<Comment> comments) {
            this.comments = comments;
        }

        public void setCommentsCount(Integer commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setDiscount(ProductGeneral.Discount discount) {
            this.discount = discount;
        }

        /**
         * setFavourite and setIsFavourite both assign isFavourite.
         */
        public void setFavourite(boolean favourite) {
            isFavourite = favourite;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImageUrls(ImageUrls imageUrls) {
            this.imageUrls = imageUrls;
        }

        public void setIsCart(boolean cart) {
            isCart = cart;
        }

        public void setIsFavourite(boolean favourite) {
            isFavourite = favourite;
        }

        public void setIsPrescribed(Boolean prescribed) {
            isPrescribed = prescribed;
        }

        public void setName(String name) {
            this.name = name;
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

        public void setRateCount(Integer rateCount) {
            this.rateCount = rateCount;
        }

        public void setRateList(List<RateList> rateList) {
            this.rateList = rateList;
        }

        public void setRateValue(float rateValue) {
            this.rateValue = rateValue;
        }

        public void setRates(Rates rates) {
            this.rates = rates;
        }

        public void setRecommended(List<ProductItem> recommended) {
            this.recommended = recommended;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSubCategoryId(String subCategoryId) {
            this.subCategoryId = subCategoryId;
        }

        public void setTag(String tag) {
            this.tag = tag;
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
    }

    /**
     * Three image URL strings under keys img1, img2 and img3; each is bound independently and any
     * may be null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class ImageUrls_ {

        @JsonProperty("img1")
        private String img1;
        @JsonProperty("img2")
        private String img2;
        @JsonProperty("img3")
        private String img3;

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
    }

    /**
     * Picture URLs for a Customer, under "original" and "thumbnail" keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class ProfilePictureURL {

        @JsonProperty("original")
        private String original;
        @JsonProperty("thumbnail")
        private String thumbnail;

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
    }

    /**
     * A rating entry from the product's "rateList" array; it has the Comment keys minus the
     * "comment" text and the embedded customer, keeping only customerId.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class RateList {

        @JsonProperty("createdAt")
        private String createdAt;
        @JsonProperty("customerId")
        private String customerId;
        @JsonProperty("_id")
        private String id;
        @JsonProperty("isRecommend")
        private Boolean isRecommend;
        @JsonProperty("productId")
        private String productId;
        /**
         * Integer here, while the product-level rateValue is a float.
         */
        @JsonProperty("rateValue")
        private Integer rateValue;
        @JsonProperty("title")
        private String title;
        @JsonProperty("updatedAt")
        private String updatedAt;
        @JsonProperty("__v")
        private Integer v;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getId() {
            return id;
        }

        public String getProductId() {
            return productId;
        }

        public Integer getRateValue() {
            return rateValue;
        }

        public Boolean getRecommend() {
            return isRecommend;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Integer getV() {
            return v;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setRateValue(Integer rateValue) {
            this.rateValue = rateValue;
        }

        public void setRecommend(Boolean recommend) {
            isRecommend = recommend;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setV(Integer v) {
            this.v = v;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Rates {

        /**
         * Any of the five stays null when its key is absent; a key outside "1" to "5" is skipped
         * by ignoreUnknown.
         */
        @JsonProperty("1")
        private Integer _1;
        @JsonProperty("2")
        private Integer _2;
        @JsonProperty("3")
        private Integer _3;
        @JsonProperty("4")
        private Integer _4;
        @JsonProperty("5")
        private Integer _5;

        public Integer get1() {
            return _1;
        }

        public Integer get2() {
            return _2;
        }

        public Integer get3() {
            return _3;
        }

        public Integer get4() {
            return _4;
        }

        public Integer get5() {
            return _5;
        }

        /**
         * Setters take a boxed Integer, so passing null clears a value, and NON_NULL then leaves
         * it out of the output.
         */
        public void set1(Integer _1) {
            this._1 = _1;
        }

        public void set2(Integer _2) {
            this._2 = _2;
        }

        public void set3(Integer _3) {
            this._3 = _3;
        }

        public void set4(Integer _4) {
            this._4 = _4;
        }

        public void set5(Integer _5) {
            this._5 = _5;
        }
    }

}
