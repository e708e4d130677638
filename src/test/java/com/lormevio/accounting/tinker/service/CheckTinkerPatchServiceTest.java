package com.lormevio.accounting.tinker.service;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.net.BackendStandIn;
import com.lormevio.accounting.tinker.app.BaseBuildInfo;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Base64;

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

    /** 后端有这个版本的补丁：下载后经 Tinker 的补丁监听交给它的补丁服务；下载的文件不是补丁，以 Tinker 自己的失败结果结束 */
    @Test
    public void downloadedFileThatIsNoPatchEndsInTinkersFailedResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 装好的应用都有签名证书，Tinker 用它核对补丁；Robolectric 里的应用没有，像安装时一样给它一个
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0102")};
        Intent started = shadowOf(app).getNextStartedService();
        try (BackendStandIn backend = new BackendStandIn("{\"tinkerPatches\": [{\"appVersion\": \"" + BaseBuildInfo.versionName
                + "\", \"tinkerId\": \"" + BaseBuildInfo.tinkerId + "\", \"patchId\": \"p2\", \"patchUrl\": \"/cos/patches/p2.apk\"}],"
                + " \"cosObjects\": {\"patches/p2.apk\": \"" + Base64.getEncoder().encodeToString("no patch".getBytes()) + "\"}}")) {
            Robolectric.buildService(CheckTinkerPatchService.class, started).create().get().onHandleIntent(started);
            Intent patch = startedService(app, TinkerPatchService.class);
            Robolectric.buildService(TinkerPatchService.class, patch).create().startCommand(0, 1);
        }
        Intent result = startedService(app, DefaultTinkerResultService.class);
        PatchResult patchResult = (PatchResult) result.getSerializableExtra("result_extra");
        assertFalse(patchResult.isSuccess);
        assertTrue(patchResult.e.getMessage(), patchResult.e.getMessage().contains("verifyPatchMetaSignature fail"));
    }

    private static Intent startedService(Application app, Class<?> service) {
        Intent[] found = new Intent[1];
        UiWait.until(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                found[0] = next.getComponent() != null && next.getComponent().getClassName().equals(service.getName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
