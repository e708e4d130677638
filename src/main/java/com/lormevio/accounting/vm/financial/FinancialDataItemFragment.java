package com.lormevio.accounting.vm.financial;

import androidx.fragment.app.Fragment;

/**
 * 理财页的标签页：带标题，对用户可见时才加载（lazyLoad），可刷新。
 */
public abstract class FinancialDataItemFragment extends Fragment {
    protected boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    /** 重新加载本页；子类在这里清空并重新请求 */
    public void refresh() {
    }

    public abstract String getmTitle();
}
