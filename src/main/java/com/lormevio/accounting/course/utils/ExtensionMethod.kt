package com.lormevio.accounting.course.utils

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.jz.base_api.PreferenceUtil
import com.lormevio.accounting.R
import com.lormevio.accounting.course.adapter.BaseMultiRecyclerAdapter
import com.lormevio.accounting.course.model.CourseDetailBean
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.jz.coupon.model.UserCoupon
import com.lormevio.accounting.utils.DateUtil
import com.lormevio.accounting.vm.report.ACache
import java.util.Calendar
import java.util.Date

/**
 * 课程、优惠券和其他页面共用的扩展方法；Java 里以 ExtensionMethodKt.xxx 调用。
 */

/** true 显示，false 隐藏（GONE） */
fun View.cVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("cVisibilityOf")
fun cVisibility(view: View?, visible: Boolean) {
    view?.cVisibility(visible)
}

/** 竖直列表 */
fun RecyclerView.initLinearVertical(context: Context, adapter: RecyclerView.Adapter<*>?) {
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    this.adapter = adapter
}

@JvmName("initLinearVerticalOf")
fun initLinearVertical(recyclerView: RecyclerView, context: Context, adapter: RecyclerView.Adapter<*>?) {
    recyclerView.initLinearVertical(context, adapter)
}

/** 网格，每行 spanCount 个；orientation 同 RecyclerView.VERTICAL(1) / HORIZONTAL(0) */
fun RecyclerView.initLinearGrid(context: Context, adapter: RecyclerView.Adapter<*>?, spanCount: Int, orientation: Int = RecyclerView.VERTICAL) {
    layoutManager = GridLayoutManager(context, spanCount, orientation, false)
    this.adapter = adapter
}

/**
 * 分页加载：滑到底部且还有下一页时由 page 请求下一页（onLoadMore 先收到页码，onLoad 收到页码和每页条数），
 * 列表底部显示加载中/没有更多；下拉刷新中不加载更多。
 */
fun <T> RecyclerView.initPageLoad(adapter: BaseMultiRecyclerAdapter<T>, page: IPage, refreshLayout: SwipeRefreshLayout?,
                                  onLoadMore: (Int) -> Unit, onLoad: (Int, Int) -> Unit, showFooter: Boolean) {
    adapter.setEnabledFooter(showFooter)
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            if (dy <= 0 || manager.findLastVisibleItemPosition() < adapter.itemCount - 1) return
            if (page.isLoading || refreshLayout?.isRefreshing == true) return
            if (page.hasMore()) {
                val next = page.currPageIndex + 1
                onLoadMore(next)
                page.loadPage(false)
                onLoad(next, page.pageSize)
            } else if (!adapter.getLastPage()) {
                adapter.setLastPage(true)
                adapter.notifyItemChanged(adapter.itemCount - 1)
            }
        }
    })
}

@JvmName("initPageLoadOf")
fun <T> initPageLoad(recyclerView: RecyclerView, adapter: BaseMultiRecyclerAdapter<T>, page: IPage, refreshLayout: SwipeRefreshLayout?,
                     onLoadMore: (Int) -> Unit, onLoad: (Int, Int) -> Unit, showFooter: Boolean) {
    recyclerView.initPageLoad(adapter, page, refreshLayout, onLoadMore, onLoad, showFooter)
}

fun Context.getStringFromId(id: Int): String = getString(id)

/** 课程的本地学习记录（课程详情页保存的 CourseDetailBean），没有学过为 null */
fun Context.getCourseHistory(courseId: String): CourseDetailBean? {
    val json = PreferenceUtil.getSpData(this, "course_history_$courseId", null) ?: return null
    return Gson().fromJson(json, CourseDetailBean::class.java)
}

fun Context.saveCourseHistory(course: CourseDetailBean) {
    PreferenceUtil.setSpData(this, "course_history_${course.id}", Gson().toJson(course))
}

/** 广告平台（SerialRuler.RULER_AAD_NAME_*）在本应用的 app id；真实的 id 不在代码里 */
@JvmName("getAppidOf")
fun getAppid(context: Context, adName: String): String {
    return "YOUR_" + adName.uppercase() + "_APP_ID"
}

fun Context.getAppid(adName: String): String = getAppid(this, adName)

/** 广告平台的开屏广告位 id */
fun getPositionId(context: Context, adName: String): String {
    return "YOUR_" + adName.uppercase() + "_POS_ID"
}

/** 减免最多的一张券，没有券时为 null */
fun getMaxCouponTicket(coupons: List<UserCoupon.ConponBean>?): UserCoupon.ConponBean? {
    return coupons?.maxByOrNull { it.amount }
}

/**
 * 按用户的账单起始日（UserSwitchData.billStartDate，0 或 1 为自然月）算出这个日期所在的账单月：
 * [开始日 0 点, 下个月开始日前一天 23:59:59.999]
 */
