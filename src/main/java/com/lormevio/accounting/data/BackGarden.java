package com.lormevio.accounting.data;

/**
 * 记账树后花园的数据；CrownTrees 是一条皇冠树记录。
 */
public class BackGarden {
    public static class CrownTrees {
        public String showContent2;
        public String reachDate;
    }
}
