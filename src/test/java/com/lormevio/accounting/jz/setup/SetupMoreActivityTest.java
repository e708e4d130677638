package com.lormevio.accounting.jz.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MainActivity;
import com.lormevio.accounting.jz.MineFragmentTest;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 设置：退出登录后回到游客用户，“我的”页显示未登录。 */
@RunWith(RobolectricTestRunner.class)
public class SetupMoreActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(context).close();
    }

    @Test
    public void logoutReturnsToLoggedOutHome() throws Exception {
        backend = new BackendStandIn("{" + MineFragmentTest.USERS + "}");
        MineFragmentTest.login(context);
        SetupMoreActivity setup = Robolectric.buildActivity(SetupMoreActivity.class).setup().get();
        View logOut = setup.findViewById(R.id.log_out);
        assertEquals(View.VISIBLE, logOut.getVisibility());

        logOut.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until(setup::isFinishing);
        assertFalse(JZApp.getCurrentUser().isUserRegistered());
        MainActivity main = MineFragmentTest.openMineTab(context);
        assertEquals("待君登录", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // 新的游客是完整的用户：设置页照常打开
        Robolectric.buildActivity(SetupMoreActivity.class).setup();
    }
}
