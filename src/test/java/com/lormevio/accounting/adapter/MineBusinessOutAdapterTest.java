package com.lormevio.accounting.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.net.data.StartAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** “我的”页业务入口：一页四格，空位是米花糖广告位（加载成功后标题为“米花糖”），点一格按 androidTarget 跳转。 */
@RunWith(RobolectricTestRunner.class)
public class MineBusinessOutAdapterTest {

    @Test
    public void pageShowsToolsAndMihuatangSlotAndJumpsByAndroidTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        activity.setContentView(rv);
        MineBusinessOutAdapter adapter = new MineBusinessOutAdapter(activity, tools -> null);
        rv.setAdapter(adapter);
        StartAdData.ToolBean tool = new StartAdData.ToolBean();
        tool.title = "会员中心";
        tool.tagName = "热";
        tool.isNeedlogin = false;
        tool.androidTarget = "jz://com.lormevio.accounting/com.lormevio.accounting.jz.vip.VipCenterActivity";
        adapter.addData(Collections.singletonList(Arrays.asList(tool, null)));
        AnalyseFundAccountsAdapterTest.layout(rv);

        RecyclerView grid = rv.getChildAt(0).findViewById(R.id.mRecyclerView);
        AnalyseFundAccountsAdapterTest.layout(grid);
        View toolCell = grid.getChildAt(0);
        assertEquals("会员中心", ((TextView) toolCell.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, toolCell.findViewById(R.id.tv_tagName).getVisibility());
        View adCell = grid.getChildAt(1);
        UiWait.until(() -> "米花糖".equals(((TextView) adCell.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals(1, ((ViewGroup) adCell.findViewById(R.id.rl_itemad)).getChildCount());

        toolCell.performClick();
        assertEquals(tool.androidTarget, tool.url);
        assertEquals(VipCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
