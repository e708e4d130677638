package com.lormevio.accounting.data;

import java.util.List;

/**
 * 功能中心的入口（assets/mock_function.json）：我的工具、数据设置、其他，三组各有标题和条目
 */
public class FunctionCenterData {
    public item mineTool;
    public item dataSet;
    public item other;

    public static class item {
        public String title;
        public List<Category> items;

        public static class Category {
            public String title;
            public String url;      //图标名
            public String jumpurl;  //跳转地址
        }
    }
}
