package com.lormevio.accounting.jz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 所有页面的基类：提示、加载框和随页面销毁的订阅。
 */
public class BaseActivity extends AppCompatActivity {
    protected Context c;
    protected Context context;
    protected Context mContext;
    protected Activity mActivity;
    protected Activity activity;
    public LogUtil log;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ProgressDialog progressDialog;
    /** 打开着的页面，先打开的在前 */
    private static final List<BaseActivity> openActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        c = context = mContext = this;
        mActivity = activity = this;
        log = new LogUtil(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        openActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        subscriptions.unsubscribe();
        dismissDialog();
        openActivities.remove(this);
        super.onDestroy();
    }

    /** 关掉打开着的 cls 页面 */
    public static void stopActivities(Class<? extends Activity> cls, boolean finish) {
        for (BaseActivity a : new ArrayList<>(openActivities)) {
            if (finish && cls.isInstance(a)) {
                a.finish();
            }
        }
    }

    /** 关掉所有打开着的页面（从小插件进入的页面完成后清空任务） */
    public static void clearTask() {
        for (BaseActivity a : new ArrayList<>(openActivities)) {
            a.finish();
        }
    }

    /** 打开着的第一个 cls 页面，没有时为 null */
    public static BaseActivity getActivity(Class<? extends Activity> cls) {
        for (BaseActivity a : openActivities) {
            if (cls.isInstance(a)) {
                return a;
            }
        }
        return null;
    }

    /** 关掉 activity 之后打开的页面，回到它 */
    public static void removeTopAtActivity(Activity activity) {
        int index = openActivities.indexOf(activity);
        if (index >= 0) {
            for (BaseActivity a : new ArrayList<>(openActivities.subList(index + 1, openActivities.size()))) {
                a.finish();
            }
        }
    }

    /** 返回键能否关掉页面 */
    protected boolean isCloseOnBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (isCloseOnBackEnabled()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupActivityBackground();
    }

    /** 页面内容建好后铺背景；自己画背景的页面（如记账树的树图）覆盖它 */
    public void setupActivityBackground() {
    }

    /** 状态栏用默认的颜色；背景延伸到状态栏下的页面返回 false */
    public boolean useDefaultStatusBar() {
        return true;
    }

    /** 子页面关掉沉浸式状态栏时返回 true */
    protected boolean isImmersiveDisabled() {
        return false;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** 状态栏是否透明（内容延伸到状态栏下）；默认主题不透明 */
    public boolean translucentStatus() {
        return false;
    }

    /** 是否可右滑返回；启动页类页面关闭 */
    protected boolean isSwipeBackEnabled() {
        return allowSwipeBack();
    }

    /** 同 isSwipeBackEnabled，子页面覆盖其一 */
    public boolean allowSwipeBack() {
        return true;
    }

    /** 标题栏的标题（页面的 title）居中显示 */
    public void setToolbarTitleCenter2(androidx.appcompat.widget.Toolbar toolbar) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        android.widget.TextView title = new android.widget.TextView(this);
        title.setText(getTitle());
        title.setTextSize(17);
        toolbar.addView(title, new androidx.appcompat.widget.Toolbar.LayoutParams(android.view.Gravity.CENTER));
    }

    /** 换肤后调用；默认皮肤不换肤 */
    protected void onSkinChanged(boolean cleanBeforeChange) {
    }

    /** 是否显示标题栏；启动页类页面隐藏 */
    protected boolean isToolbarVisible() {
        return true;
    }

    /** 页面自己（实现 View.OnClickListener）接收这些 id 的点击 */
    protected void setOnClickListeners(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener((View.OnClickListener) this);
        }
    }

    /** 页面自己（View.OnClickListener）接收这些视图的点击 */
    public void bindClickViews(int[] ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener((android.view.View.OnClickListener) this);
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** 旧页面的 RxJava 1 订阅，随页面销毁 */
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /** 有网络时为 true，否则提示没有网络 */
    public boolean checkNetwork() {
        if (Utility.isNetworkConnected(this)) {
            return true;
        }
        showToast(R.string.network_not_connected);
        return false;
    }

    public boolean showProgressAndCheck() {
        return checkNetwork();
    }

    public void showProgressDialog(boolean cancelable) {
        showDialog();
        progressDialog.setCancelable(cancelable);
    }

    public void showProgress() {
        showDialog();
    }

    public void hideProgress() {
        dismissDialog();
    }

    public void dismissProgress() {
        dismissDialog();
    }

    public void showLoading() {
        showDialog();
    }

    public void hideLoading() {
        dismissDialog();
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void setProgressDialogCancelable(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
    }

    public void setProgressDialogCancelOutSide(boolean cancel) {
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
