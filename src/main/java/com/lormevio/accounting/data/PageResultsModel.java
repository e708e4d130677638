package com.lormevio.accounting.data;

import java.util.List;

/**
 * 分页接口的返回数据：list 或 recordList 里是当前页的条目。
 */
public class PageResultsModel<T> {
    private List<T> list;
    private List<T> recordList;

    public List<T> getList() {
        return list;
    }

    public List<T> getRecordList() {
        return recordList;
    }
}
