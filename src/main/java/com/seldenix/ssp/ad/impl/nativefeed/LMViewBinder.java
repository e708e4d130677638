/*
 * Holds the layout resource id and the ids of its child views that a native feed ad binds to. A
 * Builder starts from the layout id, and optional chained setters add each child id. build then
 * copies them into final fields.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

public class LMViewBinder {
    public final int layoutId;
    public final int mainImageId;
    public final int mainVideoId;
    public final int downloadApkNameId;
    public final int logoId;
    public final int AdDescId;
    public final int buttonId;

    /**
     * Takes a snapshot of the builder. Changing the builder afterward does not affect a binder
     * that is already built.
     */
    public LMViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        downloadApkNameId = builder.downloadApkNameId;
        logoId = builder.logoId;
        AdDescId = builder.adDescId;
        mainVideoId = builder.mainVideoId;
        buttonId = builder.buttonId;
    }

    /**
     * Any id left unset stays 0, Java's default int value, and build does not check for this.
     */
    public static class Builder {
        protected int layoutId;
        protected int mainImageId;
        protected int buttonId;
        protected int downloadApkNameId;
        protected int logoId;
        protected int adDescId;
        protected int mainVideoId;

        /**
         * The layout id is the only value the constructor requires. Each setter returns the same
         * builder, so calls can be chained.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public LMViewBinder build() {
            return new LMViewBinder(this);
        }

        public Builder mainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public Builder downloadApkNameId(int downloadApkNameId) {
            this.downloadApkNameId = downloadApkNameId;
            return this;
        }

        public Builder logoId(int logoId) {
            this.logoId = logoId;
            return this;
        }

        /**
         * The method name is capitalised like the AdDescId field, while the builder field is
         * adDescId.
         */
        public Builder AdDescId(int adDescId) {
            this.adDescId = adDescId;
            return this;
        }

        public Builder mainVideoId(int mainVideoId) {
            this.mainVideoId = mainVideoId;
            return this;
        }

        public Builder buttonId(int buttonId) {
            this.buttonId = buttonId;
            return this;
        }
    }
}
