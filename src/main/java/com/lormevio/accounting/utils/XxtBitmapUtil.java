/*
 * Renders views into bitmaps and combines bitmaps into new ARGB_8888 bitmaps. loadBitmapFromView
 * takes a snapshot of a laid-out view over an opaque background. concat and mergeBitmap_TB stack
 * images vertically at a common width. mergeBitmap stretches a layer over a copy of a base image.
 * The two merge methods return null when either input is null or recycled.
 */
package com.lormevio.accounting.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.zhy.changeskin.SkinManager;

public class XxtBitmapUtil {

    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        // A view that has not been laid out yet has zero width or height, and returns null.
        if (v.getWidth() != 0 && v.getHeight() != 0) {
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            //防止默认原透明背景重叠
            if(SkinManager.getInstance().isUsePlugin()){
                c.drawColor(SkinManager.getInstance().getResourceManager().getColor("skin_color_bg_white"));
            }else{
                c.drawColor(Color.parseColor("#F6F6F6"));
            }
            v.draw(c);
            return b;
        } else {
            return null;
        }
    }

    /**
     * 功能描述：合并图片
     */
    public static Bitmap concat(Bitmap... bitmaps) {
        // At least one bitmap is required, because an empty array throws here. The caller's array
        // is also changed: each of its elements is replaced by a scaled copy.
        int w = bitmaps[0].getWidth();
        for (Bitmap b : bitmaps) {
            w = Math.max(w, b.getWidth());
        }

        int h = 0;
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap b = bitmaps[i];
            //stretch width to match, height unchanged
            int sh = (int)(b.getHeight() * 1.0f);
            h += sh;
            // With filter set to false, scaling uses nearest-neighbour sampling rather than
            // smoothing.
            b = Bitmap.createScaledBitmap(b, w, sh, false);
            bitmaps[i] = b;
        }

        Bitmap r = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(r);
        int y = 0;
        for (Bitmap b : bitmaps) {
            int bh = b.getHeight();
            canvas.drawBitmap(b, 0, y, null);
            y += bh;
        }
        return r;
    }

    /**
     * 垂直合并图片
     *
     * @return 新的图片
     */
    public static Bitmap mergeBitmap_TB(Bitmap firstBitmap, Bitmap secondBitmap, boolean isBaseMax) {
        if (firstBitmap == null || firstBitmap.isRecycled()) {
            // 防止异常直接返回
            return null;
        }
        if (secondBitmap == null || secondBitmap.isRecycled()) {
            // 防止异常直接返回
            return null;
        }
        int width = 0;
        int height = 0;
        width = isBaseMax ? Math.max(firstBitmap.getWidth(), secondBitmap.getWidth())
                : Math.min(firstBitmap.getWidth(), secondBitmap.getWidth());
        //调整
        if (firstBitmap.getWidth() != width) {
            int hh = (int) (1.0f * firstBitmap.getHeight() / firstBitmap.getWidth() * width);
            firstBitmap = Bitmap.createScaledBitmap(firstBitmap, width, hh, false);
        } else if (secondBitmap.getWidth() != width) {
            int hh = (int) (1.0f * secondBitmap.getHeight() / secondBitmap.getWidth() * width);
            secondBitmap = Bitmap.createScaledBitmap(secondBitmap, width, hh, false);
        }

        height = firstBitmap.getHeight() + secondBitmap.getHeight();
        Bitmap bigbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 创建一个新的位图
        Canvas cv = new Canvas(bigbitmap);

        Rect firstrect = new Rect(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight());
        Rect secondrect = new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight());
        // The second image is placed right below the first and spans the full width. The height of
        // this rect equals the second image's height, so it is drawn without stretching.
        Rect ret = new Rect(0, firstBitmap.getHeight(), width, height);
        cv.drawBitmap(firstBitmap, firstrect, firstrect, null);
        cv.drawBitmap(secondBitmap, secondrect, ret, null);

        return bigbitmap;
    }


    /**
     * 根据两个位图资源合成一个新位图，图层拉伸至底图大小后绘制在底图上
     *
     * @param baseBitmap 底图（宽高固定不变）
     * @param subBitmap  非底图与位图<code>baseBitmap</code>的合成图层
     * @return 返回合成位图，返回 <code>null</code> 表示失败，功能无效
     */
    public static Bitmap mergeBitmap(Bitmap baseBitmap, Bitmap subBitmap) {
        if (baseBitmap == null || baseBitmap.isRecycled()) {
            // 防止异常直接返回
            return null;
        }
        if (subBitmap == null || subBitmap.isRecycled()) {
            // 防止异常直接返回
            return null;
        }
        // A mutable copy is drawn on, so the base bitmap itself stays unchanged and the result
        // keeps its size.
        Bitmap resultBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);

        int bWidth = baseBitmap.getWidth();
        int bHeight = baseBitmap.getHeight();

        int sWidth = subBitmap.getWidth();
        int sHeight = subBitmap.getHeight();

        // 图层拉伸至底图大小
        Rect bRect = new Rect(0, 0, bWidth, bHeight);
        Rect sRec = new Rect(0, 0, sWidth, sHeight);
        // The whole layer is mapped onto the whole base rect, so it is stretched without keeping
        // its aspect ratio. For example, a 50×50 layer on a 200×100 base is drawn at 200×100.
        // Transparent pixels in the layer let the base show through.
        canvas.drawBitmap(subBitmap, sRec, bRect, null);
        return resultBitmap;
    }
}
