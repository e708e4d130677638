/*
 * Holds one row of a menu: a title, an optional subtitle and icon, a flag for the divider style, a
 * dot flag, an id, a string parameter and the click listener the row runs. Three constructors fill
 * different subsets of fields. Anything a constructor skips stays null, false or 0 until it is
 * set, and only showDot, useParam, onClick and phoneState have setters.
 */
package com.lormevio.accounting.data;

import android.net.Uri;
import android.view.View;

public class MineMenuData {


    /**
     * A new object's phoneState is 0, equal to PHONE_HIDE; setPhoneState stores any int without
     * checking it against these three values.
     */
    public static final int PHONE_HIDE = 0;
    public static final int PHONE_SHAKE = 1;
    public static final int PHONE_STATIC = 2;
    private boolean useLineDiv;//分隔线是实现还是虚线
    private Uri iconDef;//ICON自定义
    private boolean showDot;//显示小圆点
    private String title;//标题
    private String subTitle;//副标题
    private String useParam;
    private int id;
    private View.OnClickListener onClick;
    private int phoneState;

    public int getPhoneState() {
        return phoneState;
    }


    public void setPhoneState(int phoneState) {
        this.phoneState = phoneState;
    }

    /**
     * Text-only form: iconDef and subTitle stay null and showDot stays false.
     */
    public MineMenuData(int id, boolean useLineDiv, String title, String useParam,View.OnClickListener onClick) {
        this.id = id;
        this.useLineDiv = useLineDiv;
        this.title = title;
        this.useParam = useParam;
        this.onClick = onClick;
    }

    public MineMenuData(int id, boolean useLineDiv, Uri iconDef, boolean showDot, String title, String subTitle, View.OnClickListener onClick) {
        this.id = id;
        this.useLineDiv = useLineDiv;
        this.iconDef = iconDef;
        this.showDot = showDot;
        this.title = title;
        this.subTitle = subTitle;
        this.onClick = onClick;
    }

    /**
     * Delegates with id 0, a line-divider flag of true and no dot, so every row built this way
     * shares id 0.
     */
    public MineMenuData(Uri iconDef, String title, String subTitle, View.OnClickListener onClick) {
        this(0, true, iconDef, false, title, subTitle, onClick);
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public int getId() {
        return id;
    }

    public Uri getIconDef() {
        return iconDef;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isUseLineDiv() {
        return useLineDiv;
    }

    public String getUseParam() {
        return useParam;
    }

    public void setUseParam(String useParam) {
        this.useParam = useParam;
    }

    public View.OnClickListener getOnClick() {
        return onClick;
    }

    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }



}
