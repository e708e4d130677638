/*
 * Holds a response with a status code, a description and a list of point records; each Results
 * entry has ids, the change amount, the balance after, a record type, description, insert and
 * update times and an icon address. All access is read-only.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class IntegralListData {

    /**
     * code and desc are kept as received; this class does not interpret code.
     */
    private int code;
    private String desc;
    private List<Results> results;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<Results> getResults() {
        return results;
    }

    public static class Results {

        private String id;
        private String userId;
        private String taskId;
        private int amount;
        private int afterAmount;
        private int recordType;
        private String recordDesc;
        private String insertTime;
        private String updateTime;
        private String iconUrl;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getTaskId() {
            return taskId;
        }

        public int getAmount() {
            return amount;
        }

        public int getAfterAmount() {
            return afterAmount;
        }

        public int getRecordType() {
            return recordType;
        }

        public String getRecordDesc() {
            return recordDesc;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
