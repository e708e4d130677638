/*
 * Holds a list of skin details and a version string. jsoniter's JsonProperty maps the JSON key
 * themeconfig onto skins. getThemeVersion returns the field named version.
 */
package com.lormevio.accounting.net.data;

import com.lormevio.accounting.data.SkinDetailData;
import com.jsoniter.annotation.JsonProperty;

import java.util.List;

public class SkinResultData {

    @JsonProperty("themeconfig")
    private List<SkinDetailData> skins;
    private String version;

    public List<SkinDetailData> getSkins() {
        return skins;
    }

    public String getThemeVersion() {
        return version;
    }

}
