package com.lormevio.accounting.db;

import android.content.Context;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;
import com.j256.ormlite.dao.Dao;
import com.jsoniter.JsonIterator;
import com.jsoniter.any.Any;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

/**
 * 系统数据：系统账单类型(bk_bill_type)和资金账户的父类型(bk_fund_info 中 cparent 为空的行)，建库时写入
 */
public class GenerateDefaultData {

    // 系统内部使用的账单：id、名称、收支(0 收入 1 支出)
    private static final String[][] SYSTEM_BILLS = {
            {"1", "平账收入", "0"}, {"2", "平账支出", "1"}, {"3", "转入", "0"}, {"4", "转出", "1"},
            {"5", "借贷利息收入", "0"}, {"6", "借贷利息支出", "1"}, {"7", "借出", "1"}, {"8", "借入", "0"},
            {"11", "分期还款本金", "1"}, {"12", "分期还款费率", "1"},
            {"29", "手续费", "1"}, {"30", "坏账收入", "0"}, {"31", "坏账支出", "1"},
            {"37", "还款本金", "1"}, {"39", "还款利息", "1"}, {"40", "还款转入", "0"},
            {"42", "逾期费", "1"}, {"43", "手续费", "1"}
    };

    // 资金账户父类型：id、名称、图标、颜色、类型(0 资产 1 负债)
    private static final String[][] PARENT_FUNDS = {
            {"1", "现金", "ft_cash", "#fc7a60", "0"}, {"2", "储蓄卡", "ft_chuxuka", "#b1c23e", "0"},
            {"3", "信用卡", "ft_creditcard", "#5a98de", "1"}, {"13", "微信钱包", "ft_weixin", "#ef6161", "0"},
            {"14", "支付宝", "ft_zhifubao", "#fab059", "0"}, {"16", "蚂蚁花呗", "ft_mayihuabei", "#4ea2ff", "1"},
            {"17", "固定收益理财", "ft_gushou", "#4ea2ff", "0"}, {"18", "借呗", "ft_jiebei", "#4ea2ff", "1"},
            {"22", "报销", "ft_baoxiao", "#4ea2ff", "0"}, {"10", "借出款", "ft_jiechukuan", "#a883d8", "0"},
            {"11", "欠款", "ft_qiankuan", "#ef6161", "1"}, {"12", "社保", "bt_shebao", "#aecc50", "0"},
            {"29", "房贷车贷", "ft_fangdai", "#5a98de", "1"}
    };

    // 银行：id、名称，图标为 bank_ 加 id
    private static final String[][] BANKS = {
            {"1", "中国工商银行"}, {"2", "中国建设银行"}, {"3", "中国农业银行"}, {"4", "中国银行"}, {"5", "交通银行"},
            {"6", "招商银行"}, {"7", "中国邮政储蓄银行"}, {"8", "浦发银行"}, {"9", "兴业银行"}, {"10", "中信银行"}
    };

    /**
     * 写入银行列表。返回新增行数
     */
    public static int addBankData(Dao<BankData, String> bankDao) throws SQLException {
        int sum = 0;
        for (String[] bank : BANKS) {
            if (!bankDao.idExists(bank[0])) {
                sum += bankDao.create(new BankData(bank[0], bank[1], "bank_" + bank[0]));
            }
        }
        return sum;
    }

    /**
     * 写入系统账单：内部账单和内置账单表(res/raw)中的全部账单。返回新增行数
     */
    public static int addBillTypeData(Dao<BillType, String> billTypeDao) throws SQLException {
        Context context = JZApp.getAppContext();
        Date now = new Date();
        int sum = 0;
        int order = 0;
        for (String[] bill : SYSTEM_BILLS) {
            sum += create(billTypeDao, new BillType(bill[0], bill[1], Integer.parseInt(bill[2]), "0", "", BillType.STATE_SPECIAL, order++, 0, null), now);
        }
        try {
            Map<String, Any> outPool = readRaw(context, R.raw.bill_type_out).asMap();
            for (Map.Entry<String, Any> books : outPool.entrySet()) {
                sum += addPoolBills(billTypeDao, books.getValue(), 1, books.getKey(), now);
            }
            sum += addPoolBills(billTypeDao, readRaw(context, R.raw.bill_type_in), 0, "0", now);
        } catch (IOException e) {
            throw new SQLException("read bill type pool failed", e);
        }
        return sum;
    }

    /**
     * 写入资金账户的父类型。返回新增行数
     */
    public static int addParentFundAccountData(Dao<FundAccount, String> fundAccountDao) throws SQLException {
        int sum = 0;
        for (int i = 0; i < PARENT_FUNDS.length; i++) {
            String[] fund = PARENT_FUNDS[i];
            FundAccount parent = new FundAccount(fund[0], fund[1], null, fund[2], "color_" + fund[2], null, null, fund[3], fund[4], String.valueOf(i));
            parent.setUpdateTime(new Date());
            if (!fundAccountDao.idExists(parent.getFundId())) {
                sum += fundAccountDao.create(parent);
            }
        }
        return sum;
    }

    private static int addPoolBills(Dao<BillType, String> billTypeDao, Any groups, int type, String booksType, Date now) throws SQLException {
        int sum = 0;
        for (Map.Entry<String, Any> group : groups.asMap().entrySet()) {
            for (Any bill : group.getValue()) {
                sum += create(billTypeDao, new BillType(bill.toString("cbillid"), bill.toString("cname"), type, booksType,
                        bill.toString("ccoin"), 1, bill.toInt("iorder"), 0, group.getKey(), bill.toString("ccolor")), now);
            }
        }
        return sum;
    }

    private static int create(Dao<BillType, String> billTypeDao, BillType billType, Date now) throws SQLException {
        if (billTypeDao.idExists(billType.getId())) {
            return 0;
        }
        billType.setUpdateTime(now);
        return billTypeDao.create(billType);
    }

    private static Any readRaw(Context context, int rawId) throws IOException {
        return JsonIterator.deserialize(JZApp.getJsoniterConfig(), Utility.readBytesFromStream(context.getResources().openRawResource(rawId)), Any.class);
    }
}
