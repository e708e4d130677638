package com.lormevio.accounting.jz.setup;

import android.os.Bundle;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.FormsFragment3;

/**
 * 单独打开的报表页（功能中心的入口）：整页就是报表标签页。
 */
public class FormActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.form_container, new FormsFragment3()).commitNow();
        }
    }
}
