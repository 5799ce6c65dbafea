/*
 * Holds a product id and a star value, both settable, and carries them through a Parcel so the
 * pair can ride in an Intent. The Parcel constructor and writeToParcel keep the order id, then
 * rate.
 */
package cl.altaro.modals;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A rating just given to a product (its id and the stars), broadcast so the lists can update
 * their averages.
 */
public class CustomRate implements Parcelable {

    private String id;
    /**
     * A float, so a value such as 3.5 survives. It is written and read with writeFloat and
     * readFloat.
     */
    private float rate;

    public CustomRate() {
    }

    protected CustomRate(Parcel in) {
        id = in.readString();
        rate = in.readFloat();
    }

    public static final Creator<CustomRate> CREATOR = new Creator<CustomRate>() {
        @Override
        public CustomRate createFromParcel(Parcel in) {
            return new CustomRate(in);
        }

        @Override
        public CustomRate[] newArray(int size) {
            return new CustomRate[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeFloat(rate);
    }
}
