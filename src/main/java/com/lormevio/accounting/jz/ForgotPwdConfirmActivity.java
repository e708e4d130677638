/*
 * Finishes password recovery. It takes the phone number and verification code passed by
 * ForgotPwdActivity, asks for a new password, and posts all three with the current user's id to
 * the reset URL. readIntentExtras runs in onCreate before any submit can happen; if the extras are
 * absent, the phone and code stay null. Success shows a toast and closes the screen, and failure
 * shows the server message or a generic error.
 */
package com.lormevio.accounting.jz;

import okhttp3.FormBody;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.ApiResponse;
import com.lormevio.accounting.utils.ApiUrls;
import com.lormevio.accounting.utils.HttpHelper;
import com.lormevio.accounting.utils.ResponseCallback;
import com.skin.core.SkinManager;
import com.skin.core.SkinResources;

public class ForgotPwdConfirmActivity extends BaseActivity
		implements View.OnClickListener {

	private EditText passwordInput;

	/**
	 * Filled from the intent extras in onCreate and sent unchanged with the new password.
	 */
	private String mobileNo, yzmCode;
	private static String logTag = "ForgotPwdConfirmActivity";
	private static final String appWebsite = "http://www.site.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd_confirm);
		readIntentExtras(getIntent());
		initViews();
	}


	private void initViews() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		passwordInput = (EditText) findViewById(R.id.forgot_pwd);

		TextView resetButton = (TextView) findViewById(R.id.forgot_submit);
		resetButton.setOnClickListener(this);
		final LinearLayout passwordLayout = (LinearLayout) findViewById(R.id.forgot_pwd_layout);
		SkinResources skinResources = SkinManager.getInstance().getResources();
		final Drawable selected = skinResources.getDrawable("skin_bg_login_border_bottom_selected");
		final Drawable unselected = skinResources.getDrawable("skin_bg_login_border_bottom_unselected");
		// Swaps the password row's underline between the selected and unselected skin drawables as
		// the field gains or loses focus.
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordLayout.setBackgroundDrawable(selected);
				} else {
					passwordLayout.setBackgroundDrawable(unselected);
				}
			}
		});
	}

	@Override
	public void setSupportActionBar(Toolbar toolbar) {
		getDelegate().setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// With a non-default skin, the back arrow is tinted with skin_color_login_primary
			// unless that lookup returns -1. With the default skin, the toolbar is also handed to
			// BaseActivity's own setSupportActionBar.
			if (!SkinManager.getInstance().isDefaultSkin()) {
				SkinResources skinResources = SkinManager.getInstance().getResources();
				int titleColor = skinResources.getColor("skin_color_login_primary");
				if (titleColor != -1) {
					final Drawable upArrow = toolbar.getNavigationIcon();
					if (upArrow != null) {
						upArrow.setColorFilter(titleColor, PorterDuff.Mode.SRC_IN);
						toolbar.setNavigationIcon(upArrow);
					}
				}
			} else {
				super.setSupportActionBar(toolbar);
			}
		}
	}

	/**
	 * A null intent leaves both fields unset.
	 */
	private void readIntentExtras(Intent intent) {
		if (intent != null) {
			mobileNo = intent.getStringExtra(ForgotPwdActivity.phoneExtraKey);
			yzmCode = intent.getStringExtra(ForgotPwdActivity.yzmExtraKey);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forgot_submit:
				submitNewPassword();
				break;
		}
	}

	private void submitNewPassword() {
		if (!checkNetwork())
			return;
		// The password is trimmed before it is checked and sent, so leading and trailing spaces
		// are dropped. Fewer than 6 characters after trimming is refused; for example " abc12 "
		// becomes "abc12" and fails.
		String pwd = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			showToast("请输入密码!");
			passwordInput.setError("请输入密码!");
			return;
		}

		if (pwd.length() < 6) {
			showToast("密码过短!");
			passwordInput.setError("密码过短!");
			return;
		}
		// Progress is shown only after validation passes and is hidden first thing in the
		// callback.
		showProgress();
		FormBody.Builder params = new FormBody.Builder();
		// The user id comes from the current user, not from the recovery extras.
		params.add("cuserid", JZApp.getCurrentUser().getUserId().toString());
		params.add("yzm", yzmCode);
		params.add("mobileNo", mobileNo);
		params.add("pwd", pwd);
		HttpHelper.post(this, ApiUrls.RESET_PWD_URL,
				params, new ResponseCallback() {
					@Override
					public void onResponse(ApiResponse response) {
						hideProgress();
						if (response.getCode() == 1) {
							showToast(getString(R.string.forgot_pwd_success_toast));
							// ForgotPwdActivity finished itself when it opened this screen, so
							// closing here does not return to it.
							finish();
						} else {
							hideProgress();
							if (TextUtils.isEmpty(response.getMessage())) {
								showToast(getString(R.string.friendly_error_toast));
							} else {
								showToast(response.getMessage());
							}
						}
					}
				});
	}
}
