package com.lormevio.accounting.jz;

import androidx.collection.SimpleArrayMap;

import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.Form2CurveDetailListData;
import com.lormevio.accounting.data.Form2CurveListData;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.ui.FormCurveView2;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 把报表的曲线查询结果排成图表要的数据：区间内每个周期（日、周、月、年）一个点，没有流水的周期记 0。
 */
public class Form2Helper {
    private static final String[] IN_OUT_NAMES = {"支出", "收入", "结余"};

    /** 曲线与账单列表的数据 */
    public static class FormCurveTmpData {
        public List<FormCurveView2.LineType> lineTypes;
        public List<FormCurveView2.LineData> lineDatas;
        public List<FormCurveView2.XAxis> xLabels;
        /** 各点的补充文字（该周期第一天） */
        public List<String> lineDataExtra;
        /** 曲线的条数 */
        public int typeCount;
        /** 点的个数（求日均、月均的天数或月数） */
        public int dateType;
        /** 有流水的周期，新的在前 */
        public List<Form2CurveListData.GroupItem> itemDatas;
        /** 各周期（GroupItem.key）里的类别或成员 */
        public LinkedHashMap<String, List<Form2CurveListData.TypeItem>> itemExtras;
    }

    /**
     * isByCategory 时三条线（支出、收入、结余），只显示 billType 那条；按成员时每个成员一条线，
     * 值为该成员的支出、收入或结余（billType 0、1、2）。没有流水时为空。
     */
    public static Optional<FormCurveTmpData> buildCurveTmpData(Form2CurveListData data, boolean isByCategory, Date startDate, Date endDate,
                                                              int cycleType, List<FormMember> members, int billType, int rangeType) {
        if (data == null || data.getGroupItems() == null || data.getGroupItems().isEmpty()) {
            return Optional.empty();
        }
        FormCurveTmpData tmp = new FormCurveTmpData();
        tmp.lineTypes = new ArrayList<>();
        if (isByCategory) {
            int[] colors = {Utility.getDefColorForOut(), Utility.getDefColorForIn(), 0xFFEAA220};
            for (int i = 0; i < 3; i++) {
                tmp.lineTypes.add(new FormCurveView2.LineType(IN_OUT_NAMES[i], colors[i], i == billType));
            }
        } else {
            for (FormMember member : members) {
                tmp.lineTypes.add(new FormCurveView2.LineType(member.name, Utility.parseColor(member.color), true));
            }
        }
        LinkedHashMap<String, Form2CurveListData.GroupItem> groups = new LinkedHashMap<>();
        for (Form2CurveListData.GroupItem item : data.getGroupItems()) {
            groups.put(item.key, item);
        }
        LinkedHashMap<String, List<Form2CurveListData.TypeItem>> typeItems = data.getTypeItems() == null
                ? new LinkedHashMap<String, List<Form2CurveListData.TypeItem>>() : data.getTypeItems();
        tmp.lineDatas = new ArrayList<>();
        tmp.xLabels = new ArrayList<>();
        tmp.lineDataExtra = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.setTime(cycleStart(startDate, cycleType));
        SimpleDateFormat dayFormat = DateUtil.getDayFormat();
        while (!cal.getTime().after(endDate)) {
            String key = cycleType + dayFormat.format(cal.getTime());
            SimpleArrayMap<String, Double> moneys = new SimpleArrayMap<>();
            Form2CurveListData.GroupItem group = groups.get(key);
            if (isByCategory) {
                double in = group == null ? 0 : group.totalIn;
                double out = group == null ? 0 : group.totalOut;
                moneys.put(IN_OUT_NAMES[0], out);
                moneys.put(IN_OUT_NAMES[1], in);
                moneys.put(IN_OUT_NAMES[2], in - out);
            } else {
                for (FormMember member : members) {
                    double money = 0;
                    List<Form2CurveListData.TypeItem> items = typeItems.get(key);
                    for (int i = 0; items != null && i < items.size(); i++) {
                        Form2CurveListData.TypeItem item = items.get(i);
                        if (member.memberId.equals(item.memberId)) {
                            money += billType == 0 ? item.out : (billType == 1 ? item.in : item.in - item.out);
                        }
                    }
                    moneys.put(member.name, money);
                }
            }
            String label = new SimpleDateFormat(labelPattern(cycleType), Locale.getDefault()).format(cal.getTime());
            tmp.xLabels.add(new FormCurveView2.XAxis(tmp.lineDatas.size(), label));
            tmp.lineDatas.add(new FormCurveView2.LineData(label, dayFormat.format(cal.getTime()), moneys));
            tmp.lineDataExtra.add(dayFormat.format(cal.getTime()));
            cal.add(cycleField(cycleType), 1);
        }
        tmp.typeCount = tmp.lineTypes.size();
        tmp.dateType = tmp.lineDatas.size();
        tmp.itemDatas = new ArrayList<>(data.getGroupItems());
        Collections.reverse(tmp.itemDatas);
        tmp.itemExtras = typeItems;
        return Optional.of(tmp);
    }

