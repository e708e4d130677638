package com.lormevio.accounting.ui.baidu.view;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.bumptech.glide.Glide;
import com.lormevio.accounting.R;

import java.util.List;

/**
 * 信息流里视频的一行：显示视频封面，点击由 SDK 打开视频页。
 */
public class VideoViewHolder extends AbstractViewHolder {
    private final ImageView coverView;

    public VideoViewHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.video_cover);
    }

    @Override
    public void initWidgetWithData(final IBasicCPUData data, int pos) {
        super.initWidgetWithData(data, pos);
        List<String> images = data.getImageUrls();
        Glide.with(context).load(images == null || images.isEmpty() ? null : images.get(0))
                .placeholder(R.drawable.loading).into(coverView);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.handleClick(v);
            }
        });
    }
}
