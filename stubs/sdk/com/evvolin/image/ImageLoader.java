package com.evvolin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.evvolin.network.CallBackUtil;

import standin.AdPlaceholder;

/**
 * Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: nothing is fetched; the image is the placeholder block (grey-blue with "AD"), delivered on
 * the main thread.
 */
public class ImageLoader {
    public ImageLoader(Context context) {
    }

    public void loadImage(String url, ImageView imageView, CallBackUtil.BitmapCallback callback) {
        AdPlaceholder.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFF44617B);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(96);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("AD", 180, 352, paint);
            imageView.setImageBitmap(bitmap);
            callback.onResponse(bitmap);
        });
    }
}
