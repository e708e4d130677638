/*
 * Carries the parameters of one ad request from the caller into the SDK. Instances come only from
 * Builder.build, which copies the builder's fields once, so later builder calls do not affect a
 * config already built. id, time, salt and isPreLoad are not held by the builder. They start at
 * their defaults (id at an empty string) and are set afterwards through their setters.
 * PingBackModel reads id, time and salt when it reports events for the request.
 */
package com.renrimex.mjadsdk.bean;

import android.content.Context;

public class MJAdConfig {
    /**
     * Typed as Context, so any Context is accepted despite the field name.
     */
    private Context activity;
    private String posId;
    /**
     * Starts as an empty string rather than null; PingBackModel copies it into lsId.
     */
    private String id="";
    private int width;
    private int adCount;
    private int timeout;
    private int refreshTime;
    private boolean isSdkContainer;
    private String[] posIds;
    private int layout;
    private int act;
    private double price;
    private boolean isPreLoad;
    private String codeId;
    private int position;
    private long time;
    private int salt;

    /**
     * Private so that configs can be created only through Builder.
     */
    private MJAdConfig() {

    }

    public int getSalt() {
        return salt;
    }

    public void setSalt(int salt) {
        this.salt = salt;
    }

    public boolean isPreLoad() {
        return isPreLoad;
    }

    public void setPreLoad(boolean preLoad) {
        isPreLoad = preLoad;
    }

    public int getPosition() {
        return position;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAct() {
        return act;
    }

    /**
     * The setter is named setAction while the getter is getAct. Both use the act field, which the
     * builder fills from action().
     */
    public void setAction(int act) {
        this.act = act;
    }

    public double getPrice() {
        return price;
    }

    public String getCodeId() {
        return codeId;
    }

    public Context getActivity() {
        return activity;
    }

    public void setActivity(Context activity) {
        this.activity = activity;
    }

    public String getPosId() {
        return posId;
    }

    public int getWidth() {
        return width;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public boolean isSdkContainer() {
        return isSdkContainer;
    }

    /**
     * Returns the same field as isSdkContainer.
     */
    public boolean getIsSdkContainer() {
        return isSdkContainer;
    }

    public String[] getPosIds() {
        return posIds;
    }

    public int getLayout() {
        return layout;
    }

    /**
     * Unset values have defaults: -1 for width, adCount, refreshTime, layout, act and price; 5000
     * for timeout; false for isSdkContainer; an empty string for codeId. posId, posIds, activity
     * and position keep their language defaults unless set.
     */
    public static final class Builder {
        private Context activity;
        private String posId;
        private int width = -1;
        private int adCount = -1;
        private int timeout = 5000;
        private int refreshTime = -1;
        private int layout = -1;
        private boolean isSdkContainer = false;
        private String[] posIds;
        private int position;
        private int act = -1;
        private double price = -1;
        private String codeId = "";

        /**
         * A static factory with the class's own name, so a fresh builder is obtained as
         * MJAdConfig.Builder.Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        /**
         * posId(String) writes the single posId, while the posId(String[]) overload writes posIds.
         * Calling both keeps both values.
         */
        public Builder posId(String val) {
            posId = val;
            return this;
        }

        public Builder activity(Context val) {
            activity = val;
            return this;
        }

        /**
         * 老代码，不用填
         */
        @Deprecated
        public Builder width(int val) {
            width = val;
            return this;
        }

        /**
         * 广告数量
         */
        public Builder adCount(int val) {
            adCount = val;
            return this;
        }

        /**
         * 请求广告的超时时间
         */
        public Builder timeout(int val) {
            timeout = val;
            return this;
        }

        /**
         * 请求广告的刷新时间
         */
        public Builder refreshTime(int val) {
            refreshTime = val;
            return this;
        }

        /**
         * 设置全屏开屏是否是自定义容器
         *
         * @param val true-自定义，false-默认容器
         */
        public Builder isSdkContainer(boolean val) {
            isSdkContainer = val;
            return this;
        }

        /**
         * 这里传选择的posIds
         */
        public Builder posId(String[] val) {
            posIds = val;
            return this;
        }


        /**
         * 选择开屏样式
         */
        public Builder layout(int val) {
            layout = val;
            return this;
        }

        public Builder action(int val) {
            act = val;
            return this;
        }

        /**
         * 广告的位置
         */
        public Builder position(int val) {
            position = val;
            return this;
        }

        /**
         * 竞价广告的底价
         */
        public Builder price(double val) {
            price = val;
            return this;
        }

        /**
         * 代码位
         */
        public Builder codeId(String val) {
            codeId = val;
            return this;
        }

        /**
         * posIds is assigned by reference, so later changes to the caller's array are visible
         * through getPosIds.
         */
        public MJAdConfig build() {
            MJAdConfig requestConfig = new MJAdConfig();
            requestConfig.posId = posId;
            requestConfig.activity = activity;
            requestConfig.width = width;
            requestConfig.adCount = adCount;
            requestConfig.timeout = timeout;
            requestConfig.refreshTime = refreshTime;
            requestConfig.isSdkContainer = isSdkContainer;
            requestConfig.posIds = posIds;
            requestConfig.layout = layout;
            requestConfig.act = act;
            requestConfig.price = price;
            requestConfig.codeId = codeId;
            requestConfig.position = position;
            return requestConfig;
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces the value set by the builder's posId(String); posIds is left as it was.
     */
    public void setPosId(String posId) {
        this.posId = posId;
    }
}
