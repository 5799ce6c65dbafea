/*
 * Holds one booking as Jackson reads it from JSON and writes it back, and lets it travel between
 * Android components as a Parcelable. Jackson fills each field straight from the key named in its
 * @JsonProperty annotation. The Parcel constructor and writeToParcel copy the same fields in one
 * fixed order that differs from the declaration order, so the two must always change together. The
 * nested MBPDetails, Ratings, DriverId and DriverId.Ratings follow the same pattern, each with its
 * own CREATOR and a matching read and write pair. Identity in collections rests on _id alone,
 * compared without regard to case.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON keys are skipped rather than failing the parse. NON_NULL drops null references from
 * the output, but the double and boolean fields can never be null, so they are always written, 0
 * and false included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Booking implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Booking from a Parcel.
     * createFromParcel hands the whole Parcel to the protected constructor. newArray returns an
     * array of the given size whose slots are all null.
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };
    /**
     * _id is the only field that equals and hashCode read. If it changes while the booking sits in
     * a HashSet or serves as a HashMap key, the entry stays filed under its old hash.
     */
    @JsonProperty("_id")
    private String _id;
    @JsonProperty("customerId")
    private String customerId;
    @JsonProperty("timezoneAsString")
    private String timezoneAsString;
    @JsonProperty("discount")
    private String discount;
    @JsonProperty("total_cost")
    private double totalCost;
    /**
     * The explicit 0 is the same as a double's default. A JSON body without final_cost leaves it
     * at 0; nothing is computed from the other cost fields.
     */
    @JsonProperty("final_cost")
    private double finalCost = 0;
    @JsonProperty("delivery_cost")
    private double deliveryCost;
    @JsonProperty("promotion_cost")
    private double promotionCost;
    /**
     * This is a primitive boolean, so an absent key reads as false. It travels through a Parcel as
     * a single byte, 1 or 0.
     */
    @JsonProperty("isPromotionValue")
    private boolean isPromotionValue;
    @JsonProperty("convenience_cost")
    private double convenienceCost;
    /**
     * Boxed so that a missing key stays null rather than 0. writeValue and readValue carry that
     * null through a Parcel unchanged.
     */
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("recipientName")
    private String recipientName;
    @JsonProperty("referralCodeApplied")
    private Boolean referralCodeApplied;
    @JsonProperty("isRated")
    private Boolean isRated;
    @JsonProperty("recipientAddress")
    private String recipientAddress;
    @JsonProperty("shippingFees")
    private double shippingFees;
    @JsonProperty("recipientCountryCode")
    private String recipientCountryCode;
    @JsonProperty("recipientPhoneNumber")
    private String recipientPhoneNumber;
    @JsonProperty("recipientLatitude")
    private double recipientLatitude;
    @JsonProperty("recipientLongitude")
    private double recipientLongitude;
    @JsonProperty("orderId")
    private String orderId;
    /**
     * Read from the JSON key total_vat, not vat. The explicit 0 is the value kept when that key is
     * absent.
     */
    @JsonProperty("total_vat")
    private double vat = 0;
    @JsonProperty("typeOfPayment")
    private Integer typeOfPayment;
    @JsonProperty("typeOfBooking")
    private Integer typeOfBooking;
    @JsonProperty("paymentStatus")
    private String paymentStatus;
    @JsonProperty("pickUpTimeInSecondsUTC")
    private Integer pickUpTimeInSecondsUTC;
    @JsonProperty("pickUpDateTime")
    private String pickUpDateTime;
    @JsonProperty("is_priscribe")
    private Boolean isPriscribe;
    /**
     * Starts as an empty list, so a booking built with the no-arg constructor, or parsed without
     * an items key, can be iterated without a null check. A null list written to a Parcel comes
     * back null, and a non-null one comes back as a new ArrayList.
     */
    @JsonProperty("items")
    private List<CartItem> items = new ArrayList<>();
    @JsonProperty("biddingCount")
    private Integer biddingCount;
    /**
     * Unlike items, this starts as null. writeTypedList and createTypedArrayList keep that null
     * across a Parcel, so callers must check for it.
     */
    @JsonProperty("biddingData")
    private List<BiddingDatum> biddingData = null;
    @JsonProperty("specialInstructions")
    private String specialInstructions;
    @JsonProperty("deliveryTimeInSecondsUTC")
    private Integer deliveryTimeInSecondsUTC;
    @JsonProperty("deliveryDateTime")
    private String deliveryDateTime;
    @JsonProperty("bidding")
    private MBPDetails bidding;
    @JsonProperty("typeOfDelivery")
    private String typeOfDelivery;

    /**
     * Returns the field declared just below, filled from the JSON key isPartiallyBidded. In the
     * Parcel it is the second-to-last byte.
     */
    public boolean isPartiallyBidded() {
        return isPartiallyBidded;
    }

    public void setPartiallyBidded(boolean partiallyBidded) {
        isPartiallyBidded = partiallyBidded;
    }

    @JsonProperty("isPartiallyBidded")
    private boolean isPartiallyBidded;
    /**
     * The last value written to and read from the Parcel. It is primitive, so it defaults to false
     * when the key is missing.
     */
    @JsonProperty("biddingFinished")
    private boolean biddingFinished;


    @JsonProperty("paymentDetails")
    private PayfortPaymentDetails paymentDetails;
    /**
     * The JSON key driverId holds a nested object with names, a location, a picture and ratings,
     * read into the DriverId class below rather than into a string.
     */
    @JsonProperty("driverId")
    private DriverId driverId;
    @JsonProperty("prescription_image_url")
    private String prescription_image_url;
    @JsonProperty("prescription_image_url2")
    private String prescription_image_url2;
    /**
     * The JSON key is prescription_image_url3. Only the Java field and its accessors use the
     * camel-case name, unlike the two fields above.
     */
    @JsonProperty("prescription_image_url3")
    private String prescriptionImageUrl3;
    @JsonProperty("temp_promotion_cost")
    private double temp_promotion_cost;
    @JsonProperty("applicablePromoId")
    private String applicablePromoId;

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so one skipped, added or swapped read shifts every later value onto the wrong field, or
     * fails on a type mismatch. For example, typeOfDelivery is read after applicablePromoId even
     * though it is declared much earlier.
     */
    protected Booking(Parcel in) {
        _id = in.readString();
        customerId = in.readString();
        timezoneAsString = in.readString();
        discount = in.readString();
        totalCost = in.readDouble();
        finalCost = in.readDouble();
        deliveryCost = in.readDouble();
        promotionCost = in.readDouble();
        // Any nonzero byte means true. Only 1 or 0 is ever written here.
        isPromotionValue = in.readByte() != 0;
        convenienceCost = in.readDouble();
        // readValue returns whatever writeValue recorded, null included. The cast therefore yields
        // null, not 0, for a status that was never set.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        recipientName = in.readString();
        referralCodeApplied = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isRated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        recipientAddress = in.readString();
        shippingFees = in.readDouble();
        recipientCountryCode = in.readString();
        recipientPhoneNumber = in.readString();
        recipientLatitude = in.readDouble();
        recipientLongitude = in.readDouble();
        orderId = in.readString();
        vat = in.readDouble();
        typeOfPayment = (Integer) in.readValue(Integer.class.getClassLoader());
        typeOfBooking = (Integer) in.readValue(Integer.class.getClassLoader());
        paymentStatus = in.readString();
        pickUpTimeInSecondsUTC = (Integer) in.readValue(Integer.class.getClassLoader());
        pickUpDateTime = in.readString();
        isPriscribe = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Each element is rebuilt through CartItem.CREATOR. A list written as null comes back null
        // here, overriding the empty-list default.
        items = in.createTypedArrayList(CartItem.CREATOR);
        biddingCount = (Integer) in.readValue(Integer.class.getClassLoader());
        biddingData = in.createTypedArrayList(BiddingDatum.CREATOR);
        specialInstructions = in.readString();
        deliveryTimeInSecondsUTC = (Integer) in.readValue(Integer.class.getClassLoader());
        deliveryDateTime = in.readString();
        // The class loader lets the Parcel find the nested type's CREATOR from the class name
        // stored before its data. A null written by writeParcelable reads back as null.
        bidding = in.readParcelable(MBPDetails.class.getClassLoader());
        paymentDetails = in.readParcelable(PayfortPaymentDetails.class.getClassLoader());
        driverId = in.readParcelable(DriverId.class.getClassLoader());
        prescription_image_url = in.readString();
        prescription_image_url2 = in.readString();
        prescriptionImageUrl3 = in.readString();
        temp_promotion_cost = in.readDouble();
        applicablePromoId = in.readString();
        typeOfDelivery = in.readString();
        // These two bytes come after every other value, matching the last two writes in
        // writeToParcel.
        isPartiallyBidded = in.readByte() != 0;
        biddingFinished = in.readByte() != 0;
    }

    /**
     * Jackson creates instances through this constructor and then sets the annotated fields.
     * Fields whose keys are absent keep their declared defaults, such as the empty items list.
     */
    public Booking() {
    }

    public MBPDetails getBidding() {
        return bidding;
    }

    public void setBidding(MBPDetails bidding) {
        this.bidding = bidding;
    }

    public String getTypeOfDelivery() {
        return typeOfDelivery;
    }

    public void setTypeOfDelivery(String typeOfDelivery) {
        this.typeOfDelivery = typeOfDelivery;
    }

    public boolean isBiddingFinished() {
        return biddingFinished;
    }

    public void setBiddingFinished(boolean biddingFinished) {
        this.biddingFinished = biddingFinished;
    }


    public PayfortPaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(PayfortPaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }


    public DriverId getDriverId() {
        return driverId;
    }

    public void setDriverId(DriverId driverId) {
        this.driverId = driverId;
    }

    public Integer getBiddingCount() {
        return biddingCount;
    }

    public void setBiddingCount(Integer biddingCount) {
        this.biddingCount = biddingCount;
    }

    /**
     * Returns _id, the value equals and hashCode depend on.
     */
    public String getId() {
        return _id;
    }

    /**
     * Changing the id changes this booking's equality and hash; see the note on _id.
     */
    public void setId(String Id) {
        this._id = Id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTimezoneAsString() {
        return timezoneAsString;
    }

    public void setTimezoneAsString(String timezoneAsString) {
        this.timezoneAsString = timezoneAsString;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public double getFinalCost() {
        return finalCost;
    }

    public void setFinalCost(double finalCost) {
        this.finalCost = finalCost;
    }

    public double getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(double deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public double getPromotionCost() {
        return promotionCost;
    }

    public void setPromotionCost(double promotionCost) {
        this.promotionCost = promotionCost;
    }

    public boolean isPromotionValue() {
        return isPromotionValue;
    }

    public void setPromotionValue(boolean promotionValue) {
        isPromotionValue = promotionValue;
    }

    public double getConvenienceCost() {
        return convenienceCost;
    }

    public void setConvenienceCost(double convenienceCost) {
        this.convenienceCost = convenienceCost;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public Boolean getReferralCodeApplied() {
        return referralCodeApplied;
    }

    public void setReferralCodeApplied(Boolean referralCodeApplied) {
        this.referralCodeApplied = referralCodeApplied;
    }

    public Boolean getIsRated() {
        return isRated;
    }

    public void setIsRated(Boolean isRated) {
        this.isRated = isRated;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public double getShippingFees() {
        return shippingFees;
    }

    public void setShippingFees(double shippingFees) {
        this.shippingFees = shippingFees;
    }

    public String getRecipientCountryCode() {
        return recipientCountryCode;
    }

    public void setRecipientCountryCode(String recipientCountryCode) {
        this.recipientCountryCode = recipientCountryCode;
    }

    public String getRecipientPhoneNumber() {
        return recipientPhoneNumber;
    }

    public void setRecipientPhoneNumber(String recipientPhoneNumber) {
        this.recipientPhoneNumber = recipientPhoneNumber;
    }

    public double getRecipientLatitude() {
        return recipientLatitude;
    }

    public void setRecipientLatitude(double recipientLatitude) {
        this.recipientLatitude = recipientLatitude;
    }

    public double getRecipientLongitude() {
        return recipientLongitude;
    }

    public void setRecipientLongitude(double recipientLongitude) {
        this.recipientLongitude = recipientLongitude;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        this.vat = vat;
    }

    public Integer getTypeOfPayment() {
        return typeOfPayment;
    }

    public void setTypeOfPayment(Integer typeOfPayment) {
        this.typeOfPayment = typeOfPayment;
    }

    public Integer getTypeOfBooking() {
        return typeOfBooking;
    }

    public void setTypeOfBooking(Integer typeOfBooking) {
        this.typeOfBooking = typeOfBooking;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Integer getPickUpTimeInSecondsUTC() {
        return pickUpTimeInSecondsUTC;
    }

    public void setPickUpTimeInSecondsUTC(Integer pickUpTimeInSecondsUTC) {
        this.pickUpTimeInSecondsUTC = pickUpTimeInSecondsUTC;
    }

    public String getPickUpDateTime() {
        return pickUpDateTime;
    }

    public void setPickUpDateTime(String pickUpDateTime) {
        this.pickUpDateTime = pickUpDateTime;
    }

    public Boolean getPriscribe() {
        return isPriscribe;
    }

    public void setPriscribe(Boolean priscribe) {
        isPriscribe = priscribe;
    }

    /**
     * Returns the stored list itself, not a copy. Adding to or removing from it changes this
     * booking directly.
     */
    public List<CartItem> getItems() {
        return items;
    }

    /**
     * Accepts null, which replaces the empty-list default. writeTypedList then writes a null
     * marker.
     */
    public void setItems(List<CartItem> items) {
        this.items = items;
    }

    /**
     * May return null, both by default and after a Parcel round trip of a null list.
     */
    public List<BiddingDatum> getBiddingData() {
        return biddingData;
    }

    public void setBiddingData(List<BiddingDatum> biddingData) {
        this.biddingData = biddingData;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public Integer getDeliveryTimeInSecondsUTC() {
        return deliveryTimeInSecondsUTC;
    }

    public void setDeliveryTimeInSecondsUTC(Integer deliveryTimeInSecondsUTC) {
        this.deliveryTimeInSecondsUTC = deliveryTimeInSecondsUTC;
    }

    public String getDeliveryDateTime() {
        return deliveryDateTime;
    }

    public void setDeliveryDateTime(String deliveryDateTime) {
        this.deliveryDateTime = deliveryDateTime;
    }

    public String getPrescription_image_url() {
        return prescription_image_url;
    }

    public void setPrescription_image_url(String prescription_image_url) {
        this.prescription_image_url = prescription_image_url;
    }

    public String getPrescription_image_url2() {
        return prescription_image_url2;
    }

    public void setPrescription_image_url2(String prescription_image_url2) {
        this.prescription_image_url2 = prescription_image_url2;
    }

    public String getPrescriptionImageUrl3() {
        return prescriptionImageUrl3;
    }

    public void setPrescriptionImageUrl3(String prescriptionImageUrl3) {
        this.prescriptionImageUrl3 = prescriptionImageUrl3;
    }

    public double getTemp_promotion_cost() {
        return temp_promotion_cost;
    }

    public void setTemp_promotion_cost(double temp_promotion_cost) {
        this.temp_promotion_cost = temp_promotion_cost;
    }

    public String getApplicablePromoId() {
        return applicablePromoId;
    }

    public void setApplicablePromoId(String applicablePromoId) {
        this.applicablePromoId = applicablePromoId;
    }

    /**
     * Returns 0 because none of the fields written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Primitive doubles go out with writeDouble and primitive booleans as one byte. Boxed Integer
     * and Boolean fields go through writeValue, which stores a type tag before the value and so
     * can represent null. Nested objects go through writeParcelable, which passes the same flags
     * on to their own writeToParcel. The order here is the contract the Parcel constructor reads
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(customerId);
        dest.writeString(timezoneAsString);
        dest.writeString(discount);
        dest.writeDouble(totalCost);
        dest.writeDouble(finalCost);
        dest.writeDouble(deliveryCost);
        dest.writeDouble(promotionCost);
        dest.writeByte((byte) (isPromotionValue ? 1 : 0));
        dest.writeDouble(convenienceCost);
        dest.writeValue(status);
        dest.writeString(recipientName);
        dest.writeValue(referralCodeApplied);
        dest.writeValue(isRated);
        dest.writeString(recipientAddress);
        dest.writeDouble(shippingFees);
        dest.writeString(recipientCountryCode);
        dest.writeString(recipientPhoneNumber);
        dest.writeDouble(recipientLatitude);
        dest.writeDouble(recipientLongitude);
        dest.writeString(orderId);
        dest.writeDouble(vat);
        dest.writeValue(typeOfPayment);
        dest.writeValue(typeOfBooking);
        dest.writeString(paymentStatus);
        dest.writeValue(pickUpTimeInSecondsUTC);
        dest.writeString(pickUpDateTime);
        dest.writeValue(isPriscribe);
        // Writes a count followed by each CartItem's own writeToParcel output. A null list is
        // written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(items);
        dest.writeValue(biddingCount);
        dest.writeTypedList(biddingData);
        dest.writeString(specialInstructions);
        dest.writeValue(deliveryTimeInSecondsUTC);
        dest.writeString(deliveryDateTime);
        // Each nested object is written as its class name followed by its own fields. A null
        // reference writes only a null name, which readParcelable returns as null.
        dest.writeParcelable(bidding, flags);
        dest.writeParcelable(paymentDetails, flags);
        dest.writeParcelable(driverId, flags);
        dest.writeString(prescription_image_url);
        dest.writeString(prescription_image_url2);
        dest.writeString(prescriptionImageUrl3);
        dest.writeDouble(temp_promotion_cost);
        dest.writeString(applicablePromoId);
        dest.writeString(typeOfDelivery);
        dest.writeByte((byte) (isPartiallyBidded ? 1 : 0));
        dest.writeByte((byte) (biddingFinished ? 1 : 0));
    }

    /**
     * Two bookings are equal when their _id values match ignoring case, for example "ab12" and
     * "AB12". No other field is compared. Any non-Booking argument, including null, gives false.
     * A booking whose _id is null equals no booking.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Booking) {
            Booking newObj = (Booking) obj;
            return (this._id != null && this._id.equalsIgnoreCase(newObj.getId()));
        }
        return false;
    }

    /**
     * Builds a hash that agrees with the case-insensitive equals. Each character of _id is folded
     * to the lower case of its upper case, the same mapping equalsIgnoreCase uses to treat two
     * characters as equal. The characters are then combined with the usual multiplier 31. A null
     * _id gives 0, and overflow wraps around just as in String.hashCode.
     */
    @Override
    public int hashCode() {
        int h = 0;
        if (_id != null) {
            for (int i = 0; i < _id.length(); i++) {
                // For example, "aB" and "Ab" both map to 'a' then 'b': h = 97, then 31 * 97 + 98 =
                // 3105. Bookings that are equal therefore always land in the same bucket.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(_id.charAt(i)));
            }
        }
        return h;
    }

    /**
     * Holds the bidder details found under the booking's bidding key: contact strings, a Ratings
     * with an Integer average, and a current location. Its Parcel order is seven strings, then
     * ratings, then currentLocation, then biddingId. The constructor and writeToParcel must keep
     * that order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class MBPDetails implements Parcelable {
        public static final Creator<MBPDetails> CREATOR = new Creator<MBPDetails>() {
            @Override
            public MBPDetails createFromParcel(Parcel in) {
                return new MBPDetails(in);
            }

            @Override
            public MBPDetails[] newArray(int size) {
                return new MBPDetails[size];
            }
        };
        @JsonProperty("_id")
        private String _id;
        @JsonProperty("address")
        private String address;
        @JsonProperty("email")
        private String email;
        @JsonProperty("phoneNumber")
        private String phoneNumber;
        @JsonProperty("countryCode")
        private String countryCode;
        @JsonProperty("ownerName")
        private String ownerName;
        @JsonProperty("name")
        private String name;
        @JsonProperty("ratings")
        private Ratings ratings;
        /**
         * Both the JSON key and the field are currentLocation, but the accessors are named
         * getCustomerLocation and setCustomerLocation. Callers must use those names.
         */
        @JsonProperty("currentLocation")
        private LocationModel currentLocation;
        @JsonProperty("biddingId")
        private String biddingId;

        /**
         * Reads the values in the same order writeToParcel below writes them. The nested objects
         * resolve their CREATOR through their own class loaders.
         */
        protected MBPDetails(Parcel in) {
            _id = in.readString();
            address = in.readString();
            email = in.readString();
            phoneNumber = in.readString();
            countryCode = in.readString();
            ownerName = in.readString();
            name = in.readString();
            // Here Ratings is the top-level nested Booking.Ratings with an Integer average, not
            // the DriverId.Ratings type declared further down.
            ratings = in.readParcelable(Ratings.class.getClassLoader());
            currentLocation = in.readParcelable(LocationModel.class.getClassLoader());
            biddingId = in.readString();
        }

        /**
         * The no-arg constructor Jackson needs to create a bidder before filling its annotated
         * fields.
         */
        public MBPDetails() {
        }

        public String getId() {
            return _id;
        }

        public void setId(String id) {
            this._id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Ratings getRatings() {
            return ratings;
        }

        public void setRatings(Ratings ratings) {
            this.ratings = ratings;
        }

        public LocationModel getCustomerLocation() {
            return currentLocation;
        }

        public void setCustomerLocation(LocationModel currentLocation) {
            this.currentLocation = currentLocation;
        }

        public String getBiddingId() {
            return biddingId;
        }

        public void setBiddingId(String biddingId) {
            this.biddingId = biddingId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the protected constructor's read order. A null ratings or currentLocation is
         * written as a null marker and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_id);
            dest.writeString(address);
            dest.writeString(email);
            dest.writeString(phoneNumber);
            dest.writeString(countryCode);
            dest.writeString(ownerName);
            dest.writeString(name);
            dest.writeParcelable(ratings, flags);
            dest.writeParcelable(currentLocation, flags);
            dest.writeString(biddingId);
        }
    }

    /**
     * Ratings attached to a bidder. Both values are boxed Integers, written with writeValue, so a
     * missing total or average stays null through JSON and through a Parcel.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Ratings implements Parcelable {
        public static final Creator<Ratings> CREATOR = new Creator<Ratings>() {
            @Override
            public Ratings createFromParcel(Parcel in) {
                return new Ratings(in);
            }

            @Override
            public Ratings[] newArray(int size) {
                return new Ratings[size];
            }
        };
        @JsonProperty("total")
        private Integer total;
        @JsonProperty("average")
        private Integer average;

        /**
         * Reads total before average, matching writeToParcel. Each readValue cast returns null
         * when null was written.
         */
        protected Ratings(Parcel in) {
            total = (Integer) in.readValue(Integer.class.getClassLoader());
            average = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public Ratings() {
        }

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public Integer getAverage() {
            return average;
        }

        public void setAverage(Integer average) {
            this.average = average;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes total, then average, each with a type tag so null survives the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(total);
            dest.writeValue(average);
        }
    }

    /**
     * The driver object read from the booking's driverId key. The JSON key _id maps to the field
     * id here. Its Parcel order is four strings, then currentLocation, profilePic and ratings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class DriverId implements Parcelable {
        public static final Creator<DriverId> CREATOR = new Creator<DriverId>() {
            @Override
            public DriverId createFromParcel(Parcel in) {
                return new DriverId(in);
            }

            @Override
            public DriverId[] newArray(int size) {
                return new DriverId[size];
            }
        };
        @JsonProperty("firstName")
        private String firstName;
        @JsonProperty("lastName")
        private String lastName;
        @JsonProperty("_id")
        private String id;
        @JsonProperty("phoneNumber")
        private String phoneNumber;
        @JsonProperty("currentLocation")
        private LocationModel currentLocation;
        @JsonProperty("profilePic")
        private ProfilePictureURL profilePic;
        /**
         * Inside DriverId the simple name Ratings resolves to the nested DriverId.Ratings, which
         * shadows Booking.Ratings. This field, and the class loader in the Parcel constructor,
         * therefore use the type whose average is a double.
         */
        @JsonProperty("ratings")
        private Ratings ratings;

        /**
         * The no-arg constructor Jackson uses before setting fields from the driver JSON object.
         */
        public DriverId() {
        }

        /**
         * Reads first name, last name, id and phone, then the three nested objects, exactly as
         * writeToParcel writes them. Any of the nested objects may come back null.
         */
        protected DriverId(Parcel in) {
            firstName = in.readString();
            lastName = in.readString();
            id = in.readString();
            phoneNumber = in.readString();
            currentLocation = in.readParcelable(LocationModel.class.getClassLoader());
            profilePic = in.readParcelable(ProfilePictureURL.class.getClassLoader());
            ratings = in.readParcelable(Ratings.class.getClassLoader());
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public LocationModel getCurrentLocation() {
            return currentLocation;
        }

        public void setCurrentLocation(LocationModel currentLocation) {
            this.currentLocation = currentLocation;
        }

        public ProfilePictureURL getProfilePic() {
            return profilePic;
        }

        public void setProfilePic(ProfilePictureURL profilePic) {
            this.profilePic = profilePic;
        }

        public Ratings getRatings() {
            return ratings;
        }

        public void setRatings(Ratings ratings) {
            this.ratings = ratings;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Keeps the field order the Parcel constructor expects. The flags are passed on unchanged
         * to each nested object.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(id);
            dest.writeString(phoneNumber);
            dest.writeParcelable(currentLocation, flags);
            dest.writeParcelable(profilePic, flags);
            dest.writeParcelable(ratings, flags);
        }

        /**
         * Driver ratings, where average is a primitive double read and written with readDouble and
         * writeDouble. A missing average therefore reads as 0.0 and is always included in JSON
         * output, while total stays a boxed Integer that can be null.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public static class Ratings implements Parcelable {
            public static final Creator<Ratings> CREATOR = new Creator<Ratings>() {
                @Override
                public Ratings createFromParcel(Parcel in) {
                    return new Ratings(in);
                }

                @Override
                public Ratings[] newArray(int size) {
                    return new Ratings[size];
                }
            };
            @JsonProperty("total")
            private Integer total;
            @JsonProperty("average")
            private double average;

            /**
             * Reads total through readValue, which allows null, then average as a plain double.
             * The order must stay the same as in writeToParcel below.
             */
            protected Ratings(Parcel in) {
                total = (Integer) in.readValue(Integer.class.getClassLoader());
                average = in.readDouble();
            }

            public Ratings() {
            }

            public Integer getTotal() {
                return total;
            }

            public void setTotal(Integer total) {
                this.total = total;
            }

            public double getAverage() {
                return average;
            }

            public void setAverage(double average) {
                this.average = average;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes total with a type tag and average as eight raw bytes, in the order the Parcel
             * constructor reads them.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeValue(total);
                dest.writeDouble(average);
            }
        }
    }
}
