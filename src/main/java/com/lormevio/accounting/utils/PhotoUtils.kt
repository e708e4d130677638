package com.lormevio.accounting.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * 拍照（请求码 2）、相册（请求码 4）和图片压缩。
 */
object PhotoUtils {
    @JvmField
    var PATH_PHOTO: String = ""

    interface OnPictureCompressListener {
        fun onSuccess(file: File)
        fun onError(e: Throwable)
    }

    fun startCamera(activity: Activity) {
        val file = File(activity.externalCacheDir, "camera/photo_" + System.currentTimeMillis() + ".jpg")
        file.parentFile?.mkdirs()
        PATH_PHOTO = file.absolutePath
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utility.getFileUri(activity, file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, 2)
    }

    fun startAlbum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, 4)
    }

    /** 图片的文件路径：file 地址直接取，content 地址查媒体库；取不到为 null */
    fun getPath(context: Context, uri: Uri): String? {
        if ("file" == uri.scheme) return uri.path
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /** 长边缩到 1280 像素以内，存成 JPEG（质量 80）到缓存目录 */
    fun compressPicture(context: Context, path: String, listener: OnPictureCompressListener) {
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var sample = 1
            while (Math.max(options.outWidth, options.outHeight) / sample > 1280) sample *= 2
            options.inJustDecodeBounds = false
            options.inSampleSize = sample
            val bitmap = BitmapFactory.decodeFile(path, options) ?: throw IllegalArgumentException("not an image: $path")
            val file = File(context.cacheDir, "compress_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            bitmap.recycle()
            listener.onSuccess(file)
        } catch (e: Exception) {
            listener.onError(e)
        }
    }
}
