/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, with getters and
 * setters for strings, booleans and ints. Each put writes synchronously with commit, so the value
 * is stored by the time the method returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static SharedPreferences preferences;
    private static PreferenceHelper instance;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("Kitchen", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance. Later calls return that instance and ignore their
     * context argument.
     */
    public static PreferenceHelper getInstance(Context context){
        if (preferences == null){
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public String getString(String key){
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key, boolean value){
        return preferences.getBoolean(key, value);
    }

    public int getInt(String key, int value){
        return preferences.getInt(key, value);
    }

    public void putString(String key, String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String versionName = "";
    public static int versionCode;
}
