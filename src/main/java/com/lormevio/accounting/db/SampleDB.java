/*
 * Manages a bundled sample accounting database. createOrUpgradeSampleDB makes sure the on-device
 * sample.db exists and carries the expected user_version, and re-extracts it from a zipped asset
 * when it does not. getInstance then hands out one shared helper for that file. When that helper
 * is built, checkCopyMonthData clones the charges of the newest month in the sample forward, one
 * month at a time, up to the current month. createOrUpgradeSampleDB has to run before the helper
 * opens the file, because the helper throws rather than upgrade an older file.
 */
package com.lormevio.accounting.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.utils.ZipUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;

public class SampleDB extends DBHelper {
    /**
     * Shared helper, volatile so that the unsynchronized first null check in getInstance sees a
     * fully built instance; close resets it to null.
     */
    private static volatile SampleDB mHelper = null;
    private static final String ASSETS_DB_FILE = "sample.zip";
    private static final String SAMPLE_DB_NAME = "sample.db";
    private static final int SAMPLE_DB_VERSION = 4;
    public static final String SAMPLE_DB_USER_ID = "81f31c02-c888-4e70-8c81-62fd0da56859";

    private SampleDB(Context context) {
        super(context, SAMPLE_DB_NAME, SAMPLE_DB_VERSION);
    }

    /**
     * Double-checked lazy creation using the application context, so the singleton holds no
     * Activity. The month copy runs inside the lock before the helper is returned. A failure there
     * is only logged, so callers still get a working helper whose sample data may not reach the
     * current month.
     */
    public static DBHelper getInstance(Context context) {
        if (mHelper == null) {
            synchronized (SampleDB.class) {
                if (mHelper == null) {
                    mHelper = new SampleDB(context.getApplicationContext());
                }

                try {
                    checkCopyMonthData();
                } catch (Exception e) {
                    Log.e("---", "check and Copy sample db MonthData failed!", e);
                }
            }
        }
        return mHelper;
    }

    /**
     * 创建或者升级默认账本数据库
     *
     * @return true如果任何数据库发生变化，否则false
     */
    public static synchronized boolean createOrUpgradeSampleDB(Context context) {
        // Synchronized on SampleDB.class, the same lock getInstance takes, so extraction cannot
        // interleave with helper creation.
        File sampleDB = context.getDatabasePath(SAMPLE_DB_NAME);
        //初次安装解压数据库
        if (!sampleDB.exists()) {
            unpackSampleDbFile(context);
            return true;
        }

        SQLiteDatabase database = null;
        try {
            // Opened directly and read-only, bypassing the helper, so reading the version never
            // triggers onCreate or onUpgrade.
            database = SQLiteDatabase.openDatabase(sampleDB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY, null);
            final int version = database.getVersion();

            //小于当前版本号直接解压数据库
            if (version < SAMPLE_DB_VERSION) {
                unpackSampleDbFile(context);
                return true;
            }

            //大于当前版本号，记录错误并重新解压
            if (version > SAMPLE_DB_VERSION) {
                LogUtil logUtil = new LogUtil("SampleDB");
                logUtil.e("sample.db版本号大于当前配置的版本，你是不是忘了修改数据库版本号了(PRAGMA user_version = " + SAMPLE_DB_VERSION + " )");
                unpackSampleDbFile(context);
                return true;
            }
        } catch (Exception e) {
            // A file that cannot be opened or read is treated as damaged and replaced. True only
            // means an extraction was attempted, because unpackSampleDbFile logs and swallows its
            // own errors.
            unpackSampleDbFile(context);
            return true;
        } finally {
            if (database != null) database.close();
        }
        return false;
    }

