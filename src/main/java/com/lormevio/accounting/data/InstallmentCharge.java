package com.lormevio.accounting.data;

import android.content.Context;

import com.j256.ormlite.dao.RawRowMapper;

import java.util.Date;
import java.util.Locale;

/**
 * 信用卡账单里可分期（或已分期）的一笔流水，按列名填充，查询里没有的列保持默认值。
 */
public class InstallmentCharge {

    private String chargeId;
    private double money;
    private Date date;
    private String billId;
    private String billName;
    private String billIcon;
    private String billColor;
    private String memo;
    private String detailTime;
    private Date clientAddDate;

    public static RawRowMapper<InstallmentCharge> getDefaultRowMapper(Context context) {
        return new RawRowMapper<InstallmentCharge>() {
            @Override
            public InstallmentCharge mapRow(String[] columnNames, String[] resultColumns) {
                InstallmentCharge data = new InstallmentCharge();
                for (int i = 0; i < columnNames.length; i++) {
                    String value = resultColumns[i];
                    switch (columnNames[i].toLowerCase(Locale.ROOT)) {
                        case "ichargeid": data.chargeId = value; break;
                        case "imoney": data.money = ChargeItemData.parseDouble(value); break;
                        case "cbilldate": data.date = ChargeItemData.parseDate(value, "yyyy-MM-dd"); break;
                        case "ibillid": data.billId = value; break;
                        case "cname": data.billName = value; break;
                        case "ccoin": data.billIcon = value; break;
                        case "ccolor": data.billColor = value; break;
                        case "cmemo": data.memo = value; break;
                        case "cdetaildate": data.detailTime = value; break;
                        case "clientadddate": data.clientAddDate = ChargeItemData.parseDate(value, "yyyy-MM-dd HH:mm:ss.SSS"); break;
                        default: break;
                    }
                }
                return data;
            }
        };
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

    public String getBillName() {
        return billName;
    }

    public String getBillIcon() {
        return billIcon;
    }

    public String getBillColor() {
        return billColor;
    }

    public String getMemo() {
        return memo;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public Date getClientadddate() {
        return clientAddDate;
    }
}