fun Date.getBillStartDateStartEnd(): List<Date> {
    val startDay = Math.max(1, JZApp.getUserSwitchDataForCurrentUser().billStartDate)
    val start = Calendar.getInstance()
    start.time = this
    if (start.get(Calendar.DAY_OF_MONTH) < Math.min(startDay, start.getActualMaximum(Calendar.DAY_OF_MONTH))) start.add(Calendar.MONTH, -1)
    start.set(Calendar.DAY_OF_MONTH, Math.min(startDay, start.getActualMaximum(Calendar.DAY_OF_MONTH)))
    start.set(Calendar.HOUR_OF_DAY, 0)
    start.set(Calendar.MINUTE, 0)
    start.set(Calendar.SECOND, 0)
    start.set(Calendar.MILLISECOND, 0)
    val end = start.clone() as Calendar
    end.set(Calendar.DAY_OF_MONTH, 1)
    end.add(Calendar.MONTH, 1)
    end.set(Calendar.DAY_OF_MONTH, Math.min(startDay, end.getActualMaximum(Calendar.DAY_OF_MONTH)))
    end.add(Calendar.MILLISECOND, -1)
    return listOf(start.time, end.time)
}

fun getBillStartDateStartEndForAll(date: Date): List<Date> = date.getBillStartDateStartEnd()

/**
 * 统计用的账户：选中的账户里，“已注销账户”“已删除账户”两项各代表全部注销、删除的账户，换成它们本身
 */
fun dealAccountLoginOutOrDelete(selected: List<FundAccountLeftMoney>, loggedOut: List<FundAccountLeftMoney>,
                                deleted: List<FundAccountLeftMoney>): List<FundAccountLeftMoney> {
    val accounts = ArrayList<FundAccountLeftMoney>()
    for (account in selected) {
        when (account.accountName) {
            "已注销账户" -> accounts.addAll(loggedOut)
            "已删除账户" -> accounts.addAll(deleted)
            else -> accounts.add(account)
        }
    }
    return accounts
}

/** 文字放不下时逐步缩小字号，最小 minSp */
fun autoTextSize(textView: TextView, text: String?, context: Context, minSp: Float) {
    val width = textView.width - textView.paddingLeft - textView.paddingRight
    if (text == null || width <= 0) return
    val minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSp, context.resources.displayMetrics)
    val paint = textView.paint
    var size = textView.textSize
    paint.textSize = size
    while (size > minPx && paint.measureText(text) > width) {
        size = Math.max(minPx, size - 1)
        paint.textSize = size
    }
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}

/**
 * 求平均用的个数：unit 1 为天数，2 为月数，首尾都算；当前周期只算到今天。至少为 1。
 * rangeType 是页面的周期（1 周或自定义，2 月，0 年或全部），个数只由日期决定。
 */
fun getRangeCount(start: Date, end: Date, unit: Int, isCurrentTime: Boolean, rangeType: Int): Int {
    val last = if (isCurrentTime && Date().before(end)) Date() else end
    val from = Calendar.getInstance()
    from.time = start
    val to = Calendar.getInstance()
    to.time = last
    val count = if (unit == 2) {
        (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH) + 1
    } else {
        DateUtil.daysBetween(start, last).toInt() + 1
    }
    return Math.max(1, count)
}

/** 字符串的 MD5（32 位小写十六进制） */
fun MD5(text: String): String? {
    val digest = java.security.MessageDigest.getInstance("MD5").digest(text.toByteArray())
    return digest.joinToString("") { String.format("%02x", it) }
}

/** 本机缓存（ACache）里的文字，没有为 null */
fun Context.getStringACache(key: String): String? = ACache.get(this).getAsString(key)

fun Context.saveStringACache(key: String, value: String?) {
    ACache.get(this).put(key, value)
}

/** 上报完成了记账树的任务 type：后端认可时回调奖励（类型、金豆数、树加的天数），否则提示后端的说明 */
fun com.lormevio.accounting.jz.BaseActivity.rePortTask(type: Int, back: (Int, Int, String) -> Unit) {
    addDisposable(JZApp.getJzNetApi().reportTask(type).compose(JZApp.workerSIOThreadChange())
        .subscribe({ res ->
            val reward = res.result
            if (res.isResOk && reward != null) {
                back(reward.rewardType, reward.rewardAmount, reward.rewardDay ?: "0")
            } else {
                showToast(res.desc)
            }
        }, { showToast(R.string.network_not_connected) }))
}

/** 上报挑战进度（完成的挑战类型）；结果不影响页面 */
fun com.lormevio.accounting.jz.BaseActivity.upLoadChallengeData(data: com.lormevio.accounting.data.upLoadChallengeData) {
    addDisposable(JZApp.getJzNetApi().upLoadChallengeData(data.types.joinToString(","))
        .compose(JZApp.workerSIOThreadChange()).subscribe({ }, { }))
}

/** 账本是否锁定（不可操作）：没有账本 id 的当前账本是锁定的 */
fun isLockedAccount(booksId: String?): Boolean = booksId.isNullOrEmpty()
