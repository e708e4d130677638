package com.belnorex.yyad.nativead;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

/**
 * 广告模块页面（Fragment）的基类：加载中的对话框。
 */
public class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    protected void showDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中…");
        }
        progressDialog.show();
    }

    protected void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        dismissDialog();
        super.onDestroyView();
    }
}
