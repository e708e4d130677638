package com.lormevio.accounting.apiService;

import android.content.Context;

import io.reactivex.Single;

public interface ImageUploadService {
    Single<String> addImageToUpload(Context context, String imagePath, String imageName, boolean hasThumb, int imageType);

    Single<Integer> decreaseRefCount(Context context, String imageName);
}
