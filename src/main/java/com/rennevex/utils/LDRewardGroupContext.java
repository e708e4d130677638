/*
 * Holds one public static raw map that any code can reassign.
 */
package com.rennevex.utils;

import java.util.Map;

public class LDRewardGroupContext {
    /**
     * 直接允许外部进行赋值
     */
    public static Map rewardMap;
}
