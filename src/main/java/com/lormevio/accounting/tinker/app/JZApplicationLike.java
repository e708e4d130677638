package com.lormevio.accounting.tinker.app;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * Tinker 的 ApplicationLike：JZApp（TinkerApplication）启动时由 Tinker 的加载器创建，带着加载结果。
 * onCreate 里安装 Tinker，此后 CheckTinkerPatchService 下载的补丁交给 Tinker 的补丁监听和补丁服务合成。
 */
public class JZApplicationLike extends DefaultApplicationLike {

    public JZApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                             long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Tinker 一个进程只装一次（测试的宿主在同一进程里为每个测试重新创建应用）
        if (!Tinker.isTinkerInstalled()) {
            TinkerInstaller.install(this);
        }
    }
}
