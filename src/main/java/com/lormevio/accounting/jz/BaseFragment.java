package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment 基类：宿主引用、提示和随视图销毁的订阅。
 */
public class BaseFragment extends Fragment {
    protected Context c;
    protected Context context;
    protected Context mContext;
    protected Activity mActivity;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        c = context = mContext = ctx;
        mActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /** 换肤后调用；默认皮肤下不用重画 */
    protected void onSkinChange() {
    }

    public void showToast(String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
