package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lormevio.accounting.utils.LogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 首页标签页的基类：由 getLayoutId 给出布局，initView 初始化视图。
 */
public abstract class BaseStateFragment extends Fragment {
    protected Activity activity;
    protected Context context;
    protected LogUtil log = new LogUtil(getClass().getSimpleName());
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showToast(String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** 这些 id 的视图点击交给本页面（页面实现 View.OnClickListener） */
    public void setClickListeners(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).setOnClickListener((View.OnClickListener) this);
        }
    }

    /** 换肤后调用；默认皮肤下不用重画 */
    protected void onSkinChange() {
    }

    /** 状态栏的高度，页面顶部留出这段空白 */
    public void updateToolbarInsets(int topPadding) {
    }

    /** 背景变暗（alpha 小于 1）或恢复（1） */
    public void dimBackground(float alpha) {
        if (getActivity() != null) {
            android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = alpha;
            getActivity().getWindow().setAttributes(params);
        }
    }

    public void showDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showDialog();
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }
}
