package com.lormevio.accounting.apiService.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.accounting.apiService.ImageUploadService;
import com.lormevio.accounting.db.DBHelper;
import com.lormevio.accounting.db.ImageUpload;
import com.lormevio.accounting.utils.DateUtil;
import com.j256.ormlite.dao.Dao;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * 待上传图片表(bk_image_upload)：记下本地图片和引用次数，由同步把未上传的图片传到服务器
 */
public class ImageUploadServiceImpl implements ImageUploadService {

    /**
     * 登记一张待上传的图片，已登记的同名图片引用次数加一。返回图片名（不带扩展名）
     */
    @Override
    public Single<String> addImageToUpload(Context context, final String imagePath, final String imageName,
                                           final boolean hasThumb, final int imageType) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String name = TextUtils.isEmpty(imageName) ? UUID.randomUUID().toString().replace("-", "") : imageName;
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    Dao<ImageUpload, String> dao = dbHelper.getRawDao(ImageUpload.class);
                    ImageUpload upload = dao.queryForId(name);
                    if (upload != null) {
                        upload.setRefCount(upload.getRefCount() + 1);
                        upload.setImagePath(imagePath);
                        dao.update(upload);
                    } else {
                        upload = new ImageUpload(name);
                        upload.setImageSign(name);
                        upload.setImagePath(imagePath);
                        upload.setHasThumb(hasThumb);
                        upload.setImageType(imageType);
                        upload.setImageDate(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        dao.create(upload);
                    }
                    return name;
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }

    /**
     * 图片引用次数减一，不再被引用的图片从待上传表中删除。返回变化的行数
     */
    @Override
    public Single<Integer> decreaseRefCount(Context context, final String imageName) {
        final Context appContext = context.getApplicationContext();
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                if (TextUtils.isEmpty(imageName)) return 0;
                String name = imageName.endsWith(".webp") ? imageName.substring(0, imageName.length() - 5) : imageName;
                DBHelper dbHelper = DBHelper.getInstance(appContext);
                dbHelper.getWriteLock().lock();
                try {
                    Dao<ImageUpload, String> dao = dbHelper.getRawDao(ImageUpload.class);
                    ImageUpload upload = dao.queryForId(name);
                    if (upload == null) return 0;
                    if (upload.getRefCount() <= 1) return dao.delete(upload);
                    upload.setRefCount(upload.getRefCount() - 1);
                    return dao.update(upload);
                } finally {
                    dbHelper.getWriteLock().unlock();
                }
            }
        });
    }
}
