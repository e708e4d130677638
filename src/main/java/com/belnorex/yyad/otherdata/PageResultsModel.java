package com.belnorex.yyad.otherdata;

import java.util.List;

/**
 * 分页接口的结果：当前页、每页条数、总页数、这一页的数据，以及用户得到的红包总额。
 */
public class PageResultsModel<T> {
    private int pageNow;
    private int pageSize;
    private int pageCount;
    private List<T> list;
    private float totalMyBonus;

    public int getPageNow() {
        return pageNow;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<T> getList() {
        return list;
    }

    public float getTotalMyBonus() {
        return totalMyBonus;
    }
}
