/*
 * Ad options that add the rewardTime key for rewarded ads.
 */
package com.syvaren.sdk.options;

public class RewardAdOptions extends AdOptions {
    public static final String PARAM_REWARD_TIME = "rewardTime";

    public RewardAdOptions addRewardTime(int rewardTime) {
        addExtra(PARAM_REWARD_TIME, rewardTime);
        return this;
    }
}
