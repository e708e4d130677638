/*
 * A non-cancelable two-button alert whose title and content are fixed when it is constructed. The
 * button setters chain builder-style: each sets a label and a click handler that calls the given
 * listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then dismisses, and a null listener just
 * dismisses. show lays out the buttons before displaying the dialog and hides any button whose
 * text is empty, so the setters must be called before show.
 */
package com.lormevio.accounting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.JZApp;

public class DoHelpAlertDialog extends Dialog {

    private TextView btnNegative;
    private TextView btnPositive;
    private TextView tvTitle;
    private TextView tvContent;
    private String companyName;
    private String appName;

    public DoHelpAlertDialog(Context context, String title, String content){
        super(context, R.style.dialog2);
        setContentView(R.layout.do_help_alert_dialog);
        btnNegative = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_positive);
        appName = JZApp.getAppContext().getResources().getString(R.string.app_name);
        tvTitle = findViewById(com.jz.belnorex.R.id.tv_title);
        tvContent = findViewById(R.id.tvContent);
        tvTitle.setText(title);
        tvContent.setText(content);
        // With cancelable off, neither the back key nor an outside tap cancels the dialog; only a
        // button or an explicit dismiss closes it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public DoHelpAlertDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        this.btnPositive.setText(text);
        this.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing.
                if (listener != null) {
                    listener.onClick(DoHelpAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * Behaves like the text overload but takes the label as a string resource id.
     */
    public DoHelpAlertDialog setPositiveButton(int resId, final OnClickListener listener) {
        this.btnPositive.setText(resId);
        this.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DoHelpAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        return this;
    }

    public DoHelpAlertDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        this.btnNegative.setText(text);
        this.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DoHelpAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        return this;
    }

    public DoHelpAlertDialog setNegativeButton(int resId, final OnClickListener listener) {
        this.btnNegative.setText(resId);
        this.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DoHelpAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * Returns this so it can be chained with the button setters.
     */
    public DoHelpAlertDialog setDismissListener(OnDismissListener listener){
        setOnDismissListener(listener);
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both setTitle overloads throw, so the title can only come from the constructor argument.
        throw new IllegalArgumentException("not support!");
    }

    @Override
    public void setTitle(int titleId) {
        throw new IllegalArgumentException("not support!");
    }

    private void prepareBtnBackground() {

        // A button with empty text is treated as unused and hidden; if both are empty, both are
        // hidden and the dialog has no buttons.
        boolean needCancel = btnNegative.getText().length() != 0;
        boolean needOk = btnPositive.getText().length() != 0;

        // Below API 18, both buttons are switched to software layers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            btnNegative.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            btnPositive.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (!needCancel && !needOk) {
            btnNegative.setVisibility(View.GONE);
            btnPositive.setVisibility(View.GONE);
        } else if (needCancel && needOk) {
            btnNegative.setVisibility(View.VISIBLE);
            btnPositive.setVisibility(View.VISIBLE);

        } else if (needCancel) {
            // only need cancel
            btnNegative.setVisibility(View.VISIBLE);
            btnPositive.setVisibility(View.GONE);

        } else {
            // only need ok
            btnNegative.setVisibility(View.GONE);
            btnPositive.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void show() {
        // Visibility is recomputed on every show, so a label changed between shows takes effect.
        prepareBtnBackground();
        super.show();
    }

}
