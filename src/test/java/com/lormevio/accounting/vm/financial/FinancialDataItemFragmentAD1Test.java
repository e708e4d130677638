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
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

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

    /** 两张图或没有图的内容也有一行（单图的行），不让列表抛异常 */
    @Test
    public void feedShowsItemsWithTwoPicturesOrNone() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FinancialDataItemFragmentAD1 tab = FinancialDataItemFragmentAD1.newInstance("资讯", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = ((RefreshAndLoadMoreView) tab.getView().findViewById(R.id.native_list_view)).getListView();
        UiWait.until(() -> list.getCount() == 10);
        IBasicCPUData first = (IBasicCPUData) list.getAdapter().getItem(0);
        List<IBasicCPUData> items = ReflectionHelpers.getField(tab, "items");
        items.add(withPictures(first, 2));
        items.add(withPictures(first, 0));
        for (int position = 10; position < 12; position++) {
            TextView title = list.getAdapter().getView(position, null, list).findViewById(R.id.native_title);
            assertEquals("AD 1001-1-1", title.getText().toString());
        }
    }

    private static IBasicCPUData withPictures(IBasicCPUData item, int count) {
        return (IBasicCPUData) Proxy.newProxyInstance(IBasicCPUData.class.getClassLoader(), new Class<?>[]{IBasicCPUData.class},
                (proxy, method, args) -> "getImageUrls".equals(method.getName())
                        ? Collections.nCopies(count, item.getImageUrls().get(0)) : method.invoke(item, args));
    }
}
