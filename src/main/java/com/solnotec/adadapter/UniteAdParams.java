/*
 * Carries the settings for one ad request: placement, size, orientation, show time, timing limits,
 * ad count and extras. The nested Builder collects values through chained setters, and build()
 * copies them into a new instance field by field.
 */
package com.solnotec.adadapter;

import android.content.res.Configuration;

public class UniteAdParams {
    public boolean closeHide;
    public boolean dataFlowAutoStart;
    public String extraData;
    public String placementId;
    /**
     * These defaults hold only for instances made with new, because build() overwrites each field
     * it copies. A Builder without a showTime call therefore yields 0, not 5.
     */
    public int showTime = 5;
    public float width;
    public float height;
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * The Builder starts tolerateTime at the same 5000.0f and parallelTimeout at the same 2000, so
     * built instances keep these values unless the setters are called.
     */
    public float tolerateTime = 5000.0f;
    public int parallelTimeout = 2000;
    /**
     * The Builder's adNum starts at 0, so build() without adNum(...) gives 0 rather than this 1.
     */
    public int adNum = 1;

    public boolean videoSoundEnable;
    public String userId;

    /**
     * Each setter stores one value and returns the same Builder so calls can chain. Nothing is
     * validated, so null strings or negative sizes pass straight through to build().
     */
    public static class Builder {
        private int showTime;
        private float width, height;
        /**
         * Starts non-null, so a built placementId is null only if setPlacementId(null) was called.
         */
        private String mPlacementId = "";
        private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
        private float mTolerateTime = 5000.0f;
        private int parallelTimeout = 2000;
        private int mAllowsSkip;
        private boolean mCloseHide;
        private int adNum;
        private boolean videoSoundEnable;
        private boolean dataFlowAutoStart;
        private String extraData;
        private String userId;

        public Builder showTime(int pTime) {
            showTime = pTime;
            return this;
        }


        public Builder setPlacementId(String pPlacementId) {
            mPlacementId = pPlacementId;
            return this;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder videoSoundEnable(boolean videoSoundEnable) {
            this.videoSoundEnable = videoSoundEnable;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder orientation(int pOrientation) {
            mOrientation = pOrientation;
            return this;
        }

        public Builder tolerateTime(float tolerateTime) {
            mTolerateTime = tolerateTime;
            return this;
        }

        public Builder parallelTimeout(int parallelTimeout) {
            this.parallelTimeout = parallelTimeout;
            return this;
        }


        public Builder closeHide(boolean mCloseHide) {
            this.mCloseHide = mCloseHide;
            return this;
        }

        public Builder canSkip(int mAllowsSkip) {
            this.mAllowsSkip = mAllowsSkip;
            return this;
        }

        public Builder dataFlowAutoStart(boolean dataFlowAutoStart) {
            this.dataFlowAutoStart = dataFlowAutoStart;
            return this;
        }

        public Builder extraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        /**
         * The int argument is widened into the float field and stored as given, with no unit
         * conversion.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Makes a fresh UniteAdParams on every call, so one Builder can produce several
         * independent instances.
         */
        public UniteAdParams build() {
            UniteAdParams adParams = new UniteAdParams();
            adParams.showTime = showTime;
            adParams.width = width;
            adParams.height = height;
            adParams.placementId = mPlacementId;
            adParams.orientation = mOrientation;
            adParams.tolerateTime = mTolerateTime;
            adParams.closeHide = mCloseHide;
            adParams.adNum = adNum;
            adParams.videoSoundEnable = videoSoundEnable;
            adParams.dataFlowAutoStart = dataFlowAutoStart;
            adParams.userId = userId;
            adParams.extraData = extraData;
            adParams.parallelTimeout = parallelTimeout;
            return adParams;
        }
    }
}
