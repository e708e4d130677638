package com.lormevio.accounting.data;

/**
 * 上报挑战进度：这次完成的挑战类型（1 浇水）。
 */
public class upLoadChallengeData {
    public int[] types;
}
