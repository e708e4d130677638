package com.lormevio.accounting.data;

/**
 * JZNetApi 的返回数据；调用方还没有读取它的字段。
 */
public class MedalData {
    /** 一枚勋章 */
    public static class MedalItem {
        public String medalName = "";
    }
}
