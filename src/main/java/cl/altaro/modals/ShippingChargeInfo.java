/*
 * Parses delivery charges and passes them through a Parcel. The three charges are written as
 * doubles and the flag as one byte, in the order the Parcel constructor reads them. Only getters
 * exist, so the values change only through a new reply or Parcel.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Delivery fees sent with the profile and the guest token: the pickup (convenience) charge, the
 * base charge for delivery now and later, and whether a first delivery is free.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShippingChargeInfo implements Parcelable {

    /**
     * Primitive doubles, so a missing charge reads as 0.0 rather than null. It cannot then be told
     * apart from a charge of zero.
     */
    @JsonProperty("convenienceCharge")
    private double convenienceCharge;
    @JsonProperty("shippingBaseCharges")
    private double shippingBaseCharges;
    @JsonProperty("shippingBaseChargesLater")
    private double shippingBaseChargesLater;
    @JsonProperty("firstDeliveryFree")
    private boolean firstDeliveryFree;

    public ShippingChargeInfo() {
    }

    protected ShippingChargeInfo(Parcel in) {
        convenienceCharge = in.readDouble();
        shippingBaseCharges = in.readDouble();
        shippingBaseChargesLater = in.readDouble();
        // Any nonzero byte reads back as true. writeToParcel writes 1 for true and 0 for false.
        firstDeliveryFree = in.readByte() != 0;
    }

    public static final Creator<ShippingChargeInfo> CREATOR = new Creator<ShippingChargeInfo>() {
        @Override
        public ShippingChargeInfo createFromParcel(Parcel in) {
            return new ShippingChargeInfo(in);
        }

        @Override
        public ShippingChargeInfo[] newArray(int size) {
            return new ShippingChargeInfo[size];
        }
    };

    public double getConvenienceCharge() {
        return convenienceCharge;
    }

    public double getShippingBaseCharges() {
        return shippingBaseCharges;
    }

    public double getShippingBaseChargesLater() {
        return shippingBaseChargesLater;
    }

    public boolean getFirstDeliveryFree() {
        return firstDeliveryFree;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(convenienceCharge);
        dest.writeDouble(shippingBaseCharges);
        dest.writeDouble(shippingBaseChargesLater);
        dest.writeByte((byte) (firstDeliveryFree ? 1 : 0));
    }
}
