package com.lormevio.accounting.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lormevio.accounting.db.ormlite.JZDao;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 本地数据库（ORMLite）：建表、升级、各表的 DAO，以及同一数据库的写锁
 */
@SuppressWarnings("unchecked")
public class DBHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "jz.db";
    public static final int DATABASE_VERSION = 10;

    /**
     * 建表的实体，同一张表的 Raw 映射不在此列
     */
    static final Class<?>[] TABLES = {
            User.class, UserExtra.class, FundAccount.class, UserCharge.class, MemberCharge.class, Member.class,
            BillType.class, UserBill.class, UserBillType.class, BooksType.class, ParentCategory.class,
            BillRelation.class, Remind.class, AutoConfig.class, Budget.class, CreditExtra.class,
            CreditRepayment.class, BillDateModifyHistory.class, LoanOwed.class, TransferCycle.class,
            ShareBooks.class, ShareBooksMember.class, ShareBooksFriendsMark.class, Wish.class, WishCharge.class,
            RecycleBin.class, FixedFinanceProduct.class, FixedFinanceProductExtra.class, FundBillType.class,
            ExpenseProject.class, ExpenseCharge.class, UserImages.class, UserChargeRelation.class,
            HouseLoan.class, HouseLoanRepayment.class, AntCashNow.class, AntCashNowLoan.class,
            ImageUpload.class, PrivilegeConfig.class, SearchHistory.class, DataUploadRecode.class,
            BankData.class
    };

    private static volatile DBHelper instance;

    private final Lock writeLock = new ReentrantLock();

    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context.getApplicationContext(), DATABASE_NAME, DATABASE_VERSION);
                }
            }
        }
        return instance;
    }

    protected DBHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(database, connectionSource);
        addSystemData();
    }

    private void createTables(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
            // 同步记录，SyncRecordService 从这里取最后同步的版本和时间
            database.execSQL("CREATE TABLE IF NOT EXISTS bk_sync (cuserid VARCHAR, iversion BIGINT, time VARCHAR)");
        } catch (SQLException e) {
            throw new RuntimeException("create tables failed", e);
        }
    }

    /**
     * 系统账单类型和资金账户父类型，已有的不重复写入
     */
    private void addSystemData() {
        try {
            GenerateDefaultData.addBillTypeData(getBillTypeDao());
            GenerateDefaultData.addParentFundAccountData(getFundAccountDao());
            GenerateDefaultData.addBankData(getRawDao(BankData.class));
        } catch (SQLException e) {
            throw new RuntimeException("add system data failed", e);
        }
    }

    /**
     * 先给已有的表补上新版本的列（实体上的 @FromVersion 标出了后加的列），再建新表和索引，最后迁移旧数据
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                addMissingColumns(database, connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException("upgrade tables failed", e);
        }
        createTables(database, connectionSource);
        upgradeData(oldVersion);
        addSystemData();
    }

    /**
     * 旧版本数据的迁移步骤（GenerateDefaultUserData.upgradeV3 ~ upgradeV10）：第 n 步把 n - 1 版的数据升到 n 版，
     * 从旧版本号的下一步依次执行
     */
    protected void upgradeData(int oldVersion) {
        try {
            if (oldVersion < 3) {
                GenerateDefaultUserData.upgradeV3(getUserBillDao());
            }
            if (oldVersion < 4) {
                GenerateDefaultUserData.upgradeV4(this);
            }
            if (oldVersion < 5) {
                GenerateDefaultUserData.upgradeV5(this);
            }
            if (oldVersion < 6) {
                GenerateDefaultUserData.upgradeV6(this, oldVersion);
            }
            if (oldVersion < 7) {
                GenerateDefaultUserData.upgradeV7(this);
            }
            if (oldVersion < 8) {
                GenerateDefaultUserData.upgradeV8(this);
            }
            if (oldVersion < 9) {
                GenerateDefaultUserData.upgradeV9(this, oldVersion);
            }
            if (oldVersion < 10) {
                GenerateDefaultUserData.upgradeV10(this, oldVersion);
            }
        } catch (SQLException e) {
            throw new RuntimeException("upgrade data failed", e);
        }
    }

    private static void addMissingColumns(SQLiteDatabase database, ConnectionSource connectionSource, Class<?> table) throws SQLException {
        String create = TableUtils.getCreateTableStatements(connectionSource, table).get(0);
        String tableName = create.substring(create.indexOf('`') + 1, create.indexOf('`', create.indexOf('`') + 1));
        Set<String> columns = new HashSet<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(`" + tableName + "`)", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } finally {
            cursor.close();
        }
        // 新表由 onCreate 建
        if (columns.isEmpty()) {
            return;
        }
        // 列定义形如 `cname` VARCHAR DEFAULT 'x' ，以 ", `" 分隔
        String body = create.substring(create.indexOf('(') + 1, create.lastIndexOf(')'));
        for (String definition : body.split(",\\s*(?=`)")) {
            definition = definition.trim();
            if (!definition.startsWith("`")) {
                continue;
            }
            definition = definition.replaceAll(",?\\s*(PRIMARY KEY|UNIQUE)\\s*\\(.*$", "");
            String column = definition.substring(1, definition.indexOf('`', 1));
            if (!columns.contains(column)) {
                database.execSQL("ALTER TABLE `" + tableName + "` ADD COLUMN "
                        + definition.replace(" NOT NULL", "").replace(" PRIMARY KEY", "").replace(" AUTOINCREMENT", ""));
            }
        }
    }

    @Override
    public void close() {
        super.close();
        synchronized (DBHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public Lock getWriteLock() {
        return writeLock;
    }

    /**
     * 任意实体（包括 X.Raw）的 DAO；不带类型参数，调用处按自己的主键类型接收
     */
    @SuppressWarnings("rawtypes")
    public JZDao getRawDao(Class<?> clazz) {
        try {
            return getDao(clazz);
        } catch (SQLException e) {
            throw new RuntimeException("create dao failed: " + clazz.getName(), e);
        }
    }

    public JZDao<User, String> getUserDao() {
        return getRawDao(User.class);
    }

    public JZDao<UserExtra, String> getUserExtraDao() {
        return getRawDao(UserExtra.class);
    }

    public JZDao<FundAccount, String> getFundAccountDao() {
        return getRawDao(FundAccount.class);
    }

    public JZDao<UserCharge, String> getUserChargeDao() {
        return getRawDao(UserCharge.class);
    }

    public JZDao<MemberCharge, Long> getMemberChargeDao() {
        return getRawDao(MemberCharge.class);
    }

    public JZDao<Member, String> getMemberDao() {
        return getRawDao(Member.class);
    }

    public JZDao<BillType, String> getBillTypeDao() {
        return getRawDao(BillType.class);
    }

    public JZDao<UserBill, String> getUserBillDao() {
        return getRawDao(UserBill.class);
    }

    public JZDao<UserBillType, Long> getUserBillTypeDao() {
        return getRawDao(UserBillType.class);
    }

    public JZDao<BooksType, String> getBooksTypeDao() {
        return getRawDao(BooksType.class);
    }

    public JZDao<ParentCategory, String> getParentCategoryDao() {
        return getRawDao(ParentCategory.class);
    }

    public JZDao<BillRelation, String> getBillRelationDao() {
        return getRawDao(BillRelation.class);
    }

    public JZDao<Remind, String> getRemindDao() {
        return getRawDao(Remind.class);
    }

    public JZDao<AutoConfig, String> getAutoConfigDao() {
        return getRawDao(AutoConfig.class);
    }

    public JZDao<Budget, String> getBudgetDao() {
        return getRawDao(Budget.class);
    }

    public JZDao<CreditExtra, Long> getCreditDao() {
        return getRawDao(CreditExtra.class);
    }

    public JZDao<CreditRepayment, String> getCreditRepaymentDao() {
        return getRawDao(CreditRepayment.class);
    }

    public JZDao<BillDateModifyHistory, String> getBillDateModifyHistoryDao() {
        return getRawDao(BillDateModifyHistory.class);
    }

    public JZDao<LoanOwed, String> getLoanOwedDao() {
        return getRawDao(LoanOwed.class);
    }

    public JZDao<TransferCycle, String> getTransferCycleDao() {
        return getRawDao(TransferCycle.class);
    }

    public JZDao<ShareBooks, String> getShareBooksDao() {
        return getRawDao(ShareBooks.class);
    }

    public JZDao<ShareBooksMember, Long> getShareBooksMemberDao() {
        return getRawDao(ShareBooksMember.class);
    }

    public JZDao<ShareBooksFriendsMark, Long> getShareBooksFriendsMarksDao() {
        return getRawDao(ShareBooksFriendsMark.class);
    }

    public JZDao<Wish, String> getWishDao() {
        return getRawDao(Wish.class);
    }

    public JZDao<WishCharge, String> getWishChargerDao() {
        return getRawDao(WishCharge.class);
    }

    public JZDao<FixedFinanceProduct, String> getFixedFinanceProductDao() {
        return getRawDao(FixedFinanceProduct.class);
    }

    public JZDao<FixedFinanceProductExtra, String> getFfpExtraDao() {
        return getRawDao(FixedFinanceProductExtra.class);
    }

    public JZDao<FundBillType, String> getFundBillTypeDao() {
        return getRawDao(FundBillType.class);
    }

    public JZDao<ExpenseProject, String> getExpenseProjectDao() {
        return getRawDao(ExpenseProject.class);
    }

    public JZDao<ExpenseCharge, String> getExpenseChargeDao() {
        return getRawDao(ExpenseCharge.class);
    }

    public JZDao<UserImages, String> getUserImagesDao() {
        return getRawDao(UserImages.class);
    }

    public JZDao<UserChargeRelation, String> getUserChargeRelationDao() {
        return getRawDao(UserChargeRelation.class);
    }

    public JZDao<AntCashNowLoan, String> getAntCashNowLoanDao() {
        return getRawDao(AntCashNowLoan.class);
    }
}
