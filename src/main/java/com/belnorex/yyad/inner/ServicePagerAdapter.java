package com.belnorex.yyad.inner;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页父页面的翻页：每页一个 Fragment（按类名创建，getItem 总是交回同一个），标题为父页面名称。
 */
public class ServicePagerAdapter extends FragmentPagerAdapter {
    // 每个适配器的页 id 不同：刷新后换上新适配器时，FragmentManager 不会拿旧页面顶替新页面
    private static long generation;

    private final Fragment[] fragments;
    private final List<String> titles;
    private final long idBase = ++generation * 1000;

    @SuppressWarnings("deprecation")
    public ServicePagerAdapter(FragmentManager fm, Context context, String[] fragmentNames, List<String> titles) {
        super(fm);
        fragments = new Fragment[fragmentNames.length];
        for (int i = 0; i < fragmentNames.length; i++) {
            fragments[i] = Fragment.instantiate(context, fragmentNames[i]);
        }
        this.titles = new ArrayList<>(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public long getItemId(int position) {
        return idBase + position;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
