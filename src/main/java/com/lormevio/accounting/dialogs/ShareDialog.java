package com.lormevio.accounting.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.Utility;
import com.belnorex.yysharelib.ShareHelper;

import java.util.List;

/**
 * 分享面板：微信、朋友圈、QQ、微博（type 0..3），点一项即分享标题、内容和链接（或一张图片）。
 */
public class ShareDialog extends Dialog {
    private static final String[] PLATFORMS = {"微信", "朋友圈", "QQ", "微博"};

    public interface IClickShareListener {
        void share(int type);
    }

    private final Activity activity;
    private final String title, content, url, image;
    private IClickShareListener listener;
    private List<String> platformTypes;
    private boolean defSkin;

    public ShareDialog(Activity activity, String title, String content, String url, String image) {
        super(activity, R.style.dialog_bottom_no_dim);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.image = image;
    }

    /** 分享一张本地图片 */
    public ShareDialog(Activity activity, String imagePath, IClickShareListener listener, int style) {
        super(activity, style);
        this.activity = activity;
        this.title = null;
        this.content = null;
        this.url = null;
        this.image = imagePath;
        this.listener = listener;
    }

    public void setOnClickShareListener(IClickShareListener listener) {
        this.listener = listener;
    }

    /** 只显示给出的平台（type 的文字）；null 为全部 */
    public void limitPlatforms(List<String> platformTypes) {
        this.platformTypes = platformTypes;
    }

    public void useDefSkin() {
        defSkin = true;
    }

    public void show(Activity activity) {
        LinearLayout row = new LinearLayout(activity);
        row.setBackgroundColor(defSkin ? Color.WHITE : 0xFFF7F7F7);
        int padding = Utility.dip2px(activity, 16);
        row.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < PLATFORMS.length; i++) {
            final int type = i;
            if (platformTypes != null && !platformTypes.contains(String.valueOf(type))) {
                continue;
            }
            TextView item = new TextView(activity);
            item.setText(PLATFORMS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(0xFF333333);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.share(type);
                }
                ShareHelper.share(this.activity, type, title, content, url, image);
                dismiss();
            });
            row.addView(item, new LinearLayout.LayoutParams(0, Utility.dip2px(activity, 48), 1));
        }
        setContentView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}
