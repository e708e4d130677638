package com.lormevio.accounting.jz.fundAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.ui.AccountItemBgDrawable;
import com.lormevio.accounting.utils.Utility;

/**
 * 选择账户卡片颜色：列出 books_funds_card_color 的渐变色，点选后把颜色写入账户，
 * 以 RESULT_OK 和 "PARAM_FUND_ACCOUNT" 返回。
 */
public class FundAccountColorActivity extends BaseActivity {
    private static final String PARAM_MONEY = "PARAM_MONEY";
    private static final String PARAM_FUND_ACCOUNT = "PARAM_FUND_ACCOUNT";

    public static Intent getStartIntent(Context context, String money, FundAccount fundAccount) {
        Intent intent = new Intent(context, FundAccountColorActivity.class);
        intent.putExtra(PARAM_MONEY, money);
        intent.putExtra(PARAM_FUND_ACCOUNT, fundAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_account_color);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("选择颜色");
        final FundAccount fundAccount = getIntent().getParcelableExtra(PARAM_FUND_ACCOUNT);
        ((TextView) findViewById(R.id.account_name)).setText(fundAccount.getAccountName());
        ((TextView) findViewById(R.id.account_money)).setText(getIntent().getStringExtra(PARAM_MONEY));
        showCard((ImageView) findViewById(R.id.card_img), fundAccount.getStartColor(), fundAccount.getEndColor());

        final String[] colors = getResources().getStringArray(R.array.books_funds_card_color);
        ListView listView = findViewById(R.id.color_list);
        listView.setAdapter(new ArrayAdapter<String>(this, 0, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(getContext());
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(getContext(), 56)));
                }
                String[] pair = colors[position].split(",");
                showCard(view, pair[0], pair[1]);
                return view;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String[] pair = colors[position].split(",");
            fundAccount.setStartColor(pair[0]);
            fundAccount.setColor(pair[0]);
            fundAccount.setEndColor(pair[1]);
            Intent data = new Intent();
            data.putExtra(PARAM_FUND_ACCOUNT, fundAccount);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void showCard(ImageView view, String startColor, String endColor) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        AccountItemBgDrawable bg = new AccountItemBgDrawable(this, Utility.parseColor(startColor), Utility.parseColor(endColor), false);
        bg.setCornerSize(5);
        view.setImageDrawable(bg);
    }
}
