package com.lormevio.accounting.jz.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jz.base_api.PreferenceUtil;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.Remind;
import com.lormevio.accounting.db.Wish;
import com.lormevio.accounting.jz.AddUserBillTypeActivity;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.CategorySetupActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.ShowAndCommonActivity;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.jz.remind.RemindListActivity;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.jz.vip.VipManagerActivity;
import com.lormevio.accounting.jz.wish.WishRecordActivity;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 设置页打开的各个页面：从设置页点进去，做各自的事。 */
@RunWith(RobolectricTestRunner.class)
public class SetupTargetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /** 已登录的用户打开设置页，点 id 那一项，打开它启动的页面 */
    private <T extends BaseActivity> T open(String data, int id, Class<T> screen) throws Exception {
        backend = new BackendStandIn(data);
        JZApp.getCurrentUser().setRegisterState(1);
        SetupMoreActivity setup = Robolectric.buildActivity(SetupMoreActivity.class).setup().get();
        setup.findViewById(id).performClick();
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void vipManagerShowsStateAndLeadsToVipCenter() throws Exception {
        VipManagerActivity manager = open(null, R.id.vip_manager, VipManagerActivity.class);
        assertEquals("未开通会员", ((TextView) manager.findViewById(R.id.tv_vip_state)).getText().toString());
        manager.findViewById(R.id.btn_open_vip).performClick();
        assertEquals(VipCenterActivity.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        // 看过会员功能，设置页上的新功能红点不再显示
        SetupMoreActivity setup = Robolectric.buildActivity(SetupMoreActivity.class).setup().get();
        assertEquals(View.GONE, setup.findViewById(R.id.vip_new_dot).getVisibility());
    }

    @Test
    public void connectUsShowsBackendContacts() throws Exception {
        ConnectUsActivity connect = open("{\"aboutUs\": {\"mail\": \"help@jz.test\", \"qq_group\": \"12345\"}}",
                R.id.feedback, ConnectUsActivity.class);
        TextView contacts = connect.findViewById(R.id.tv_contacts);
        UiWait.until(() -> contacts.length() > 0);
        assertEquals("邮箱：help@jz.test\nQQ群：12345", contacts.getText().toString());
    }

    /** 列表里文字为 text 的一项的位置，没有时 -1 */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** 长按列表里文字为 text 的一项，在确认框里点确定 */
    private static void longPressAndConfirm(ListView list, String text) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(list, text), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        UiWait.until(() -> indexOf(list, text) < 0);
    }

    private static <T> T query(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void wishRecordAddsAndDeletesWish() throws Exception {
        WishRecordActivity wishes = open(null, R.id.wish_money, WishRecordActivity.class);
        ((EditText) wishes.findViewById(R.id.et_name)).setText("旅行");
        wishes.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入目标金额", ShadowToast.getTextOfLatestToast());

        ((EditText) wishes.findViewById(R.id.et_value)).setText("5000");
        wishes.findViewById(R.id.btn_add).performClick();
        ListView list = wishes.findViewById(R.id.list);
        UiWait.until(() -> indexOf(list, "旅行 目标 5000.00") >= 0);
        Callable<Wish> saved = () -> DBHelper.getInstance(context).getWishDao().queryBuilder()
                .where().eq("wishname", "旅行").queryForFirst();
        assertEquals(JZApp.getCurrentUserId(), query(saved).getUserId());

        longPressAndConfirm(list, "旅行 目标 5000.00");
        assertEquals(2, query(saved).getOperationType());
    }

    @Test
    public void remindListAddsTogglesAndDeletes() throws Exception {
        RemindListActivity reminds = open(null, R.id.account_remind, RemindListActivity.class);
        ((EditText) reminds.findViewById(R.id.et_name)).setText("交房租");
        ((EditText) reminds.findViewById(R.id.et_value)).setText("21:30");
        reminds.findViewById(R.id.btn_add).performClick();
        ListView list = reminds.findViewById(R.id.list);
        UiWait.until(() -> indexOf(list, "21:30  交房租") >= 0);
        Callable<Remind> saved = () -> DBHelper.getInstance(context).getRemindDao().queryBuilder()
                .where().eq("cremindname", "交房租").queryForFirst();
        assertEquals(1, query(saved).getState());
        assertEquals(1, query(saved).getType());

        int position = indexOf(list, "21:30  交房租");
        list.performItemClick(list.getChildAt(position), position, 0);
        UiWait.until(() -> query(saved).getState() == 0);
        assertFalse(list.isItemChecked(indexOf(list, "21:30  交房租")));

        longPressAndConfirm(list, "21:30  交房租");
        assertEquals(2, query(saved).getOperationType());
    }

    @Test
    public void categorySetupAddsAndDeletesCategory() throws Exception {
        CategorySetupActivity categories = open(null, R.id.category_manager, CategorySetupActivity.class);
        categories.findViewById(R.id.rb_in).performClick();
        categories.findViewById(R.id.btn_add).performClick();
        Intent addIntent = shadowOf(categories).getNextStartedActivity();
        AddUserBillTypeActivity add = Robolectric.buildActivity(AddUserBillTypeActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.bill_name)).setText("宠物补贴");
        add.findViewById(R.id.ok).performClick();
        UiWait.until(add::isFinishing);
        shadowOf(categories).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView list = categories.findViewById(R.id.list);
        UiWait.until(() -> indexOf(list, "宠物补贴") >= 0);

        longPressAndConfirm(list, "宠物补贴");
    }

    @Test
    public void showAndCommonSavesCustomBackground() throws Exception {
        ShowAndCommonActivity show = open(null, R.id.show_and_common, ShowAndCommonActivity.class);
        show.findViewById(R.id.btn_pick_bg).performClick();
        Intent pick = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/bg/1")));
        assertEquals("content://media/bg/1", PreferenceUtil.getSpData(context, "SP_CUSTOM_BG_URI"));
        assertEquals("背景：自定义图片", ((TextView) show.findViewById(R.id.tv_custom_bg)).getText().toString());

        show.findViewById(R.id.btn_clear_bg).performClick();
        assertEquals("", PreferenceUtil.getSpData(context, "SP_CUSTOM_BG_URI"));
    }
}
