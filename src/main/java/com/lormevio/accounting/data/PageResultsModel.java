package com.lormevio.accounting.data;

import java.util.List;

/**
 * 分页接口的返回数据：list 或 recordList 里是当前页的条目，pageNow 当前页，pageCount 总页数。
 */
public class PageResultsModel<T> {
    private List<T> list;
    private List<T> recordList;
    private int pageNow;
    private int pageCount;

    public int getPageNow() {
        return pageNow;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<T> getList() {
        return list;
    }

    public List<T> getRecordList() {
        return recordList;
    }
}
