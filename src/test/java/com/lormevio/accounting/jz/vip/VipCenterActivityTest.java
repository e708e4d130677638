package com.lormevio.accounting.jz.vip;

import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.lormevio.accounting.jz.AccountFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 会员中心：不是会员的用户看到开通会员；向后端替身购买不成（未支付），用户仍不是会员。 */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {
    private BackendStandIn backend;

    @After
    public void tearDown() {
        if (backend != null) {
            backend.close();
        }
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void nonVipSeesOfferAndBuyingIsRefused() throws Exception {
        backend = new BackendStandIn();
        User user = JZApp.getCurrentUser();
        user.setRegisterState(1);
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class,
                VipCenterActivity.getStartIntent(RuntimeEnvironment.getApplication(), "10")).setup().get();
        assertEquals("未开通会员", ((TextView) vip.findViewById(R.id.tv_vip_state)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tv_vip_offer).getVisibility());

        vip.findViewById(R.id.btn_open_vip).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付未完成，未开通会员", ShadowToast.getTextOfLatestToast());
        assertFalse(JZApp.getCurrentUser().isVipUser());
        assertEquals("未开通会员", ((TextView) vip.findViewById(R.id.tv_vip_state)).getText().toString());
    }
}
