package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.lormevio.accounting.R;

/**
 * 验证指纹：按下已录入的指纹成功后运行成功回调；验证失败或取消时运行失败回调。
 */
@SuppressWarnings("deprecation")
public class FingerLockDialog extends Dialog {
    private Runnable onSuccess;
    private Runnable onFailed;
    private CancellationSignal cancel;

    public FingerLockDialog(Context context) {
        super(context, R.style.dialog2);
        setContentView(R.layout.dialog_finger_lock);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setOnDismissListener(d -> {
            if (cancel != null) {
                cancel.cancel();
                cancel = null;
                if (onFailed != null) {
                    onFailed.run();
                }
            }
        });
    }

    public FingerLockDialog setOnCheckSuccessListener(Runnable listener) {
        onSuccess = listener;
        return this;
    }

    public FingerLockDialog setOnCheckFailedListener(Runnable listener) {
        onFailed = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        cancel = new CancellationSignal();
        FingerprintManager manager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        manager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                cancel = null;
                dismiss();
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dismiss();
            }
        }, null);
    }
}
