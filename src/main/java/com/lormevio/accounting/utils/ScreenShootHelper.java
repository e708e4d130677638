package com.lormevio.accounting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(head, 0, 0, null);
        canvas.drawBitmap(bitmap, 0, head.getHeight(), null);
        return result;
    }

    /** 列表当前显示的样子画成一张图，底色为 bgColor */
    public static Bitmap captureRecyclerViewBitmap(RecyclerView view, int bgColor) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 报表分享图：上方一行时间（自定义区间的文字，或 dateParts 的年、月；月为 0 时只有年），
     * 其下是收支切换栏（含选中标记 indicator）和列表图。
     */
    public static Bitmap drawFormsPiePicture(BaseActivity activity, Bitmap listBitmap, View typesView, View indicator,
                                             int billTypeIndex, boolean customRange, int[] dateParts, String rangeText) {
        String title = customRange ? rangeText : (dateParts[1] == 0 ? dateParts[0] + "年" : dateParts[0] + "年" + dateParts[1] + "月");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(16 * activity.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF333333);
        int titleHeight = (int) (paint.getTextSize() * 2);
        Bitmap types = XxtBitmapUtil.loadBitmapFromView(typesView);
        int typesHeight = types == null ? 0 : types.getHeight();
        int width = Math.max(listBitmap.getWidth(), types == null ? 0 : types.getWidth());
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), titleHeight + typesHeight + listBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(title == null ? "" : title, paint.getTextSize() / 2, paint.getTextSize() * 1.4f, paint);
        if (types != null) canvas.drawBitmap(types, 0, titleHeight, null);
        canvas.drawBitmap(listBitmap, 0, titleHeight + typesHeight, null);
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
