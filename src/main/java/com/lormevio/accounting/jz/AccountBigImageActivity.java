package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.ImageTakerHelper;
import com.squareup.picasso.Picasso;

/**
 * 记账图片大图：显示图片；删除后以 RESULT_OK 和空的 "RESULT_IMAGE_NAME" 返回。
 */
public class AccountBigImageActivity extends BaseActivity {
    private static final String PARAM_IMAGE_NAME = "PARAM_IMAGE_NAME";

    public static Intent getStartIntentFromAutoAccount(Context context, String configId, String imageName) {
        Intent intent = new Intent(context, AccountBigImageActivity.class);
        intent.putExtra(PARAM_IMAGE_NAME, imageName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_big_image);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        String imageName = getIntent().getStringExtra(PARAM_IMAGE_NAME);
        Picasso.with(this).load(ImageTakerHelper.getAccountImagePath(this, imageName)).into((ImageView) findViewById(R.id.image));
        findViewById(R.id.delete).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("RESULT_IMAGE_NAME", ""));
            finish();
        });
    }
}
