/*
 * String helpers for argument checks, readable placeholders and defaults, plus numeric parsing and
 * comparison of dotted version strings. It also holds JSON getters that reject blank values and a
 * URL encoder with a fallback. compareVersion depends on parseVersion turning every segment into a
 * number.
 */
package app.version;

import android.text.TextUtils;

import app.log.SilentErrors;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtils {
    public static void checkNotEmpty(String source) {
        if (TextUtils.isEmpty(source)) {
            throw new IllegalArgumentException("null or empty string");
        }
    }

    public static String describe(String value) {
        if (value == null) {
            // Gives log and error messages a visible placeholder instead of "null" or nothing.
            value = "[null]";
        } else if (value.isEmpty()) {
            value = "[empty]";
        }
        return value;
    }

    public static int[] parseVersion(String version) {
        if (version.startsWith("v")) {
            version = version.substring(1);
        }
        // Splits on "." or "_". Non-numeric segments become 0, so "v1.2_beta" parses to [1, 2, 0]
        // and "" parses to [0].
        String[] parts = version.split("\\.|_");

        int[] versionArray = new int[parts.length];
        for (int i = 0, size = parts.length; i < size; i++) {
            int tmp = 0;
            try {
                tmp = Integer.valueOf(parts[i]);
            } catch (Exception e) {
                SilentErrors.ignore(e);
            }
            versionArray[i] = tmp;
        }
        return versionArray;
    }

    public static String defaultIfEmpty(String val, String defVal) {
        return TextUtils.isEmpty(val) ? defVal : val;
    }

    /**
     * Compares numerically segment by segment, so "1.10" beats "1.9" (10 > 9). When the shared
     * prefix is equal the longer version wins, so "1.2.0" versus "1.2" returns 1. Returns 1, -1 or
     * 0.
     */
    public static int compareVersion(String version1, String version2) {
        int[] versions1 = parseVersion(version1);
        int[] versions2 = parseVersion(version2);

        int count = Math.min(versions1.length, versions2.length);
        int result;
        for (int i = 0; i < count; i++) {
            int v1 = versions1[i];
            int v2 = versions2[i];
            if (v1 != v2) {
                result = v1 > v2 ? 1 : -1;
                return result;
            }
        }

        if (versions1.length == versions2.length) {
            result = 0;
        } else {
            result = versions1.length > versions2.length ? 1 : -1;
        }

        return result;
    }

    public static class JsonUtils {
        static public String getNonEmptyString(JSONArray ja, int index) throws JSONException {
            // getString throws JSONException for a missing index. The value is trimmed, so
            // whitespace-only values are also rejected.
            String value = ja.getString(index).trim();
            if (TextUtils.isEmpty(value)) {
                throw new JSONException(String.format("value at \"%d\" is empty", index));
            }
            return value;
        }

        static public String getNonEmptyString(JSONObject jo, String key) throws JSONException {
            String value = jo.getString(key).trim();
            if (TextUtils.isEmpty(value)) {
                throw new JSONException(String.format("value of \"%s\" is empty", key));
            }
            return value;
        }
    }

    public static String urlEncode(String s, String defVal) {
        try {
            // Null or empty input returns "" rather than defVal. defVal is returned only when the
            // UTF-8 encoding call throws.
            if (TextUtils.isEmpty(s)) {
                return "";
            }
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            //should not happen
        }
        return defVal;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
