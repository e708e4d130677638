/*
 * Holds rankPercent, signDayNum and treeDayNum as ints plus a list of message strings, each with a
 * getter and setter.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class ShareTreeData {
    /**
     * A whole-number int that reads 0 when unset.
     */
    private int rankPercent ;
    private int signDayNum;
    private int treeDayNum;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<String> messages;

    public int getRankPercent() {
        return rankPercent;
    }

    public void setRankPercent(int rankPercent) {
        this.rankPercent = rankPercent;
    }

    public int getSignDayNum() {
        return signDayNum;
    }

    public void setSignDayNum(int signDayNum) {
        this.signDayNum = signDayNum;
    }

    public int getTreeDayNum() {
        return treeDayNum;
    }

    public void setTreeDayNum(int treeDayNum) {
        this.treeDayNum = treeDayNum;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
