package com.lormevio.accounting.jz.invite;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.dialogs.ShareDialog;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.lormevio.accounting.jz.AccountFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 邀请好友：后端替身记下的邀请人数和被邀请的号码显示出来，分享打开分享面板。 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @After
    public void closeDatabase() {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void inviteShowsCountAndInvitedUsersAndShares() throws Exception {
        String me = JZApp.getCurrentUserId();
        String data = "{\"users\": {\"13800000001\": {\"cuserid\": \"" + me + "\", \"mobile\": \"13800000001\", \"pwd\": \"a\", \"appId\": \"x\"}},"
                + " \"invites\": [{\"inviter\": \"" + me + "\", \"mobileNo\": \"13900000002\", \"inviteTime\": \"2026-01-02 10:00:00\"},"
                + " {\"inviter\": \"" + me + "\", \"mobileNo\": \"13900000003\", \"inviteTime\": \"2026-01-05 09:00:00\"},"
                + " {\"inviter\": \"other\", \"mobileNo\": \"13900000004\", \"inviteTime\": \"2026-01-06 09:00:00\"}]}";
        try (BackendStandIn backend = new BackendStandIn(data)) {
            InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class)).setup().get();
            RecyclerView list = invite.findViewById(R.id.mRecyclerView);
            waitFor(() -> list.getAdapter().getItemCount() == 2 && invite.getShareUrl().length() > 0);
            assertEquals("当前已邀请人数：2", ((TextView) invite.findViewById(R.id.tv_num)).getText().toString());
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            // 新邀请的在前
            assertEquals("13900000003", ((TextView) list.getChildAt(0).findViewById(R.id.tv_mobile)).getText().toString());
            assertEquals("2026-01-02 10:00:00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());

            invite.findViewById(R.id.tv_share).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        }
    }
}
