package com.lormevio.accounting.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 网络图片的加载（Glide）。
 */
public class GlideImageUtils {

    /** 圆形裁剪后显示 */
    public static void loadTransCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
