package com.lormevio.accounting.vm.financial;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.ui.baidu.RefreshAndLoadMoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** 百度内容联盟信息流标签页：列出 SDK 替身给的内容（每条一张图），滑到底部接着加载下一页。 */
@RunWith(RobolectricTestRunner.class)
public class FinancialDataItemFragmentAD1Test {

    @Test
    public void feedShowsTheSdkItemsAndLoadsTheNextPageAtTheEnd() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FinancialDataItemFragmentAD1 tab = FinancialDataItemFragmentAD1.newInstance("资讯", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = ((RefreshAndLoadMoreView) tab.getView().findViewById(R.id.native_list_view)).getListView();
        UiWait.until(() -> list.getCount() == 10 && list.getChildCount() > 0);
        assertEquals("资讯", tab.getmTitle());
        assertEquals("AD 1001-1-1", ((TextView) list.getChildAt(0).findViewById(R.id.native_title)).getText().toString());

        list.setSelection(9);
        UiWait.until(() -> list.getCount() == 20);
        assertEquals("AD 1001-2-1", ((IBasicCPUData) list.getAdapter().getItem(10)).getTitle());
    }
}
