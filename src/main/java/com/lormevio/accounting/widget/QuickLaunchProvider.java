package com.lormevio.accounting.widget;

import android.appwidget.AppWidgetProvider;

/**
 * 桌面快捷记账小部件。首次提交里只有同步成功后发给它的刷新金额广播（com.jz.belnorex.UPDATE_MONEY_ACTION），
 * 小部件的布局和内容都不在其中。
 */
public class QuickLaunchProvider extends AppWidgetProvider {
}
