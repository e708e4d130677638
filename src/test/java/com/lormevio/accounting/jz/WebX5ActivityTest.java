package com.lormevio.accounting.jz;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.excelImport.SearchTemplateActivity;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.JSInterface;
import com.lormevio.accounting.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 网页（X5 内核交给系统 WebView）、网页的 JS 桥，和网页选表格文件时的表格文件查找页。 */
@RunWith(RobolectricTestRunner.class)
public class WebX5ActivityTest {

    private WebX5Activity openWebPage(String url) {
        Completable.complete().subscribeOn(JZApp.workerScheduler()).blockingAwait();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Utility.gotoWeb(main, "活动", url);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WebX5Activity.class, intent).setup().get();
    }

    private static ShadowWebView systemWebView(WebX5Activity web) {
        return shadowOf((android.webkit.WebView) web.webView.getView());
    }

    @Test
    public void webPageLoadsAndItsBridgeAnswers() {
        WebX5Activity web = openWebPage("http://127.0.0.1:9/page.html");
        ShadowWebView page = systemWebView(web);
        assertEquals("http://127.0.0.1:9/page.html", page.getLastLoadedUrl());

        JSInterface bridge = (JSInterface) page.getJavascriptInterface("android");
        assertEquals(JZApp.getCurrentUserId(), bridge.jzUserId());
        assertTrue(bridge.jzAppInfo().contains("\"osType\":\"2\""));
        // 这段日期里没有账：-1
        assertEquals(-1, bridge.getDateRangeHasAnalyseData("2020-01-01", "2020-01-31"));
        bridge.setSpData("web_key", "v1");
        assertEquals("v1", bridge.getSpData("web_key", ""));
    }

    @Test
    public void spreadsheetPickerReturnsTheCsvFileToThePage() throws Exception {
        File csv = new File(Environment.getExternalStorageDirectory(), "bills/2024.csv");
        csv.getParentFile().mkdirs();
        assertTrue(csv.createNewFile() || csv.exists());
        // 用户已准许本应用管理全部文件
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        WebX5Activity web = openWebPage("http://127.0.0.1:9/import.html");
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = systemWebView(web).getWebChromeClient();
        chrome.onShowFileChooser((android.webkit.WebView) web.webView.getView(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{".csv"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });

        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(SearchTemplateActivity.class.getName(), pick.getComponent().getClassName());
        SearchTemplateActivity picker = Robolectric.buildActivity(SearchTemplateActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycle);
        for (int i = 0; i < 50 && (list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.empty).getVisibility());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // 每行显示文件的日期
        TextView time = list.getChildAt(0).findViewById(R.id.time);
        assertEquals(DateUtil.formatDate(new Date(csv.lastModified())), time.getText().toString());
        list.getChildAt(0).performClick();

        assertEquals(202, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(web).receiveResult(pick, 202, result);
        assertNotNull(chosen[0]);
        assertEquals(csv.getAbsolutePath(), chosen[0][0].getPath());
    }

    @Test
    public void spreadsheetPickerWithNoFileShowsItsEmptyMessage() throws Exception {
        SearchTemplateActivity picker = Robolectric.buildActivity(SearchTemplateActivity.class).setup().get();
        for (int i = 0; i < 50 && picker.findViewById(R.id.empty).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty).getVisibility());
    }
}
