package com.lormevio.accounting.data;

/**
 * 挑战活动的数据；ChallengeConfig 是弹窗显示的配置。
 */
public class ChallengeInfoData {
    public static class ChallengeConfig {
        public String title = "";
    }
}
