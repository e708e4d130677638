package com.lormevio.accounting.apiService;

import android.content.Context;

import androidx.core.util.Pair;

import com.lormevio.accounting.data.BillTypeStatisticsData;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.MonthTotalData;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 统计服务：数据经 APIServiceManager 的各服务写入（类别、账户、流水、转账），统计结果与手算的数目对照。
 * 手算的数据（2024 年 3 月，账本 u1）：
 * 现金 午饭 30（3/5，餐饮）、2 月 28 日 餐饮 20、3/15 交通 8（已删除）；
 * 银行卡 工资 5000（3/10）、今天转出 40 到信用卡；
 * 信用卡 交通 12.5（3/5）、晚饭 火锅 45.5（3/20，餐饮）、退款 10（3/22，收入类别）、4/2 餐饮 9。
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceTest {

    private static final String USER = "u1";
    private static final String BOOK = "u1";
    private static final String FOOD = "10001";
    private static final String TRAFFIC = "10002";
    private static final String SALARY = "20001";

    private final Context context = RuntimeEnvironment.getApplication();
    private final APIServiceManager services = APIServiceManager.getInstance();
    private final StatisticsService statistics = services.getStatisticsService();
    private FundAccount cash;
    private FundAccount bank;
    private FundAccount card;

    @Before
    public void fillDatabase() {
        // 启动时生成的游客用户先写完默认数据
        JZApp.getCurrentUser();
        addBillType(FOOD, "餐饮", 1);
        addBillType(TRAFFIC, "交通", 1);
        addBillType(SALARY, "工资", 0);
        cash = addFund("u1-cash", "现金", "1");
        bank = addFund("u1-bank", "工资卡", "2");
        card = addFund("u1-card", "信用卡", "3");
        addCharge("c1", FOOD, cash, 30, "2024-03-05", "午饭");
        addCharge("c2", TRAFFIC, card, 12.5, "2024-03-05", null);
        addCharge("c3", SALARY, bank, 5000, "2024-03-10", "三月工资");
        addCharge("c4", FOOD, card, 45.5, "2024-03-20", "晚饭 火锅");
        addCharge("c5", FOOD, cash, 20, "2024-02-28", null);
        addCharge("c7", SALARY, card, 10, "2024-03-22", "退款");
        addCharge("c8", FOOD, card, 9, "2024-04-02", null);
        UserCharge deleted = addCharge("c6", TRAFFIC, cash, 8, "2024-03-15", null);
        services.getUserChargeService().deleteChargeRecord(context, deleted).blockingGet();
        services.getUserChargeService().fundTransform(context, USER, bank, card, "还信用卡", 40).blockingGet();
    }

    @After
    public void closeDatabase() {
        DBHelper.getInstance(context).close();
    }

    @Test
    public void monthInOutTotals() {
        double[] march = statistics.getUserMonthStatistics(context, USER, BOOK, DateUtil.parseDate("2024-03-18")).blockingGet();
        assertEquals(5000 + 10, march[0], 0.001);
        assertEquals(30 + 12.5 + 45.5, march[1], 0.001);
        double[] february = statistics.getUserMonthStatistics(context, USER, "", DateUtil.parseDate("2024-02-01")).blockingGet();
        assertEquals(0, february[0], 0.001);
        assertEquals(20, february[1], 0.001);
    }

    @Test
    public void categoryStatisticsOfTheMonth() {
        Calendar march = Calendar.getInstance();
        march.setTime(DateUtil.parseDate("2024-03-18"));
        List<BillTypeStatisticsData> out = statistics.getBillTypeStatistics(context, march, 1, USER, 1, BOOK, null).blockingGet();
        assertEquals(2, out.size());
        assertEquals(FOOD, out.get(0).getBillId());
        assertEquals(75.5, out.get(0).getMoney(), 0.001);
        assertEquals(75.5 / 88, out.get(0).getPercent(), 0.0001);
        assertEquals("交通", out.get(1).getName());
        assertEquals(12.5, out.get(1).getMoney(), 0.001);
    }

    @Test
    public void dayHistoryBeforeAStopDate() {
        // 3 月 16 日之前记过账的最近两天：3/10 与 3/5（3/15 那笔已删除）
        List<ChargeItemData> items = statistics.getUserChargeHistory(context, USER, DateUtil.parseDate("2024-03-16"), 2, BOOK).blockingGet();
        List<String> ids = new ArrayList<>();
        for (ChargeItemData item : items) {
            ids.add(item.getChargeId());
        }
        Collections.sort(ids);
        assertEquals("[c1, c2, c3]", ids.toString());
        assertEquals("2024-03-10", DateUtil.formatDate(items.get(0).getDate()));
        double[] day = statistics.getUserDayStatistics(context, USER, DateUtil.parseDate("2024-03-05"), BOOK).blockingGet();
        assertEquals(0, day[0], 0.001);
        assertEquals(42.5, day[1], 0.001);
    }

    @Test
    public void fundAccountBalances() {
        Map<String, Double> balances = new HashMap<>();
        for (FundAccountLeftMoney account : statistics.getUserFundAccountMoneys(context, USER).blockingGet()) {
            balances.put(account.getFundId(), account.getLeftMoney());
        }
        assertEquals(-30 - 20, balances.get(cash.getFundId()), 0.001);
        assertEquals(5000 - 40, balances.get(bank.getFundId()), 0.001);
        assertEquals(-12.5 - 45.5 + 10 - 9 + 40, balances.get(card.getFundId()), 0.001);
        assertEquals(4960, statistics.getFundAccountMoney(context, USER, bank.getFundId()).blockingGet(), 0.001);

        // 删除的账户只出现在已删除账户的列表里
        services.getFundAccountService().deleteFundAccount(context, cash).blockingGet();
        assertFalse(fundIds(statistics.getUserFundAccountMoneyWithout(context, USER, true).blockingGet()).contains(cash.getFundId()));
        assertEquals(Collections.singletonList(cash.getFundId()), fundIds(statistics.getUserFundAccountMoneysDelete(context, USER, true).blockingGet()));
    }

    @Test
    public void creditCardBillPeriod() {
        // 3 月账期的消费减退款：12.5 + 45.5 - 10；4 月那笔和转入的还款不算
        double charged = statistics.getChargeInCreditBillPeriod(context, USER, DateUtil.parseDate("2024-03-01"),
                DateUtil.parseDate("2024-03-31"), card.getFundId(), true).blockingGet();
        assertEquals(48, charged, 0.001);

        // 按账单日（10 日，账单日算在本期）分月：3/5 属 3 月 10 日的账单，3/20、3/22、4/2 属 4 月 10 日的账单
        CreditExtra credit = new CreditExtra(card);
        credit.setUserId(USER);
        credit.setBillDate(10);
        credit.setBillDateInBill(1);
        credit.setType(0);
        Map<String, MonthTotalData> bills = new HashMap<>();
        for (MonthTotalData bill : statistics.getCreditMonthStatistics(context, credit).blockingGet()) {
            bills.put(bill.getDate(), bill);
        }
        assertEquals(12.5, bills.get("2024-03-10").out, 0.001);
        assertEquals(45.5 + 9, bills.get("2024-04-10").out, 0.001);
        assertEquals(10, bills.get("2024-04-10").in, 0.001);
        assertEquals(3, bills.get("2024-04-10").chargeCount);
    }

    @Test
    public void searchByMemoAndCategory() {
        List<ChargeItemData> byMemo = statistics.searchUserCharge(context, USER, BOOK, " 火锅 ", null).blockingGet();
        assertEquals(1, byMemo.size());
        assertEquals("c4", byMemo.get(0).getChargeId());
        assertEquals("餐饮", byMemo.get(0).getBillName());
        List<Pair<String, Boolean>> byMoney = new ArrayList<>();
        byMoney.add(new Pair<>("imoney", true));
        List<ChargeItemData> food = statistics.searchUserCharge(context, USER, BOOK, "餐饮", byMoney).blockingGet();
        assertEquals(4, food.size());
        assertEquals(9, food.get(0).getMoney(), 0.001);
        assertEquals(45.5, food.get(3).getMoney(), 0.001);
    }

    @Test
    public void reportTotalsOfSelectedAccounts() {
        BooksType book = new BooksType();
        book.setBooksId(BOOK);
        List<AccountBook> books = Collections.<AccountBook>singletonList(book);
        List<FormMember> members = Collections.singletonList(new FormMember(USER, true, "我", null, null));
        List<FundAccountLeftMoney> cardOnly = Collections.singletonList(
                new FundAccountLeftMoney(card.getFundId(), "信用卡", null, null, "3", 0));
        // 报表总计：[支出, 收入, 结余]，只算信用卡 3 月的流水
        double[] totals = statistics.getForm2InOutTotalSt1(context, false, USER, books, new ArrayList<ShareBooks>(), members,
                null, null, DateUtil.parseDate("2024-03-01"), DateUtil.parseDate("2024-03-31"), cardOnly).blockingGet();
        assertEquals(58, totals[0], 0.001);
        assertEquals(10, totals[1], 0.001);
        assertEquals(-48, totals[2], 0.001);
        double[] all = statistics.getForm2InOutTotalSt(context, false, USER, books, new ArrayList<ShareBooks>(), members,
                Collections.singletonList(new FormBillType("工资", 0)), null, DateUtil.parseDate("2024-03-01"), DateUtil.parseDate("2024-03-31")).blockingGet();
        assertEquals(88, all[0], 0.001);
        assertEquals(5010, all[1], 0.001);
    }

    @Test
    public void memberDetailFiltersEachSideByItsOwnCategories() {
        ArrayList<AccountBook> books = new ArrayList<>();
        BooksType book = new BooksType();
        book.setBooksId(BOOK);
        books.add(book);
        // 我在 3 月的流水，支出只看餐饮、收入只看工资：午饭、晚饭、工资、退款
        List<ChargeItemData> items = statistics.getForm2PieDetailData_Member(context, false, USER, books, new ArrayList<ShareBooks>(),
                Collections.singletonList(new FormBillType("餐饮", 1)), Collections.singletonList(new FormBillType("工资", 0)),
                DateUtil.parseDate("2024-03-01"), DateUtil.parseDate("2024-03-31"), USER, 2, true).blockingGet();
        List<String> ids = new ArrayList<>();
        for (ChargeItemData item : items) {
            ids.add(item.getChargeId());
        }
        Collections.sort(ids);
        assertEquals("[c1, c3, c4, c7]", ids.toString());
    }

    private static List<String> fundIds(List<FundAccountLeftMoney> accounts) {
        List<String> ids = new ArrayList<>();
        for (FundAccountLeftMoney account : accounts) {
            ids.add(account.getFundId());
        }
        return ids;
    }

    private void addBillType(String billId, String name, int type) {
        UserBillType billType = new UserBillType();
        billType.setBillId(billId);
        billType.setUserId(USER);
        billType.setBooksId(BOOK);
        billType.setName(name);
        billType.setType(type);
        billType.setColor("#ff8800");
        services.getUserBillTypeService().addOrModifyUserBillType(context, billType, null, 1).blockingGet();
    }

    private FundAccount addFund(String fundId, String name, String parentId) {
        FundAccount fund = new FundAccount(fundId, name, "", "ft_cash", "color_ft_cash", new FundAccount(parentId), USER, "#fc7a60", 1);
        services.getFundAccountService().addModifyFundAccount(context, fund, true).blockingGet();
        return fund;
    }

    private UserCharge addCharge(String chargeId, String billId, FundAccount fund, double money, String date, String memo) {
        UserCharge charge = new UserCharge(chargeId, USER, BOOK, billId, fund.getFundId());
        charge.setMoney(money);
        charge.setDate(DateUtil.parseDate(date));
        charge.setMemo(memo);
        charge.setMemberCharges(new ArrayList<>(Collections.singletonList(new MemberCharge(charge, new Member(USER + "-0"), money))));
        services.getUserChargeService().addOrModifyChargeRecord(context, charge, false).blockingGet();
        return charge;
    }
}
