/*
 * Holds a product record that Jackson decodes from JSON and that Android passes between components
 * as a Parcelable. ProductGeneral carries the listing fields plus a nested Product and Discount,
 * and Product can carry its own ImageUrls and Discount. Jackson builds instances through the
 * no-arg constructors and fills them from the annotated fields or accessors. In each class,
 * writeToParcel and the protected Parcel constructor are a matched pair that must write and read
 * the same values in the same order. Three fields on ProductGeneral and one on Product carry no
 * JSON annotation, yet all four travel through the parcel.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys in incoming JSON are skipped instead of failing the parse. Null references are left
 * out when an instance is serialized, but primitive fields such as price, quantity or isCart are
 * still written, as 0 or false when unset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class ProductGeneral implements Parcelable {

    /**
     * Mapped from the "_id" key. It is the sixth value in the parcel layout, after cartId,
     * isAdded, quantity, rateValue and rateCount.
     */
    @JsonProperty("_id")
    private String id;
    private boolean isAdded = false;
    private String cartId = null;
    private int quantity = 1;
    /**
     * Float rating, kept apart from the double rate field; each has its own slot and its own read
     * and write call in the parcel layout.
     */
    @JsonProperty("rateValue")
    private float rateValue;
    @JsonProperty("rateCount")
    private int rateCount;
    /**
     * Nested record with its own field set and parcel layout. It is null when the key is absent,
     * and a null survives the parcel round trip because writeParcelable records a null marker that
     * readParcelable turns back into null.
     */
    @JsonProperty("product")

    private Product product;
    @JsonProperty("updatedAt")
    private String updatedAt;
    @JsonProperty("createdAt")
    private String createdAt;
    @JsonProperty("categoryId")
    private String categoryId;
    @JsonProperty("size")
    private String size;
    @JsonProperty("brand")
    private String brand;
    @JsonProperty("rate")
    private double rate;
    @JsonProperty("arbicBrand")
    private String arbicBrand;
    @JsonProperty("productSku")
    private String productSku;
    /**
     * Parcelled inline through writeParcelable, so it must be Parcelable; like product and
     * discount, a null value comes back as null.
     */
    @JsonProperty("imageUrls")
    private ImageUrls imageUrls;
    @JsonProperty("totalInventory")
    private int totalInventory;
    @JsonProperty("isActive")
    private boolean isActive;
    @JsonProperty("isPrescribed")
    private boolean isPrescribed;
    @JsonProperty("arbicAdditionalInfo")
    private String arbicAdditionalInfo;
    @JsonProperty("additionalInfo")
    private String additionalInfo;
    /**
     * Held as a double here, whereas the nested Product keeps price as an int. It moves through
     * the parcel with writeDouble and readDouble, so a type change must be made in both methods
     * and both accessors.
     */
    @JsonProperty("price")
    private double price;
    @JsonProperty("arbicName")
    private String arbicName;
    @JsonProperty("name")
    private String name;
    @JsonProperty("__v")
    private int v;
    @JsonProperty("subCategoryId")
    private String subCategoryId;
    @JsonProperty("VATPercentage")
    private int vATPercentage;
    @JsonProperty("isCart")
    private boolean isCart;
    @JsonProperty("isFavourite")
    private boolean isFavourite;
    /**
     * Last field in both parcel methods. A missing "discount" key leaves it null, which the parcel
     * carries as a null marker.
     */
    @JsonProperty("discount")
    private Discount discount;

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel. Each read consumes the next
     * value in the stream, so the order must match writeToParcel exactly. Swapping two string
     * reads silently exchanges their values, and a misplaced int or double read shifts every field
     * after it.
     */
    protected ProductGeneral(Parcel in) {
        cartId = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads as true. The 1 written for true
        // becomes true again; the 0 written for false becomes false.
        isAdded = in.readByte() != 0;
        quantity = in.readInt();
        rateValue = in.readFloat();
        rateCount = in.readInt();
        id = in.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored
        // and reach that class's CREATOR, which then reads the nested fields inline.
        product = in.readParcelable(Product.class.getClassLoader());
        updatedAt = in.readString();
        createdAt = in.readString();
        categoryId = in.readString();
        size = in.readString();
        brand = in.readString();
        rate = in.readDouble();
        arbicBrand = in.readString();
        productSku = in.readString();
        imageUrls = in.readParcelable(ImageUrls.class.getClassLoader());
        totalInventory = in.readInt();
        isActive = in.readByte() != 0;
        isPrescribed = in.readByte() != 0;
        arbicAdditionalInfo = in.readString();
        additionalInfo = in.readString();
        // Read as a double to match writeDouble; reading it as an int would leave the remaining
        // bytes misaligned for arbicName onward.
        price = in.readDouble();
        arbicName = in.readString();
        name = in.readString();
        v = in.readInt();
        subCategoryId = in.readString();
        vATPercentage = in.readInt();
        isCart = in.readByte() != 0;
        isFavourite = in.readByte() != 0;
        // Final value in the layout; a null discount was written as a null marker and comes back
        // as null.
        discount = in.readParcelable(Discount.class.getClassLoader());
    }

    /**
     * Used by Jackson before it assigns the annotated properties. Any field missing from the JSON
     * keeps its Java default or the initializer above.
     */
    public ProductGeneral() {
    }

    /**
     * Android finds this public static final CREATOR by name when unparcelling. createFromParcel
     * delegates to the protected constructor, and newArray sizes typed arrays for array reads.
     */
    public static final Creator<ProductGeneral> CREATOR = new Creator<ProductGeneral>() {
        @Override
        public ProductGeneral createFromParcel(Parcel in) {
            return new ProductGeneral(in);
        }

        @Override
        public ProductGeneral[] newArray(int size) {
            return new ProductGeneral[size];
        }
    };

    /**
     * getAdded and isAdded both return the same isAdded field.
     */
    public boolean getAdded() {
        return isAdded;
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

    public String getCartId() {
        return cartId;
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

    public String getId() {
        return id;
    }

    public ImageUrls getImageUrls() {
        return imageUrls;
    }

    /**
     * The getIs... names for isCart, isFavourite and isPrescribed differ from isActive() and
     * isAdded(); all of them read the backing field directly.
     */
    public boolean getIsCart() {
        return isCart;
    }

    public boolean getIsFavourite() {
        return isFavourite;
    }

    public boolean getIsPrescribed() {
        return isPrescribed;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public Product getProduct() {
        return product;
    }

    public String getProductSku() {
        return productSku;
    }

    /**
     * Starts at 1 for instances made with the no-arg constructor. setQuantity applies no bounds,
     * so zero or negative values are stored as given.
     */
    public int getQuantity() {
        return quantity;
    }

    public double getRate() {
        return rate;
    }

    public int getRateCount() {
        return rateCount;
    }

    public float getRateValue() {
        return rateValue;
    }

    public String getSize() {
        return size;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public int getTotalInventory() {
        return totalInventory;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getV() {
        return v;
    }

    public int getvATPercentage() {
        return vATPercentage;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAdded() {
        return isAdded;
    }

    /**
     * Setters assign their argument directly, with no validation, so null strings and nested
     * objects are accepted and later omitted from JSON output.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAdded(boolean added) {
        isAdded = added;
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

    public void setCartId(String cartId) {
        this.cartId = cartId;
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

    public void setIsPrescribed(boolean prescribed) {
        isPrescribed = prescribed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public void setRateValue(float rateValue) {
        this.rateValue = rateValue;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setTotalInventory(int totalInventory) {
        this.totalInventory = totalInventory;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setV(int v) {
        this.v = v;
    }

    public void setvATPercentage(int vATPercentage) {
        this.vATPercentage = vATPercentage;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the fixed order that the Parcel constructor reads back. A new field
     * must have its write and its read at the same position in both methods. Nested objects
     * receive the same flags and write their own layouts inline.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cartId);
        // Encodes the boolean as one byte, 1 for true and 0 for false; isAdded true followed by
        // isActive false yields bytes 1 and 0 at their two positions.
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeInt(quantity);
        dest.writeFloat(rateValue);
        dest.writeInt(rateCount);
        dest.writeString(id);
        // Writes the nested class name and then its fields, or only a null marker when product is
        // null.
        dest.writeParcelable(product, flags);
        dest.writeString(updatedAt);
        dest.writeString(createdAt);
        dest.writeString(categoryId);
        dest.writeString(size);
        dest.writeString(brand);
        dest.writeDouble(rate);
        dest.writeString(arbicBrand);
        dest.writeString(productSku);
        dest.writeParcelable(imageUrls, flags);
        dest.writeInt(totalInventory);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isPrescribed ? 1 : 0));
        dest.writeString(arbicAdditionalInfo);
        dest.writeString(additionalInfo);
        dest.writeDouble(price);
        dest.writeString(arbicName);
        dest.writeString(name);
        dest.writeInt(v);
        dest.writeString(subCategoryId);
        dest.writeInt(vATPercentage);
        dest.writeByte((byte) (isCart ? 1 : 0));
        dest.writeByte((byte) (isFavourite ? 1 : 0));
        dest.writeParcelable(discount, flags);
    }

    /**
     * Nested product record carried inside ProductGeneral, with a parcel layout of its own. Its
     * fields overlap the outer class, but price is an int and isSelected has no JSON annotation.
     * The two classes write fields in different orders, so each read/write pair must be kept
     * consistent on its own.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Product implements Parcelable {
        @JsonProperty("_id")
        private String id;
        @JsonProperty("updatedAt")
        private String updatedAt;
        @JsonProperty("createdAt")
        private String createdAt;
        @JsonProperty("categoryId")
        private String categoryId;
        @JsonProperty("size")
        private String size;
        @JsonProperty("brand")
        private String brand;
        @JsonProperty("arbicBrand")
        private String arbicBrand;
        @JsonProperty("productSku")
        private String productSku;
        @JsonProperty("__v")
        private int v;
        @JsonProperty("VATPercentage")
        private int vATPercentage;
        @JsonProperty("imageUrls")
        private ImageUrls imageUrls;
        @JsonProperty("rate")
        private double rate;
        @JsonProperty("totalInventory")
        private int totalInventory;
        @JsonProperty("isActive")
        private boolean isActive;
        @JsonProperty("isPrescribed")
        private boolean isPrescribed;
        @JsonProperty("arbicAdditionalInfo")
        private String arbicAdditionalInfo;
        @JsonProperty("additionalInfo")
        private String additionalInfo;
        @JsonProperty("isFavourite")
        private boolean isFavourite;
        @JsonProperty("isCart")
        private boolean isCart;
        @JsonProperty("discount")
        private Discount discount;
        /**
         * Stored as an int. setPrice and getPrice use int as well, so a change to double touches
         * the field, both accessors and the readInt/writeInt pair.
         */
        @JsonProperty("price")
        private int price;
        @JsonProperty("arbicName")
        private String arbicName;
        @JsonProperty("name")
        private String name;
        @JsonProperty("rateValue")
        private float rateValue;
        /**
         * Has no JSON name on the field and is false for new instances. It is parcelled as a byte
         * between rateValue and rateCount, so its value survives a parcel round trip.
         */
        private boolean isSelected;
        @JsonProperty("rateCount")
        private int rateCount;

        /**
         * Reads the layout written by Product.writeToParcel, which begins with id and ends with
         * rateCount. This order differs from the outer class, so each constructor must match its
         * own writer.
         */
        protected Product(Parcel in) {
            id = in.readString();
            updatedAt = in.readString();
            createdAt = in.readString();
            categoryId = in.readString();
            size = in.readString();
            brand = in.readString();
            arbicBrand = in.readString();
            productSku = in.readString();
            v = in.readInt();
            vATPercentage = in.readInt();
            imageUrls = in.readParcelable(ImageUrls.class.getClassLoader());
            rate = in.readDouble();
            totalInventory = in.readInt();
            isActive = in.readByte() != 0;
            isPrescribed = in.readByte() != 0;
            arbicAdditionalInfo = in.readString();
            additionalInfo = in.readString();
            isFavourite = in.readByte() != 0;
            isCart = in.readByte() != 0;
            // The nested discount's bytes sit between isCart and price, so readParcelable must
            // consume them fully before price is read.
            discount = in.readParcelable(Discount.class.getClassLoader());
            // Read after discount to mirror writeToParcel; moving it breaks the alignment of
            // arbicName, name, rateValue, isSelected and rateCount.
            price = in.readInt();
            arbicName = in.readString();
            name = in.readString();
            rateValue = in.readFloat();
            // A nonzero byte reads as true, mirroring the 1 or 0 that writeToParcel emits for
            // isSelected.
            isSelected = in.readByte() != 0;
            rateCount = in.readInt();
        }

        public Product() {
        }

        /**
         * Reached when ProductGeneral's readParcelable resolves the stored class name; it
         * delegates to the protected constructor.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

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

        public String getCreatedAt() {
            return createdAt;
        }

        public Discount getDiscount() {
            return discount;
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

        public int getPrice() {
            return price;
        }

        public String getProductSku() {
            return productSku;
        }

        public double getRate() {
            return rate;
        }

        public int getRateCount() {
            return rateCount;
        }

        public float getRateValue() {
            return rateValue;
        }

        public String getSize() {
            return size;
        }

        public int getTotalInventory() {
            return totalInventory;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public int getV() {
            return v;
        }

        public int getvATPercentage() {
            return vATPercentage;
        }

        public boolean isActive() {
            return isActive;
        }

        public boolean isCart() {
            return isCart;
        }

        public boolean isFavourite() {
            return isFavourite;
        }

        public boolean isPrescribed() {
            return isPrescribed;
        }

        /**
         * isSelected and setSelected are the only accessors for the unannotated selection flag.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setActive(boolean active) {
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
         * Named setCart and setFavourite here, while the outer class uses setIsCart and
         * setIsFavourite for fields with the same JSON keys.
         */
        public void setCart(boolean cart) {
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

        public void setFavourite(boolean favourite) {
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

        public void setPrescribed(boolean prescribed) {
            isPrescribed = prescribed;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setProductSku(String productSku) {
            this.productSku = productSku;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setRateCount(int rateCount) {
            this.rateCount = rateCount;
        }

        public void setRateValue(float rateValue) {
            this.rateValue = rateValue;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setTotalInventory(int totalInventory) {
            this.totalInventory = totalInventory;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setV(int v) {
            this.v = v;
        }

        public void setvATPercentage(int vATPercentage) {
            this.vATPercentage = vATPercentage;
        }

        /**
         * 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in the order the Parcel constructor reads them. Discount is written
         * before price, so price, the names, the rating values and isSelected follow the nested
         * discount's own bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(updatedAt);
            dest.writeString(createdAt);
            dest.writeString(categoryId);
            dest.writeString(size);
            dest.writeString(brand);
            dest.writeString(arbicBrand);
            dest.writeString(productSku);
            dest.writeInt(v);
            dest.writeInt(vATPercentage);
            dest.writeParcelable(imageUrls, flags);
            dest.writeDouble(rate);
            dest.writeInt(totalInventory);
            dest.writeByte((byte) (isActive ? 1 : 0));
            dest.writeByte((byte) (isPrescribed ? 1 : 0));
            dest.writeString(arbicAdditionalInfo);
            dest.writeString(additionalInfo);
            dest.writeByte((byte) (isFavourite ? 1 : 0));
            dest.writeByte((byte) (isCart ? 1 : 0));
            dest.writeParcelable(discount, flags);
            dest.writeInt(price);
            dest.writeString(arbicName);
            dest.writeString(name);
            dest.writeFloat(rateValue);
            dest.writeByte((byte) (isSelected ? 1 : 0));
            dest.writeInt(rateCount);
        }
    }

    /**
     * Discount entry for a product, holding an id, from and to strings, a product id and two ints.
     * Each JSON key is declared on the field and again on its getter and setter with the same
     * name, so each trio resolves to one property.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Discount implements Parcelable {
        @JsonProperty("_id")
        private String id;
        @JsonProperty("from")
        private String from;
        @JsonProperty("to")
        private String to;
        @JsonProperty("productId")
        private String productId;
        /**
         * An int rather than a boolean, both in JSON and in the parcel; whatever integer arrives
         * is kept unchanged.
         */
        @JsonProperty("isValue")
        private int isValue;
        @JsonProperty("discount")
        private int discount;

        /**
         * Reads four strings and then two ints, in the same order writeToParcel writes them.
         */
        protected Discount(Parcel in) {
            id = in.readString();
            from = in.readString();
            to = in.readString();
            productId = in.readString();
            isValue = in.readInt();
            discount = in.readInt();
        }

        public Discount() {
        }

        /**
         * Reached through readParcelable in both outer classes; delegates to the protected
         * constructor.
         */
        public static final Creator<Discount> CREATOR = new Creator<Discount>() {
            @Override
            public Discount createFromParcel(Parcel in) {
                return new Discount(in);
            }

            @Override
            public Discount[] newArray(int size) {
                return new Discount[size];
            }
        };

        @JsonProperty("discount")
        public int getDiscount() {
            return discount;
        }

        @JsonProperty("from")
        public String getFrom() {
            return from;
        }

        @JsonProperty("_id")
        public String getId() {
            return id;
        }

        @JsonProperty("isValue")
        public int getIsValue() {
            return isValue;
        }

        @JsonProperty("productId")
        public String getProductId() {
            return productId;
        }

        @JsonProperty("to")
        public String getTo() {
            return to;
        }

        /**
         * Setters store values with no parsing or range check; from and to stay raw strings and
         * discount any int.
         */
        @JsonProperty("discount")
        public void setDiscount(int discount) {
            this.discount = discount;
        }

        @JsonProperty("from")
        public void setFrom(String from) {
            this.from = from;
        }

        @JsonProperty("_id")
        public void setId(String id) {
            this.id = id;
        }

        @JsonProperty("isValue")
        public void setIsValue(int isValue) {
            this.isValue = isValue;
        }

        @JsonProperty("productId")
        public void setProductId(String productId) {
            this.productId = productId;
        }

        @JsonProperty("to")
        public void setTo(String to) {
            this.to = to;
        }

        /**
         * 0 because only strings and ints are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes strings first, then isValue and discount as ints; the Parcel constructor depends
         * on this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(from);
            dest.writeString(to);
            dest.writeString(productId);
            dest.writeInt(isValue);
            dest.writeInt(discount);
        }
    }
}
