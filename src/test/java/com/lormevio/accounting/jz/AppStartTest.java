package com.lormevio.accounting.jz;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 程序启动：清单里的 JZApp 被创建，启动页问隐私协议（像用户一样点同意）后进入首页。README 的启动命令运行它并打印首页内容。 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startActivityReachesMainActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JZApp);
        SplashAdTest.forgetStartAdConfig();
        ActivityController<StartActivity> start = SplashAdTest.startAgreeing();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StringBuilder screen = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), screen);
        System.out.println("Home screen (" + main.getClass().getSimpleName() + "):" + screen);
        assertTrue(screen.toString().contains("我的"));
    }

    /** 首页在清单里是 singleTask（启动它就关掉它上面的页面，如登录页）；已打开时照 extra "fragment" 换标签 */
    @Test
    public void homeClosesScreensAboveItAndShowsTheNamedTab() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.content.pm.ActivityInfo info = context.getPackageManager()
                .getActivityInfo(new android.content.ComponentName(context, MainActivity.class), 0);
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra(MainActivity.EXTRA_FRAGMENT, FundFragment.class.getName())).setup();
        assertEquals(2, main.get().getCurrentTab());
        // 登录后 LoginOrRegisterHelper 启动首页的 intent
        main.newIntent(new Intent(context, MainActivity.class).putExtra("fragment", AccountFragment.class.getName()));
        assertEquals(0, main.get().getCurrentTab());
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
