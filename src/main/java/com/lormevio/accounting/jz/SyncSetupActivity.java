/*
 * Lets the user choose between syncing on Wi-Fi only and syncing on any network. It shows a check
 * mark next to the chosen option and stores the choice as a string preference.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.AppUtils;

/**
 * @desp 同步设置
 */
public class SyncSetupActivity extends BaseActivity implements View.OnClickListener {

    private View wifiCheckView;
    private View allNetCheckView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_setup);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("同步设置");

        findViewById(R.id.sync_on_all).setOnClickListener(this);
        findViewById(R.id.sync_on_wifi).setOnClickListener(this);

        wifiCheckView = findViewById(R.id.check_wifi);
        allNetCheckView = findViewById(R.id.check_all_net);

        // parseBoolean returns false for null or for anything other than "true" (ignoring case),
        // so with no stored value Wi-Fi only is selected. setSyncAllNet then writes that value
        // back.
        boolean syncAllNet = Boolean.parseBoolean(AppUtils.readString(this, "SP_KEY_SYNC_ALL_NET"));
        setSyncAllNet(syncAllNet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sync_on_wifi:
                setSyncAllNet(false);
                break;
            case R.id.sync_on_all:
                setSyncAllNet(true);
                break;
        }
    }

    /**
     * Updates both check marks and saves "true" or "false" under SP_KEY_SYNC_ALL_NET on every
     * call, including the first one from onCreate.
     */
    private void setSyncAllNet(boolean syncAllNet) {
        if (syncAllNet) {
            allNetCheckView.setVisibility(View.VISIBLE);
            wifiCheckView.setVisibility(View.GONE);
        } else {
            allNetCheckView.setVisibility(View.GONE);
            wifiCheckView.setVisibility(View.VISIBLE);
        }
        AppUtils.saveString(this, "SP_KEY_SYNC_ALL_NET", String.valueOf(syncAllNet));
    }
}
