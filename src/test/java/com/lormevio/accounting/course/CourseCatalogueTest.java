package com.lormevio.accounting.course;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lormevio.accounting.R;
import com.lormevio.accounting.course.activity.CourseListActivity;
import com.lormevio.accounting.course.activity.OrderRecordActivity;
import com.lormevio.accounting.course.activity.PayResultActivity;
import com.lormevio.accounting.course.fragment.CourseListFragment;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 课程：全部与已购两页，订单记录列出订单，点已付款的订单打开支付结果页 */
@RunWith(RobolectricTestRunner.class)
public class CourseCatalogueTest {
    /** 两门课；测试把第一门设为已购（订单只由测试数据给出，后端替身拒绝一切支付） */
    public static final String COURSES = "{\"courses\":["
            + "{\"id\":1,\"title\":\"记账入门\",\"subTitle\":\"从零开始\",\"nowPrice\":9.9,\"price\":19.9,\"tag\":\"新手\","
            + "\"qrCodeImageUrl\":\"\",\"chapterList\":[{\"id\":11,\"chapterName\":\"第一章\",\"dramaSeriesList\":["
            + "{\"id\":111,\"dramaName\":\"试听课\",\"isFree\":0,\"type\":1,\"url\":\"lesson111.mp3\"},"
            + "{\"id\":112,\"dramaName\":\"第二课\",\"isFree\":1,\"type\":1,\"url\":\"lesson112.mp3\"}]}]},"
            + "{\"id\":2,\"title\":\"理财进阶\",\"subTitle\":\"基金与债券\",\"nowPrice\":29.9,\"price\":39.9,\"chapterList\":[]}]";

    /** 让主线程处理完消息，直到 condition 成立（后端替身的回答在 IO 线程上到达） */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.lormevio.accounting.jz.UiWait.until(condition);
    }

    private static String firstTitle(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void allAndPurchasedTabsThenOrderOpensPayResult() throws Exception {
        String data = COURSES + ",\"orders\":[{\"courseId\":1,\"orderMoney\":9.9,\"purchaseTime\":\"2026-12-01 10:00:00\"}]}";
        try (BackendStandIn ignored = new BackendStandIn(data)) {
            CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().visible().get();
            RecyclerView all = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mRecyclerView);
            waitFor(() -> all.getChildCount() >= 2);
            assertEquals("记账入门", firstTitle(all));

            ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
            RecyclerView bought = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.mRecyclerView);
            waitFor(() -> bought.getChildCount() > 0 && bought.getChildAt(0).findViewById(R.id.tv_title) != null);
            assertEquals("记账入门", firstTitle(bought));
            assertEquals("暂未开始学习", ((TextView) bought.getChildAt(0).findViewById(R.id.tv_last_Learn)).getText().toString());

            activity.findViewById(R.id.iv_right_title).performClick();
            Intent orders = shadowOf(activity).getNextStartedActivity();
            assertEquals(OrderRecordActivity.class.getName(), orders.getComponent().getClassName());
            OrderRecordActivity orderActivity = Robolectric.buildActivity(OrderRecordActivity.class, orders).setup().visible().get();
            RecyclerView orderList = orderActivity.findViewById(R.id.mRecyclerView);
            waitFor(() -> orderList.getChildCount() > 0 && orderList.getChildAt(0).findViewById(R.id.tv_title) != null);
            assertEquals("记账入门", firstTitle(orderList));
            assertTrue(((TextView) orderList.getChildAt(0).findViewById(R.id.tv_purchaseTime)).getText().toString().contains("2026-12-01"));

            orderList.getChildAt(0).performClick();
            Intent result = shadowOf(orderActivity).getNextStartedActivity();
            PayResultActivity payResult = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
            assertEquals("记账入门", ((TextView) payResult.findViewById(R.id.tv_course_name)).getText().toString());
        }
    }

    @Test
    public void withNoBackendTheCourseListShowsFailureAndIsNotLeftLoading() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("jz.api.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class).setup().visible().get();
            CourseListFragment all = (CourseListFragment) activity.getSupportFragmentManager().getFragments().get(0);
            waitFor(() -> all.getView().findViewById(R.id.layout_load_failed).getVisibility() == android.view.View.VISIBLE);
            assertFalse(all.getPageUtil().isLoading());
        } finally {
            System.clearProperty("jz.api.baseUrl");
        }
    }
}
