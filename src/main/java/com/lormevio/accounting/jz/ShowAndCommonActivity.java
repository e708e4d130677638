package com.lormevio.accounting.jz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.R;

/**
 * 显示与通用：自定义背景图。选中的图片地址存在 "SP_CUSTOM_BG_URI"，皮肤没有背景图时记账页用它作背景。
 */
public class ShowAndCommonActivity extends BaseActivity {
    private static final String SP_CUSTOM_BG_URI = "SP_CUSTOM_BG_URI";
    private static final int REQUEST_PICK_BG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_and_common);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.show_title);
        findViewById(R.id.btn_pick_bg).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"),
                REQUEST_PICK_BG));
        findViewById(R.id.btn_clear_bg).setOnClickListener(v -> setCustomBg(""));
        showCustomBg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_BG && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // 以后启动时还要读这张图
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setCustomBg(uri.toString());
        }
    }

    private void setCustomBg(String uri) {
        PreferenceUtil.setSpData(this, SP_CUSTOM_BG_URI, uri);
        showCustomBg();
    }

    private void showCustomBg() {
        ((TextView) findViewById(R.id.tv_custom_bg)).setText(
                TextUtils.isEmpty(PreferenceUtil.getSpData(this, SP_CUSTOM_BG_URI)) ? R.string.show_bg_default : R.string.show_bg_custom);
    }
}
