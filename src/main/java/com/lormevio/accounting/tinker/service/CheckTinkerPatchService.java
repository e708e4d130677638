/*
 * Asks a server for a hot-fix patch and, when one is offered, downloads it and hands it to Tinker
 * to install. fetchPatchUrl posts this build's version name, tinker id and flavor from
 * BaseBuildInfo, plus the current patch id from TinkerPatchConfig. It returns the patch URL, or
 * null on any failure. onHandleIntent then starts a DownloadService request whose listener
 * installs the saved file.
 */
package com.lormevio.accounting.tinker.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lormevio.accounting.tinker.app.AppConfig;
import com.lormevio.accounting.data.PatchResponse;
import com.lormevio.accounting.utils.AppUtils;
import com.lormevio.accounting.utils.ApiUrls;
import com.lormevio.accounting.utils.Logger;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.jz.DownloadService;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.tinker.app.BaseBuildInfo;
import com.lormevio.accounting.tinker.app.TinkerPatchConfig;
import com.google.gson.Gson;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class CheckTinkerPatchService extends IntentService {

    private Logger log = new Logger("CheckTinkerPatchService");

    public CheckTinkerPatchService() {
        super("CheckTinkerPatchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A blocking network call is fine here because IntentService runs onHandleIntent on a
        // worker thread. An empty or null result means no patch or a failed check, and nothing
        // more happens.
        String patchUrl = fetchPatchUrl();
        if (!TextUtils.isEmpty(patchUrl)) {
            if (AppConfig.DEBUG)
                Toast.makeText(getApplicationContext(), "检测到更新补丁包，更新中...", Toast.LENGTH_SHORT).show();
            log.info("获取到tinker补丁包,地址: %s", patchUrl);
            final DownloadService.DownloadRequest patchDownloadRequest = new DownloadService.DownloadRequest(AppUtils.formatUrl(patchUrl))
                    .setSaveFile(new File(getFilesDir(), "tinker_patch"))
                    .setListener(new DownloadService.DownloadListener() {
                        @Override
                        public void onDownloaded(File file) {
                            // Uses the application context because this service stops itself once
                            // onHandleIntent returns.
                            TinkerInstaller.onReceiveUpgradePatch(JZApp.getAppContext(), file.getAbsolutePath());
                        }
                    })
                    .setOption(TinkerPatchConfig.patchDownloadOption);
            DownloadService.startDownload(this, patchDownloadRequest);
        }
    }

    private String fetchPatchUrl() {
        Response response = null;
        try {
            Request request = new Request.Builder()
                    .url(Utility.fillUrl(ApiUrls.CHECK_TINKER_PATCH))
                    .post(new FormBody.Builder()
                            .add("appVersion", BaseBuildInfo.versionName)
                            .add("tinker_id", BaseBuildInfo.tinkerId)
                            .add("patch_id", TinkerPatchConfig.patchId)
                            .add("flavor", BaseBuildInfo.flavor)
                            .build())
                    .build();
            response = JZApp.getOkHttpClient().newCall(request).execute();
            // Non-success HTTP codes become an exception so the single catch below handles them.
            // The method then falls through to return null.
            if (!response.isSuccessful()) {
                throw new RuntimeException(String.format(Locale.getDefault(), "code=%d, message=%s",
                        response.code(), response.message()));
            }
            Gson gson = new Gson();
            PatchResponse patchResponse = gson.fromJson(new InputStreamReader(response.body().byteStream()), PatchResponse.class);
            // Only a server code of 1 counts as success. Any other code throws with the server's
            // desc, or an empty message if the body parsed to null.
            if (patchResponse != null && patchResponse.getCode() == 1) {
                Log.d("---", patchResponse.toString());
                return patchResponse.getResult().getPatchUrl();
            } else {
                throw new RuntimeException(patchResponse != null ? patchResponse.getDesc() : "");
            }
        } catch (Exception e) {
            // Catches every failure, including I/O and JSON errors, so the caller only ever sees
            // null.
            log.error("checkTinkerPatch failed!", e);
        } finally {
            // Runs on every path; response is still null if execute never returned.
            AppUtils.closeQuietly(response);
        }
        return null;
    }
}
