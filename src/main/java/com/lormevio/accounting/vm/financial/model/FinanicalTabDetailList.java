package com.lormevio.accounting.vm.financial.model;

/**
 * 发现页标签内容列表的条目；调用方还没有读取它的字段。
 */
public class FinanicalTabDetailList {

    /** 发现页标签内容（/api/findPage/tab/content） */
    public static class FindPageContentDtoDTO {
    }
}
