package com.lormevio.accounting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.Utility;

/**
 * “我的”页的菜单：每行一个入口，点一行打开它的页面（按类名，页面不在时不跳转）。
 * 有新皮肤的标记与当前皮肤版本由页面按后台提醒设置。
 */
public class MineMenuAdapter extends BaseAdapter {
    private static final String[][] MENUS = {
            {"功能中心", "com.lormevio.accounting.jz.setup.AccountSceneActivity"},
            {"我的优惠券", "com.lormevio.accounting.jz.coupon.activity.CouponListActivity"},
            {"我的课程", "com.lormevio.accounting.course.activity.CourseListActivity"},
            {"邀请好友", "com.lormevio.accounting.jz.invite.InviteActivity"},
    };
    private final Context context;
    private boolean useSkin;
    private boolean hasNewSkins;
    private int nowSkinVersion;

    public MineMenuAdapter(Context context, boolean useSkin) {
        this.context = context;
        this.useSkin = useSkin;
    }

    public void setUseSkin(boolean useSkin) {
        this.useSkin = useSkin;
        notifyDataSetChanged();
    }

    public void setHasNewSkins(boolean hasNewSkins) {
        this.hasNewSkins = hasNewSkins;
    }

    public void setNowSkinVersion(int nowSkinVersion) {
        this.nowSkinVersion = nowSkinVersion;
    }

    @Override
    public int getCount() {
        return MENUS.length;
    }

    @Override
    public Object getItem(int position) {
        return MENUS[position][0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_menu, parent, false);
        }
        TextView title = ViewHolder.get(convertView, R.id.menu_title);
        title.setText(MENUS[position][0]);
        title.setTextColor(Utility.getSkinColor(context, useSkin ? R.color.skin_color_text_second : R.color.skin_color_text_primary));
        convertView.setOnClickListener(v -> {
            Intent intent = new Intent().setClassName(context, MENUS[position][1]);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
