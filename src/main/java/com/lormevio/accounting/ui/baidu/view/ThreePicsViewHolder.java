package com.lormevio.accounting.ui.baidu.view;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.bumptech.glide.Glide;
import com.lormevio.accounting.R;

import java.util.List;

/**
 * 信息流里三张图的一行。
 */
public class ThreePicsViewHolder extends AbstractViewHolder {
    private final ImageView[] pictureViews;

    public ThreePicsViewHolder(View itemView) {
        super(itemView);
        pictureViews = new ImageView[]{(ImageView) itemView.findViewById(R.id.image_left),
                (ImageView) itemView.findViewById(R.id.image_mid), (ImageView) itemView.findViewById(R.id.image_right)};
    }

    @Override
    public void initWidgetWithData(IBasicCPUData data, int pos) {
        super.initWidgetWithData(data, pos);
        List<String> images = "ad".equals(data.getType()) ? adImageList : contentImageList;
        for (int i = 0; i < pictureViews.length; i++) {
            Glide.with(context).load(images.get(i)).placeholder(R.drawable.loading).into(pictureViews[i]);
        }
    }
}
