/*
 * Holds a reward payment's pay URL and trade number as plain strings, each with a getter and
 * setter.
 */
package com.lormevio.accounting.net.data;

public class PayRewardData {

    private String payUrl;
    private String tradeNo;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
