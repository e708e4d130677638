package com.lormevio.accounting.jz.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belnorex.yysharelib.ThirdLoginHelper;
import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.net.data.SimpleUserData;

/**
 * 提示：授权的微信（oauthType 1）或 QQ（2）已是另一个账号的登录方式，不能再绑定到当前账号。
 */
public class UserExistHintActivity extends BaseActivity {
    private static final String EXTRA_USER = "PARAM_EXIST_USER";
    private static final String EXTRA_OAUTH_TYPE = "PARAM_OAUTH_TYPE";

    public static Intent getStartIntent(Context context, SimpleUserData.SimpleUser user,
                                        ThirdLoginHelper.LoginResultObj loginResult, int oauthType) {
        return new Intent(context, UserExistHintActivity.class)
                .putExtra(EXTRA_USER, user)
                .putExtra(EXTRA_OAUTH_TYPE, oauthType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_exist_hint);
        SimpleUserData.SimpleUser user = getIntent().getParcelableExtra(EXTRA_USER);
        String way = getIntent().getIntExtra(EXTRA_OAUTH_TYPE, 1) == 1 ? "微信" : "QQ";
        ((TextView) findViewById(R.id.tv_hint)).setText("该" + way + "已是账号「"
                + (user == null ? "" : user.getCrealName()) + "」的登录方式，不能再绑定到当前账号");
        findViewById(R.id.btn_ok).setOnClickListener(v -> finish());
    }
}
