/*
 * Gathers helper functions for an Android app in one singleton object. They read the distribution
 * channel from manifest meta-data and format dates, durations, prices and counts. They also
 * compare dotted version strings, capture views as bitmaps and check whether given apps or
 * handlers are installed. Most date helpers parse the "yyyy-MM-dd HH:mm:ss" pattern, either
 * through the shared dateTimeFormat or through new SimpleDateFormat instances, and getTime feeds
 * both activity-status methods. The only mutable state is lastClickTime, which isFastDoubleClick
 * reads and writes for every caller in the process.
 */
package com.lormevio.accounting.course.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ScrollView

import androidx.core.graphics.ColorUtils

import com.orhanobut.logger.Logger

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {

    const val TAG = "Utils"
    /**
     * Epoch milliseconds of the last click that isFastDoubleClick accepted; 0 until the first
     * call.
     */
    private var lastClickTime: Long = 0
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.CHINA)

    /**
     * Returns the same shared instance as dateTimeFormat, so any change a caller makes to it, such
     * as a time zone, also affects formatMonthDayDate and generateTime(String).
     */
    val simpleDateFormat: SimpleDateFormat
        get() = dateTimeFormat

    fun getChannel(context: Context): String? {
        val packageManager = context.packageManager
        var applicationInfo: ApplicationInfo? = null
        var channel: String? = ""
        try {
            applicationInfo = packageManager.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            // Reads the channel string from the application's meta-data; a missing package leaves
            // the initial empty string, and a missing key gives null.
            channel = applicationInfo!!.metaData.getString("UMENG_CHANNEL")
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return channel
    }

    fun getIntChannel(context: Context): Int {
        var channel = 0
        // Maps the channel name to a numeric code; null, empty or unlisted names stay 0, and no
        // name maps to 6.
        when (getChannel(context)) {
            "yyb" -> channel = 1//应用宝
            "huawei" -> channel = 2//华为应用市场
            "xiaomi" -> channel = 3//小米应用市场
            "oppo" -> channel = 4//oppo应用市场
            "vivo" -> channel = 5//vivo应用市场
            "baidu" -> channel = 7//百度
        }
        return channel
    }

    fun getStatusBarHeight(activity: Activity): Int {
        var result = 0
        // Looks up the platform's own status_bar_height dimension; the result stays 0 when the
        // resource is not found.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = activity.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // The kernel exposes a process's command line here, with arguments separated by NUL
            // characters.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // Trimming removes every leading and trailing character up to the space, including
                // the NUL padding at the end of cmdline.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        // Reached only after an exception; null then means the name could not be read.
        return null
    }

    @Throws(ParseException::class)
    fun formatMonthDayDate(dateStr: String): String {
        if (dateStr == "") {
            return ""
        }

        val dateFormat = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
        // Parses with the shared full-timestamp format and reformats to month, day and time; a
        // malformed non-empty string throws ParseException to the caller.
        return dateFormat.format(dateTimeFormat.parse(dateStr).time)
    }

    fun formatMonthDayDateDot(dateStr: Date): String {
        val dateFormat = SimpleDateFormat("MM.dd", Locale.CHINA)
        return dateFormat.format(dateStr)
    }

    fun generateTime(position: Long): String {
        // Converts milliseconds to whole seconds, dropping the remainder. For example, 3,725,000
        // ms becomes 3725 s, which splits into hours 1, minutes 2 and seconds 5 and gives
        // "01:02:05".
        val totalSeconds = (position / 1000).toInt()

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        // The hour field appears only from one hour upward, so 65,000 ms gives "01:05".
        return if (hours > 0)
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        else
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }

    fun getHtmlBoldBig(string: String, color: String = "#333333"): String {
        return "<big><B><font color=\"$color\">" + string + "</font></B></big>"
    }

    fun generateTime(timeStr: String): String {

        try {
            // The age in seconds relative to now. A time in the future gives a negative diff,
            // which matches none of the ranges and falls through to the plain date.
            val diff = (System.currentTimeMillis() - dateTimeFormat.parse(timeStr).time) / 1000

            if (diff in 0..60) {
                return "刚刚"
            } else if (diff in 61..3600) {
                return "${diff / 60}分钟前"
            } else if (diff in 3601..86400) {
                return "${diff / 60 / 60}小时前"
            } else if (diff in 86401..2592000) {
                return "${diff / 60 / 60 / 24}天前"
            } else {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

                return simpleDateFormat.format(dateTimeFormat.parse(timeStr).time)
            }
        } catch (e: ParseException) {
        }

        // Reached only when parsing fails; the input is returned unchanged.
        return timeStr
    }

    //新版本判断方法
    fun VersionJudge(versionNew: String, versionOld: String): Boolean {
        //如果newVersion为空，则返回false
        if (versionNew.isEmpty()) {
            return false
        }

        //如果oldVersion为空，则返回false
        if (versionOld.isEmpty()) {
            return false
        }

        val newVers = java.util.ArrayList<Int>()
        val oldVers = java.util.ArrayList<Int>()

        // Splits on literal dots and drops trailing empty parts, so "1.2." becomes [1, 2]. A
        // non-numeric part makes parseInt throw NumberFormatException.
        val newS = versionNew.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val oldS = versionOld.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (s in newS) {
            newVers.add(Integer.parseInt(s))
        }

        for (s in oldS) {
            oldVers.add(Integer.parseInt(s))
        }

        // Pads the shorter list with zeros, so "1.2" is compared as 1.2.0 against "1.1.9".
        val maxLength = if (newVers.size >= oldVers.size) newVers.size else oldVers.size


        while (newVers.size < maxLength) {
            newVers.add(0)
        }

        while (oldVers.size < maxLength) {
            oldVers.add(0)
        }

        // Compares part by part from the left and decides at the first difference. For example,
        // [1,2,0] against [1,1,9] returns true at index 1.
        for (i in 0 until maxLength) {
            if (newVers[i] > oldVers[i]) {
                return true
            } else if (newVers[i] == oldVers[i]) {
                continue
            } else {
                return false
            }
        }

        // Equal versions return false, so the result is true only when versionNew is strictly
        // greater.
        return false


    }


    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        // A gap of 1 to 1000 ms returns false without updating lastClickTime. A gap of 0, a gap
        // over a second or a negative gap after a clock change returns true and records the time.
        if (timeD in 1..1000) {
            return false
        }
        lastClickTime = time
        return true
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (dp * displayMetrics.density + 0.5f).toInt()
    }

    fun getLearnedPeople(count: Int): String {
        if (count > 9999) {
            // Counts of 10,000 and up are shown in units of ten thousand with one decimal, so
            // 12,345 gives "1.2w+" and 10,000 gives "1.0w+". The format uses the default locale.
            return String.format("%.1f", count.toFloat() / 10000) + "w+"
        }

        return count.toString()
    }

    fun isAliPayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // True when any installed activity can handle a VIEW intent for this URI scheme.
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    fun checkHSInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        val packageInfo: PackageInfo
        try {
            // A missing package throws NameNotFoundException, which is caught and reported as
            // false.
            packageInfo = packageManager.getPackageInfo("com.huawei.deveco.hda", 0)
        } catch (e: Exception) {
            return false
        }

        return packageInfo != null
    }

    /**
     * 判断微信是否已安装
     *
     * @param context 上下文
     * @return   true表示微信已安装
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        // Scans the full installed-package list for an exact package-name match.
        for (i in pinfo.indices) {
            if (pinfo[i].packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    @Throws(ParseException::class)
    fun getActivityOnLineType(serverTime: String, startTime: String, endTime: String): Int {
        val time = getTime(serverTime)
        var timeStart = getTime(startTime)
        // Moves the start ten minutes earlier, so with a start of 10:00 a server time of 09:55
        // already returns 1. Boundary times count as in progress.
        timeStart -= (10 * 60 * 1000).toLong()//开始前十分钟可以进去
        val timeEnd = getTime(endTime)

        if (time < timeStart) {
            return 0//未开始
        }

        if (time > timeEnd) {
            return 2//已经结束
        }

        return 1//正在进行中
    }

    @Throws(ParseException::class)
    fun getActivityOffLineType(serverTime: String, signTime: String, startTime: String, endTime: String): Int {
        // Results are 0 before the window, 1 inside it and 2 after it. A "0" argument becomes
        // epoch 0 through getTime.
        val time = getTime(serverTime)
        val timeStart = getTime(startTime)
        val timeEnd = getTime(endTime)

        var timeSign = timeStart//用于计算签到时间

        // A non-empty sign-in time replaces the start as the lower bound. startTime is still
        // parsed, so a bad startTime throws ParseException even then.
        if (!signTime.isEmpty()) {
            timeSign = getTime(signTime)
        }

        if (time < timeSign) {

            return 0//未开始
        }

        if (time > timeEnd) {
            return 2//已经结束
        }

        return 1//正在进行中
    }

    @Throws(ParseException::class)
    fun getTime(dataTime: String): Long {
        // The string "0" is a sentinel for epoch 0, so it compares as earlier than any real time.
        if (dataTime == "0") {
            return 0
        }

        // Uses the default locale and time zone; malformed input throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = format.parse(dataTime)
        return date.time
    }

    fun dateToWeek(datetime: String): String {
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val fm = SimpleDateFormat("MM月dd日")
        val tm = SimpleDateFormat("HH:mm")
        var tmp = ""
        val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        var cal: Calendar = Calendar.getInstance()
        var ret = ""
        try {
            // On ParseException, cal keeps the current time and ret and tmp stay empty, so only
            // today's weekday name is returned.
            val datet = f.parse(datetime)
            cal.time = datet
            ret = fm.format(datet) + "  "
            tmp = tm.format(datet)
            tmp = "  " + tmp
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives indexes 0 to 6 into
        // weekDays.
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0) w = 0
        ret += weekDays[w]
        ret += tmp
        return ret
    }


    fun getWeekOfDate(date: Date): String {
        val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val cal = Calendar.getInstance()
        cal.time = date
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0)
            w = 0

        return weekDays[w]
    }

    fun getPriceStr(price: Int): String {
        var currentPrice = ""

        // The price is in hundredths. Whole amounts drop the decimals, so 1200 gives "12", and
        // other amounts keep two decimals, so 1250 gives "12.50".
        if (price % 100 == 0) {
            currentPrice = (price / 100).toString()
        } else {
            val twoDigitValue = price.toFloat() / 100
            currentPrice = String.format("%1.2f", twoDigitValue)
        }

        return currentPrice
    }


    fun getTimeBySecond(second: Int): String {

        val formatter = SimpleDateFormat("mm:ss")
        // Formatting in GMT makes the value read as elapsed time rather than wall-clock time, so
        // 125 gives "02:05". Hours are not shown, so 3725 also gives "02:05".
        formatter.timeZone = TimeZone.getTimeZone("GMT+00:00") // 时区定义并进行时间获取
        return formatter.format((second * 1000).toLong())
    }

    /**
     * 判断颜色是亮色和暗色
     */
    fun isLightColor(color: Int): Boolean {
        // Luminance runs from 0 to 1; at 0.5 and above the color counts as light.
        return ColorUtils.calculateLuminance(color) >= 0.5
    }

    fun MobileSecretDeal(mobile: String): String {
        // Keeps characters 0 to 2 and 7 to 10 with a masked middle, so input needs at least 11
        // characters or substring throws StringIndexOutOfBoundsException.
        val strmobile = mobile.substring(0, 3) + " **** " + mobile.substring(7, 11)

        return strmobile
    }

    fun getDate(date: String?): String {
        var string: String = ""
        // Null, empty, "0" and unparseable input all give an empty string.
        if (date != null && !date.isEmpty()) {
            if (date == "0") {
                return ""
            }
            val activitytime = "yyyy-MM-dd HH:mm:ss"
            val nowformat = SimpleDateFormat("MM月dd日" + " HH:mm")
            val actformat = SimpleDateFormat(activitytime)

            try {
                string = nowformat.format(actformat.parse(date))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }
        return string
    }

    @Throws(ParseException::class)
    fun getSecond(endDate: String): Int {
        if (endDate.isNotEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentTime = System.currentTimeMillis()
            // Returns whole seconds left until endDate; a past time or an empty string gives 0,
            // and malformed text throws ParseException.
            val endTime = sdf.parse(endDate).time

            if (endTime > currentTime) {
                return ((endTime - currentTime) / 1000).toInt()
            }
        }
        return 0
    }

    fun getYuan(fen: Int): String {
        if (fen > 0) {
            // Converts hundredths with Float.toString, so 150 gives "1.5" and 1200 gives "12".
            // Zero and negative amounts give "0".
            return if (fen % 100 == 0)
                (fen / 100).toString()
            else
                (fen.toFloat() / 100).toString()
        } else {
            return "0"
        }
    }


    //浮点型格式化为字符串
    fun getFloatToInt(data: Float): String {
        //默认数据保留两位小数
        var df = DecimalFormat("#0.##") //相关格式化模式设置
        // The "#0.##" pattern keeps up to two decimals and drops trailing zeros, so 3.10 gives
        // "3.1". DecimalFormat rounds half-even by default.
        return df.format(data).toString() //返回该数字字符串

    }

    //Double数据类型
    fun getDoubleToInt(data: Double): String {
        //默认数据保留两位小数
        var df = DecimalFormat("#0.##") //相关格式化模式设置
        // Same pattern as getFloatToInt, applied to a Double.
        return df.format(data).toString() //返回该数字字符串

    }

    fun mergeBitmap(topBitmap: Bitmap, bottomBitmap: Bitmap): Bitmap {
        val bitmapWidth = topBitmap.width
        val bitmapHeight1 = topBitmap.height
        val bitmapHeight2 = bottomBitmap.height

        // The result takes the top bitmap's width, and its height is the sum of both heights.
        // ARGB_4444 stores each color channel in four bits.
        val bitmapJoin = Bitmap.createBitmap(bitmapWidth, bitmapHeight1 + bitmapHeight2, Bitmap.Config.ARGB_4444)

        val canvas = Canvas(bitmapJoin)
        val rect1 = Rect(0, 0, bitmapWidth, bitmapHeight1)
        val rect2 = Rect(0, 0, bitmapWidth, bitmapHeight2)
        val rect3 = Rect(0, bitmapHeight1, bitmapWidth, bitmapHeight1 + bitmapHeight2)

        canvas.drawBitmap(topBitmap, rect1, rect1, null)
        // The bottom bitmap's source rectangle is cut to the top's width, so any wider part is not
        // drawn. Its destination starts just below the top image.
        canvas.drawBitmap(bottomBitmap, rect2, rect3, null)

        return bitmapJoin
    }

    //用于全屏截图（ScrollView）
    fun shotScrollView(scrollView: ScrollView): Bitmap {
        var height = 0

        val childCount = scrollView.childCount
        // Sums the heights of the children rather than using the ScrollView's own height, so the
        // bitmap covers the full scrollable content and not only the visible part.
        if (childCount > 0) {
            var i = 0
            do {
                height += scrollView.getChildAt(i).height
                i++
            } while (i < childCount)
        }

        // With no children the height is 0, and createBitmap throws IllegalArgumentException for a
        // zero height.
        val bitmap = Bitmap.createBitmap(scrollView.width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * 截取view视图
     */
    fun getViewBitmap(comBitmap: View?, width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null
        if (comBitmap != null) {
            // Clears focus and the pressed state so neither highlight is captured.
            comBitmap.clearFocus()
            comBitmap.isPressed = false

            val willNotCache = comBitmap.willNotCacheDrawing()
            // The view's caching flag, cache background color and alpha are saved here and
            // restored after the capture.
            comBitmap.setWillNotCacheDrawing(false)

            // Reset the drawing cache background color to fully transparent
            // for the duration of this operation
            val color = comBitmap.drawingCacheBackgroundColor
            comBitmap.drawingCacheBackgroundColor = 0

            val alpha = comBitmap.alpha
            comBitmap.alpha = 1f

            // A cache built with a non-zero background color is discarded so that
            // buildDrawingCache creates a new one with the transparent background.
            if (color != 0) {
                comBitmap.destroyDrawingCache()
            }
            // Forces an exact measure and layout at the requested size, so the view can be
            // captured even when it is not attached or laid out.
            comBitmap.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))

            comBitmap.layout(0, 0, width, height)
            comBitmap.buildDrawingCache()
            val cacheBitmap = comBitmap.drawingCache
            if (cacheBitmap == null) {

                Logger.e("view.ProcessImageToBlur failed getViewBitmap($comBitmap)", RuntimeException())

                return null
            }

            // Copies the cache before destroyDrawingCache below releases it.
            bitmap = Bitmap.createBitmap(cacheBitmap)

            // Restore the view
            comBitmap.alpha = alpha
            comBitmap.destroyDrawingCache()
            comBitmap.setWillNotCacheDrawing(willNotCache)
            comBitmap.drawingCacheBackgroundColor = color
        }
        return bitmap
    }

    fun getStringtoFloat(num: String): String {
        return if (num.isNotEmpty() && num.endsWith(".0")) {
            // Only values ending in ".0" are changed, so "12.0" gives "12"; any other input, such
            // as "12.5", gives an empty string.
            num.replace(".0", "")
        } else ""
    }

    /**
     * 判断cls是否为栈顶Activity
     */
    fun isTopActivity(cls: Class<*>, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for at most one running task and compares its top activity's class name with
        // cls.name.
        val taskList = manager.getRunningTasks(1)
        val componentInfo = taskList[0].topActivity
        return componentInfo?.className == cls.name
    }

    fun turnTime(second: Int): String {
        var minute = 0
        // For durations of an hour or more, this holds the seconds left after removing whole
        // hours. For example, 3725 leaves 125, which splits into minute 2 and second 5 and gives
        // "01:02:05".
        var mSecond = second % 3600
        if (second >= 3600) {
            if (mSecond != 0) {
                if (mSecond >= 60) {
                    minute = mSecond / 60
                    mSecond %= 60
                    if (mSecond == 0) {
                        mSecond = 0
                    }
                }
            } else {
                mSecond = 0
            }
        } else {
            // Under an hour, the minutes and seconds split directly, so 59 gives "00:59" and 600
            // gives "10:00".
            minute = second / 60
            mSecond = second % 60
            if (mSecond == 0) {
                mSecond = 0
            }
        }
        // The hour prefix appears only from 3600 seconds up, and minutes and seconds are padded to
        // two digits. For example, 3630 gives "01:00:30".
        return (if (second >= 3600) String.format(Locale.US, "%02d:", second / 3600) else "") + (if (minute > 0) (if (minute > 9) minute.toString() else "0$minute") else "00") + ":" + (if (mSecond > 9) mSecond.toString() else "0$mSecond")
    }


    fun getLocalBitmap(context: Context, path: String): Bitmap? {

        if (path.isEmpty()) {
            return null
        }
        var image = path

        try {
            // The path is relative to the app's assets folder, not the file system.
            val fis = context.assets.open(image)
            val bitmap = BitmapFactory.decodeStream(fis)  //读取Assets中的位图
            val matrix = Matrix()
            val width = bitmap.width
            val height = bitmap.height
            val scaleW = 0.5f
            val scaleH = 0.5f
            // Scales the bitmap to half its width and height, and the true argument turns on
            // filtering. An IOException while opening gives null.
            matrix.postScale(scaleW, scaleH)
            val bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            fis.close()  //关闭流
            return bitmap2
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }


    fun goToSetting(mContext: Context) {
        val intent = Intent()
        // Picks the notification-settings intent by API level. From API 26 it uses the documented
        // package extra, from API 21 to 25 the app_package and app_uid extras, and below that the
        // app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", mContext.packageName)
            intent.putExtra("app_uid", mContext.applicationInfo.uid)
        } else {
            // 其它低版本或者5.0以下，可以使用这种方案
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", mContext.packageName, null)
        }
        // The new-task flag lets this start from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(intent)
    }

    fun loadBitmapFromView(v: View): Bitmap? {
        // A view that has not been laid out has zero size, and createBitmap would throw, so null
        // is returned instead.
        if(v.width<=0){
            return null
        }
        if(v.height<=0){
            return null
        }
        val screenshot: Bitmap
        screenshot = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(screenshot)
        v.draw(c)
        return screenshot
    }

    /**
     * 手机号码加密
     * @param mobile 真实手机号
     * @return 加密后字符串
     */
    fun moblieEncryption(mobile: String): String {
        if (mobile.isEmpty()) {
            return ""
        }
        // Hashes a random integer from 1 to 1,000,000,000 to produce filler characters around the
        // number.
        val uuid = MD5((1 + Math.random() * 1000000000).toInt().toString())!!//随机数md5加密
        var newMoblie: String = ""
        if (mobile.length > 3) {
            // Builds the result from five filler characters, the first three digits, filler
            // characters 5 to 21, the remaining digits and then the rest of the filler.
            newMoblie = uuid.substring(0, 5) + mobile.substring(0, 3) + uuid.substring(5, 22) + mobile.substring(3, mobile.length) + uuid.substring(22, uuid.length)
        } else {
            newMoblie = uuid.substring(0, 5) + mobile.substring(0, mobile.length) + uuid.substring(5, 22) + uuid.substring(22, uuid.length)
        }
        return newMoblie
    }

    /**
     * 手机号码解密
     */
    fun moblieDecryption(key: String): String {
        if (key.isEmpty()) {
            return ""
        }
        // Reverses moblieEncryption's layout. Characters 5 to 7 hold the first three digits, and
        // the rest of the number runs from index 25 up to the last ten characters, which matches
        // when MD5 returns 32 characters.
        val mobilePre = key.substring(5, 8)
        val mobileNext = key.subSequence(25, key.length - 10)
        return mobilePre + mobileNext
    }

}
