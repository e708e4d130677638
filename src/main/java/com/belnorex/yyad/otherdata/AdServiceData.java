/*
 * Wraps the list of ad entries for one ad slot group, with a getter only.
 */
package com.belnorex.yyad.otherdata;

import com.belnorex.yyad.addata.AdData;

import java.util.List;

public class AdServiceData {
    private List<AdData> commercialsGroup; //广宣位

    public List<AdData> getCommercialsGroup() {
        return commercialsGroup;
    }

}
