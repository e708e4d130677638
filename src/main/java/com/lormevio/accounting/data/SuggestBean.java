package com.lormevio.accounting.data;

/**
 * 意见反馈的标签
 */
public class SuggestBean {

    public static class Category {
        public String title;
        public boolean selected;
    }
}
