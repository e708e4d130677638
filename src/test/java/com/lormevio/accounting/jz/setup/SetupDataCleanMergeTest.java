package com.lormevio.accounting.jz.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.AddRecordActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MineFragmentTest;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static com.lormevio.accounting.jz.AccountFragmentTest.record;
import static com.lormevio.accounting.jz.setup.DataExportInportTest.openFromSetup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** 设置里的数据清理、回收站恢复和类别合并。 */
@RunWith(RobolectricTestRunner.class)
public class SetupDataCleanMergeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.close();
        }
        DBHelper.getInstance(context).close();
    }

    private String booksId() {
        return JZApp.getCurrentUser().getBooksType().getBooksId();
    }

    private double[] monthInOut() {
        return APIServiceManager.getInstance().getStatisticsService().getUserMonthStatistics(context,
                JZApp.getCurrentUserId(), booksId(), new Date()).subscribeOn(JZApp.workerScheduler()).blockingGet();
    }

    private void recordOutAndIn() throws InterruptedException {
        Intent add = new Intent(context, AddRecordActivity.class);
        AddRecordActivity out = record(add, "25.5", false);
        UiWait.until(out::isFinishing);
        AddRecordActivity in = record(add, "100", true);
        UiWait.until(in::isFinishing);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cleanBookThenRestoreOneFromRecycleBin() throws Exception {
        recordOutAndIn();
        DataCleanActivity clean = openFromSetup(R.id.data_clean, DataCleanActivity.class);
        clean.findViewById(R.id.btn_clean).performClick();
        confirm();
        UiWait.until(clean::isFinishing);
        assertEquals("已删除 2 条流水", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new double[]{0, 0}, monthInOut(), 0.001);
        // 账本里没有流水了
        DataCleanActivity again = openFromSetup(R.id.data_clean, DataCleanActivity.class);
        again.findViewById(R.id.btn_clean).performClick();
        confirm();
        UiWait.until(() -> "当前账本没有流水".equals(ShadowToast.getTextOfLatestToast()));

        RecycleBinActivity bin = openFromSetup(R.id.recycle_bin, RecycleBinActivity.class);
        ListView list = bin.findViewById(R.id.recycle_list);
        UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int income = list.getAdapter().getItem(0).toString().endsWith("100.00") ? 0 : 1;
        list.performItemClick(null, income, 0);
        confirm();
        UiWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("已恢复", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new double[]{100, 0}, monthInOut(), 0.001);
    }

    @Test
    public void mergeCategoryMovesItsChargesAndRemovesIt() throws Exception {
        backend = new BackendStandIn("{" + MineFragmentTest.USERS + "}");
        MineFragmentTest.login(context);
        recordOutAndIn();
        MergeTypeActivity merge = openFromSetup(R.id.data_merge, MergeTypeActivity.class);
        Spinner from = merge.findViewById(R.id.sp_merge_from);
        Spinner to = merge.findViewById(R.id.sp_merge_to);
        UiWait.until(() -> from.getCount() > 1);
        // 同一个类别不合并
        merge.findViewById(R.id.btn_merge).performClick();
        assertEquals("请选择两个不同的类别", ShadowToast.getTextOfLatestToast());

        // 记的支出在第一个支出类别下
        String fromName = from.getItemAtPosition(0).toString();
        String toName = to.getItemAtPosition(1).toString();
        to.setSelection(1);
        merge.findViewById(R.id.btn_merge).performClick();
        UiWait.until(merge::isFinishing);
        assertEquals("已合并 1 条流水", ShadowToast.getTextOfLatestToast());
        List<ChargeItemData> charges = APIServiceManager.getInstance().getStatisticsService()
                .getUserChargeHistory(context, JZApp.getCurrentUserId(), null, 60, booksId())
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
        for (ChargeItemData charge : charges) {
            if (charge.getBillType() == 1) {
                assertEquals(toName, charge.getBillName());
            }
        }
        assertArrayEquals(new double[]{100, 25.5}, monthInOut(), 0.001);
        MergeTypeActivity after = openFromSetup(R.id.data_merge, MergeTypeActivity.class);
        Spinner remaining = after.findViewById(R.id.sp_merge_from);
        UiWait.until(() -> remaining.getCount() > 0);
        for (int i = 0; i < remaining.getCount(); i++) {
            assertNotEquals(fromName, remaining.getItemAtPosition(i).toString());
        }
    }
}
