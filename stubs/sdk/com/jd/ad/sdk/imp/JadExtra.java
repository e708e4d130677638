package com.jd.ad.sdk.imp;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: the price of a loaded ad. */
public class JadExtra {
    /** The price the stand-in answers with, in cents per thousand shows. */
    public static final int PRICE = 800;

    public int getPrice() {
        return PRICE;
    }
}
