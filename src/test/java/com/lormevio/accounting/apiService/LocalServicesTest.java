package com.lormevio.accounting.apiService;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Pair;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.data.LoanOwedData;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Budget;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.LoanOwed;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.SampleDB;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.db.ShareBooksFriendsMark;
import com.lormevio.accounting.db.ShareBooksMember;
import com.lormevio.accounting.db.TransferCycle;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.db.Wish;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.widget.QuickLaunchProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 本地服务：经 APIServiceManager 像页面一样调用，读写真实的 SQLite。 */
@RunWith(RobolectricTestRunner.class)
public class LocalServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final APIServiceManager services = APIServiceManager.getInstance();
    private DBHelper db;
    private User user;

    @Before
    public void setUp() {
        user = JZApp.getCurrentUser();
        db = DBHelper.getInstance(context);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private long count(String sql, String... args) throws Exception {
        return db.getUserChargeDao().queryRawValue(sql, args);
    }

    private double balance(String fundId) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String[] row = db.getUserChargeDao().queryRaw(context.getString(R.string.getFundAccountMoney),
                user.getUserId(), fundId, today).getFirstResult();
        return row[0] == null ? 0 : Double.parseDouble(row[0]);
    }

    @Test
    public void newUserGetsDefaultData() throws Exception {
        String uid = user.getUserId();
        assertEquals(10, count("select count(*) from bk_fund_info where cuserid = ?", uid));
        assertEquals(2, count("select count(*) from bk_books_type where cuserid = ?", uid));
        assertEquals(3, count("select count(*) from bk_member where cuserid = ?", uid));
        assertEquals(3, count("select count(*) from bk_user_remind where cuserid = ?", uid));
        // 日常账本有内置的收支类别，当前账本就是日常账本
        assertTrue(count("select count(*) from bk_user_bill_type where cuserid = ? and cbooksid = ? and itype = 1", uid, uid) > 0);
        assertTrue(count("select count(*) from bk_user_bill_type where cuserid = ? and cbooksid = ? and itype = 0", uid, uid) > 0);
        assertEquals(uid, user.getBooksType().getBooksId());
        assertEquals(1, services.getFundAccountService().getUserFundAccounts(context, uid).blockingGet().stream()
                .filter(f -> f.getAccountName().equals("现金")).count());
    }

    @Test
    public void addModifyDeleteCharge() throws Exception {
        String uid = user.getUserId();
        FundAccount cash = services.getFundAccountService().getFundAccountById(context, uid, uid + "-1").blockingGet().get();
        Member me = services.getMemberService().getMemberById(context, uid + "-0").blockingGet().get();
        UserCharge charge = new UserCharge("charge-1", uid, uid, "1001", cash.getFundId());
        charge.setFundAccount(cash);
        charge.setMoney(25.5);
        charge.setDate(new Date());
        ArrayList<MemberCharge> members = new ArrayList<>();
        members.add(new MemberCharge(charge, me, 25.5));
        charge.setMemberCharges(members);
        UserChargeService chargeService = services.getUserChargeService();

        assertTrue(chargeService.addOrModifyChargeRecord(context, charge, false).blockingGet() > 0);
        assertEquals(-25.5, balance(cash.getFundId()), 0.001);
        assertEquals(1, count("select count(*) from bk_member_charge where ichargeid = 'charge-1' and cmemberid = ?", me.getMemberId()));

        UserCharge saved = chargeService.getChargeRecordById(context, "charge-1").blockingGet().get();
        saved.setMoney(40);
        saved.setMemberCharges(members);
        chargeService.addOrModifyChargeRecord(context, saved, false).blockingGet();
        assertEquals(-40, balance(cash.getFundId()), 0.001);
        assertEquals(1, count("select operatortype from bk_user_charge where ichargeid = 'charge-1'"));

        // 同步完成的事件刷新桌面小组件上的今日支出
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(QuickLaunchProvider.class, R.layout.widget_quick_launch);
        new SyncOkEvent(user);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("今日支出 40.00", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_today_out)).getText().toString());

        chargeService.deleteChargeRecord(context, saved).blockingGet();
        assertEquals(0, balance(cash.getFundId()), 0.001);
        assertEquals(2, count("select operatortype from bk_user_charge where ichargeid = 'charge-1'"));
        assertEquals(1, count("select count(*) from bk_recycle where cid = 'charge-1'"));
    }

    @Test
    public void batchDeleteFlagsMemberChargesDeleted() throws Exception {
        String uid = user.getUserId();
        FundAccount cash = fund("-1");
        UserCharge charge = new UserCharge("charge-1", uid, uid, "1001", cash.getFundId());
        charge.setMoney(25.5);
        charge.setDate(new Date());
        charge.setMemberCharges(new ArrayList<>(Collections.singletonList(new MemberCharge(charge, new Member(uid + "-0"), 25.5))));
        services.getUserChargeService().addOrModifyChargeRecord(context, charge, false).blockingGet();

        assertEquals(1, (int) services.getUserChargeService().deleteChargeRecords(context, uid, Collections.singleton("charge-1")).blockingGet());
        // 成员流水随流水标为删除，同步时一起上传
        assertEquals(0, count("select count(*) from bk_member_charge where ichargeid = 'charge-1' and operatortype != 2"));
    }

    private FundAccount fund(String suffix) {
        return services.getFundAccountService().getFundAccountById(context, user.getUserId(), user.getUserId() + suffix).blockingGet().get();
    }

    @Test
    public void wipeAllUserData() throws Exception {
        String uid = user.getUserId();
        assertTrue(services.getUserChargeService().updateChargeAllRecord(context, true).blockingGet());

        // 用户的数据都标记为删除，留给同步上传
        assertEquals(0, count("select count(*) from bk_fund_info where cuserid = ? and operatortype != 2", uid));
        assertEquals(0, count("select count(*) from bk_user_bill_type where cuserid = ? and operatortype != 2", uid));
        assertEquals(3, count("select count(*) from bk_member where cuserid = ? and operatortype = 2", uid));
    }

    @Test
    public void addFundAccount() throws Exception {
        String uid = user.getUserId();
        FundAccount card = new FundAccount("card-1", "工资卡", "", "ft_chuxuka", "color_ft_chuxuka", new FundAccount("2"), uid, "#b1c23e", 1);
        card.setBankId("6");
        FundAccountService fundService = services.getFundAccountService();
        assertFalse(fundService.checkFundAccountNameExists(context, card).blockingGet());

        assertEquals(1, (int) fundService.addModifyFundAccount(context, card, true).blockingGet());
        List<FundAccount> accounts = fundService.getUserFundAccounts(context, uid).blockingGet();
        assertEquals(1, accounts.stream().filter(f -> f.getFundId().equals("card-1")).count());
        FundAccount saved = fundService.getFundAccountById(context, uid, "card-1").blockingGet().get();
        assertEquals("储蓄卡", saved.getParent().getAccountName());
        assertEquals("招商银行", services.getBankDataService().getSingleBankData(context, saved.getBankId()).blockingGet().getBankName());
        // 同名的另一个账户算重名
        FundAccount same = new FundAccount("card-2", "工资卡", "", "ft_chuxuka", "color_ft_chuxuka", new FundAccount("2"), uid, "#b1c23e", 1);
        assertTrue(fundService.checkFundAccountNameExists(context, same).blockingGet());
    }

    @Test
    public void addCreditCard() throws Exception {
        String uid = user.getUserId();
        FundAccount account = new FundAccount("credit-1", "招行信用卡", "", "ft_creditcard", "color_ft_creditcard", new FundAccount("3"), uid, "#5a98de", 1);
        CreditExtra credit = new CreditExtra(account);
        credit.setUserId(uid);
        credit.setQuota(20000);
        credit.setBillDate(5);
        credit.setPaymentDueDate(25);
        CreditService creditService = services.getCreditService();
        assertTrue(creditService.addOrModifyCredit(context, credit, null, -1500).blockingGet() > 0);

        // 欠款 1500 记为一笔平账支出
        assertEquals(-1500, balance("credit-1"), 0.001);
        assertEquals(20000, creditService.getCreditMsgByFundId(context, "credit-1").blockingGet().get().getQuota(), 0.001);
        CreditExtra same = new CreditExtra(new FundAccount("credit-2", "招行信用卡", "", "ft_creditcard", "color_ft_creditcard", new FundAccount("3"), uid, "#5a98de", 1));
        same.setUserId(uid);
        assertEquals(-1, (int) creditService.addOrModifyCredit(context, same, null, 0).blockingGet());
    }

    @Test
    public void addBudget() throws Exception {
        String uid = user.getUserId();
        BooksType daily = db.getBooksTypeDao().queryForId(uid);
        Budget budget = new Budget("budget-1");
        budget.setUserId(uid);
        budget.setBooksType(daily);
        budget.setType(1);
        budget.setBudgetMoney(3000);
        budget.setBillType("all");
        budget.setStartdate(new Date(System.currentTimeMillis() - 86400000L));
        budget.setEndDate(new Date(System.currentTimeMillis() + 86400000L * 20));
        assertEquals(1, (int) services.getBudgetService().addOrModifyBudget(context, budget).blockingGet());

        List<Budget> current = services.getBudgetService().getBudgetWithDate(context, uid, daily, new Date()).blockingGet();
        assertEquals(1, current.size());
        assertEquals(3000, current.get(0).getBudgetMoney(), 0.001);
        assertEquals(1, services.getBudgetService().getUserLatestBudgets(context, uid, daily).blockingGet().size());
    }

    @Test
    public void addLoan() throws Exception {
        String uid = user.getUserId();
        LoanOwed loan = new LoanOwed("loan-1");
        loan.setUserId(uid);
        loan.setType(0);
        loan.setLenderOrBorrower("张三");
        loan.setLoanOwedMoney(100);
        loan.setLoanOwedDate(new Date());
        loan.setThisFund(fund("-5"));
        loan.setTargetFund(fund("-1"));
        loan.setETargetFund(fund("-1"));
        assertTrue(services.getLoanOwedService().addLoanOwed(context, loan, null).blockingGet() > 0);

        // 借出：现金转出到借出款账户
        assertEquals(-100, balance(uid + "-1"), 0.001);
        assertEquals(100, balance(uid + "-5"), 0.001);
        List<LoanOwedData> open = services.getLoanOwedService().getLoanOwedData(context, uid, uid + "-5", 0, 0, 10, 0).blockingGet();
        assertEquals("loan-1", open.get(0).getLoanOwed().getLoanId());
        Double[] totals = services.getLoanOwedService().getLoanOwedTotalMsg(context, uid, uid + "-5", uid + "-1", uid + "-1").blockingGet();
        assertEquals(100, totals[0], 0.001);
    }

    @Test
    public void addRecurringTransfer() throws Exception {
        String uid = user.getUserId();
        TransferCycle cycle = new TransferCycle("cycle-1");
        cycle.setUserId(uid);
        cycle.setOutAccount(fund("-2"));
        cycle.setInAccount(fund("-4"));
        cycle.setMoney(50);
        cycle.setCycleType(2);
        cycle.setState(1);
        cycle.setStartDate(new Date());
        TransferCycleService transferService = services.getTransferCycleService();
        assertEquals(1, (int) transferService.addTransferCycle(context, cycle).blockingGet());

        assertEquals(1, transferService.getAllTransferCycle(context, uid).blockingGet().size());
        assertEquals(50, transferService.getTransferCycleById(context, "cycle-1").blockingGet().get().getMoney(), 0.001);
        // 周期转账到期才生成流水
        assertEquals(0, balance(uid + "-2"), 0.001);
    }

    @Test
    public void addMember() throws Exception {
        String uid = user.getUserId();
        Member member = new Member("member-1", "奶奶", 0, uid, "#25b4dd", null, 0, 0);
        assertEquals(1, (int) services.getMemberService().addMember(context, member).blockingGet());

        List<Member> members = services.getMemberService().getUserOpenMembers(context, uid).blockingGet();
        assertEquals(4, members.size());
        assertEquals(3, db.getMemberDao().queryForId("member-1").getOrder());
    }

    @Test
    public void addSharedBook() throws Exception {
        String uid = user.getUserId();
        ShareBooks book = new ShareBooks("share-1");
        book.setName("家庭账本");
        book.setCreatorId(uid);
        book.setAdminId(uid);
        book.setParentType(0);
        ShareBooksMember member = new ShareBooksMember(book, uid);
        ShareBooksFriendsMark mark = new ShareBooksFriendsMark(uid, book, uid);
        assertEquals(1, (int) services.getShareBooksService().addOrModifyUserShareBooks(context, user, book, member, mark).blockingGet());

        List<ShareBooks> books = services.getShareBooksService().getUserShareBooks(context, uid).blockingGet();
        assertEquals("share-1", books.get(0).getBooksId());
        // 共享账本带上了内置类别
        assertTrue(count("select count(*) from bk_user_bill_type where cbooksid = 'share-1' and cuserid = ?", uid) > 0);
        assertEquals("我", services.getShareBooksFriService().getFriendMark(context, uid, uid, "share-1").blockingGet());
        // 账本列表：日常账本和这个共享账本
        assertEquals(2, services.getBooksTypeService().getUserAccountBooksInfo(context, uid).blockingGet().size());
    }

    @Test
    public void addWish() throws Exception {
        String uid = user.getUserId();
        Wish wish = new Wish("wish-1");
        wish.setUserId(uid);
        wish.setStatus(0);
        WishService wishService = services.getWishService();
        assertEquals(1, (int) wishService.addWish(context, wish, uid).blockingGet());

        List<Wish> wishes = wishService.getUserWishes(context, uid, true).blockingGet();
        assertEquals(Collections.singletonList("wish-1"), Collections.singletonList(wishes.get(0).getWishId()));
        assertEquals(0, (int) wishService.getWishCount(context, "wish-1").blockingGet().second);
    }

    @Test
    public void wishOfUnknownRemindIsEmpty() throws Exception {
        assertFalse(services.getWishService().getWishDataByRemindId(context, "remind-none").blockingGet().isPresent());
    }

    @Test
    public void billTypeOfUnknownChargeIsEmpty() throws Exception {
        assertFalse(services.getUserBillTypeService().getChargeBill(context, "charge-none").blockingGet().isPresent());
    }

    @Test
    public void fundFoundInBookWithoutCategoriesGivesNoCategory() throws Exception {
        // 账本里没有支出类别：按名找到的账户照样返回，类别为空（导入时跳过这一行）
        Pair<FundAccount, UserBillType> found = services.getUserBillTypeService().queryFundAndBillByNameOrDefault(context,
                user.getUserId(), "book-none", "现金", "午饭", 1, "").blockingGet();
        assertEquals("现金", found.first.getAccountName());
        assertNull(found.second);
    }

    @Test
    public void unknownNamesGiveCategoryOfTheRowsKind() throws Exception {
        // 类别名和账户名都找不到的支出行：日常账本没有“其他”支出类别，取排在最前的支出类别
        Pair<FundAccount, UserBillType> found = services.getUserBillTypeService().queryFundAndBillByNameOrDefault(context,
                user.getUserId(), user.getUserId(), "无此账户", "无此类别", 1, "").blockingGet();
        assertEquals(1, found.second.getType());
    }

    @Test
    public void sampleBookOpens() throws Exception {
        SampleDB.createOrUpgradeSampleDB(context);
        DBHelper sample = SampleDB.getInstance(context);
        try {
            // 示例账本的流水被复制到了本月
            String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
            long thisMonth = sample.getUserChargeDao().queryRawValue("select count(*) from bk_user_charge where cuserid = ? and cbilldate like ?",
                    SampleDB.SAMPLE_DB_USER_ID, month + "%");
            assertEquals(12, thisMonth);
            assertEquals(18, services.getUserChargeService().getSampleChargeRecordById(context, "sample-0").blockingGet().get().getMoney(), 0.001);
            assertFalse(SampleDB.createOrUpgradeSampleDB(context));
        } finally {
            sample.close();
        }
    }
}
