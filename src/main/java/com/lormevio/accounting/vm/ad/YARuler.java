package com.lormevio.accounting.vm.ad;

/**
 * 广告展示规则。这里只有启动配置（StartAdData）里用到的规则条目类型。
 */
public class YARuler {

    /** 一个广告位的规则条目；调用方还没有读取它的字段。 */
    public static class OpenDTO {
    }
}
