/*
 * Groups a named background with its count and a list of PrettyDetail items; the list is bound
 * from the JSON key list through a jsoniter annotation.
 */
package com.lormevio.accounting.net.data;

import com.jsoniter.annotation.JsonProperty;

import java.util.List;

public class PrettyWordData {

    private String bgName;
    private int bgCount;
    @JsonProperty("list")
    private List<PrettyDetail> prettyList;

    public int getBgCount() {
        return bgCount;
    }

    public void setBgCount(int bgCount) {
        this.bgCount = bgCount;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public List<PrettyDetail> getPrettyList() {
        return prettyList;
    }

    public void setPrettyList(List<PrettyDetail> prettyList) {
        this.prettyList = prettyList;
    }
}
