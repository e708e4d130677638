package com.lormevio.accounting.jz.vip;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.dialogs.BackHistoryDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog2;
import com.lormevio.accounting.dialogs.JZAlertDialog3;
import com.lormevio.accounting.dialogs.OpenVipDialog;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MineFragmentTest;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.jz.setup.SetupMoreActivity;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.vm.report.ACache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 云备份：当天第一次同步把数据库备份到后端替身；会员在数据恢复页选一个备份恢复，删掉的流水回来；非会员被请去开通会员，坏的备份不动本机数据。 */
@RunWith(RobolectricTestRunner.class)
public class VipDataTxRecoverActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(context).close();
    }

    private long chargeCount() {
        return Single.fromCallable(() -> DBHelper.getInstance(context).getUserChargeDao()
                .queryRawValue("select count(*) from bk_user_charge where operatortype != 2 and cuserid = ?", JZApp.getCurrentUserId()))
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
    }

    private void addCharge(String id) {
        String uid = JZApp.getCurrentUserId();
        UserCharge charge = new UserCharge(id, uid, uid, "1001", uid + "-1");
        charge.setFundAccount(new FundAccount(uid + "-1"));
        charge.setMoney(30);
        charge.setDate(new Date());
        Member me = APIServiceManager.getInstance().getMemberService().getMemberById(context, uid + "-0")
                .subscribeOn(JZApp.workerScheduler()).blockingGet().get();
        ArrayList<MemberCharge> members = new ArrayList<>();
        members.add(new MemberCharge(charge, me, 30));
        charge.setMemberCharges(members);
        APIServiceManager.getInstance().getUserChargeService().addOrModifyChargeRecord(context, charge, false)
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
    }

    /** 从设置页的“数据恢复”打开恢复页，等备份列表载入后打开备份记录，点第一条的“恢复” */
    private void openBackupsAndTapFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        SetupMoreActivity setup = Robolectric.buildActivity(SetupMoreActivity.class).setup().get();
        setup.findViewById(R.id.data_recover).performClick();
        Intent next = shadowOf(setup).getNextStartedActivity();
        VipDataTxRecoverActivity page = Robolectric.buildActivity(VipDataTxRecoverActivity.class, next).setup().get();
        TextView submit = page.findViewById(R.id.tv_submit_recover);
        UiWait.until(submit::isEnabled);
        assertEquals("查看备份记录", submit.getText().toString());
        submit.performClick();
        BackHistoryDialog sheet = (BackHistoryDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recy);
        UiWait.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.tv_submit_recover).performClick();
    }

    @Test
    public void dayFirstSyncBacksUpAndVipRestoresIt() throws Exception {
        backend = new BackendStandIn("{" + MineFragmentTest.USERS + "}");
        String uid = MineFragmentTest.login(context).getUserId();
        addCharge("tx-1");
        MineFragmentTest.openMineTab(context).findViewById(R.id.sync_data).performClick();
        String today = DateUtil.getDay3Format().format(System.currentTimeMillis());
        UiWait.until(() -> ACache.get(context).getAsString(today + uid) != null);

        APIServiceManager.getInstance().getUserChargeService().deleteChargeRecordById(context, "tx-1")
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
        assertEquals(0, chargeCount());

        JZApp.getCurrentUser().setUserVipType(2);
        openBackupsAndTapFirst();
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof JZAlertDialog3);
        // 恢复后把恢复的数据全部推送到云端：等这次同步完成
        List<Object> synced = new ArrayList<>();
        Disposable d = JZApp.getEBus().toUIObserverable().filter(e -> e instanceof SyncOkEvent).subscribe(synced::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        UiWait.until(() -> ShadowToast.showedToast("数据恢复成功") && !synced.isEmpty());
        d.dispose();
        Completable.fromAction(() -> DBHelper.getInstance(context).close()).subscribeOn(JZApp.workerScheduler()).blockingAwait();
        assertEquals(1, chargeCount());
    }

    @Test
    public void nonVipIsAskedToOpenVipAndABrokenBackupLeavesTheDataAlone() throws Exception {
        // 这个备份的文件不是 zip
        backend = new BackendStandIn("{" + MineFragmentTest.USERS + ", \"backups\": [{\"backId\": \"b1\", \"cuserid\": \"u\","
                + " \"backStatus\": \"1\", \"filePath\": \"backup/u/1.zip\", \"backTime\": \"2026-01-02 10:00:00.00\", \"device\": \"phone\"}],"
                + " \"cosObjects\": {\"jz-backup-1250000000/backup/u/1.zip\": \"bm90IGEgemlw\"}}");
        MineFragmentTest.login(context);
        addCharge("tx-2");
        assertFalse(JZApp.getCurrentUser().isVipUser());
        openBackupsAndTapFirst();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof OpenVipDialog);
        assertEquals("成为会员，一键恢复历史数据，未开通会员前的数据也能恢复噢",
                ((TextView) offer.findViewById(R.id.tv_message)).getText().toString());

        JZApp.getCurrentUser().setUserVipType(2);
        openBackupsAndTapFirst();
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof JZAlertDialog3);
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() instanceof JZAlertDialog2);
        assertEquals("数据恢复失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_title)).getText().toString());
        assertEquals(1, chargeCount());
    }
}
