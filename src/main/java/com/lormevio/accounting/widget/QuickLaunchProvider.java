package com.lormevio.accounting.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.StartActivity;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.Date;

/**
 * 桌面小组件：显示当前用户今天的支出，点击打开应用记一笔。同步完成(UPDATE_MONEY_ACTION)时刷新
 */
public class QuickLaunchProvider extends AppWidgetProvider {
    public static final String UPDATE_MONEY_ACTION = "com.jz.belnorex.UPDATE_MONEY_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (UPDATE_MONEY_ACTION.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, QuickLaunchProvider.class)));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_quick_launch);
        views.setTextViewText(R.id.widget_today_out, context.getString(R.string.widget_today_out, Utility.formatMoney(todayOut(context))));
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, StartActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_quick_launch, open);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private static double todayOut(Context context) {
        try {
            String userId = JZApp.getCurrentUserId();
            String[] row = DBHelper.getInstance(context).getUserChargeDao().queryRaw(
                    "select sum(uc.imoney) from bk_user_charge uc join bk_user_bill_type bt on bt.cbillid = uc.ibillid"
                            + " and bt.cbooksid = uc.cbooksid and bt.cuserid = uc.cuserid where uc.cuserid = ? and uc.cbilldate = ?"
                            + " and bt.itype = 1 and uc.operatortype != 2", userId, DateUtil.formatDate(new Date(), "yyyy-MM-dd")).getFirstResult();
            return row == null || row[0] == null ? 0 : Double.parseDouble(row[0]);
        } catch (Exception e) {
            return 0;
        }
    }
}
