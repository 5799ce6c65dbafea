/*
 * Carries one address between the server and the screens. Jackson fills it from JSON by the
 * @JsonProperty keys, and the Parcelable part lets it travel in an Intent or Bundle. The Parcel
 * constructor must read the fields in the same order and types that writeToParcel writes them, so
 * adding a field means changing both together.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A saved delivery address, under the keys addNewAddress sends. A blocked address carries the
 * message to show; one outside the free area carries its shipping fee.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddressModel implements Parcelable {

    /**
     * Missing keys leave the primitives at 0 or false, so an address without shippingFees reads as
     * a fee of 0 and as not blocked.
     */
    @JsonProperty("_id")
    private String id;
    @JsonProperty("address")
    private String address;
    @JsonProperty("addressDetails")
    private String addressDetails;
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    @JsonProperty("isDefault")
    private boolean isDefault;
    @JsonProperty("isBlocked")
    private boolean isBlocked;
    @JsonProperty("blockedMsg")
    private String blockedMsg;
    @JsonProperty("hasShippingFees")
    private boolean hasShippingFees;
    @JsonProperty("shippingFees")
    private double shippingFees;

    public AddressModel() {
    }

    protected AddressModel(Parcel in) {
        id = in.readString();
        address = in.readString();
        addressDetails = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Each boolean travels as one byte, 1 for true and 0 for false.
        isDefault = in.readByte() != 0;
        isBlocked = in.readByte() != 0;
        blockedMsg = in.readString();
        hasShippingFees = in.readByte() != 0;
        shippingFees = in.readDouble();
    }

    /**
     * Parcel and Bundle readers use this to rebuild the object and arrays of it.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public String getBlockedMsg() {
        return blockedMsg;
    }

    public boolean isHasShippingFees() {
        return hasShippingFees;
    }

    public double getShippingFees() {
        return shippingFees;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so absent text fields come back as null after the round trip.
        dest.writeString(id);
        dest.writeString(address);
        dest.writeString(addressDetails);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeString(blockedMsg);
        dest.writeByte((byte) (hasShippingFees ? 1 : 0));
        dest.writeDouble(shippingFees);
    }
}
