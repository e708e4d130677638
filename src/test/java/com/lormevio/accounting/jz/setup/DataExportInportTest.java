package com.lormevio.accounting.jz.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.AddRecordActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MineFragmentTest;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

import static com.lormevio.accounting.jz.AccountFragmentTest.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 设置里的数据导出和导入：导出当前账本的流水为 CSV，再把这个文件导入，流水又记一遍。 */
@RunWith(RobolectricTestRunner.class)
public class DataExportInportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    /** FileProvider 按 authority 缓存各目录，而每个测试的临时目录不同：前后都清掉 */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(context).close();
    }

    private double[] monthInOut() {
        return APIServiceManager.getInstance().getStatisticsService().getUserMonthStatistics(context,
                JZApp.getCurrentUserId(), JZApp.getCurrentUser().getBooksType().getBooksId(), new Date())
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
    }

    /** 从设置页点 id 那一项，打开它启动的页面 */
    static <T extends Activity> T openFromSetup(int id, Class<T> cls) {
        SetupMoreActivity setup = Robolectric.buildActivity(SetupMoreActivity.class).setup().get();
        setup.findViewById(id).performClick();
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void importFile(File file) {
        DataInportActivity inport = openFromSetup(R.id.data_import, DataInportActivity.class);
        inport.findViewById(R.id.btn_import).performClick();
        Intent pick = shadowOf(inport).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(inport).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        UiWait.until(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void exportedChargesImportBack() throws Exception {
        backend = new BackendStandIn("{" + MineFragmentTest.USERS + "}");
        MineFragmentTest.login(context);
        DataExportActivity export = openFromSetup(R.id.data_export, DataExportActivity.class);
        // 没有流水时不写文件
        export.findViewById(R.id.btn_export).performClick();
        UiWait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前账本没有可导出的流水", ShadowToast.getTextOfLatestToast());

        Intent add = new Intent(context, AddRecordActivity.class);
        AddRecordActivity out = record(add, "25.5", false);
        UiWait.until(out::isFinishing);
        AddRecordActivity in = record(add, "100", true);
        UiWait.until(in::isFinishing);
        assertArrayEquals(new double[]{100, 25.5}, monthInOut(), 0.001);

        export.findViewById(R.id.btn_export).performClick();
        TextView path = export.findViewById(R.id.tv_export_path);
        UiWait.until(() -> path.length() > 0);
        assertEquals("已导出 2 条流水", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(export).getNextStartedActivity().getAction());

        ShadowToast.reset();
        importFile(new File(path.getText().toString()));
        assertEquals("已导入 2 条流水", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new double[]{200, 51}, monthInOut(), 0.001);

        // 不是导出的文件：不导入
        File other = File.createTempFile("other", ".csv");
        Files.write(other.toPath(), "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
        ShadowToast.reset();
        importFile(other);
        assertEquals("文件格式不对，请选择数据导出的 CSV 文件", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new double[]{200, 51}, monthInOut(), 0.001);
    }

    @Test
    public void shortRowIsSkippedLikeABadAmount() throws Exception {
        backend = new BackendStandIn("{" + MineFragmentTest.USERS + "}");
        MineFragmentTest.login(context);
        String day = DateUtil.formatDate(new Date());
        File file = File.createTempFile("short", ".csv");
        Files.write(file.toPath(), (String.join(",", DataExportActivity.HEADER) + "\n" + day + ",支出,餐饮,7,现金,\n"
                + day + ",支出,餐饮\n" + day + ",支出,餐饮,abc,现金,\n").getBytes(StandardCharsets.UTF_8));
        importFile(file);
        assertEquals("已导入 1 条流水", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new double[]{0, 7}, monthInOut(), 0.001);
    }
}
