package com.lormevio.accounting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.j256.ormlite.dao.Dao;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ImageUpload;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.sql.SQLException;

import io.reactivex.Observable;

/**
 * 拍照和裁剪：照片存在外部缓存目录 camera/photo.jpg，经 FileProvider 交给相机、裁剪应用。
 */
public class ImageTakerHelper {
    public static final int REQUEST_CAMERA = 528;
    public static final int REQUEST_CROP = 530;
    public static final int REQUEST_ALBUM = 4707;

    private static File cameraFile(Context context) {
        File dir = new File(context.getExternalCacheDir(), "camera");
        dir.mkdirs();
        return new File(dir, "photo.jpg");
    }

    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, getOutputPictureUri(activity, cameraFile(activity)))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** 拍到的照片路径；没有拍到时为空 */
    public static Observable<Optional<String>> onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        File photo = cameraFile(context);
        boolean taken = requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && photo.length() > 0;
        return Observable.just(Optional.ofNullable(taken ? photo.getAbsolutePath() : null));
    }

    /** 把 src 裁成正方形写到 out；本机没有能裁剪的应用时返回 false */
    public static boolean requestCrop(Activity activity, Uri src, Uri out) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(src, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    /** 从相册选一张图：结果以 "selector_results" 回到 REQUEST_ALBUM */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(activity, ImagesSelectorActivity.class)
                .putExtra("selector_max_image_number", 1);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** 记账图片（名称可带 .webp）在本机的文件：待上传表记着它的原图路径；没有时为 null */
    public static File getAccountImagePath(Context context, String imageName) {
        String name = imageName.endsWith(".webp") ? imageName.substring(0, imageName.length() - 5) : imageName;
        try {
            Dao<ImageUpload, String> dao = DBHelper.getInstance(context).getRawDao(ImageUpload.class);
            ImageUpload upload = dao.queryForId(name);
            return upload == null ? null : new File(upload.getImagePath());
        } catch (SQLException e) {
            return null;
        }
    }

    public static Uri getOutputPictureUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
