/*
 * Reads and writes string and long values in one private SharedPreferences file named by
 * prefsName, fetching that file from the context on every call. Every instance that keeps the
 * default name shares the same stored values.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public String prefsName = "dzjtCard";
    public Context context;

    public PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * commit() writes to disk synchronously on the calling thread, so the value is persisted when
     * this returns. Its success flag is ignored.
     */
    public void putString(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public void remove(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public void putLong( String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns 0 for a missing key, so a stored 0 and no value at all look the same.
        return prefs.getLong(key,0);
    }

}
