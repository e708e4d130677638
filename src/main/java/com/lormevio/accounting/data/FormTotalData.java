package com.lormevio.accounting.data;

import java.util.List;

/**
 * 统计区间的收入、支出合计，以及（需要时）每个成员的收支。
 */
public class FormTotalData {

    public final double in;
    public final double out;
    public final List<MemberTotalMsg> members;

    public FormTotalData(double in, double out, List<MemberTotalMsg> members) {
        this.in = in;
        this.out = out;
        this.members = members;
    }

    public double getIn() {
        return in;
    }

    public double getOut() {
        return out;
    }

    public List<MemberTotalMsg> getMembers() {
        return members;
    }

    public static class MemberTotalMsg {
        public final String memberId;
        public final String name;
        public final String color;
        public final double in;
        public final double out;

        public MemberTotalMsg(String memberId, String name, String color, double in, double out) {
            this.memberId = memberId;
            this.name = name;
            this.color = color;
            this.in = in;
            this.out = out;
        }
    }
}
