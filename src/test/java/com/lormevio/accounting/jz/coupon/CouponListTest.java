package com.lormevio.accounting.jz.coupon;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.course.CourseCatalogueTest;
import com.lormevio.accounting.jz.coupon.Fragment.CouponListFragment;
import com.lormevio.accounting.jz.coupon.activity.CouponListActivity;
import com.lormevio.accounting.jz.coupon.adapter.holder.ViewHolderLose;
import com.lormevio.accounting.jz.coupon.adapter.holder.ViewHolderUsed;
import com.lormevio.accounting.jz.coupon.adapter.holder.ViewHolderUser;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 优惠券列表：未使用、已使用、已失效三页显示后端替身里用户的券；点未使用的券打开会员中心 */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

    @Test
    public void couponTabsShowUserCouponsAndUnusedOneOpensVipCenter() throws Exception {
        long now = System.currentTimeMillis();
        String data = "{\"coupons\":["
                + "{\"couponId\":1,\"name\":\"会员立减券\",\"amount\":5,\"status\":0,\"useStartTime\":" + now + ",\"useEndTime\":" + (now + 86400000L) + "},"
                + "{\"couponId\":2,\"name\":\"已用的券\",\"amount\":3,\"status\":1},"
                + "{\"couponId\":3,\"name\":\"过期的券\",\"amount\":8,\"status\":0,\"useStartTime\":1,\"useEndTime\":" + (now - 1000) + "}]}";
        try (BackendStandIn ignored = new BackendStandIn(data)) {
            CouponListActivity activity = Robolectric.buildActivity(CouponListActivity.class).setup().visible().get();
            java.util.List<CouponListFragment> pages = new java.util.ArrayList<>();
            for (Object f : activity.getSupportFragmentManager().getFragments()) {
                pages.add((CouponListFragment) f);
            }
            assertEquals(3, pages.size());
            String[] names = {"会员立减券", "已用的券", "过期的券"};
            for (CouponListFragment page : pages) {
                RecyclerView list = page.getMRecyclerViews();
                CourseCatalogueTest.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
                TextView name = list.getChildAt(0).findViewById(R.id.tv_name);
                assertEquals(names[Integer.parseInt(page.getType())], name.getText().toString());
            }
            pages.stream().filter(p -> p.getType().equals("0")).findFirst().get()
                    .getMRecyclerViews().getChildAt(0).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VipCenterActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("15", next.getStringExtra("from"));
        }
    }

    @Test
    public void afterRecreateEachTabShowsItsOwnCoupons() throws Exception {
        String data = "{\"coupons\":[{\"couponId\":1,\"name\":\"未用的券\",\"amount\":5,\"status\":0},"
                + "{\"couponId\":2,\"name\":\"已用的券\",\"amount\":3,\"status\":1},"
                + "{\"couponId\":3,\"name\":\"失效的券\",\"amount\":8,\"status\":2}]}";
        try (BackendStandIn ignored = new BackendStandIn(data)) {
            ActivityController<CouponListActivity> controller = Robolectric.buildActivity(CouponListActivity.class).setup().visible();
            controller.recreate();
            CouponListActivity activity = controller.get();
            String[] names = {"未用的券", "已用的券", "失效的券"};
            Class<?>[] holders = {ViewHolderUser.class, ViewHolderUsed.class, ViewHolderLose.class};
            for (int i = 0; i < names.length; i++) {
                RecyclerView list = ((CouponListFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vpHomePublic + ":" + i)).getMRecyclerViews();
                CourseCatalogueTest.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
                assertEquals(names[i], ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
                assertEquals(holders[i], list.getChildViewHolder(list.getChildAt(0)).getClass());
            }
        }
    }
}
