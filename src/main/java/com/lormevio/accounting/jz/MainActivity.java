package com.lormevio.accounting.jz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lormevio.accounting.R;

/**
 * 首页：底部标签切换各个页面。启动时可用 extra "fragment" 指定要显示的标签（Fragment 的类名）。
 */
public class MainActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT = "fragment";
    private static final int[] TAB_IDS = {R.id.tab_account, R.id.tab_forms, R.id.tab_fund, R.id.tab_mine};
    // 各标签对应的页面类名，与 extra "fragment" 的取值一致
    private static final String[] TAB_FRAGMENTS = {
            "com.lormevio.accounting.jz.AccountFragment",
            "com.lormevio.accounting.jz.FormsFragment3",
            "com.lormevio.accounting.jz.FundFragment",
            "com.lormevio.accounting.jz.MineFragment"};
    private int currentTab = -1;
    private boolean useSkin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(tabOf(getIntent().getStringExtra(EXTRA_FRAGMENT)));
    }

    /** 已打开时（清单里 singleTask）再启动首页：关掉它上面的页面，显示 extra "fragment" 指定的标签 */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(EXTRA_FRAGMENT)) {
            showTab(tabOf(intent.getStringExtra(EXTRA_FRAGMENT)));
        }
    }

    private int tabOf(String fragmentName) {
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            if (TAB_FRAGMENTS[i].equals(fragmentName)
                    || TAB_FRAGMENTS[i].endsWith("." + fragmentName)) {
                return i;
            }
        }
        return 0;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    void showTab(int index) {
        currentTab = index;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
        }
        Fragment fragment = createTabFragment(index);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, fragment, TAB_FRAGMENTS[index])
                    .commitNowAllowingStateLoss();
        }
    }

    /** 标签页面；各页面加入构建后在此返回 */
    private Fragment createTabFragment(int index) {
        switch (index) {
            case 0:
                return new AccountFragment();
            case 2:
                return new FundFragment();
            case 1:
                return new FormsFragment3();
            case 3:
                return new MineFragment();
            default:
                return null;
        }
    }

    /** 换肤是否作用到此后填充的视图（默认皮肤不换肤，只记下开关） */
    public void setUseSkin(boolean useSkin) {
        this.useSkin = useSkin;
    }
}
