package com.lormevio.accounting.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lormevio.accounting.db.ormlite.JZDao;

/**
 * 银行(bk_bank)：资金账户的 cbankid 指向这里，账户页显示银行名称和图标
 */
@DatabaseTable(tableName = "bk_bank", daoClass = JZDao.class)
public class BankData {
    @DatabaseField(columnName = "cbankid", id = true)
    private String bankId;

    @DatabaseField(columnName = "cbankname")
    private String bankName;

    @DatabaseField(columnName = "cicon")
    private String bankIcon;

    public BankData() {
    }

    public BankData(String bankId, String bankName, String bankIcon) {
        this.bankId = bankId;
        this.bankName = bankName;
        this.bankIcon = bankIcon;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankIcon() {
        return bankIcon;
    }
}
