/*
 * Shows a web page in an embedded browser view and connects it to native features: sharing,
 * screenshots, file and media picking, payment and page refreshes. onCreate reads the URL, title
 * and capture flag from the launching intent, configures the view, registers a JavaScript bridge
 * object named "android", and subscribes to app events that reload or close the page. Page scripts
 * call public methods such as jsShare, jsScreenShare, configShare and toAliPay, and native code
 * answers by loading "javascript:" URLs into the same view. A file request from the page parks its
 * ValueCallback in filePathCallback, which the picker dialogs and onActivityResult answer later.
 * Screenshots are drawn into a memory-capped bitmap, written to disk by an Rx Single and then
 * offered for sharing.
 */
package com.lormevio.accounting.jz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.lormevio.accounting.BuildConfig;
import com.lormevio.accounting.R;
import com.lormevio.accounting.busEvents.BuyVipSuccessSvent;
import com.lormevio.accounting.busEvents.WatchAdSuccessEvent;
import com.lormevio.accounting.busEvents.WebRefreshEvent;
import com.lormevio.accounting.dialogs.MultiShareDialog;
import com.lormevio.accounting.dialogs.ShareDialog;
import com.lormevio.accounting.jz.excelImport.SearchTemplateActivity;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.utils.JSInterface;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.PhotoUtils;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.utils.alipay.PayUtils;
import com.jsoniter.JsonIterator;
import com.jsoniter.ValueType;
import com.jsoniter.any.Any;
import com.paul623.wdsyncer.utils.DAVPermUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnorex.yysharelib.ShareHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the toolbar's close and share buttons; onClick dispatches
 * on the view id.
 */
public class WebX5Activity extends BaseActivity implements View.OnClickListener {
    protected WebView webView;
    private WebSettings webSettings;

    public static final int PAGE_VIDEO = 0;
    public static final int PAGE_SDK = 1;
    public static final int PAGE_URL = 2;
    public static final int PAGE_NATIVE = -1;
    private static final int MAX_PROGRESS = 100;
    /**
     * Request code for the system video recorder; a successful result goes straight to
     * handleFileChooserResult.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 120;//视频
    /**
     * Request code for the generic "any type" content picker started by openContentPicker; the
     * picked URI becomes a single-element answer to the page.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x601;
    /**
     * Request code for SearchTemplateActivity; onActivityResult treats its result code 0x0C9 as
     * "open the generic picker" and 0x0CA as "a file path is in the 'path' extra".
     */
    private static final int REQUEST_TEMP_PAGE = 0x602;

    public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    /**
     * Unlike the other constants, this string holds two MIME types separated by a space.
     */
    public static final String XLS = "application/vnd.ms-excel application/x-excel";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String DOC = "application/msword";
    public static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String PPT = "application/vnd.ms-powerpoint";
    public static final String PDF = "application/pdf";

    private String[] mimeTypes = {"image/*", DOCX, PPT, PPTX, PDF, XLSX, XLS, DOC};

    /**
     * Set from a WebRefreshEvent; when it is 0 and the reload reaches 100% progress,
     * onProgressChanged calls indexPage.changeComments('new') once and resets it to -1.
     */
    private int refreshType = -1;

    protected boolean hideStatusBar = false;
    public static final String WEBPAGE_TITLE = "WEBPAGE_TITLE";
    public static final String WEBPAGE_CONTENT = "WEBPAGE_CONTENT";
    public static final String WEBPAGE_URL = "WEBPAGE_URL";
    public static final String WEBPAGE_DRAW = "WEBPAGE_DRAW";
    public static final String WEBPAGE_IMAGE = "WEBPAGE_IMAGE";
    public static final String WEBPAGE_SHARE = "WEBPAGE_SHARE"; //是否显示分享

