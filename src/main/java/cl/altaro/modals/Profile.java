/*
 * Parses the signed-in customer's reply and passes it between screens as a Parcel. Profile only
 * wraps Data, which holds the customer's fields. Data reads the nested picture, card and charge
 * objects through their own Parcelable code. Setters exist only for data, languageType,
 * defaultCard and shippingChargeInfo; every other value comes only from a reply or a Parcel.
 * Data's Parcel constructor and its writeToParcel must list the fields in the same order.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of login, register, profile update and access-token login: the signed-in customer under
 * "data". The app also builds one with only the language set before anyone signs in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Profile implements Parcelable {

    /**
     * Null until a reply fills it or setData is called. writeParcelable stores that null and the
     * Parcel constructor reads it back as null.
     */
    @JsonProperty("data")
    private Data data;

    public Profile() {
    }

    protected Profile(Parcel in) {
        // Data's class loader lets readParcelable find Data.CREATOR.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    /**
     * The customer. gender is 0 for male and 1 for female; languageType is
     * EnumNumericConstants.LanguageType's code. defaultCard and shippingChargeInfo are kept by the
     * app across profile updates.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Data implements Parcelable {

        @JsonProperty("_id")
        private String id;
        @JsonProperty("accessToken")
        private String accessToken;
        @JsonProperty("firstName")
        private String firstName;
        @JsonProperty("lastName")
        private String lastName;
        @JsonProperty("email")
        private String email;
        @JsonProperty("countryCode")
        private String countryCode;
        @JsonProperty("phoneNumber")
        private String phoneNumber;
        /**
         * gender and languageType are plain ints, so a missing key reads as 0. A missing gender
         * therefore reads as male, and a missing languageType as the language coded 0.
         */
        @JsonProperty("gender")
        private int gender;
        @JsonProperty("languageType")
        private int languageType;
        @JsonProperty("profilePictureURL")
        private ProfilePictureURL profilePictureURL;
        /**
         * A missing key leaves false. The value is read back through getIsPhoneVerified.
         */
        @JsonProperty("isPhoneVerified")
        private boolean isPhoneVerified;
        @JsonProperty("outsideServiceArea")
        private boolean outsideServiceArea;
        @JsonProperty("isOutsideServiceAreaMessage")
        private String isOutsideServiceAreaMessage;
        @JsonProperty("referralCode")
        private String referralCode;
        /**
         * Integer rather than int, so an absent value stays null. It is parceled with writeValue
         * and readValue to keep that null.
         */
        @JsonProperty("referralCredits")
        private Integer referralCredits;
        /**
         * Held as text, although it is read as a count.
         */
        @JsonProperty("bookingCount")
        private String bookingCount;
        @JsonProperty("defaultCard")
        private PayfortPaymentDetails defaultCard;
        @JsonProperty("shippingChargeInfo")
        private ShippingChargeInfo shippingChargeInfo;

        public Data() {
        }

        /**
         * Reads in the exact order writeToParcel writes: seven strings, two ints, the picture, two
         * booleans as bytes, two strings, the credits value, one string, then the card and the
         * charges. A new field must go at the same position in both methods.
         */
        protected Data(Parcel in) {
            id = in.readString();
            accessToken = in.readString();
            firstName = in.readString();
            lastName = in.readString();
            email = in.readString();
            countryCode = in.readString();
            phoneNumber = in.readString();
            gender = in.readInt();
            languageType = in.readInt();
            profilePictureURL = in.readParcelable(ProfilePictureURL.class.getClassLoader());
            // Each boolean takes one byte. Any nonzero byte reads back as true.
            isPhoneVerified = in.readByte() != 0;
            outsideServiceArea = in.readByte() != 0;
            isOutsideServiceAreaMessage = in.readString();
            referralCode = in.readString();
            // Matches writeValue, so a null credit count stays null rather than becoming 0.
            referralCredits = (Integer) in.readValue(Integer.class.getClassLoader());
            bookingCount = in.readString();
            defaultCard = in.readParcelable(PayfortPaymentDetails.class.getClassLoader());
            shippingChargeInfo = in.readParcelable(ShippingChargeInfo.class.getClassLoader());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getGender() {
            return gender;
        }

        public int getLanguageType() {
            return languageType;
        }

        /**
         * The one plain customer field the app can change after parsing.
         */
        public void setLanguageType(int languageType) {
            this.languageType = languageType;
        }

        public ProfilePictureURL getProfilePictureURL() {
            return profilePictureURL;
        }

        public boolean getIsPhoneVerified() {
            return isPhoneVerified;
        }

        public boolean getOutsideServiceArea() {
            return outsideServiceArea;
        }

        public String getIsOutsideServiceAreaMessage() {
            return isOutsideServiceAreaMessage;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public Integer getReferralCredits() {
            return referralCredits;
        }

        public String getBookingCount() {
            return bookingCount;
        }

        public PayfortPaymentDetails getDefaultCard() {
            return defaultCard;
        }

        public void setDefaultCard(PayfortPaymentDetails defaultCard) {
            this.defaultCard = defaultCard;
        }

        public ShippingChargeInfo getShippingChargeInfo() {
            return shippingChargeInfo;
        }

        public void setShippingChargeInfo(ShippingChargeInfo shippingChargeInfo) {
            this.shippingChargeInfo = shippingChargeInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(accessToken);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(email);
            dest.writeString(countryCode);
            dest.writeString(phoneNumber);
            dest.writeInt(gender);
            dest.writeInt(languageType);
            dest.writeParcelable(profilePictureURL, flags);
            // Writing 1 or 0 mirrors the readByte() != 0 test in the Parcel constructor.
            dest.writeByte((byte) (isPhoneVerified ? 1 : 0));
            dest.writeByte((byte) (outsideServiceArea ? 1 : 0));
            dest.writeString(isOutsideServiceAreaMessage);
            dest.writeString(referralCode);
            dest.writeValue(referralCredits);
            dest.writeString(bookingCount);
            // The nested card and charges go through their own writeToParcel. A null value is
            // written as null and read back as null.
            dest.writeParcelable(defaultCard, flags);
            dest.writeParcelable(shippingChargeInfo, flags);
        }
    }
}
