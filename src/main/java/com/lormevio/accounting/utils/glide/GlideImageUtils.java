package com.lormevio.accounting.utils.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 网络图片的加载（Glide）：原样或圆形裁剪后放进 ImageView；地址为空时不改动。
 */
public class GlideImageUtils {

    public static void loadTransCircleImage(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
        }
    }

    public static void load(Context context, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    /** 圆角图片，radius 为像素 */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
        }
    }
}
