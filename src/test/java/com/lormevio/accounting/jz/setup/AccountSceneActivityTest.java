package com.lormevio.accounting.jz.setup;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.MainActivity;
import com.lormevio.accounting.jz.MineFragmentTest;
import com.lormevio.accounting.jz.budget.AddBudgetActivity;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 功能中心：从“我的”页进入，列出 mock_function.json 的三组入口，点一个打开它的页面（预算、网盘备份）。 */
@RunWith(RobolectricTestRunner.class)
public class AccountSceneActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(context).close();
    }

    @Test
    public void functionCentreListsAssetEntriesAndOpensTheirScreens() throws Exception {
        backend = new BackendStandIn("{" + MineFragmentTest.USERS + "}");
        // 网盘备份没有免登录标记，登录后才打开
        MineFragmentTest.login(context);
        MainActivity main = MineFragmentTest.openMineTab(context);
        ListView menu = main.findViewById(R.id.list_mine_menu);
        menu.getAdapter().getView(0, null, menu).performClick();
        assertEquals(AccountSceneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AccountSceneActivity scene = Robolectric.buildActivity(AccountSceneActivity.class).setup().get();
        assertEquals("数据设置", ((TextView) scene.findViewById(R.id.tv_title_dataset)).getText().toString());
        RecyclerView tools = scene.findViewById(R.id.mRecyclerView1);
        assertEquals(7, tools.getAdapter().getItemCount());
        tools.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(AddBudgetActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
        RecyclerView dataSet = scene.findViewById(R.id.mRecyclerView2);
        assertEquals(2, dataSet.getAdapter().getItemCount());
        dataSet.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(NetWorkBackUpActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
    }
}
