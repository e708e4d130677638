/*
 * Holds a payment result as two strings, the overall status and the points-payment status, each
 * with a getter and setter.
 */
package com.lormevio.accounting.net.data;

public class PayResultData {

    /**
     * status : code 状态
     * integralStatus : 积分支付状态
     */

    private String status;
    private String integralStatus;

    public String getIntegralStatus() {
        return integralStatus;
    }

    public void setIntegralStatus(String integralStatus) {
        this.integralStatus = integralStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
