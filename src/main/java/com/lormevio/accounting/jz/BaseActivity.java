package com.lormevio.accounting.jz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lormevio.accounting.utils.LogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所有页面的基类：提示、加载框和随页面销毁的订阅。
 */
public class BaseActivity extends AppCompatActivity {
    protected Context c;
    protected Context context;
    protected Context mContext;
    protected Activity mActivity;
    protected Activity activity;
    protected LogUtil log;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        c = context = mContext = this;
        mActivity = activity = this;
        log = new LogUtil(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        dismissDialog();
        super.onDestroy();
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
        return true;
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

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
