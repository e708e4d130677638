package com.lormevio.accounting.ui.baidu.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.lormevio.accounting.R;

import java.util.List;

/**
 * 百度内容联盟信息流的一行：标题和图片地址（广告取 getImageUrls，内容优先取小图）。
 * 下载类广告的按钮（interactionView）和进度条（progressView）由带它们的布局设置，图文布局没有。
 */
public abstract class AbstractViewHolder {
    protected final Context context;
    protected final TextView titleView;
    protected List<String> adImageList;
    protected List<String> contentImageList;
    protected View interactionView;
    protected ProgressBar progressView;

    public AbstractViewHolder(View itemView) {
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.native_title);
    }

    public void initWidgetWithData(IBasicCPUData data, int pos) {
        titleView.setText(data.getTitle());
        adImageList = data.getImageUrls();
        List<String> smallImages = data.getSmallImageUrls();
        contentImageList = smallImages != null && !smallImages.isEmpty() ? smallImages : data.getImageUrls();
    }

    /**
     * @param styleParam 样式，-1 为默认
     * @param sizeParam  标题字号（sp）：13、18、23
     */
    public void setAttribute(int styleParam, int sizeParam) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeParam);
    }
}
