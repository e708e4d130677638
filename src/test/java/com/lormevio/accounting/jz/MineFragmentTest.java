package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.setup.SetupMoreActivity;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.LoginResultObject;
import com.lormevio.accounting.vm.appdata.DataHelp;
import com.seldeno.sdk.AdServerStandIn;
import com.seldeno.sdk.core.ads.banner.YeahkaBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Completable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** “我的”页：显示用户与会员状态，打开设置，手动同步对着后端替身；非会员看到乐刷横幅广告，会员没有。 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    public static final String USERS = "\"users\": {\"13800000001\": {\"cuserid\": null, \"mobile\": \"13800000001\", \"pwd\": \"pw\", \"appId\": \"app1\"}}";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        JZApp.getConfigData().setmHasAgree(false);
        backend.close();
        DBHelper.getInstance(context).close();
    }

    /** 本机的游客用户用后端替身上的账号登录，成为当前用户 */
    public static User login(Context context) throws Exception {
        Completable.complete().subscribeOn(JZApp.workerScheduler()).blockingAwait();
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", "13800000001");
        params.put("pwd", "pw");
        params.put("cuserid", JZApp.getCurrentUserId());
        NetRes<LoginResultObject> res = JZApp.getJzNetApi().mobileLogin(params).blockingGet();
        assertTrue(res.getDesc(), res.isResOk());
        User user = res.getResult().getUser();
        assertTrue(APIServiceManager.getInstance().getSyncRecordService().updateOldUserMsg(context, user, res.getResult(), false)
                .subscribeOn(JZApp.workerScheduler()).blockingGet());
        user = APIServiceManager.getInstance().getUserService().getUserById(context, user.getUserId())
                .subscribeOn(JZApp.workerScheduler()).blockingGet();
        JZApp.setCurrentUser(user);
        return user;
    }

    public static MainActivity openMineTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class).putExtra(MainActivity.EXTRA_FRAGMENT, "MineFragment");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void mineTabShowsUserOpensSettingsAndSyncs() throws Exception {
        backend = new BackendStandIn("{" + USERS + "}");
        MainActivity guestMain = openMineTab(context);
        assertEquals("待君登录", ((TextView) guestMain.findViewById(R.id.user_name)).getText().toString());

        login(context);
        MainActivity main = openMineTab(context);
        assertEquals(3, main.getCurrentTab());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlVip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlVipNoopen).getVisibility());

        main.findViewById(R.id.setup).performClick();
        assertEquals(SetupMoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TextView syncDesc = main.findViewById(R.id.sync_desc);
        main.findViewById(R.id.sync_data).performClick();
        UiWait.until(() -> "同步成功".equals(syncDesc.getText().toString()));
    }

    @Test
    public void seldenoBannerShowsForNonVipOnly() throws Exception {
        backend = new BackendStandIn("{\"startAd\": {\"banner\": [{\"name\": \"leshua\", \"count\": 5, \"waitTime\": \"4000\", \"defaultX\": 1}]},"
                + " \"adPositions\": {\"bannerAdMineLeShua\": \"1001\"}}");
        DataHelp.getInstance().loadNetAdconfig(null);
        JZApp.getConfigData().setmHasAgree(true);
        try (AdServerStandIn adServer = new AdServerStandIn()) {
            FrameLayout container = openMineTab(context).findViewById(R.id.foot_banner);
            UiWait.until(() -> container.getChildCount() > 0);
            assertTrue(container.getChildAt(0) instanceof YeahkaBannerView);
            UiWait.until(() -> adServer.log().contains("adid=1001"));

            JZApp.getCurrentUser().setUserVipType(1);
            FrameLayout vipContainer = openMineTab(context).findViewById(R.id.foot_banner);
            UiWait.until(() -> vipContainer.getVisibility() == View.INVISIBLE);
            assertEquals(0, vipContainer.getChildCount());
        }
    }
}
