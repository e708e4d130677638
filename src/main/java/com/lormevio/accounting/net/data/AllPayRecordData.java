/*
 * Groups payment records: the current user's own record is held apart from the list of records,
 * and each record is a SinglePayInfo with user id, memo, name, icon address, summed amount and
 * ranking. Both classes are plain beans with getters and setters and no checks; either outer field
 * stays null until set.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class AllPayRecordData {
    /**
     * Held outside payRecords, so reading the user's own entry needs no search of the list.
     */
    private SinglePayInfo selfPayRecord;
    private List<SinglePayInfo> payRecords;

    public SinglePayInfo getSelfPayRecord() {
        return selfPayRecord;
    }

    public void setSelfPayRecord(SinglePayInfo selfPayRecord) {
        this.selfPayRecord = selfPayRecord;
    }

    public List<SinglePayInfo> getPayRecords() {
        return payRecords;
    }

    public void setPayRecords(List<SinglePayInfo> payRecords) {
        this.payRecords = payRecords;
    }

    public static class SinglePayInfo {
        private String cuserid;
        private String memo;
        private String crealname;
        private String cicon;
        /**
         * The amount and ranking are strings; callers that need numbers must parse them and handle
         * null.
         */
        private String summoney;
        private String ranking;

        public String getCuserid() {
            return cuserid;
        }

        public void setCuserid(String cuserid) {
            this.cuserid = cuserid;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getCrealname() {
            return crealname;
        }

        public void setCrealname(String crealname) {
            this.crealname = crealname;
        }

        public String getCicon() {
            return cicon;
        }

        public void setCicon(String cicon) {
            this.cicon = cicon;
        }

        public String getSummoney() {
            return summoney;
        }

        public void setSummoney(String summoney) {
            this.summoney = summoney;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        /**
         * Lists all six fields, quoting each string value; null fields print as null.
         */
        @Override
        public String toString() {
            return "SinglePayInfo{" +
                    "cuserid='" + cuserid + '\'' +
                    ", memo='" + memo + '\'' +
                    ", crealname='" + crealname + '\'' +
                    ", cicon='" + cicon + '\'' +
                    ", summoney='" + summoney + '\'' +
                    ", ranking='" + ranking + '\'' +
                    '}';
        }
    }
}
