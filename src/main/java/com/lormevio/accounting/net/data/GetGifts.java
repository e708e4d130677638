/*
 * Wraps a single gift address string, read-only, with a toString that prints it.
 */
package com.lormevio.accounting.net.data;

public class GetGifts {

    private String giftUrl;

    public String getGiftUrl() {
        return giftUrl;
    }

    @Override
    public String toString() {
        return "GetGifts{" +
                "giftUrl='" + giftUrl + '\'' +
                '}';
    }
}
