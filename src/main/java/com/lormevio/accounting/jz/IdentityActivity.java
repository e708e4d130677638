package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.utils.Utility;

/**
 * 身份信息：当前账号绑定的手机号（中间几位隐去）与昵称。
 */
public class IdentityActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        User user = JZApp.getCurrentUser();
        ((TextView) findViewById(R.id.tv_identity_phone)).setText(Utility.hideMobileMsg(user.getMobileNo()));
        ((TextView) findViewById(R.id.tv_identity_name)).setText(user.getRealName());
    }
}
