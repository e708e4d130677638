package com.belnorex.yyad.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 广告模块里子页面的翻页；它的适配器交出每页的视图（ChildViewProvider），以便判断当前页能否上滑。
 */
public class AdPagerView extends ViewPager {

    public interface ChildViewProvider {
        View getChildView(int position);
    }

    public AdPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
