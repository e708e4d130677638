package com.lormevio.accounting.jz;

import android.content.Intent;

import com.lormevio.accounting.db.UserExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 手势锁开着时：启动页之后、首页之前，和从后台回来时，先要画对手势；画错不放行，返回键不能跳过。 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Test
    public void lockedAppAsksForGestureAtStartAndOnReturnFromBackground() throws Exception {
        SplashAdTest.forgetStartAdConfig();
        UserExtra extra = JZApp.getCurrentUser().getUserExtra();
        extra.setLockPwd("1235");
        extra.setLockPwdState(1);

        ActivityController<StartActivity> start = SplashAdTest.startAgreeing();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent unlock = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(LockPwdActivity.class.getName(), unlock.getComponent().getClassName());
        ActivityController<LockPwdActivity> lockController = Robolectric.buildActivity(LockPwdActivity.class, unlock).setup();
        LockPwdActivity lock = lockController.get();
        LoginScreensTest.draw(lock, "1478");
        assertEquals("手势密码错误", ShadowToast.getTextOfLatestToast());
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        LoginScreensTest.draw(lock, "1235");
        assertTrue(lock.isFinishing());
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // 首页进了后台又回来：锁屏页盖在首页上，画对后关闭，回到首页
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        start.pause().stop().destroy();
        lockController.pause().stop().destroy();
        main.pause().stop();
        main.start();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
            if (next.getComponent().getClassName().equals(LockPwdActivity.class.getName())) {
                unlock = next;
            }
        }
        assertTrue(started.toString(), started.contains(LockPwdActivity.class.getName()));
        LockPwdActivity again = Robolectric.buildActivity(LockPwdActivity.class, unlock).setup().get();
        LoginScreensTest.draw(again, "1235");
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
