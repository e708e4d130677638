package com.jd.ad.sdk.core.an;

import java.util.Collections;
import java.util.List;

/** Stand-in for the JD ad SDK (com.jd.ad.sdk), which no registry serves: the material of a self-rendered ad (the stand-in's: a placeholder image). */
public class JadMaterialData {
    public List<String> getAdImages() {
        return Collections.singletonList("placeholder:AD");
    }

    public String getAdTitle() {
        return "AD";
    }

    public String getAdDescription() {
        return "JD AD";
    }

    public String getAdVideo() {
        return "";
    }
}
