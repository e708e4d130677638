package com.lormevio.accounting.data;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.RawRowMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 流水列表的一行：统计查询按列名填充（列名即 bk_user_charge / bk_user_bill_type 等表的列名，
 * 查询里没有的列保持默认值）。
 */
public class ChargeItemData {

    private String chargeId;
    private double money;
    private Date date;
    private String billId;
    private String fundId;
    private String fundName;
    private String memo;
    private String userId;
    private String booksId;
    private String booksName;
    private int billType;
    private String billName;
    private String billIcon;
    private String billColor;
    private int chargeType;
    private String typeId;
    private String detailTime;
    private Date clientAddDate;
    private String imgUrl;
    private String thumbUrl;
    private String memberNames;

    public static RawRowMapper<ChargeItemData> getDefaultRowMapper(Context context) {
        return new RawRowMapper<ChargeItemData>() {
            @Override
            public ChargeItemData mapRow(String[] columnNames, String[] resultColumns) {
                ChargeItemData data = new ChargeItemData();
                for (int i = 0; i < columnNames.length; i++) {
                    data.setColumn(columnNames[i].toLowerCase(Locale.ROOT), resultColumns[i]);
                }
                return data;
            }
        };
    }

    /**
     * 按列名设置一个值，未知的列忽略。
     */
    private void setColumn(String column, String value) {
        switch (column) {
            case "ichargeid": chargeId = value; break;
            case "imoney": money = parseDouble(value); break;
            case "cbilldate": date = parseDate(value, "yyyy-MM-dd"); break;
            case "ibillid": billId = value; break;
            case "ifunsid": fundId = value; break;
            case "cacctname": fundName = value; break;
            case "cmemo": memo = value; break;
            case "cuserid": userId = value; break;
            case "cbooksid": booksId = value; break;
            case "cbooksname": booksName = value; break;
            case "itype": billType = (int) parseDouble(value); break;
            case "cname": billName = value; break;
            case "ccoin": billIcon = value; break;
            case "ccolor": billColor = value; break;
            case "ichargetype": chargeType = (int) parseDouble(value); break;
            case "cid": typeId = value; break;
            case "cdetaildate": detailTime = value; break;
            case "clientadddate": clientAddDate = parseDate(value, "yyyy-MM-dd HH:mm:ss.SSS"); break;
            case "cimgurl": imgUrl = value; break;
            case "thumburl": thumbUrl = value; break;
            case "membernames": memberNames = value; break;
            default: break;
        }
    }

    static double parseDouble(String value) {
        return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    static Date parseDate(String value, String pattern) {
        if (TextUtils.isEmpty(value))
            return null;
        try {
            // 客户端添加时间可能没有毫秒部分，只按实际长度解析
            return new SimpleDateFormat(pattern.length() > value.length() ? pattern.substring(0, value.length()) : pattern,
                    Locale.CHINA).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getChargeId() {
        return chargeId;
    }

    public double getMoney() {
        return money;
    }

    public Date getDate() {
        return date;
    }

    public String getBillId() {
        return billId;
    }

    public String getFundId() {
        return fundId;
    }

    public String getFundName() {
        return fundName;
    }

    public String getMemo() {
        return memo;
    }

    public String getUserId() {
        return userId;
    }

    public String getBooksId() {
        return booksId;
    }

    public String getBooksName() {
        return booksName;
    }

    public int getBillType() {
        return billType;
    }

    public String getBillName() {
        return billName;
    }

    public String getBillIcon() {
        return billIcon;
    }

    public String getBillColor() {
        return billColor;
    }

    public int getChargeType() {
        return chargeType;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public Date getClientadddate() {
        return clientAddDate;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getMemberNames() {
        return memberNames;
    }

    public void setMemberNames(String memberNames) {
        this.memberNames = memberNames;
    }
}
