package com.lormevio.accounting.jz;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.RelateMeAdapter;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** “提到我的”：从后端替身列出通知（新的在前），点一条标为已读，再从它的菜单删掉；删完显示空页。 */
@RunWith(RobolectricTestRunner.class)
public class RelateMeFragmentTest {
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void listsMarksReadAndDeletesNotifications() throws Exception {
        backend = new BackendStandIn("{\"notifications\": ["
                + "{\"notificationId\": \"n1\", \"informantNickname\": \"小明\", \"message\": \"赞了你\", \"notiType\": 1, \"createTime\": \"2026-12-01 09:00\"},"
                + "{\"notificationId\": \"n2\", \"informantNickname\": \"小红\", \"message\": \"回复了你\", \"notiType\": 2, \"createTime\": \"2026-12-02 09:00\", \"replyId\": \"r2\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RelateMeFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        RelateMeAdapter adapter = (RelateMeAdapter) list.getAdapter();
        UiWait.until(() -> adapter.getDatas().size() == 2);
        assertEquals("n2", adapter.getDatas().get(0).getNotificationId());

        // 点最新的一条（评论回复）：标为已读，弹出查看、回复、举报、删除的菜单
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        UiWait.until(() -> JZApp.getJzNetApi().getNotificationCount().blockingGet().getResult().getCount() == 1);
        UiWait.until(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_unread).getVisibility() == View.GONE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        UiWait.until(() -> adapter.getDatas().size() == 1);
        assertEquals(1, JZApp.getJzNetApi().getRelateMeMessage(10, 1).blockingGet().getResult().getList().size());

        // 点赞通知的菜单只有查看详情和删除；删掉最后一条后显示空页
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_topic_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        UiWait.until(() -> host.findViewById(R.id.message_list_none).getVisibility() == View.VISIBLE);
        assertEquals(0, JZApp.getJzNetApi().getRelateMeMessage(10, 1).blockingGet().getResult().getList().size());
    }

    @Test
    public void deleteRemovesTheConfirmedRowThoughAnotherIsTappedBeforeTheAnswer() throws Exception {
        backend = new BackendStandIn("{\"notifications\": ["
                + "{\"notificationId\": \"n1\", \"informantNickname\": \"小明\", \"message\": \"赞了你\", \"notiType\": 1, \"createTime\": \"2026-12-01 09:00\"},"
                + "{\"notificationId\": \"n2\", \"informantNickname\": \"小红\", \"message\": \"回复了你\", \"notiType\": 2, \"createTime\": \"2026-12-02 09:00\", \"replyId\": \"r2\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RelateMeFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        RelateMeAdapter adapter = (RelateMeAdapter) list.getAdapter();
        UiWait.until(() -> adapter.getDatas().size() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        // 删掉 n2，删除的回应到来之前又点了 n1
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_positive).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        UiWait.until(() -> adapter.getDatas().size() == 1);
        assertEquals("n1", adapter.getDatas().get(0).getNotificationId());
    }
}