    /**
     * Copies the asset archive into the databases directory as sample.zip, unzips it into that
     * same directory (where getDatabasePath(SAMPLE_DB_NAME) looks), then removes the zip.
     */
    private static void unpackSampleDbFile(Context context) {
        InputStream stream = null;
        FileOutputStream output = null;
        try {
            File sampleDB = context.getDatabasePath(ASSETS_DB_FILE);
            stream = context.getAssets().open(ASSETS_DB_FILE);
            // append=false truncates any zip left behind by an earlier run.
            output = new FileOutputStream(sampleDB, false);
            byte[] buffer = new byte[1024];

            int len;
            while ((len = stream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            // Both streams are closed before unzipping, so the zip is completely written and its
            // handles are released; the finally block covers the paths that throw earlier.
            Utility.closeSilent(stream);
            Utility.closeSilent(output);

            ZipUtil.unZipFile(sampleDB, sampleDB.getParentFile());

            // If the zip cannot be removed now, the JVM is asked to remove it when it exits.
            if (!sampleDB.delete()) {
                sampleDB.deleteOnExit();
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller cannot tell that extraction failed.
            Log.e("SampleDB", "unpackSampleDbFile failed!", e);
        } finally {
            if (stream != null) Utility.closeSilent(stream);
            if (output != null) Utility.closeSilent(output);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        super.onCreate(database, connectionSource);
        Log.e("----", "SampleDB onCreate!!!!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The sample database changes by shipping a new asset and raising SAMPLE_DB_VERSION, not
        // by migration. createOrUpgradeSampleDB replaces outdated files before this point.
        throw new RuntimeException("you must upgrade sample.db yourself!!!");
    }

    @Override
    public void close() {
        // Clearing the singleton makes the next getInstance build a new helper and run the month
        // copy again.
        super.close();
        mHelper = null;
    }

    /**********
     * 将默认账本数据复制到当前时间
     */
    private static void checkCopyMonthData() throws Exception {
        // Reads mHelper, so it must run only after getInstance has set it. It compares the latest
        // bill date in bk_user_charge with the current year-month. If the data lags behind, it
        // copies the latest month's charges into each following month, up to and including the
        // current one, and then adds any missing member rows.
        Calendar calendar = Calendar.getInstance();   //系统当前时间
        DateFormat df = DateUtil.getYearMonthFormat();
        final String currentMonth = df.format(calendar.getTime());
        Dao userChargeDao = mHelper.getUserChargeDao();

        //获取最大日期，并比对
        String billDate = ((String[]) userChargeDao.queryRaw("select max(cbilldate) from bk_user_charge").getFirstResult())[0];
        // An empty table leaves nothing to copy from.
        if (TextUtils.isEmpty(billDate)) return;
        DateFormat df2 = DateUtil.getDayFormat();
        // calendar now points at the day of the latest charge; only its month is used below.
        calendar.setTime(df2.parse(billDate));
        // billDate is a full day string and currentMonth only a year-month string. If the day
        // format starts with the year-month string, a date inside the current month has the same
        // prefix and is longer, so it compares greater and the copy is skipped.
        if (billDate.compareTo(currentMonth) > 0) return;

        // %s receives the month string and %% becomes a literal %, giving a LIKE pattern that
        // matches every charge in that month.
        String sqlFmt = "select * from bk_user_charge where cbilldate like '%s%%'";
        //第一次用copy出来的结构创建tuc
        String firstSql = String.format(sqlFmt, df.format(calendar.getTime()));
        userChargeDao.executeRawNoArgs("drop table if exists tuc");
        // Creating tuc from the query gives it bk_user_charge's column layout, which keeps the
        // later insert of select * column-compatible.
        userChargeDao.executeRawNoArgs("create table tuc as " + firstSql);

        int i = 0;
        // For example, if the latest charge is two months before currentMonth, the loop runs
        // twice: first for the following month, then for currentMonth, after which billDate equals
        // currentMonth and the loop ends.
        while (billDate.compareTo(currentMonth) < 0) {
            if (i > 0) {
                // From the second pass on, tuc holds the previous pass's rewritten rows, so it is
                // emptied and refilled from the source month before being rewritten.
                userChargeDao.executeRawNoArgs("delete from tuc");
                userChargeDao.executeRawNoArgs("insert into tuc " + firstSql);
            }
            calendar.add(Calendar.MONTH, 1);
            billDate = df.format(calendar.getTime());
            // Each copied row gets a new ichargeid of 40 hex characters built from 20 random
            // bytes, so copies never reuse the source ids. Its cbilldate keeps everything from the
            // 8th character on, and the first seven characters are replaced by the new month
            // string.
            userChargeDao.executeRaw("update tuc set " +
                    "ichargeid = lower(hex(randomblob(20))), " +
                    "cbilldate = ? || substr(cbilldate, 8)", billDate);
            //从临时表复制到程序的主表中
            userChargeDao.executeRaw("insert into bk_user_charge select * from tuc");
            i++;
        }

        //为缺少成员流水的记账补上bk_member_charge记录
        userChargeDao.executeRawNoArgs("insert into bk_member_charge(ichargeid, cmemberid, imoney, cwritedate, iversion, operatortype)\n" +
                "select uc.ichargeid, uc.cuserid || '-0', uc.imoney, uc.cwritedate, uc.iversion, uc.operatortype\n" +
                "from bk_user_charge  uc\n" +
                "left join bk_member_charge mc on uc.ichargeid = mc.ichargeid\n" +
                "where mc.ichargeid is null");
        // The preceding statement gives every charge that lacks a bk_member_charge row, whether
        // copied or original, a row for member id cuserid followed by '-0', carrying the charge's
        // amount, write date, version and operator type. Dropping tuc afterwards leaves no scratch
        // table behind.
        userChargeDao.executeRawNoArgs("drop table if exists tuc");
    }
}
