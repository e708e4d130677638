/*
 * Shows the result screen for a purchased course: its name and, when the course has a QR code URL,
 * the QR image with a button that saves it to the photo album. The screen is opened through
 * launcherCourseViedo, which packs a CourseCommonBean into the intent under the key that onCreate
 * reads back. Saving first passes a permission check that depends on the Android version, then
 * downloads and stores the image inside an RxJava Single whose outcome becomes a toast. Download,
 * insert and thrown errors all end in the same failure toast.
 */
package com.lormevio.accounting.course.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.lormevio.accounting.R
import com.lormevio.accounting.course.model.CourseCommonBean
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.JZApp
import com.paul623.wdsyncer.utils.DAVPermUtils
import com.squareup.picasso.Picasso
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jetbrains.anko.startActivity

/**
 *   购买支付以后的结果页面
 */
class PayResultActivity : BaseActivity() {
    private var courseBean: CourseCommonBean? = null
    var title: String = ""
    /**
     * Tags the all-files-access settings request so onActivityResult can recognise its result.
     */
    private val requestCode = 0x1024

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // courseBean stays null when the extra is missing, and bindCourseInfo then binds nothing,
        // leaving the layout's defaults.
        courseBean = intent.getSerializableExtra("courseCommonBean") as CourseCommonBean?
        bindCourseInfo()
    }

    private fun bindCourseInfo() {
        courseBean?.let { item ->

            // 如果二维码为空 就不显示二维码图片以及保存按钮
            findViewById<TextView>(R.id.tv_course_name).setText(item.courseName)
            // isNullOrEmpty treats a null and an empty URL alike; ll_code becomes INVISIBLE rather
            // than GONE, so it still takes up its space.
            if (item.qrCodeImageUrl.isNullOrEmpty()) {

                findViewById<LinearLayout>(R.id.ll_code).setVisibility(View.INVISIBLE)
                cVisibility(
                    findViewById<LinearLayout>(R.id.ll_qr_code),
                    false
                )
            } else {
                findViewById<LinearLayout>(R.id.ll_code).setVisibility(View.VISIBLE)
                cVisibility(
                    findViewById<LinearLayout>(R.id.ll_qr_code),
                    true
                )
                // Glide loads the QR code only for display; the save path downloads the same URL
                // again separately through Picasso.
                Glide.with(this).load(item.qrCodeImageUrl)
                    .into(findViewById<ImageView>(R.id.iv_qrCode));
                findViewById<TextView>(R.id.tv_down_qr_code).setText("下载二维码")
                findViewById<TextView>(R.id.tv_down_qr_code).setOnClickListener {
                    checkPermissionAndSave()
                }
            }
            // Returning opens CourseListActivity and finishes this screen, so Back from the list
            // does not come back here.
            findViewById<TextView>(R.id.tv_back_class).setOnClickListener {
                // 点击返回课程按钮。其实就是去课程列表页面
                startActivity<CourseListActivity>()
                finish()
            }
        }

    }

    /**
     * Builds the intent with the caller's context and starts it from that context; the bean
     * travels as a Serializable extra, matching getSerializableExtra in onCreate.
     */
    fun launcherCourseViedo(
        context: Context, courseCommonBean: CourseCommonBean,
    ) {
        val intent = Intent(context, PayResultActivity::class.java).apply {
            this.putExtra("courseCommonBean", courseCommonBean)
        }
        context.startActivity(intent)
    }

    private fun saveImageToAlbum(imageName: String, date: Date, memo: String) {
        // Wrapping the work in a Single routes any exception from the download or insert to
        // onSaveError instead of letting it escape; the JZApp transformer sets the threads, and
        // the subscription is handed to addDisposable.
        addDisposable(
            Single.create<Boolean>(
                SingleOnSubscribe<Boolean> { singleEmitter ->
                    saveImageInBackground(imageName, date, memo, singleEmitter)
                })
                .compose(JZApp.workerSIOThreadChange())
                .subscribe({ result ->
                    showSaveResult(
                        result
                    )
                }, { throwable ->
                    onSaveError(
                        throwable
                    )
                })
        )

    }

    private fun saveImageInBackground(
        imageName: String,
        date: Date,
        memo: String, singleEmitter: SingleEmitter<Boolean>
    ) {
        // Picasso's get() downloads and decodes synchronously and may not be called on the main
        // thread; imageName here is the QR code URL, not a file name.
        val bitmap = Picasso.with(context).load(imageName).get()
        val formatter = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()
        )
        val dateStr = formatter.format(date)
        // insertImage stores the bitmap with the yyyy-MM-dd date as its title and memo as its
        // description, and returns null on failure, which is reported as false.
        val url = MediaStore.Images.Media.insertImage(contentResolver, bitmap, dateStr, memo)
        singleEmitter.onSuccess(url != null)
    }

    private fun showSaveResult(result: Boolean) {
        if (result) {
            showToast("已保存到相册")
        } else {
            showToast("保存失败")
        }
    }

    /**
     * Reached for exceptions from the download or insert, such as a network failure; the throwable
     * is logged as well as toasted.
     */
    private fun onSaveError(throwable: Throwable) {
        showToast("保存失败")
        log.e("saveImageToAlbum failed!", throwable)
    }

    /**
     * 6.0后读写sd卡权限支持
     */
    private fun checkPermissionAndSave() {
        //Android 11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 the check is all-files access; without it the user is sent to this
            // app's settings page for it, and nothing is saved on that tap.
            if (Environment.isExternalStorageManager()) {
                // courseName is interpolated into the string, so a null name becomes the text
                // "null".
                saveImageToAlbum(
                    courseBean!!.qrCodeImageUrl,
                    Date(),
                    "${courseBean?.courseName}"
                )
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:$packageName"))
                startActivityForResult(intent, requestCode)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0
            DAVPermUtils.getInstance().checkPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                object : DAVPermUtils.IPermissionsResult {
                    // Runs once both storage permissions are granted, saving with the current date
                    // and the course name.
                    override fun passPermissions() {
                        saveImageToAlbum(
                            courseBean!!.qrCodeImageUrl,
                            Date(),
                            "${courseBean?.courseName}"
                        )
                    }

                    override fun forbidPermissions() {
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // Only confirms that access was granted; the save does not start here, so the user has
            // to tap download again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                showToast("获取权限成功")
            }
        }

    }
}
