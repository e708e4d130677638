package com.lormevio.accounting.jz.setup;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.JZApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

import static com.lormevio.accounting.jz.AccountFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** WebDAV 备份：配置、把账本数据库备份进替身的文件夹，删掉一笔流水后用备份恢复。 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkBackUpActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DBHelper.getInstance(context).close();
    }

    /** 没删除的流水笔数，在数据库线程上读 */
    private long chargeCount() {
        return io.reactivex.Single.fromCallable(() -> DBHelper.getInstance(context).getUserChargeDao()
                .queryRawValue("select count(*) from bk_user_charge where operatortype != 2 and cuserid = ?", JZApp.getCurrentUserId()))
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
    }

    @Test
    public void backUpToWebDavAndRestore() throws Exception {
        String uid = JZApp.getCurrentUserId();
        JZApp.getCurrentUser().setRegisterState(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // 外部存储在主机上是一个临时目录
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        UserCharge charge = new UserCharge("dav-1", uid, uid, "1001", uid + "-1");
        charge.setFundAccount(new FundAccount(uid + "-1"));
        charge.setMoney(12);
        charge.setDate(new Date());
        Member me = APIServiceManager.getInstance().getMemberService().getMemberById(context, uid + "-0")
                .subscribeOn(JZApp.workerScheduler()).blockingGet().get();
        ArrayList<MemberCharge> members = new ArrayList<>();
        members.add(new MemberCharge(charge, me, 12));
        charge.setMemberCharges(members);
        APIServiceManager.getInstance().getUserChargeService().addOrModifyChargeRecord(context, charge, false)
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
        assertEquals(1, chargeCount());

        NetWorkBackUpActivity page = Robolectric.buildActivity(NetWorkBackUpActivity.class).setup().get();
        assertEquals("未配置", ((TextView) page.findViewById(R.id.davConfig)).getText().toString());
        page.findViewById(R.id.webdav_sync_setting).performClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        ((EditText) manage.findViewById(R.id.et_dav_server)).setText("https://dav.example.org/dav");
        ((EditText) manage.findViewById(R.id.et_dav_account)).setText("me");
        ((EditText) manage.findViewById(R.id.et_dav_password)).setText("secret");
        manage.findViewById(R.id.btn_dav_save).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("已配置", ((TextView) page.findViewById(R.id.davConfig)).getText().toString());

        page.findViewById(R.id.webdav_sync).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dav_back_up).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已备份"));

        APIServiceManager.getInstance().getUserChargeService().deleteChargeRecordById(context, "dav-1")
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
        assertEquals(0, chargeCount());

        page.findViewById(R.id.webdav_sync_reload).performClick();
        ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dav_files);
        assertEquals(1, files.getCount());
        shadowOf(files).performItemClick(0);
        waitFor(() -> "已恢复备份的数据".equals(ShadowToast.getTextOfLatestToast()));
        // 事件总线是静态的，前面测试留下的页面收到事件后可能用它们的应用打开了数据库：关掉，读这个应用的库
        io.reactivex.Completable.fromAction(() -> DBHelper.getInstance(context).close())
                .subscribeOn(JZApp.workerScheduler()).blockingAwait();
        assertEquals(1, chargeCount());
    }
}
