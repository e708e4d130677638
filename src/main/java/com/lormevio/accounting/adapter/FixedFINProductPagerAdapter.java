package com.lormevio.accounting.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lormevio.accounting.jz.fixedFINProdcut.FixedFINProductListActivity;

import java.util.List;

/**
 * 固定收益理财的两页：未结算、已结算。两页共用一个列表，显示当前页读出的产品；
 * 列表状态（listState：都没有、只有未结算、只有已结算、都有）决定空页的提示。
 */
public class FixedFINProductPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final FixedFINProductListAdapter listAdapter;
    private final int listState;

    public FixedFINProductPagerAdapter(Activity activity, FixedFINProductListAdapter listAdapter, int listState) {
        this.activity = activity;
        this.listAdapter = listAdapter;
        this.listState = listState;
    }

    public void updateData(List<com.lormevio.accounting.db.FixedFinanceProduct> list, int type) {
        listAdapter.updateData(list);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, index, id) -> listAdapter.showSettleDialog(index));
        TextView empty = new TextView(activity);
        empty.setGravity(Gravity.CENTER);
        empty.setText(listState == FixedFINProductListActivity.BOTH_HAS_NONE ? "还没有固定收益理财"
                : position == FixedFINProductListActivity.TYPE_NO ? "没有未结算的理财" : "没有已结算的理财");
        page.addView(listView);
        page.addView(empty);
        listView.setEmptyView(empty);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
