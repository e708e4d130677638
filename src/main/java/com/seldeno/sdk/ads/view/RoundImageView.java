/*
 * Draws its drawable stretched to the view's size with rounded corners. Each onDraw renders the
 * drawable into a bitmap, redraws that bitmap through a clamped BitmapShader into a new view-sized
 * ARGB_8888 bitmap clipped to a rounded rectangle, and copies the result onto the canvas. Without
 * a drawable, the normal image drawing runs instead.
 */
package com.seldeno.sdk.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private Paint mPaint;
    /**
     * Corner radius in pixels. It stays 0 for the XML constructors until setRadius is called, and
     * a radius of 0 draws square corners.
     */
    private int radius;

    public RoundImageView(Context context, int radius) {
        super(context);
        mPaint = new Paint();
        this.radius = radius;
    }
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap = getBitmapFromDrawable(drawable);
            // Border width 0 skips the border. The output size is the view's, so the image is
            // already scaled to fit.
            bitmap = getRoundBitmapByShader(bitmap, getWidth(), getHeight(), radius, 0);
            // Source and destination both match the view size, so the final copy is 1:1.
            Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect rectDest = new Rect(0, 0, getWidth(), getHeight());
            mPaint.reset();
            canvas.drawBitmap(bitmap, rectSrc, rectDest, mPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Uses the intrinsic size, or the drawable's bounds (at least 1 pixel) when it reports none,
     * such as a plain color. Drawables that are not opaque get ARGB_8888 to keep alpha; opaque ones
     * use RGB_565.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap
                .createBitmap(
                        drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth()
                                : Math.max(1, drawable.getBounds().width()),
                        drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight()
                                : Math.max(1, drawable.getBounds().height()),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Drawable.draw paints within the drawable's current bounds.
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int outWidth, int outHeight, int radius, int borderWidth) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the image without keeping its aspect ratio: a 200x100
        // bitmap drawn to 400x300 gets sx 2.0 and sy 3.0.
        float sx = outWidth * 1.0f / width;
        float sy = outHeight * 1.0f / height;
        matrix.setScale(sx, sy);
        Bitmap roundBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        //需要绘制的图片
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // The image area is inset by borderWidth on every side: a width of 4 on a 100x50 output
        // spans 4..96 by 4..46.
        RectF rectF = new RectF(borderWidth, borderWidth, outWidth - borderWidth, outHeight - borderWidth);
        canvas.drawRoundRect(rectF, radius, radius, paint);//将图片绘制成圆角的
        //绘制边框
        if (borderWidth > 0) {
            Paint paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBorder.setColor(Color.GREEN);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(borderWidth);
            // The stroke is centered on the same rectangle edge, so half of it overlaps the image.
            canvas.drawRoundRect(rectF, radius, radius, paintBorder);//将边框绘制成圆角的
        }
        return roundBitmap;
    }

    public void setRadius(int value){
        this.radius = value;
        // postInvalidate allows calls from any thread, and the redraw happens on the UI thread.
        postInvalidate();
    }

}
