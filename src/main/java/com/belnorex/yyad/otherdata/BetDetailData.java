/*
 * Bet detail reply wrapping one LotteryInfo. It covers a ticket's draw time, ticket codes, winning
 * numbers, game, award state, prize and bonus amounts, stake counts, project and period ids, order
 * money, link and bind flag. Every field in LotteryInfo has a getter, but only needBind has a
 * setter, so it is the one value callers can change after parsing.
 */
package com.belnorex.yyad.otherdata;

public class BetDetailData {
    private LotteryInfo lotteryInfo;

    public LotteryInfo getLotteryInfo() {
        return lotteryInfo;
    }

    public void setLotteryInfo(LotteryInfo lotteryInfo) {
        this.lotteryInfo = lotteryInfo;
    }

    public static class LotteryInfo {
        private String awardTime; //开奖时间
        private String codes; //票号
        private String awardCode; //开奖号码
        private String gameId; //彩种ID
        private int award; //中奖状态  1-已兑奖;2-未中奖;3-未开奖;4-等待开奖;5-本金已退回;6-已派奖;
        /**
         * prizes is an int while bonus and money are floats; this class keeps them apart and does
         * not reconcile them.
         */
        private int prizes; //奖金(金额)
        private String winInfo; //中奖详情
        private int cast; //注数
        private int mulity; //倍数
        private int joinCounts; //加奖票数
        private String beginTime; //发起时间
        /**
         * The project id and the game id are what ShareMoneyActivity passes to BetDetailActivity.
         */
        private String projId; //方案号
        private String gameName; //彩种名称
        private String periodId; //期号
        private float money; //订单金额
        private float bonus; //中奖金额
        private String url;//投注彩种链接URL
        private int needBind; //是否需要绑卡 1:需要 0:不需要


        public int getAward() {
            return award;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public int getCast() {
            return cast;
        }

        public String getProjId() {
            return projId;
        }

        public String getGameId() {
            return gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getPeriodId() {
            return periodId;
        }

        public float getMoney() {
            return money;
        }

        public int getPrizes() {
            return prizes;
        }

        public String getWinInfo() {
            return winInfo;
        }

        public int getMulity() {
            return mulity;
        }

        public int getJoinCounts() {
            return joinCounts;
        }

        public String getCodes() {
            return codes;
        }

        public String getAwardCode() {
            return awardCode;
        }

        public String getAwardTime() {
            return awardTime;
        }

        public float getBonus(){
            return bonus;
        }

        public String getUrl() {
            return url;
        }

        public int getNeedBind() {
            return needBind;
        }

        /**
         * The only setter in LotteryInfo; it lets a caller overwrite the bind flag after the data
         * arrives.
         */
        public void setNeedBind(int needBind) {
            this.needBind = needBind;
        }
    }

}
