package com.lormevio.accounting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lormevio.accounting.jz.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图：把页面头部（view）拼在图片上方，存成 jpg 文件。
 */
public class ScreenShootHelper {

    /** header 画在 bitmap 上方，宽度取两者较大的 */
    public static Bitmap getActivityDrawable(BaseActivity activity, Bitmap bitmap, View header) {
        Bitmap head = XxtBitmapUtil.loadBitmapFromView(header);
        if (head == null) return bitmap;
        Bitmap result = Bitmap.createBitmap(Math.max(head.getWidth(), bitmap.getWidth()), head.getHeight() + bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(head, 0, 0, null);
        canvas.drawBitmap(bitmap, 0, head.getHeight(), null);
        return result;
    }

    /** 存到应用的图片目录下的 relativePath，返回文件路径；失败时返回 null */
    public static String saveImageToGallery(Context context, String relativePath, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : context.getFilesDir(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
