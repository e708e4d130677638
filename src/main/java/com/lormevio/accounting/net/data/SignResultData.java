/*
 * Read-only result of a sign-in: points, level and leaf count as ints, plus a nested TreeData that
 * describes the tree's state afterwards. The outer class has getters only, so its fields are
 * filled from outside its public methods. The nested class has getter/setter pairs.
 */
package com.lormevio.accounting.net.data;

public class SignResultData {

    /**
     * 签到后积分
     */
    private int igod;
    /**
     * 签到后等级
     */
    private int ilevel;
    /**
     * 签到后小树状态
     */
    private TreeData userTree;
    private int integral;//签到的金叶子数

    /**
     * Returns the field named userTree, not treeData. It is null when no tree was set.
     */
    public TreeData getTreeData() {
        return userTree;
    }

    public int getIlevel() {
        return ilevel;
    }

    public int getIntegral() {
        return integral;
    }

    public int getIgod() {
        return igod;
    }

    /**
     * Accessor names differ from the field names: getUserId/setUserId use cuserid,
     * getSignDays/setSignDays use isignin, and getSignTime/setSignTime use isignindate. The sign
     * time stays an unparsed String.
     */
    public static class TreeData {

        String cuserid;// 用户Id
        int isignin;// 签到天数
        String isignindate;// 签到时间
        String userTreeImg;// 树图片URL
        String wateringImg;// 浇水图片URL

        public String getUserId() {
            return cuserid;
        }

        public void setUserId(String cuserid) {
            this.cuserid = cuserid;
        }

        public int getSignDays() {
            return isignin;
        }

        public void setSignDays(int isignin) {
            this.isignin = isignin;
        }

        public String getSignTime() {
            return isignindate;
        }

        public void setSignTime(String isignindate) {
            this.isignindate = isignindate;
        }

        public String getUserTreeImg() {
            return userTreeImg;
        }

        public void setUserTreeImg(String userTreeImg) {
            this.userTreeImg = userTreeImg;
        }

        public String getWateringIMg() {
            return wateringImg;
        }

        public void setWateringIMg(String wateringImg) {
            this.wateringImg = wateringImg;
        }
    }
}
