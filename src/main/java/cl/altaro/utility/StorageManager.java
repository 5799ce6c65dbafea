/*
 * Wraps one private SharedPreferences file, named at construction, with typed getters and setters.
 * Every setter commits its write at once. A single Editor is created in the constructor and reused
 * by every write, clear and remove, and each commit is synchronous.
 */
package cl.altaro.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageManager {
    private static final String TAG = "StorageManager";

    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSettings;

    public StorageManager(Context con, String preference_name) {
        mSettings = con.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    public void clear() {
        mEditor.clear().commit();
    }

    public boolean contain(String key) {
        return mSettings.contains(key);
    }

    public int getIntValue(String key, int defaultValue) {
        return mSettings.getInt(key, defaultValue);
    }

    public boolean getIsGuestUSer() {
        // The guest flag lives under the key "isGuestUset", which setIsGuestUser writes with the
        // same spelling.
        return getValue("isGuestUset", false);
    }

    public long getLongValue(String key, long defaultValue) {
        return mSettings.getLong(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return mSettings.getString(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return mSettings.getBoolean(key, defaultValue);
    }

    public void removeValue(String key) {
        if (mEditor != null) {
            mEditor.remove(key).commit();
        }
    }

    public void setIsGuestUser(boolean isGuest) {
        setValue("isGuestUset", isGuest);
    }

    public void setValue(String key, double value) {
        // Stored as text, so 2.5 becomes "2.5" and must be read back with the String getValue and
        // parsed; reading that key as a number throws ClassCastException.
        setValue(key, Double.toString(value));
    }

    public void setValue(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void setValue(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void setValue(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void setValue(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }
}
