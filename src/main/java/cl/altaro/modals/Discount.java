/*
 * Parses a discount from JSON and passes it through a Parcel. Both fields are read-only after
 * parsing.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A product's discount under the keys of ProductGeneral.Discount. isValue 1 means discount is an
 * amount, anything else a percentage; both stay null when the key is missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Discount implements Parcelable {

    /**
     * With isValue 1 and discount 20 the product is 20 off as an amount. With isValue 0 the same
     * 20 is taken as a percentage.
     */
    @JsonProperty("isValue")
    private Integer isValue;
    @JsonProperty("discount")
    private Integer discount;

    public Discount() {
    }

    protected Discount(Parcel in) {
        // readValue pairs with writeValue, which stores a type tag for each value. A null isValue
        // or discount therefore comes back as null rather than 0.
        isValue = (Integer) in.readValue(Integer.class.getClassLoader());
        discount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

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

    public Integer getDiscount() {
        return discount;
    }

    public Integer getIsValue() {
        return isValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(isValue);
        dest.writeValue(discount);
    }
}
