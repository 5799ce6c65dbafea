/*
 * Turns a Location into an address on an AsyncTask background thread, looking up at most one
 * address with the device Geocoder. On success it builds a new Location with the same latitude and
 * longitude whose provider name is that address's first line. Back on the main thread the result
 * goes to the listener under the tag "locationGps". A null result, from a failed lookup or no
 * match, is dropped silently.
 */
package cl.altaro.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import cl.altaro.controllers.listeners.ProcessedResult;

import java.util.List;
import java.util.Locale;

public class ReverseGeocodingTask extends AsyncTask {
    private Context mContext;
    /**
     * Must be set through setListener before a non-null result is delivered, because it is called
     * without a null check.
     */
    private ProcessedResult listener;

    public ReverseGeocodingTask(Context context) {
        super();
        mContext = context;
    }

    protected Location reverseGeocode(Location... params) {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        Location location = params[0];

        List<Address> addresses = null;

        try {
            // Lookup errors are only printed, which leaves addresses null so the method returns
            // null.
            addresses = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() > 0) {

            try {
                Address address = addresses.get(0);

                LogUtil.e("reverse geo coder", "background task : " + address.getAddressLine(0) + "  " + address.toString());

                LogUtil.e("address string", " "+String.format("%s, %s, %s",
                        // If there's a street address, add it
                        address.getMaxAddressLineIndex() > 0 ?
                                address.getAddressLine(0) : "",
                        // Locality is usually a city
                        address.getLocality(),
                        // The country of the address
                        address.getCountryName()));
                // The address line is used as the provider name of the returned location
                Location result = new Location(address.getAddressLine(0));
                // Only the coordinates are copied; accuracy, time and the other fields of the
                // input keep their defaults.
                result.setLatitude(location.getLatitude());
                result.setLongitude(location.getLongitude());
                return result;
            } catch (Exception e) {
                LogUtil.printStacktrace(e);
                return null;
            }
        }

        return null;
    }

    protected void deliverLocation(Location result) {
        super.onPostExecute(result);
        if (result != null) listener.processedResult(result,"locationGps");
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask types hand the arguments over as an Object[]; the first is a Location.
        return reverseGeocode((Location) params[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverLocation((Location) o);
    }

    public void setListener(ProcessedResult listener) {
        this.listener = listener;
    }
}
