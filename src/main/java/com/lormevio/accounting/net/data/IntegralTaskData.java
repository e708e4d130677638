/*
 * Holds a response of point tasks: a status code, a description and a list of Results, one per
 * task. Each task carries its titles, a numerial string, type and frequency codes, done, received
 * and doubled flags, separate iOS and Android targets, and a doublePoint count. The outer class
 * has setters for all three fields; inside Results only hasDoubled can be changed after filling.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class IntegralTaskData {

    private int code;
    private String desc;
    private List<Results> results;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setResults(List<Results> results) {
        this.results = results;
    }

    public List<Results> getResults() {
        return results;
    }

    public static class Results {
        private String id;
        private String whseId;
        private String title;
        private String subTitle;
        /**
         * numerial is a string, not a number, so callers must parse it before doing arithmetic.
         */
        private String numerial;
        private int taskType;
        private int taskFrequencyType;
        private boolean hasDone;
        private String iosTarget;
        private String androidTarget;
        private boolean hasReceived;
        private int doublePoint;
        private boolean hasDoubled;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public boolean isHasDone() {
            return hasDone;
        }

        public String getNumerial() {
            return numerial;
        }

        public String getIosTarget() {
            return iosTarget;
        }

        public String getAndroidTarget() {
            return androidTarget;
        }

        public int getTaskFrequencyType() {
            return taskFrequencyType;
        }

        public String getId() {
            return id;
        }

        public int getTaskType() {
            return taskType;
        }

        public String getWhseId() {
            return whseId;
        }

        public int getDoublePoint() {
            return doublePoint;
        }

        public boolean isHasReceived() {
            return hasReceived;
        }

        public boolean isHasDoubled() {
            return hasDoubled;
        }

        /**
         * The only setter in Results, so a task's doubled flag can be updated in place without
         * rebuilding the list.
         */
        public void setHasDoubled(boolean hasDoubled) {
            this.hasDoubled = hasDoubled;
        }
    }
}
