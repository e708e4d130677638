/*
 * Read-only holder for a spending analysis: total expense and income, a result text, and three
 * spending groups (necessary, mood, unnecessary). Each group has an amount, a description and
 * float ratios against people of the same age, sex and region, and there is also the share of
 * income left over. The fields are private and nothing here assigns them, so an instance made with
 * new keeps Java defaults: 0 for numbers and null for strings.
 */
package com.lormevio.accounting.data;

public class AnalyseResultData {
    private double totalExpand;
    private double totalIncome;
    private String analysisResult;

    /**
     * The group amounts are doubles, while their comparison ratios below are floats.
     */
    private double necessaryConsume;
    private double heartConsume;
    private double unnecessaryConsume;
    private String necessaryConsumeDesc;
    private String heartConsumeDesc;
    private String unnecessaryConsumeDesc;

    private float necessaryConsumeVsAgeRatio;//必要消费和同龄人的比率
    private float necessaryConsumeVsSexRatio;
    private float necessaryConsumeVsRegion;

    /**
     * The same three comparisons as the necessary group, applied to mood spending.
     */
    private float heartConsumeVsAgeRatio;
    private float heartConsumeVsSexRatio;
    private float heartConsumeVsRegion;//心情消费与同区域人的比例

    /**
     * The same age, sex and region comparisons, applied to unnecessary spending.
     */
    private float unnecessaryConsumeVsAgeRatio;
    private float unnecessaryConsumeVsSexRatio;
    private float unnecessaryConsumeVsRegion;

    /**
     * A numeric companion to the analysisResult text, read through getAnalysisResultRatio.
     */
    private float analysisResultRatio;//结余占收入的比率

    public double getTotalExpand() {
        return totalExpand;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public String getAnalysisResult() {
        return analysisResult;
    }

    public double getNecessaryConsume() {
        return necessaryConsume;
    }

    public double getHeartConsume() {
        return heartConsume;
    }

    public double getUnnecessaryConsume() {
        return unnecessaryConsume;
    }

    public float getNecessaryConsumeVsAgeRatio() {
        return necessaryConsumeVsAgeRatio;
    }

    public float getNecessaryConsumeVsSexRatio() {
        return necessaryConsumeVsSexRatio;
    }

    public float getNecessaryConsumeVsRegion() {
        return necessaryConsumeVsRegion;
    }

    public String getNecessaryConsumeDesc() {
        return necessaryConsumeDesc;
    }

    public float getHeartConsumeVsAgeRatio() {
        return heartConsumeVsAgeRatio;
    }

    public float getHeartConsumeVsSexRatio() {
        return heartConsumeVsSexRatio;
    }

    public float getHeartConsumeVsRegion() {
        return heartConsumeVsRegion;
    }

    public String getHeartConsumeDesc() {
        return heartConsumeDesc;
    }

    public float getUnnecessaryConsumeVsAgeRatio() {
        return unnecessaryConsumeVsAgeRatio;
    }

    public float getUnnecessaryConsumeVsSexRatio() {
        return unnecessaryConsumeVsSexRatio;
    }

    public float getUnnecessaryConsumeVsRegion() {
        return unnecessaryConsumeVsRegion;
    }

    public String getUnnecessaryConsumeDesc() {
        return unnecessaryConsumeDesc;
    }

    public float getAnalysisResultRatio() {
        return analysisResultRatio;
    }
}
