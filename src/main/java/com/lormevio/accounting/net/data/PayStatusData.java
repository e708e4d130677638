/*
 * Serializable holder for one int export flag, so it can be passed inside an Android Bundle or
 * Intent.
 */
package com.lormevio.accounting.net.data;

import java.io.Serializable;

public class PayStatusData implements Serializable {


    /**
     * isExport : 0 未导出，1导出数据
     */

    private int isExport;

    public int getIsExport() {
        return isExport;
    }

    public void setIsExport(int isExport) {
        this.isExport = isExport;
    }
}
