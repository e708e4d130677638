package com.lormevio.accounting.jz.vip;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.setup.AccountSceneActivity;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 会员福利：功能中心的入口，非会员去会员中心，会员打开福利页，列出后端替身的福利（过期的标出）。 */
@RunWith(RobolectricTestRunner.class)
public class VipBenefitActivityTest {
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void functionCentreOpensBenefitsForVipOnly() throws Exception {
        backend = new BackendStandIn("{\"vipBenefits\": [{\"bid\": \"1\", \"prizeName\": \"视频月卡\", \"giftTypeName\": \"兑换码\","
                + " \"sendoutDate\": \"2026-12-01\", \"isOverdue\": \"0\"}, {\"bid\": \"2\", \"prizeName\": \"话费券\","
                + " \"giftTypeName\": \"券\", \"sendoutDate\": \"2026-10-01\", \"isOverdue\": \"1\"}]}");
        AccountSceneActivity scene = Robolectric.buildActivity(AccountSceneActivity.class).setup().get();
        RecyclerView other = scene.findViewById(R.id.mRecyclerView3);
        other.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(VipCenterActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());

        JZApp.getCurrentUser().setUserVipType(1);
        other.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(scene).getNextStartedActivity();
        assertEquals(VipBenefitActivity.class.getName(), intent.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(VipBenefitActivity.class, intent).setup().get().findViewById(R.id.benefit_list);
        UiWait.until(() -> list.getAdapter() != null);
        assertEquals("视频月卡（兑换码）2026-12-01", list.getAdapter().getItem(0));
        assertEquals("话费券（券）2026-10-01 已过期", list.getAdapter().getItem(1));
    }
}
