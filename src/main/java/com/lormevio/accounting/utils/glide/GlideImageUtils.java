package com.lormevio.accounting.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.lormevio.accounting.jz.JZApp;

import java.io.InputStream;
import java.net.URL;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * 网络图片：在后台线程下载，解码后放进 ImageView（圆形或原样）；下载失败时不改动。
 */
public class GlideImageUtils {

    public static void loadTransCircleImage(final Context context, String url, final ImageView imageView) {
        fetch(url, new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }

    public static void load(Context context, final ImageView imageView, String url) {
        fetch(url, new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    private static void fetch(final String url, Consumer<Bitmap> onLoaded) {
        if (url == null || url.isEmpty()) return;
        Single.fromCallable(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }).compose(JZApp.<Bitmap>workerSIOThreadChange()).subscribe(onLoaded, e -> { });
    }
}
