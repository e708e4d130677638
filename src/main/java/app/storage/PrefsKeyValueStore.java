/*
 * Implements KeyValueStore on a private SharedPreferences file whose file name is the store name.
 * Reads go straight to the preferences, and each write commits synchronously, so a false result
 * can be turned into an exception.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.version.VersionUtils;

import java.io.IOException;
import java.util.Map;

public class PrefsKeyValueStore implements KeyValueStore {
    public final SharedPreferences prefs;
    public final String name;

    public PrefsKeyValueStore(Context ctx, String name) {
        this.name = name;
        this.prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public String getName() {
        return name;
    }

    public final SharedPreferences.Editor getEditor() {
        // Returns a fresh editor on each call, so changes must be applied through the same
        // returned instance.
        return prefs.edit();
    }

    @Override
    public void putString2(String name, String value) throws IOException {
        if (!getEditor().putString(name, value).commit()) {
            // The value goes through describe, so a null or empty value shows up readably in the
            // message.
            throw new IOException(String.format("failed when putString for name: %s, value: %s", name, VersionUtils.describe(value)));
        }
    }

    @Override
    public String getString(String name, String defValue) {
        // SharedPreferences throws ClassCastException if the key holds a non-string value.
        return prefs.getString(name, defValue);
    }
}