    /** 旧版报表（FormsFragment2）的曲线：不分区间类型 */
    public static Optional<FormCurveTmpData> buildCurveData(Form2CurveListData data, boolean isByCategory, Date startDate, Date endDate,
                                                           int cycleType, List<FormMember> members, int billType) {
        return buildCurveTmpData(data, isByCategory, startDate, endDate, cycleType, members, billType, 0);
    }

    /** 按类别统计时只显示 billType（0 支出、1 收入、2 结余）那条线 */
    public static Map<String, Boolean> resetLineTypeVisible(int billType) {
        Map<String, Boolean> visible = new HashMap<>();
        for (int i = 0; i < IN_OUT_NAMES.length; i++) {
            visible.put(IN_OUT_NAMES[i], i == billType);
        }
        return visible;
    }

    /** 一个类别在各期的金额与流水 */
    public static class FormCurveDetailTmpData {
        public List<Form2CurveDetailListData.TypeGroup> typeGroups;
        public LinkedHashMap<String, List<ChargeItemData>> detailItems;
        public String billName;
        public int billColor;
    }

    /** 有流水的各期（新的在前）带上金额、占区间合计的比例和单笔最大金额；没有流水时为空 */
    public static Optional<FormCurveDetailTmpData> buildCurveDetailData(Form2CurveDetailListData data, Date startDate, Date endDate,
                                                                       int granularity, String billName, int billColor) {
        if (data == null || data.getGroupItems() == null || data.getGroupItems().isEmpty()) {
            return Optional.empty();
        }
        FormCurveDetailTmpData tmp = new FormCurveDetailTmpData();
        tmp.detailItems = data.getTypeItems() == null ? new LinkedHashMap<String, List<ChargeItemData>>() : data.getTypeItems();
        tmp.typeGroups = new ArrayList<>(data.getGroupItems());
        double total = 0;
        for (Form2CurveDetailListData.TypeGroup group : tmp.typeGroups) {
            total += group.income + group.expend;
        }
        for (Form2CurveDetailListData.TypeGroup group : tmp.typeGroups) {
            // 只查了这一个类别，收入、支出两列里只有一列有数
            group.money = group.income + group.expend;
            group.percent = total == 0 ? 0 : (float) (group.money / total);
            List<ChargeItemData> charges = tmp.detailItems.get(group.key);
            for (int i = 0; charges != null && i < charges.size(); i++) {
                group.maxItemMoney = Math.max(group.maxItemMoney, charges.get(i).getMoney());
            }
        }
        Collections.reverse(tmp.typeGroups);
        tmp.billName = billName;
        tmp.billColor = billColor;
        return Optional.of(tmp);
    }

    /** 日期所在周期的第一天 0 点（周从周一开始） */
    static Date cycleStart(Date date, int cycleType) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        DateUtil.setDayZeroTime(cal);
        switch (cycleType) {
            case 2:
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case 3:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 4:
                cal.set(Calendar.DAY_OF_YEAR, 1);
                break;
        }
        return cal.getTime();
    }

    static int cycleField(int cycleType) {
        switch (cycleType) {
            case 2:
                return Calendar.WEEK_OF_YEAR;
            case 3:
                return Calendar.MONTH;
            case 4:
                return Calendar.YEAR;
            default:
                return Calendar.DAY_OF_MONTH;
        }
    }

    private static String labelPattern(int cycleType) {
        switch (cycleType) {
            case 3:
                return "M月";
            case 4:
                return "yyyy";
            default:
                return "MM-dd";
        }
    }
}
