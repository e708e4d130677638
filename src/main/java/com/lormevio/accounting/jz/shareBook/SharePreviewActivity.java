package com.lormevio.accounting.jz.shareBook;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.utils.Utility;

import java.io.File;

/**
 * 分享图预览：显示保存好的图片，"分享"交给系统的分享面板。
 */
public class SharePreviewActivity extends BaseActivity {
    private static final String EXTRA_PATH = "path";

    public static Intent getStartIntent(Context context, String path) {
        Intent intent = new Intent(context, SharePreviewActivity.class).putExtra(EXTRA_PATH, path);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_preview);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                        .putExtra(Intent.EXTRA_STREAM, Utility.getFileUri(SharePreviewActivity.this, new File(path)))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
    }
}
