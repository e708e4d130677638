package com.lormevio.accounting.jz.tree;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.dialogs.TaskListDialog;
import com.lormevio.accounting.jz.DownloadService;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.sync.SignatureService;
import com.paul623.wdsyncer.utils.DAVPermUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import static com.lormevio.accounting.jz.AccountFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 记账树：树的信息、签到、浇水、排行，成长任务的列表和看视频的任务（都经过后端替身）。 */
@RunWith(RobolectricTestRunner.class)
public class AccountTreeNewActivityTest {
    // 树 10 天、3 个金豆，本周已长了 4 天；今天还没签到、没浇水
    private static final String DATA = "{\"tree\": {\"days\": 10, \"beans\": 3, \"done\": {}, \"signDays\": [],"
            + " \"log\": [{\"date\": \"" + LocalDate.now() + "\", \"days\": 4}]},"
            + " \"treeUsers\": [{\"nickName\": \"小王\", \"days\": 300, \"weekDays\": 2},"
            + " {\"nickName\": \"小李\", \"days\": 50, \"weekDays\": 9}]}";


    @After
    public void tearDown() {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Before
    public void agreePrivacy() {
        // 用户已同意隐私政策：记账树页面才启动广告 SDK
        PreferenceUtil.setSpInt(RuntimeEnvironment.getApplication(), DAVPermUtils.PRIVACY, 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static AccountTreeNewActivity openTree(Intent intent) throws InterruptedException {
        AccountTreeNewActivity tree = Robolectric.buildActivity(AccountTreeNewActivity.class, intent).setup().get();
        waitFor(() -> tree.getAccountInfo() != null);
        return tree;
    }

    @Test
    public void treeShowsAccountRanksAndWateringGrowsIt() throws Exception {
        try (BackendStandIn backend = new BackendStandIn(DATA)) {
            // 我的页点签到时这样打开记账树
            AccountTreeNewActivity tree = openTree(new Intent(RuntimeEnvironment.getApplication(), AccountTreeNewActivity.class));
            View root = tree.findViewById(R.id.rootview);
            // 今天第一次打开：签到，树加 1 天、金豆加 1
            assertEquals("11天", text(root, R.id.tv_day));
            assertEquals("4", text(root, R.id.tv_bean_num));
            assertEquals("小树苗", text(root, R.id.tv_tree));
            assertEquals("11/180", text(root, R.id.tv_left_day));
            assertEquals("记账树+1天", ShadowToast.getTextOfLatestToast());

            // 周榜：第一行是自己（本周 5 天，第 2 名），其后按名次
            RecyclerView ranks = tree.findViewById(R.id.mRecyclerView);
            waitFor(() -> ranks.getAdapter().getItemCount() == 4);
            laidOut(ranks);
            assertEquals("2", text(ranks.getChildAt(0), R.id.tv_rank));
            assertEquals("我", text(ranks.getChildAt(0), R.id.tv_user_name));
            assertEquals("小李", text(ranks.getChildAt(1), R.id.tv_user_name));
            tree.findViewById(R.id.view_All).performClick();
            laidOut(ranks);
            assertEquals("3", text(ranks.getChildAt(0), R.id.tv_rank));
            assertEquals("小王", text(ranks.getChildAt(1), R.id.tv_user_name));
            assertEquals("300天", text(ranks.getChildAt(1), R.id.tv_integral));

            // 浇水：树再长 1 天
            tree.findViewById(R.id.iv_bottle).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            waitFor(() -> "12天".equals(text(root, R.id.tv_day)));
            assertEquals(1, tree.getAccountInfo().waterSign);

            // 今天已经浇过水：只显示"已浇过水"的提示
            tree.findViewById(R.id.iv_bottle).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.watering_picture));
            assertEquals("12天", text(root, R.id.tv_day));
        }
    }

    @Test
    public void taskListAndRewardVideoTask() throws Exception {
        try (BackendStandIn backend = new BackendStandIn(DATA)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountTreeNewActivity.class);
            intent.putExtra("isPopTask", "1");
            AccountTreeNewActivity tree = openTree(intent);
            waitFor(() -> tree.getTaskListDialog() != null);
            TaskListDialog dialog = tree.getTaskListDialog();
            RecyclerView tasks = laidOut(dialog.findViewById(R.id.mRecyclerView));
            assertEquals(4, tasks.getAdapter().getItemCount());
            View video = tasks.getChildAt(2);
            assertEquals("看视频", text(video, R.id.tv_name));
            assertEquals("+2天", text(video, R.id.tv_reward));

            // 没有网络：视频加载失败，提示出错
            Context app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            video.findViewById(R.id.tv_btn).performClick();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("视频加载失败"));
            shadowOf(cm).setActiveNetworkInfo(online);

            // 有网络：看完视频，任务上报给后端，再打开任务列表时它已完成
            tree.findViewById(R.id.iv_skill).performClick();
            waitFor(dialog::isShowing);
            RecyclerView again = laidOut(dialog.findViewById(R.id.mRecyclerView));
            again.getChildAt(2).findViewById(R.id.tv_btn).performClick();
            String state = "";
            for (int i = 0; i < 20 && !"已完成".equals(state); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Thread.sleep(200);
                tree.findViewById(R.id.iv_skill).performClick();
                waitFor(dialog::isShowing);
                state = text(laidOut(dialog.findViewById(R.id.mRecyclerView)).getChildAt(2), R.id.tv_btn);
            }
            assertEquals("已完成", state);
        }
    }

    @Test
    public void treeOpensWhenItsSavedPictureIsNoImage() throws Exception {
        try (BackendStandIn backend = new BackendStandIn(DATA)) {
            // 本机存下的树图坏了（不是图片）：像在手机上一样解不出图，页面照常打开
            ShadowBitmapFactory.setAllowInvalidImageData(false);
            Context app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1/tree/stage1.png";
            JZApp.getCurrentUser().getUserExtra().setTreeUrl(url);
            File saved = new File(SignatureService.getTreeImgSaveFileDir(app), DownloadService.getDownloadFileNameByUrl(url));
            saved.getParentFile().mkdirs();
            Files.write(saved.toPath(), new byte[]{1, 2, 3, 4});
            AccountTreeNewActivity tree = openTree(new Intent(app, AccountTreeNewActivity.class));
            assertEquals("11天", text(tree.findViewById(R.id.rootview), R.id.tv_day));
        }
    }
}
