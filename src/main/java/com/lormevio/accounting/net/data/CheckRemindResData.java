/*
 * Holds a reply date and a theme version string, both read-only; toString prints them under the
 * label Result.
 */
package com.lormevio.accounting.net.data;

public class CheckRemindResData {

    private String creplydate;
    private String themeVersion;

    public String getCreplydate() {
        return creplydate;
    }

    public String getThemeVersion() {
        return themeVersion;
    }

    @Override
    public String toString() {
        return "Result{" +
                "creplydate='" + creplydate + '\'' +
                ", themeVersion='" + themeVersion + '\'' +
                '}';
    }
}
