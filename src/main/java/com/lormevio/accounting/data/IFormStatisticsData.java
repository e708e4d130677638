package com.lormevio.accounting.data;

import android.graphics.drawable.Drawable;

/**
 * 报表饼图/列表的一项：金额、占比、名称、图标和颜色。
 */
public interface IFormStatisticsData {

    double getMoney();

    float getPercent();

    String getName();

    Drawable getIconDrawable();

    int getColorInt();

    float getTotalPercent();
}
