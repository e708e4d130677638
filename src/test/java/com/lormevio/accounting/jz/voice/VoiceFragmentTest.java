package com.lormevio.accounting.jz.voice;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.speech.EventManagerFactory;
import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MainActivity;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Completable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 语音记账：按住说话，识别出的一句话经后端替身解析，结果页确认后记成一笔流水。 */
@RunWith(RobolectricTestRunner.class)
public class VoiceFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @After
    public void tearDown() {
        if (backend != null) backend.close();
        DBHelper.getInstance(app).close();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void spokenChargeIsSavedAfterTheResultScreenConfirmsIt() throws Exception {
        backend = new BackendStandIn();
        Completable.complete().subscribeOn(JZApp.workerScheduler()).blockingAwait();
        JZApp.getCurrentUser().setRegisterState(1);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(app.getCacheDir(), "tmp.mp3"))),
                new ShadowMediaPlayer.MediaInfo(2600, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VoiceFragment voice = new VoiceFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, voice).commitNow();
        voice.enterVoiceFragment(true);
        String sentence = "中午餐饮花了25.5元";
        EventManagerFactory.hear(sentence);
        View button = voice.getView().findViewById(R.id.iv_voice);
        touch(button, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper();
        touch(button, MotionEvent.ACTION_UP);

        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(VoiceAnalyseResultActivity.class.getName(), started[0].getComponent().getClassName());
        VoiceAnalyseResultActivity result = Robolectric.buildActivity(VoiceAnalyseResultActivity.class, started[0]).setup().get();
        View save = result.findViewById(R.id.voice_save);
        waitFor(save::isEnabled);
        save.performClick();
        waitFor(result::isFinishing);

        List<UserCharge> charges = DBHelper.getInstance(app).getUserChargeDao().queryForEq(UserCharge.C_MEMO, sentence);
        assertEquals(1, charges.size());
        assertEquals(25.5, charges.get(0).getMoney(), 0.001);
        assertNotNull(charges.get(0).getAudioUrl());
    }
}
