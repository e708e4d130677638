/*
 * Holds a list of backup entries, each with an id and a date string. JsonProperty maps the JSON
 * key list onto days. The item annotations repeat the field names, so renaming a field keeps its
 * key.
 */
package com.lormevio.accounting.net.data;

import com.jsoniter.annotation.JsonProperty;

import java.util.ArrayList;

public class VipBackupDaysData {

    @JsonProperty("list")
    private ArrayList<Item> days;

    public ArrayList<Item> getDays() {
        return days;
    }

    public static class Item {
        @JsonProperty("backId")
        private String backId;

        @JsonProperty("backDate")
        private String backDate;

        public String getBackId() {
            return backId;
        }

        public String getBackDate() {
            return backDate;
        }
    }
}
