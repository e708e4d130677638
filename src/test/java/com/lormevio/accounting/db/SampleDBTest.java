package com.lormevio.accounting.db;

import android.content.Context;

import com.lormevio.accounting.jz.JZApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Completable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 示例账本：启动时从 assets 解压 sample.db，打开时把最后一个月的流水复制到当前月。 */
@RunWith(RobolectricTestRunner.class)
public class SampleDBTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        SampleDB.getInstance(context).close();
    }

    @Test
    public void sampleBookReachesCurrentMonth() throws Exception {
        // JZApp 启动时在数据库线程上解压示例库
        Completable.complete().subscribeOn(JZApp.workerScheduler()).blockingAwait();
        assertTrue(context.getDatabasePath("sample.db").exists());
        assertFalse(SampleDB.createOrUpgradeSampleDB(context));

        DBHelper sample = SampleDB.getInstance(context);
        String latest = sample.getUserChargeDao().queryRaw("select max(cbilldate) from bk_user_charge").getFirstResult()[0];
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        assertTrue(latest, latest.compareTo(month) >= 0);
        // 每笔流水都有成员分摊
        assertEquals(0L, sample.getUserChargeDao().queryRawValue(
                "select count(*) from bk_user_charge uc left join bk_member_charge mc on uc.ichargeid = mc.ichargeid where mc.ichargeid is null"));
        assertEquals("日常账本", sample.getBooksTypeDao().queryForId(SampleDB.SAMPLE_DB_USER_ID).getName());
    }
}