    private String webUrl;
    private String webTitle, shareContent;
    private String shareJson;
    private Toolbar toolbar;
    private View shareButton;
    /**
     * True when the WEBPAGE_DRAW extra is the string "true" or the page URL carries
     * needCapture=true; it enables whole-document drawing and makes onResume call closeSharePage
     * instead of running a pending refresh.
     */
    private boolean captureMode;
    /**
     * The page's pending file-input answer, stored by onShowFileChooser and answered with URIs, an
     * empty array or null by the picker flows and onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private Uri photoUri;
    /**
     * Pending refresh request and its target index, set through setRefreshActivity and consumed by
     * the next onResume.
     */
    private boolean refreshPending;
    /**
     * Request code for the all-files-access settings screen opened from onShowFileChooser; on
     * return the chooser dialog is shown whether or not access was granted.
     */
    private int manageStorageRequestCode = 0x1024;
    private int refreshTarget = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the capture check and initViews, which both read webUrl and webTitle.
        readIntentExtras(getIntent());
        Log.e("TAG", "x5activity");
        // Local file URLs skip the query check; |= keeps a true value already set by the intent
        // extra, so "…?needCapture=true" or WEBPAGE_DRAW="true" each turn capture mode on.
        if (!TextUtils.isEmpty(webUrl) && !webUrl.startsWith("file")) {
            captureMode |= Uri.parse(webUrl).getBooleanQueryParameter("needCapture", false);
        }
        //让视图在软硬件都开启的情况下也能被截图
        if (captureMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Called before setContentView inflates the layout, because the platform only honours
            // it before any WebView is created; it lets draw() render parts of the page that are
            // off screen, which the screenshot methods need.
            android.webkit.WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(getLayoutId());
        // initViews assigns webView, so every settings call below depends on it having run first.
        initViews();

        // 自适应屏幕
        webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //将图片调整大自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // With caching off, each loadUrl, including reloads triggered by WebRefreshEvent, fetches
        // the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptEnabled(true);
        // Pages loaded from file URLs may not read other files or cross origins through script,
        // and from API 21 the view also refuses HTTP resources on HTTPS pages.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new DefaultWebViewClient());
        webView.setWebChromeClient(new DefaultWebChromeClient());
        webView.setDownloadListener(new DefaultDownloadListener());
        // Page scripts reach JSInterface as window.android; shareWebPage itself relies on this
        // name when it calls window.android.getAccountHelpData.
        webView.addJavascriptInterface(new JSInterface(this), "android");
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (!TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        }

        // WebRefreshEvent reloads the URL from the intent, not the page currently shown, and
        // records its type for onProgressChanged; WatchAdSuccessEvent queues a refresh of target 2
        // for the next onResume; BuyVipSuccessSvent closes the screen.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) throws Exception {
                if (event instanceof WebRefreshEvent) {
                    if (webUrl != null) {
                        refreshType = ((WebRefreshEvent) event).type;
                        webView.loadUrl(webUrl);
                    }
                } else if (event instanceof WatchAdSuccessEvent) {
                    setRefreshActivity(true, 2);
                } else if (event instanceof BuyVipSuccessSvent) {
                    finish();
                }
            }
        }));
    }

    /**
     * A JSON array is kept as shareJson and opens the multi-share dialog; a JSON object supplies
     * title, content, image and url to a single ShareDialog; any other JSON value type does
     * nothing.
     */
    public void jsShare(final String jsons) {
        Any json = JsonIterator.deserialize(jsons);
        ValueType valueType = json.valueType();
        if (ValueType.ARRAY.equals(valueType)) {
            shareJson = jsons;
            showMultiShareDialog();
        } else if (ValueType.OBJECT.equals(valueType)) {
            String title = json.get("title").toString();
            String content = json.get("content").toString();
            String image = json.get("image").toString();
            String url = json.get("url").toString();
            ShareDialog shareDialog = new ShareDialog(WebX5Activity.this, title, content, url, image);
            shareDialog.useDefSkin();
            shareDialog.show(WebX5Activity.this);
        }
    }

    /**
     * Each platform the user picks is reported through Utility.shareStatistics together with the
     * page URL from the intent.
     */
    private void showMultiShareDialog() {
        MultiShareDialog shareDialog = new MultiShareDialog(this, shareJson);
        shareDialog.show(this);
        shareDialog.setOnClickShareListener(new MultiShareDialog.IClickShareListener() {
            @Override
            public void share(int type) {
                Utility.shareStatistics(type, getActivity(), webUrl);
            }
        });
    }

    /**
     * Only a JSON array is remembered; any other value clears shareJson, so the toolbar share
     * button falls back to shareWebPage instead of the multi-share dialog.
     */
    public void configShare(String jsons) {
        Any json = JsonIterator.deserialize(jsons);
        ValueType valueType = json.valueType();
        if (ValueType.ARRAY.equals(valueType)) {
            shareJson = jsons;
        } else {
            shareJson = null;
        }
    }

    /**
     * Shows the progress dialog first, then posts the capture to the UI handler so it runs after
     * this call returns; the page gives the crop rectangle in CSS pixels.
     */
    public void jsScreenShare(final String jsons) {
        showDialog();
        JZApp.getDefaultUIHandler().post(new Runnable() {
            @Override
            public void run() {
                Any json = JsonIterator.deserialize(jsons);
                String callback = json.get("callback").toString();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Page coordinates are converted to device pixels: startX 10 on a density-3 screen
                // becomes an offset of 30 px.
                float offsetX = json.get("startX").toFloat() * metrics.density;
                float offsetY = json.get("startY").toFloat() * metrics.density;
                double bitmapWidth = json.get("width").toDouble() * metrics.density;
                double bitmapHeight = json.get("height").toDouble() * metrics.density;

                List<Any> typesList = null;
                try {
                    // The platform list is optional; if it is missing or not a list, typesList
                    // stays null and the share dialog is not limited.
                    typesList = json.get("platformTypes").asList();
                } catch (Exception ignore) {
                }

                float scale = 1f;
                Runtime runtime = Runtime.getRuntime();
                final long maxMemory = runtime.maxMemory();
                // Estimates 2 bytes per pixel for RGB_565. Example: a 360 x 6000 rectangle at
                // density 3 is 1080 x 18000 px, about 38.9 MB; with a 64 MiB heap the cap is 30% ≈
                // 20.1 MB, so scale = sqrt(1.931) ≈ 1.39 and the bitmap is created at about 777 x
                // 12952.
                double bitmapSize = (long) (bitmapHeight * bitmapWidth * 2);
                double maxBitmapSize = maxMemory * 0.3d;

                if (bitmapSize > maxBitmapSize) {
                    scale = (float) Math.sqrt(bitmapSize / maxBitmapSize);//图片压缩比例
                }
                Bitmap bitmap = Bitmap.createBitmap((int) (bitmapWidth / scale), (int) (bitmapHeight / scale), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // The canvas matrix scales by the same factor and then shifts by the crop offset
                // divided by that factor, so drawing starts at the requested rectangle.
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate(-offsetX / scale, -offsetY / scale);
                canvas.setMatrix(matrix);
                webView.draw(canvas);
                if (!TextUtils.isEmpty(callback)) {
                    // The page's callback script runs only after the bitmap has been drawn, so
                    // changes it makes to the page are not in the image.
                    webView.loadUrl("javascript:" + callback);
                }
                List<String> platformTypes = null;
                if (typesList != null && !typesList.isEmpty()) {
                    platformTypes = new ArrayList<>();
                    for (Any type : typesList) {
                        platformTypes.add(type.toString());
                    }
                }
                shareBitmap(bitmap, platformTypes);
            }
        });
    }

    /**
     * Captures the whole page rather than a rectangle: height is content height times the current
     * zoom, e.g. content height 2000 at scale 1.5 gives 3000 px; at 1080 px wide that is about 6.5
     * MB, so s stays 1 on a heap larger than about 22 MB.
     */
    public void screenShotAndShare() {
        showDialog();
        JZApp.getDefaultUIHandler().post(new Runnable() {
            @Override
            public void run() {
                float scale = webView.getScale();
                int wvWebHeight = (int) (webView.getContentHeight() * scale);
                int wvWidth = webView.getWidth();
                float s = 1f;
                Runtime runtime = Runtime.getRuntime();
                final long maxMemory = runtime.maxMemory();
                double bitmapSize = wvWebHeight * wvWidth * 2;
                double maxBitmapSize = maxMemory * 0.3d;

                if (bitmapSize > maxBitmapSize) {
                    s = (float) Math.sqrt(bitmapSize / maxBitmapSize);//图片压缩比例
                }
                Bitmap bitmap = Bitmap.createBitmap((int) (wvWidth / s), (int) (wvWebHeight / s), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.postScale(s, s);
                canvas.setMatrix(matrix);
                webView.draw(canvas);
                shareBitmap(bitmap, null);
            }
        });
    }

    /**
     * Decodes the saved JPEG at full size into an ImageView; the transparent InsetDrawable
     * background leaves 50 dp on the left, top and right and 175 dp at the bottom around the
     * image. The caller dismisses the returned dialog.
     */
    private Dialog showPreviewDialog(String imgFile) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog2);
        ImageView roundImageView = new ImageView(getContext());
        roundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        roundImageView.setImageDrawable(new BitmapDrawable(getResources(),
                BitmapFactory.decodeFile(imgFile)));
        int inset = Utility.dip2px(getContext(), 50);
        int bottomInset = Utility.dip2px(getContext(), 175);
        InsetDrawable insetDrawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), inset, inset, inset, bottomInset);
        dialog.setContentView(roundImageView);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(insetDrawable);
        }
        dialog.show();
        return dialog;
    }

    /**
     * The URL is read on the calling thread before the Single runs. The bitmap is compressed to
     * JPEG at quality 90 and recycled in the finally block whether writing succeeds or fails, so
     * callers must not use it afterwards.
     */
    private void shareBitmap(final Bitmap bitmap, final List<String> platformTypes) {
        final String url = webView.getUrl();
        addDisposable(Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                String filePath;
                // With storage permission the file goes to the public DCIM folder, named by the
                // MD5 of the page URL, so capturing the same page again overwrites its earlier
                // file; without permission a single fixed cache path is reused for every capture.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            Utility.getMd5(url, false) + ".jpg").getAbsolutePath();
                } else {
                    filePath = getContext().getExternalCacheDir() + "/camera/web_share.jpg";
                }
                File file = new File(filePath);
                // Creates missing parent folders, such as the "camera" folder in the cache
                // directory, before opening the stream.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    emitter.onSuccess(filePath);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    Utility.closeSilent(fos);
                }
            }
        }).compose(JZApp.<String>workerSIOThreadChange()).subscribe(new Consumer<String>() {
            @Override
            public void accept(final String path) throws Exception {
                // The progress dialog is closed on both the success and the error path; on error
                // nothing else is shown.
                dismissDialog();
                //显示图片预览
                if (BuildConfig.SHOW_SHARE) {
                    final Dialog dialog = showPreviewDialog(path);
                    ShareDialog shareDialog = new ShareDialog(WebX5Activity.this, path, new ShareDialog.IClickShareListener() {
                        @Override
                        public void share(int type) {
                            //通知系统更新相册
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                        }
                    }, R.style.dialog_bottom_no_dim);
                    shareDialog.limitPlatforms(platformTypes);
                    // Closing the share sheet also closes the preview opened above, so the two
                    // dialogs go away together.
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog1) {
                            dialog.dismiss();
                        }
                    });
                    shareDialog.show(WebX5Activity.this);
                } else {
                    shareImageToWeChat(path);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissDialog();
            }
        }));
    }

    /**
     * Nothing is reloaded here; the flag and index are only consumed by the next onResume.
     */
    public void setRefreshActivity(boolean refresh, int index) {
        refreshPending = refresh;
        refreshTarget = index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In capture mode every resume tells the page to close its share view, and a pending
        // refresh is not consumed. Otherwise a pending refresh with target 2 runs
        // "javascript:indexPage.regetData(2)" once and the flag is cleared so later resumes do not
        // repeat it.
        if (captureMode) {
            webView.loadUrl("javascript:indexPage.closeSharePage()");
        } else {
            if (refreshPending) {
                String i = String.valueOf(refreshTarget);
                webView.loadUrl("javascript:indexPage.regetData(" + i + ")");
                refreshPending = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 只分享图片到微信朋友圈
     */
    private void shareImageToWeChat(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        String uriFilePath = "file:///"+path;
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriFilePath));
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TITLE, "分享到微博");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriFilePath));
        startActivity(Intent.createChooser(intent, "分享方式"));
    }

    /**
     * A null intent leaves all fields at their defaults; WEBPAGE_DRAW is read as a string and
     * compared with "true", not read as a boolean extra.
     */
    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        webTitle = intent.getStringExtra(WEBPAGE_TITLE);
        webUrl = intent.getStringExtra(WEBPAGE_URL);
        captureMode = "true".equals(intent.getStringExtra(WEBPAGE_DRAW));
    }

    /**
     * Item positions map directly to actions: 0 camera, 1 album, 2 video recorder, 3 file via the
     * template page. Cancelling the dialog answers the page's file input with null through
     * ReOnCancelListener.
     */
    private void showFileChooserDialog() {
        String[] items = {"拍照", "图库", "视频", "文件"};
        new AlertDialog.Builder(this)
                .setOnCancelListener(new ReOnCancelListener())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openCameraWithPermission();
                                break;

                            case 1:
                                openAlbumWithPermission();
                                break;

                            case 2:
                                startVideoCapture();
                                break;

                            case 3:
                                requestStorageThenJump();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * From Android 11 it needs all-files access: with it the template page opens at once, without
     * it the settings screen opens with request code 1001, and onActivityResult opens the template
     * page only if access was granted by then. On older versions it asks for read and write
     * storage through DAVPermUtils, and denial does nothing.
     */
    private void requestStorageThenJump() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                jumpTempPage();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1001);
            }
        } else {
            DAVPermUtils.getInstance().checkPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                    , new DAVPermUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            jumpTempPage();
                        }

                        @Override
                        public void forbidPermissions() {

                        }
                    });
        }
    }

    /**
     * Its result comes back under REQUEST_TEMP_PAGE, where the result code decides between the
     * generic picker and a returned file path.
     */
    public void jumpTempPage() {
        Intent intent = new Intent(this, SearchTemplateActivity.class);
        startActivityForResult(intent, REQUEST_TEMP_PAGE);
    }

    /**
     * Accepts any MIME type and only openable items; the result arrives under
     * REQUEST_FILE_CHOOSER.
     */
    private void openContentPicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose");
        activity.startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
    }

    /**
     * On approval PhotoUtils starts the camera, and onActivityResult treats request code 2 as that
     * result; on denial the pending file input is answered with null and cleared.
     */
    private void openCameraWithPermission() {
        DAVPermUtils.getInstance().checkPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                , new DAVPermUtils.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        PhotoUtils.INSTANCE.startCamera(WebX5Activity.this);
                    }

                    @Override
                    public void forbidPermissions() {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                });

    }

    /**
     * Same pattern as the camera: approval opens the album, whose result onActivityResult reads
     * under request code 4, and denial answers the page with null.
     */
    private void openAlbumWithPermission() {
        DAVPermUtils.getInstance().checkPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                , new DAVPermUtils.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        PhotoUtils.INSTANCE.startAlbum(WebX5Activity.this);
                    }

                    @Override
                    public void forbidPermissions() {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                });
    }

    /**
     * Asks for high quality (1), a 10-second limit and a camera-facing extra of 1; if no recorder
     * can be started the exception is only logged.
     */
    private void startVideoCapture() {
        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //视频质量 值越高得到的视频越清晰
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            //最大长度(秒)
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            //开启
            startActivityForResult(captureIntent, REQUEST_VIDEO_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DefaultWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Utility.isTelUri(url)) {
                Utility.makeCall(getActivity(), url);
                return true;
            }
            // startsWith("alipay") already matches "alipays:"; either way the URL is handed to an
            // ACTION_VIEW intent and a toast is shown if no app can take it.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), "未检测到支付宝客户端，请安装后重试。",
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {//微信支付 拦截唤醒
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);//唤起微信
                    // After the external payment app is launched, this screen finishes when the
                    // view's context is an Activity.
                    if (view.getContext() instanceof Activity) {
                        ((Activity) view.getContext()).finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), "请安装微信", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // "http" also matches https; returning false lets the view load the page itself.
            boolean handled = url.startsWith("http");
            if (!handled) {
                return Utility.openUrlOutside(getActivity(), url);
            }
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("URL===>" + url);
            // 加载完成
        }
    }

    /**
     * Nothing is downloaded here; the download URL is handed to an ACTION_VIEW intent so another
     * app handles it.
     */
    private class DefaultDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private class DefaultWebChromeClient extends WebChromeClient {
        ProgressBar progressBar;

        /**
         * Alerts are confirmed at once without any UI, so page scripts that call alert() continue
         * immediately.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            if (Build.VERSION.SDK_INT >= 21) {
                new AlertDialog.Builder(WebX5Activity.this)
                        .setMessage(request.getOrigin() + " 请求使用摄像头或麦克风，是否允许？")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                        .show();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            updateProgress(newProgress);

            // Runs only once per WebRefreshEvent of type 0, because refreshType is reset to -1 as
            // soon as the page reports 100%.
            if (newProgress == 100 && refreshType == 0) {
                webView.loadUrl("javascript:indexPage.changeComments('new')");
                refreshType = -1;
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Looks up the progress bar on first use; at 100% it is hidden, and below that the
         * progress is animated on Android 7.0 and later.
         */
        private void updateProgress(int progress) {

            if (progressBar == null) {
                progressBar = findViewById(R.id.progress_bar);
            }

            if (progress == MAX_PROGRESS) {
                progressBar.setVisibility(View.GONE);
            } else {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                    progressBar.setProgress(progress, true);
                } else {
                    progressBar.setProgress(progress);
                }
            }


        }

        /**
         * The callback is stored before any branch so every later path can answer it. An accept
         * type of .xls, .csv or .xlsx sends the user to the template page; errors while reading
         * accept types fall through to the general dialog. Returning true tells the view that the
         * app will deliver the result.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WebX5Activity.this.filePathCallback = filePathCallback;
            try {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (int i = 0; i < acceptTypes.length; i++) {
                        if(acceptTypes[i].equals(".xls")||acceptTypes[i].equals(".csv")||acceptTypes[i].equals(".xlsx")){
                            requestStorageThenJump();
                            return true;
                        }
                    }
                }
            }catch (Exception e){

            }
            // From Android 11 the chooser dialog needs all-files access; without it the settings
            // screen opens and onActivityResult shows the dialog after the user comes back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    showFileChooserDialog();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, manageStorageRequestCode);
                }
            } else {
                showFileChooserDialog();
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The page title replaces webTitle, which shareWebPage prefers over the title from the
            // intent.
            webTitle = title;
            setTitle(webTitle);
        }

        /**
         * Creates a child view inside the current one and hands it back through the
         * WebViewTransport message; the child's client sends every navigation to an external
         * ACTION_VIEW intent, so new-window links open outside this screen.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(WebX5Activity.this);
            view.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ignore) {
                    }
                    return true;
                }
            });
            return true;
        }

    }

    /**
     * Answers the page's file input with null when the chooser dialog is cancelled, then clears it
     * so it is not answered twice.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * The share button's visibility is set three times; the last call wins, so only the
     * WEBPAGE_SHARE intent extra decides whether it is shown when the screen opens.
     */
    private void initViews() {

        toolbar = findViewById(com.jz.belnorex.R.id.toolbar);
        shareButton = findViewById(R.id.share);
        shareButton.setVisibility(webUrl != null && !BuildConfig.CONFIG_LONG_TAIL ? View.VISIBLE : View.GONE);
        setSupportActionBar(toolbar);
        setTitle(TextUtils.isEmpty(webTitle) ? getString(R.string.app_name) : webTitle);
        findViewById(R.id.close).setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(BuildConfig.SHOW_SHARE ? View.VISIBLE : View.GONE);

        webView = (WebView) findViewById(R.id.alipay_web_view);
        shareButton.setVisibility(getIntent().getBooleanExtra(WEBPAGE_SHARE, false) ? View.VISIBLE : View.GONE);
    }


    /**
     * Subclasses can supply another layout, but it must contain the toolbar, share, close,
     * progress_bar and alipay_web_view ids used here.
     */
    protected int getLayoutId() {
        return R.layout.activity_web_x5;
    }

    /**
     * 点击回退键，不退出页面，回退到webView的上一个页面
     */
    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The share button uses the multi-share dialog when a JSON array was set through
        // configShare or jsShare, and otherwise shares the page itself.
        switch (v.getId()) {
            case R.id.close://点击关闭
                finish();
                break;

            case R.id.share://点击分享按钮
                if (shareJson != null) {
                    showMultiShareDialog();
                } else {
                    shareWebPage();
                }
                break;
        }
    }

    /**
     * When SHOW_SHARE is off the button is hidden at once and the argument is ignored; otherwise
     * the change is posted to the UI handler and happens on that handler's thread.
     */
    public void setShareBtnVisibility(final boolean visible) {
        if (!BuildConfig.SHOW_SHARE) {
            shareButton.setVisibility(View.GONE);
            return;
        }
        JZApp.getDefaultUIHandler().post(new Runnable() {
            @Override
            public void run() {
                shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Overrides the title and text that shareWebPage uses; webTitle can later be replaced again by
     * a new page title.
     */
    public void setShareMsgData(String title, String content) {
        webTitle = title;//分享标题
        shareContent = content;//分享内容
    }

    /**
     * Time of the last accepted share tap; taps within 2000 ms of it are ignored, so a tap at 1000
     * ms after another one does nothing.
     */
    private long lastShareTime = 0;

    /**
     * Starts from the title, text, URL and image in the intent, falls back to the title when the
     * text is empty, and lets webTitle and shareContent override them.
     */
    private void shareWebPage() {
        if (System.currentTimeMillis() - lastShareTime > 2000) {
            lastShareTime = System.currentTimeMillis();
            Intent intent = getIntent();
            String title = intent.getStringExtra(WEBPAGE_TITLE);
            String content = intent.getStringExtra(WEBPAGE_CONTENT);
            String url = intent.getStringExtra(WEBPAGE_URL);
            String image = intent.getStringExtra(WEBPAGE_IMAGE);
            if (TextUtils.isEmpty(content)) {
                content = title;
            }
            // For URLs under one particular activity path on the share host, "index.html" is
            // replaced by "share.html" before sharing.
            if(url.startsWith("https://share.example/app/activity/")||url.startsWith("http://share.example/app/activity/")) {
                url=url.replace("index.html","share.html");
            }
            if (!TextUtils.isEmpty(webTitle)) {
                title = webTitle;
            }
            if (!TextUtils.isEmpty(shareContent)) {
                content = shareContent;
            }

            JZSS.addUM(getActivity(), "webview_share", "网页分享", url);
            // For the help-and-feedback title the page is asked to pass its "desc" meta content to
            // the bridge's getAccountHelpData instead of opening a share dialog.
            if ("帮助与反馈".equals(title)) {
                webView.loadUrl("javascript:window.android.getAccountHelpData(document.getElementsByTagName('meta')['desc'].getAttribute(\"content\"));");
            } else {
                ShareDialog shareDialog = new ShareDialog(WebX5Activity.this, title, content, url, image);
                shareDialog.useDefSkin();
                shareDialog.setOnClickShareListener(new ShareDialog.IClickShareListener() {
                    @Override
                    public void share(int type) {
                        Utility.shareStatistics(type, getActivity(), webUrl);
                    }
                });
                shareDialog.show(WebX5Activity.this);
            }
        }
    }

    /**
     * If the text equals the help-and-feedback title, a fixed title and description are used with
     * the intent's URL. Otherwise it must be "title|desc|url": "A|B|C" gives title A, description
     * B and URL C, while "A|B" or four parts leave all three null.
     */
    public void saveAccountHelpData(String content) {
        String title, desc, url;
        if ("帮助与反馈".equals(content)) {
            Intent intent = getIntent();
            title = "小鹿账本帮助与反馈";
            desc = "记账指南，都在这里了~";
            url = intent.getStringExtra(WEBPAGE_URL);
        } else {
            String[] shareInfo = content.split("\\|");
            if (shareInfo.length == 3) {
                title = shareInfo[0];
                desc = shareInfo[1];
                url = shareInfo[2];
            } else {
                title = null;
                desc = null;
                url = null;
            }
        }
        ShareDialog shareDialog = new ShareDialog(WebX5Activity.this, title, desc, url, null);
        shareDialog.useDefSkin();
        shareDialog.show(WebX5Activity.this);
    }

    @Override
    protected boolean isImmersiveDisabled() {
        return false;
    }

    /**
     * Adds the current user id, the client type "Android", the device id and the mobile number as
     * query parameters, keeping any query the URL already has.
     */
    private String appendUserParams(String url) {
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("cuserId", JZApp.getCurrentUser().getUserId())
                .appendQueryParameter("client_type", "Android")
                .appendQueryParameter("client_code", Utility.getDeviceId(this))
                .appendQueryParameter("mobile", JZApp.getCurrentUser().getMobileNo())
                .build()
                .toString();
    }

    /**
     * Returns early when no file input is waiting; a returned URI is sent as a one-element array
     * on RESULT_OK and an empty array otherwise, a missing URI is sent as an empty array, and the
     * callback is cleared.
     */
    private void handleFileChooserResult(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            if (filePathCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                } else {
                    filePathCallback.onReceiveValue(new Uri[0]);
                }
                filePathCallback = null;
            }
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[0]);
            filePathCallback = null;
        }
    }

    /**
     * PhotoUtils compresses the image asynchronously; on success the page receives the compressed
     * file's URI, on error null, and the callback is cleared either way.
     */
    private void compressAndReturn(String path) {
        PhotoUtils.INSTANCE.compressPicture(WebX5Activity.this, path, new PhotoUtils.OnPictureCompressListener() {
            @Override
            public void onSuccess(File file) {
                if (WebX5Activity.this.filePathCallback != null) {
                    WebX5Activity.this.filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                    WebX5Activity.this.filePathCallback = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (WebX5Activity.this.filePathCallback != null) {
                    WebX5Activity.this.filePathCallback.onReceiveValue(null);
                    WebX5Activity.this.filePathCallback = null;
                }
            }
        });
    }


    /**
     * Dispatches on request code: 2 camera, 4 album, REQUEST_VIDEO_CAPTURE video,
     * REQUEST_TEMP_PAGE template page, the two all-files-access codes, and REQUEST_FILE_CHOOSER;
     * any other combination, including cancelled results, answers a waiting file input with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            //相机返回结果
            compressAndReturn(PhotoUtils.PATH_PHOTO);
        } else if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK) {
            //视频返回结果
            handleFileChooserResult(resultCode, data);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            //相册返回结果
            if (data != null) {
                String path = null;
                // The album URI is converted to a file path first, because compressAndReturn works
                // from a path; if no path can be found the page receives null.
                Uri uri = data.getData();
                if (uri != null) {
                    path = PhotoUtils.INSTANCE.getPath(WebX5Activity.this, uri);
                }
                if (path == null) {
                    if (this.filePathCallback != null) {
                        this.filePathCallback.onReceiveValue(null);
                    }
                } else {
                    compressAndReturn(path);
                }
            } else {
                if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(null);
                }
            }
        } else if (requestCode == REQUEST_TEMP_PAGE && resultCode == 0x0C9) {
            openContentPicker();
        } else if (requestCode == REQUEST_TEMP_PAGE && resultCode == 0x0CA) {
            try {
                String path = data.getStringExtra("path");  //路径判断
                // Result 0x0CA carries a local path in the "path" extra, which is returned to the
                // page as a file URI; an empty path or a failure while reading it answers null.
                if (!TextUtils.isEmpty(path) && filePathCallback != null) {
                    Uri uri = Uri.fromFile(new File(path));
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                    filePathCallback = null;
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            } catch (Exception e) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
        } else if (requestCode == manageStorageRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            showFileChooserDialog();
        } else if (requestCode == 1001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            jumpTempPage();
        } else if (requestCode == REQUEST_FILE_CHOOSER && resultCode == RESULT_OK) {// 文件选择回调
            if (this.filePathCallback != null) {
                Uri results = null;
                if (data != null && resultCode == RESULT_OK) {
                    results = data.getData();
                }
                this.filePathCallback.onReceiveValue(new Uri[]{results});
                this.filePathCallback = null;
            } else {
                if (this.filePathCallback != null) {
                    this.filePathCallback.onReceiveValue(null);
                }
            }
        } else {
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
            }
        }

        // Runs after every result, whatever matched above, so share results from ShareHelper also
        // arrive here. Result 0 means success, 1 cancelled and 2 error, as the toasts show.
        ShareHelper.onActivityResult(requestCode, resultCode, data, new ShareHelper.IShareCallback() {
            @Override
            public void onShareResult(int platform, int result) {
                String url = getIntent().getStringExtra(WEBPAGE_URL);
                boolean bUrl = !TextUtils.isEmpty(url);
                if (result == 0) {
                    if (shareJson != null) {
                        // Only for multi-share pages, the share platform index is mapped to a code
                        // for the page: 0→'1', 1→'2', 2→'0', 3→'4'; other indices send nothing.
                        switch (platform) {
                            case 0:
                                webView.loadUrl("javascript:window.indexPage.appPushCode('1')");
                                break;
                            case 1:
                                webView.loadUrl("javascript:window.indexPage.appPushCode('2')");
                                break;
                            case 2:
                                webView.loadUrl("javascript:window.indexPage.appPushCode('0')");
                                break;
                            case 3:
                                webView.loadUrl("javascript:window.indexPage.appPushCode('4')");
                                break;
                        }
                    }
                    // The statistics request is subscribed without handlers, so its result is not
                    // used.
                    JZApp.getJzNetApi().appShareStatistics(webUrl).compose(JZApp.workerSIOThreadChange()).subscribe();
                    Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                    if (bUrl) {
                        JZSS.addUM(getContext(), "webview_share_ok", "网页分享成功", url);
                    }
                } else if (result == 2) {
                    Toast.makeText(getContext(), "分享出错", Toast.LENGTH_SHORT).show();
                    if (bUrl) {
                        JZSS.addUM(getContext(), "webview_share_fail", "网页分享失败", url);
                    }
                } else if (result == 1) {
                    Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
                    if (bUrl) {
                        JZSS.addUM(getContext(), "webview_share_fail", "网页分享失败", url);
                    }
                } else {
                    Log.e("share", "???????");
                }
            }
        });
    }

    /**
     * Accepts only paths ending in .png, .PNG, .jpg or .JPG; any other ending, such as ".Jpg",
     * shows a toast and returns null.
     */
    private Uri getValidImageUri(Intent data) {
        if (data != null) {//如果有选择文件
            String filePath = data.getData().getPath();
            if (filePath == null || (!filePath.endsWith(".png") && !filePath.endsWith(".PNG") && !filePath.endsWith(".jpg") && !filePath.endsWith(".JPG"))) {
                Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            } else {
                return data.getData();
            }
        }
        return null;
    }

    /**
     * The view is first detached from its parent and stripped of child views, including any
     * created by onCreateWindow, before destroy() releases it.
     */
    @Override
    protected void onDestroy() {
        ((ViewGroup) webView.getParent()).removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean translucentStatus() {
        return false;
    }

    /**
     * Forwards permission results to DAVPermUtils so the passPermissions and forbidPermissions
     * callbacks given to checkPermissions are called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DAVPermUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 微信支付宝支付
     */
    public void toAliPay(String param, final JSInterface.PayCallBack call) {

        // With no network only a toast is shown and the callback is not called; an empty parameter
        // string does nothing. Otherwise the JSON fields are sent to belnoRexPay to create the
        // order.
        if (!Utility.isNetworkConnected(this)) {
            showToast(R.string.network_not_connected);
        } else if (!param.isEmpty()) {
            showDialog();
            JSONObject data = JSONObject.parseObject(param);
            String payMoney = data.getString("payMoney");
            String payType = data.getString("payType");
            String smsCode = data.getString("smsCode");
            final String jumpUrl = data.getString("jumpUrl");
            String scenes = data.getString("scenes");
            String goodsId = data.getString("goodsId");
            String activityId = data.getString("activityId");
            addDisposable(JZApp.getJzNetApi().belnoRexPay(goodsId, payMoney + "", payType + "",
                    scenes, smsCode + "", "jumpUrl", false, activityId).compose(JZApp
                    .<NetRes>workerSIOThreadChange()).subscribe(new Consumer<NetRes>() {
                @Override
                public void accept(NetRes netRes) throws Exception {
                    dismissDialog();
                    if (netRes.isResOk()) {
                        if (netRes.getResult().toString() != null) {
                            // The page first receives the order result string, and the same string
                            // is then passed to PayUtils.payV2; a request that is not OK or fails
                            // sends the page an empty string and shows the server's message.
                            call.backId(netRes.getResult().toString());
                        } else {
                            call.backId("");
                        }
                        PayUtils pu = new PayUtils(WebX5Activity.this);
                        pu.payV2(netRes.getResult().toString(), new PayUtils.PayResultCallback() {
                            @Override
                            public void payStatus(boolean isSuc) {
                                // The payment result callback may not run on the UI thread, so
                                // loading jumpUrl is wrapped in runOnUiThread; a failed payment
                                // only shows a toast.
                                if (isSuc) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(jumpUrl);
                                        }
                                    });
                                } else {
                                    showToast("支付失败，请重试");
                                }
                            }
                        });
                    } else {
                        call.backId("");
                        showToast(netRes.getDesc());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dismissDialog();
                    call.backId("");
                    showToast(throwable.getMessage());

                }
            }));
        }
    }

    public WebX5Activity getWebActivity() {
        return this;
    }
}
