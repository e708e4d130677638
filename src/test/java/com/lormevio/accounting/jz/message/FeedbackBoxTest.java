package com.lormevio.accounting.jz.message;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.HelpAndFeedbackActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.message.acitivity.FeedBackDetailActivity;
import com.lormevio.accounting.jz.message.acitivity.MessageBoxActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** 意见反馈：发一条反馈，在消息盒子里看到并追问，打开这条反馈看回复，再回复一次。 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackBoxTest {
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void send(Activity activity, String text, String expectedToast) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_topic_comment)).setText(text);
        activity.findViewById(R.id.tv_comment_send).performClick();
        waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendFeedbackReadThreadAndReply() throws Exception {
        backend = new BackendStandIn();
        JZApp.getCurrentUser().setRegisterState(1);
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        ((EditText) help.findViewById(R.id.et_feedback_content)).setText("导出的表格打不开");
        help.findViewById(R.id.btn_feedback_send).performClick();
        waitFor(() -> "反馈已提交".equals(ShadowToast.getTextOfLatestToast()));

        help.findViewById(R.id.tv_my_feedback).performClick();
        Intent boxIntent = shadowOf(help).getNextStartedActivity();
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, boxIntent).setup().get();
        waitFor(() -> box.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() == 1);
        RecyclerView list = laidOut(box, R.id.recyclerView);
        assertEquals("导出的表格打不开", text(list.getChildAt(0), R.id.tv_commentContent));
        // 追问
        list.getChildAt(0).findViewById(R.id.iv_item_comment).performClick();
        send(box, "换了手机也一样", "回复成功");

        // 重新打开消息盒子，有回复的反馈进入详情
        MessageBoxActivity box2 = Robolectric.buildActivity(MessageBoxActivity.class, boxIntent).setup().get();
        waitFor(() -> box2.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() == 1);
        RecyclerView list2 = laidOut(box2, R.id.recyclerView);
        assertEquals("我：换了手机也一样", text(list2.getChildAt(0), R.id.tv_reply_content));
        list2.getChildAt(0).performClick();
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class,
                shadowOf(box2).getNextStartedActivity()).setup().get();
        // 表头、一条回复、表尾
        waitFor(() -> detail.<RecyclerView>findViewById(R.id.prv_topic_comment).getAdapter().getItemCount() == 3);
        RecyclerView thread = laidOut(detail, R.id.prv_topic_comment);
        assertEquals("导出的表格打不开", text(thread.getChildAt(0), R.id.tv_commentContent));
        assertEquals("换了手机也一样", text(thread.getChildAt(1), R.id.tv_commentContent));

        thread.getChildAt(0).findViewById(R.id.iv_item_comment).performClick();
        send(detail, "好了，谢谢", "回复成功");
        waitFor(() -> detail.<RecyclerView>findViewById(R.id.prv_topic_comment).getAdapter().getItemCount() == 4);
    }
}
