/*
 * Holds tree energy state: a list of EnergyInfo entries under the JSON key list, plus the
 * background count, form name, last bonus action code, last community code and a PrettyDetail for
 * a startup prompt. Every field has a getter/setter pair and no logic, so the meaning of each code
 * lives in the field comments and in callers. Each EnergyInfo carries its amount and id, its dates
 * as strings, and its remaining times as whole day counts.
 */
package com.lormevio.accounting.net.data;

import com.jsoniter.annotation.JsonProperty;

import java.util.List;

/**
 * 树能量
 */
public class TreeEnergiesData {

    /**
     * JsonProperty binds the JSON key list to energyList, so renaming the field does not change
     * the wire key.
     */
    @JsonProperty("list")
    private List<EnergyInfo> energyList;
    private int bgCount;                   // 当前背景数量
    private String bgName;                 // 当前小树形态名称
    /**
     * An int that is never set is 0, which in the code list below means a bonus can be claimed. It
     * does not mean -1, nothing to claim.
     */
    private int lastBonusAct;              // 上次领取奖金操作（0可领奖 1升级领取 2连续签到6天领取 3连续签到13天领取 4我知道了 5连续签到20天我知道了 -1无需领取，也不需要加载树图片）
    private int lastCommunity;             // 上次加入社群（1明日清单 2轻记录）
    private PrettyDetail startUp;          // 是否需要弹出创建皮肤信息

    public void setEnergyList(List<EnergyInfo> energyList) {
        this.energyList = energyList;
    }

    public int getBgCount() {
        return bgCount;
    }

    public void setBgCount(int bgCount) {
        this.bgCount = bgCount;
    }

    public int getLastCommunity() {
        return lastCommunity;
    }

    public void setLastCommunity(int lastCommunity) {
        this.lastCommunity = lastCommunity;
    }

    public PrettyDetail getStartUp() {
        return startUp;
    }

    public void setStartUp(PrettyDetail startUp) {
        this.startUp = startUp;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public int getLastBonusAct() {
        return lastBonusAct;
    }

    public void setLastBonusAct(int lastBonusAct) {
        this.lastBonusAct = lastBonusAct;
    }

    public List<EnergyInfo> getEnergyList() {
        return energyList;
    }

    /**
     * ripeDate and expiredDate are unparsed strings, while ripeLeft and expiredLeft are ready-made
     * day counts. Nothing here keeps each date in step with its count, so a caller can read either
     * one alone.
     */
    public static class EnergyInfo {
        private int energyNum;                   //能量值
        private String energyId;                 //能量ID
        private String ripeDate;                 //成熟时间
        private String expiredDate;              //过期时间
        private int expiredLeft;                 //过期所剩时间（单位：天）
        private int ripeLeft;                    //成熟所需时间（单位：天）
        private String sourceDesc;               //能量描述
        /**
         * An unset sourceType is 0, which falls outside the 1 to 7 codes listed.
         */
        private int sourceType;                  //能量来源（1签到/2右旋项目回款/3签约项目/4续约项目/5社群抽奖/6指定抽奖/7分享抽奖）

        public int getRipeLeft() {
            return ripeLeft;
        }

        public void setRipeLeft(int ripeLeft) {
            this.ripeLeft = ripeLeft;
        }

        public String getSourceDesc() {
            return sourceDesc;
        }

        public void setSourceDesc(String sourceDesc) {
            this.sourceDesc = sourceDesc;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public String getEnergyId() {
            return energyId;
        }

        public void setEnergyId(String energyId) {
            this.energyId = energyId;
        }

        public String getRipeDate() {
            return ripeDate;
        }

        public void setRipeDate(String ripeDate) {
            this.ripeDate = ripeDate;
        }

        public int getEnergyNum() {
            return energyNum;
        }

        public void setEnergyNum(int energyNum) {
            this.energyNum = energyNum;
        }

        public int getExpiredLeft() {
            return expiredLeft;
        }

        public void setExpiredLeft(int expiredLeft) {
            this.expiredLeft = expiredLeft;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }
    }

}
