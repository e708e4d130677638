package com.lormevio.accounting.tinker.service;

import android.content.Intent;

import com.lormevio.accounting.net.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 热补丁检查：应用启动时启动检查服务，它问后端替身，替身只有别的版本的补丁，于是不下载。 */
@RunWith(RobolectricTestRunner.class)
public class CheckTinkerPatchServiceTest {

    @Test
    public void appStartAsksBackendAndFindsNoPatch() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckTinkerPatchService.class.getName(), started.getComponent().getClassName());
        try (BackendStandIn backend = new BackendStandIn("{\"tinkerPatches\": [{\"appVersion\": \"1.0.0\", \"tinkerId\": \"old\","
                + " \"patchId\": \"p1\", \"patchUrl\": \"/patch/p1.apk\"}]}")) {
            CheckTinkerPatchService service = Robolectric.buildService(CheckTinkerPatchService.class, started).create().get();
            service.onHandleIntent(started);
        }
        // 后端答了（请求失败时会记下错误），没有补丁：没有日志，也没有下载
        assertTrue(ShadowLog.getLogsForTag("CheckTinkerPatchService").isEmpty());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tinker_patch").exists());
    }
}
