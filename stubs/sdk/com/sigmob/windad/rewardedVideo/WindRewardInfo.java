package com.sigmob.windad.rewardedVideo;

/** Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves: whether the video was played to its reward. */
public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
