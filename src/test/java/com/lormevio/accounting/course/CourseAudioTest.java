package com.lormevio.accounting.course;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.course.activity.CourseAudioActivity;
import com.lormevio.accounting.course.model.CourseDetailBean;
import com.lormevio.accounting.course.utils.ExtensionMethodKt;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.lormevio.accounting.course.CourseCatalogueTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 课程详情页（由 intent 打开）：目录、一节课的播放与暂停、购买（支付被拒）、取验证码时的检查 */
@RunWith(RobolectricTestRunner.class)
public class CourseAudioTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric 的 MediaPlayer 不取网络：每个地址都当作一段 60 秒的音频
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context, CourseAudioActivity.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    private CourseAudioActivity openCourse() throws InterruptedException {
        CourseAudioActivity activity = Robolectric.buildActivity(CourseAudioActivity.class,
                CourseAudioActivity.Companion.getStartIntent(context, "1")).setup().visible().get();
        RecyclerView catalogue = activity.findViewById(R.id.mRecyclerViews);
        waitFor(() -> catalogue.getChildCount() == 1);
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void catalogueShowsAndLessonPlaysAndPauses() throws Exception {
        try (BackendStandIn ignored = new BackendStandIn(CourseCatalogueTest.COURSES + "}")) {
            CourseAudioActivity activity = openCourse();
            assertEquals("记账入门", text(activity.findViewById(R.id.tv_course_name)));
            View chapter = ((RecyclerView) activity.findViewById(R.id.mRecyclerViews)).getChildAt(0);
            assertEquals("第一章", text(chapter.findViewById(R.id.tv_chapter_name)));
            RecyclerView lessons = chapter.findViewById(R.id.mRecyclerView);
            waitFor(() -> lessons.getChildCount() == 2);
            assertEquals("1. 试听课", text(lessons.getChildAt(0).findViewById(R.id.tv_dramaName_name)));

            // 没买的课只能听免费的一节
            lessons.getChildAt(1).performClick();
            assertEquals("购买课程后即可收听", ShadowToast.getTextOfLatestToast());

            lessons.getChildAt(0).performClick();
            waitFor(() -> activity.getPlayState() == 1);
            assertEquals("试听课", text(activity.findViewById(R.id.tv_current_lesson)));
            CourseDetailBean history = ExtensionMethodKt.getCourseHistory(context, "1");
            assertTrue(history.getChapterList().get(0).getDramaSeriesList().get(0).isLastPlay());

            activity.findViewById(R.id.playIV).performClick();
            waitFor(() -> activity.getPlayState() == 0);
            assertTrue(activity.isPaused());
        }
    }

    @Test
    public void buyingSendsSmsCodeAndThePaymentIsRefused() throws Exception {
        try (BackendStandIn backend = new BackendStandIn(CourseCatalogueTest.COURSES + "}")) {
            JZApp.getCurrentUser().setRegisterState(1);
            CourseAudioActivity activity = openCourse();
            activity.findViewById(R.id.tv_buy).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog payType = ShadowDialog.getLatestDialog();
            payType.findViewById(R.id.tv_pay_sms).performClick();
            assertFalse(payType.isShowing());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSmsContain).getVisibility());

            activity.findViewById(R.id.tv_get_code).performClick();
            String code = backend.verifyCode("pay");
            waitFor(() -> text(activity.findViewById(R.id.tv_get_code)).endsWith("s后重新获取"));
            assertFalse(activity.findViewById(R.id.tv_get_code).isEnabled());

            ((EditText) activity.findViewById(R.id.et_sms_code)).setText(code);
            activity.findViewById(R.id.tv_sms_pay).performClick();
            waitFor(() -> "支付失败：零钱余额不足".equals(ShadowToast.getTextOfLatestToast()));
            // 没有付款：课程仍未购买
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_buy).getVisibility());
        }
    }

    @Test
    public void smsCodeWithoutNetworkIsRefused() throws Exception {
        try (BackendStandIn ignored = new BackendStandIn(CourseCatalogueTest.COURSES + "}")) {
            JZApp.getCurrentUser().setRegisterState(1);
            CourseAudioActivity activity = openCourse();
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            activity.findViewById(R.id.tv_get_code).performClick();
            assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.findViewById(R.id.tv_get_code).isEnabled());
        }
    }
}
