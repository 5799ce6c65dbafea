/*
 * Carries one bid alternative between JSON and Android parcels. Jackson fills the three fields
 * from the reply. The Parcel constructor and writeToParcel then copy them in one fixed order, so
 * the object can be passed through an Intent or a parent Parcelable. The class has getters only,
 * so after parsing the values are read but never changed.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A product a pharmacy offers in a bid instead of an unavailable one: the offered product, the id
 * of the product it replaces and the quantity (a string, as in ProductDetail).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AlternateProductDetail implements Parcelable {

    @JsonProperty("productId")
    private ProductId productId;
    @JsonProperty("alternateProductOf")
    private String alternateProductOf;
    @JsonProperty("quantity")
    private String quantity;

    public AlternateProductDetail() {
    }

    protected AlternateProductDetail(Parcel in) {
        // Reads productId, alternateProductOf, then quantity. writeToParcel must write them in
        // this same order, or each field would be read from another field's slot.
        productId = in.readParcelable(ProductId.class.getClassLoader());
        alternateProductOf = in.readString();
        quantity = in.readString();
    }

    public static final Creator<AlternateProductDetail> CREATOR = new Creator<AlternateProductDetail>() {
        @Override
        public AlternateProductDetail createFromParcel(Parcel in) {
            return new AlternateProductDetail(in);
        }

        @Override
        public AlternateProductDetail[] newArray(int size) {
            return new AlternateProductDetail[size];
        }
    };

    public ProductId getProductId() {
        return productId;
    }

    public String getAlternateProductOf() {
        return alternateProductOf;
    }

    public String getQuantity() {
        return quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null productId and readParcelable gives null back, so an
        // alternative without a product survives the round trip.
        dest.writeParcelable(productId, flags);
        dest.writeString(alternateProductOf);
        dest.writeString(quantity);
    }
}
