/*
 * Ad request options for bidding that add a bid token and a timeout for fetching bid information.
 * The addExtra and addPosId overrides behave like the base versions; the addPosId override returns
 * this type, so chained calls keep access to the bidding methods.
 */
package com.syvaren.sdk.options;

import org.json.JSONException;

public class BiddingOptions extends AdOptions {
    /**
     * Has the same key text as AdOptions.PARAM_TOKEN and hides it, so both write the same entry.
     */
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_BID_INFO_TIMEOUT = "bidInfoTimeout";

    @Override
    public void addExtra(String key, Object extra) {
        try {
            put(key, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 竞价token
     */
    public BiddingOptions addToken(String value) {
        addExtra(PARAM_TOKEN, value);
        return this;
    }

    /**
     * 广告位ID
     */
    @Override
    public BiddingOptions addPosId(String posId) {
        addExtra(PARAM_POS_ID, posId);
        return this;
    }

    /**
     * 设置获取竞价信息的超时时间
     */
    public BiddingOptions addBidInfoTimeout(int timeout) {
        addExtra(PARAM_BID_INFO_TIMEOUT, timeout);
        return this;
    }
}
