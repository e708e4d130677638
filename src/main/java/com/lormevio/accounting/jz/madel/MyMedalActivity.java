package com.lormevio.accounting.jz.madel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;

/**
 * 我的徽章：当前用户的徽章等级和它的徽章图（medalLevel 按等级给出图名）。
 */
public class MyMedalActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MyMedalActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal);
        ((TextView) findViewById(R.id.tv_toolbarTitle)).setText(R.string.medal_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        User user = JZApp.getCurrentUser();
        int level = TextUtils.isEmpty(user.getMedalGrade()) ? 0 : Integer.parseInt(user.getMedalGrade());
        String[] medalLevels = getResources().getStringArray(R.array.medalLevel);
        ((ImageView) findViewById(R.id.iv_medal)).setImageDrawable(Utility.getDrawableByName(this, medalLevels[level]));
        ((TextView) findViewById(R.id.tv_medal_grade)).setText(getString(R.string.medal_grade, level));
    }
}
