package com.belnorex.yyad.nativead;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnorex.yyad.R;
import com.belnorex.yyad.ServiceAdDataHelper;
import com.belnorex.yyad.adview.AdPagerView;
import com.belnorex.yyad.inner.ServicePagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 广告模块的服务页：页面结构和各页的广告来自后端替身的 /api/adverts 服务页接口。 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceFragmentTest {
    private static BackendStandIn backend;

    /** 两个父页面按 iorder 排：“贷款”没有子页面，“理财”有两个子页面（“基金”在前）；启动前设好后端地址，JZApp 启动时交给广告模块 */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn("{\"serviceLayout\": {\"layout\": ["
                + "{\"id\": \"p2\", \"name\": \"理财\", \"iorder\": 2, \"subPage\": ["
                + "{\"id\": \"s2\", \"name\": \"保险\", \"iorder\": 2}, {\"id\": \"s1\", \"name\": \"基金\", \"iorder\": 1}]},"
                + "{\"id\": \"p1\", \"name\": \"贷款\", \"iorder\": 1}]},"
                + " \"serviceAdverts\": {\"p1\": [" + ad("极速贷") + "," + ad("信用贷") + "], \"s1\": [" + ad("货币基金") + "]}}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    private static String ad(String title) {
        return "{\"title\": \"" + title + "\", \"url\": \"http://service.example/" + title + "\"}";
    }

    private static String firstTitle(View page) {
        RecyclerView list = page instanceof RecyclerView ? (RecyclerView) page : (RecyclerView) page.findViewById(R.id.service_page_list);
        return list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0 ? ""
                : ((TextView) list.getChildAt(0).findViewById(R.id.ad_service_title)).getText().toString();
    }

    private static View subPage(ServicePagerFragment page, int position) {
        View child = ((AdPagerView.ChildViewProvider) page.getPagerView().getAdapter()).getChildView(position);
        return child == null ? new RecyclerView(page.getContext()) : child;
    }

    @Test
    public void serviceTabLoadsItsPagesFromTheServer() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdServiceFragment tab = new AdServiceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TabLayout titles = host.findViewById(R.id.service_title);
        ViewPager pager = host.findViewById(R.id.service_pager);
        UiWait.until(() -> titles.getTabCount() == 2 && pager.getChildCount() > 0 && "极速贷".equals(firstTitle(pager.getChildAt(0))));
        assertEquals("贷款", titles.getTabAt(0).getText().toString());

        pager.setCurrentItem(1);
        ServicePagerFragment wealth = (ServicePagerFragment) ((ServicePagerAdapter) pager.getAdapter()).getItem(1);
        UiWait.until(() -> wealth.getPagerView() != null && "货币基金".equals(firstTitle(subPage(wealth, 0))));
        assertEquals("基金", wealth.getPagerView().getAdapter().getPageTitle(0));
    }

    /** 视图销毁后重建（如从返回栈回来）：新布局的标签和页面同样接上页面结构 */
    @Test
    public void serviceTabSetsUpItsRecreatedView() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdServiceFragment tab = new AdServiceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        UiWait.until(() -> ((TabLayout) host.findViewById(R.id.service_title)).getTabCount() == 2);
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        TabLayout titles = tab.getView().findViewById(R.id.service_title);
        ViewPager pager = tab.getView().findViewById(R.id.service_pager);
        UiWait.until(() -> titles.getTabCount() == 2 && pager.getAdapter() != null && pager.getChildCount() > 0 && "极速贷".equals(firstTitle(pager.getChildAt(0))));
        assertEquals("贷款", titles.getTabAt(0).getText().toString());
    }

    /** 进来十秒内就离开、还没有广告（此处清空已取到的）：等数据的十秒计时随视图撤掉，不再对已离开的页面提示 */
    @Test
    public void leavingWithinTenSecondsStopsTheDataWaitTimeout() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdServiceFragment tab = new AdServiceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        UiWait.until(() -> ((TabLayout) host.findViewById(R.id.service_title)).getTabCount() == 2
                && ServiceAdDataHelper.getInstance().hasData());
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        ReflectionHelpers.<Map<?, ?>>getField(ServiceAdDataHelper.getInstance(), "adData").clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(ShadowToast.getLatestToast());
    }
}
