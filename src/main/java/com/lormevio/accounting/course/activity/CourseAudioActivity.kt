package com.lormevio.accounting.course.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.course.contact.CourseVedioContact
import com.lormevio.accounting.course.contact.presenter.CourseVedioPresenterImp
import com.lormevio.accounting.course.fragment.CourseCataLogueFragment
import com.lormevio.accounting.course.model.CourseCommonBean
import com.lormevio.accounting.course.model.CourseDetailBean
import com.lormevio.accounting.course.utils.Utils
import com.lormevio.accounting.course.utils.cVisibility
import com.lormevio.accounting.course.utils.getCourseHistory
import com.lormevio.accounting.course.utils.saveCourseHistory
import com.lormevio.accounting.jz.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 课程详情：课程目录，一节课的音频经 MediaPlayer 播放、暂停，购买课程（选支付方式，短信验证码）。
 * 由 intent 的 courseId 打开。
 */
class CourseAudioActivity : BaseActivity(), CourseVedioContact.View {
    lateinit var mHandle: Handler
    lateinit var mWakeLock: PowerManager.WakeLock
    var presenter: CourseVedioPresenterImp? = null
    var payTypeDialog: Dialog? = null
    var courseDetail: CourseDetailBean? = null
    var courseCataLogueFragment: CourseCataLogueFragment? = null
    var mediaPlayerHelper: MediaPlayerHelper? = null
    var currentChapterindex = 0
    var currentVideoIndex = 0
    var playIndex = -1
    var playState = 0
    var isPaused = false
    var lastPlayTime = 0L
    private var courseId = ""

    companion object {
        fun getStartIntent(context: Context, courseId: String): Intent {
            return Intent(context, CourseAudioActivity::class.java).putExtra("courseId", courseId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_audio)
        courseId = intent.getStringExtra("courseId") ?: ""
        mHandle = CourseAudioHandler(this)
        mWakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager)
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jz:courseSms")
        mediaPlayerHelper = MediaPlayerHelper(this)
        presenter = CourseVedioPresenterImp(this, this)
        val lessonClick = object : OnCallbackAny {
            override fun onCallback(ob: Any, obj: Any) {
                selectLesson(ob as Int, obj as Int)
            }
        }
        courseCataLogueFragment = CourseCataLogueFragment(lessonClick, lessonClick)
        supportFragmentManager.beginTransaction().replace(R.id.fl_catalogue, courseCataLogueFragment!!).commitNow()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.playIV).setOnClickListener { playOrPause() }
        findViewById<ImageView>(R.id.play_IV).setOnClickListener { playOrPause() }
        findViewById<TextView>(R.id.tv_buy).setOnClickListener { presenter?.fetchUserWalletMoney() }
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener { presenter?.fetchSmsCode() }
        findViewById<TextView>(R.id.tv_sms_pay).setOnClickListener {
            courseDetail?.let {
                val smsCode = findViewById<EditText>(R.id.et_sms_code).text.toString()
                presenter?.fetchPayBill(it.id.toString(), it.nowPrice.toString(), "1", "5", smsCode)
            }
        }
        presenter?.fetchCourseDetailData(courseId)
    }

    override fun showCourseDetailBean(list: CourseDetailBean) {
        courseDetail = list
        // 上次学到的一节标为 isLastPlay
        getCourseHistory(list.id.toString())?.let { history ->
            for (i in list.chapterList.indices) {
                for (j in list.chapterList[i].dramaSeriesList.indices) {
                    list.chapterList[i].dramaSeriesList[j].isLastPlay =
                        history.chapterList.getOrNull(i)?.dramaSeriesList?.getOrNull(j)?.isLastPlay == true
                }
            }
        }
        findViewById<TextView>(R.id.tv_course_name).text = list.courseName
        findViewById<TextView>(R.id.tv_course_price).text = "¥" + Utils.getDoubleToInt(list.nowPrice)
        findViewById<TextView>(R.id.tv_buy).cVisibility(!list.buy)
        courseCataLogueFragment?.setData(list)
    }

    /** 点目录里的一节：已购或免费试听的才取音频地址 */
    private fun selectLesson(chapter: Int, lesson: Int) {
        val series = courseDetail?.chapterList?.getOrNull(chapter)?.dramaSeriesList?.getOrNull(lesson) ?: return
        if (!series.buy && series.isFree != 0) {
            showToast("购买课程后即可收听")
            return
        }
        if (chapter == currentChapterindex && lesson == currentVideoIndex && mediaPlayerHelper?.index == indexOf(chapter, lesson)) {
            playOrPause()
            return
        }
        courseDetail?.chapterList?.getOrNull(currentChapterindex)?.dramaSeriesList?.getOrNull(currentVideoIndex)?.playState = 0
        currentChapterindex = chapter
        currentVideoIndex = lesson
        courseCataLogueFragment?.setCurrentPos(chapter, lesson)
        presenter?.fetchCourseFileUrl(series.id.toString())
    }

    private fun indexOf(chapter: Int, lesson: Int): Int {
        var index = lesson
        for (i in 0 until chapter) {
            index += courseDetail?.chapterList?.get(i)?.dramaSeriesList?.size ?: 0
        }
        return index
    }

    override fun showCourseFileUrl(url: String, originLink: String) {
        mediaPlayerHelper?.play(indexOf(currentChapterindex, currentVideoIndex), url)
    }

    /** 播放中则暂停，否则播放（暂停后继续） */
    private fun playOrPause() {
        val helper = mediaPlayerHelper ?: return
        if (helper.index < 0) return
        if (helper.isPlaying()) {
            helper.pause()
            isPaused = true
            animate(PauseAnimatorListener(this))
        } else {
            helper.start()
        }
    }

    /** 播放按钮转一下；转完由监听发出播放(17)或暂停(18)消息，CourseAudioHandler 更新页面 */
    fun animate(listener: Animator.AnimatorListener) {
        val animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.playIV), "rotation", 0f, 360f)
        animator.duration = 300
        animator.addListener(listener)
        animator.start()
    }

    /** 当前这一节：显示它的名字，记为上次学到的一节 */
    fun changeCurrentLesson(name: String) {
        val detail = courseDetail ?: return
        val series = detail.chapterList.getOrNull(currentChapterindex)?.dramaSeriesList?.getOrNull(currentVideoIndex) ?: return
        findViewById<TextView>(R.id.tv_current_lesson).text = if (name.isEmpty()) series.dramaName else name
        for (chapter in detail.chapterList) {
            for (s in chapter.dramaSeriesList) {
                s.isLastPlay = s === series
            }
        }
        detail.isLast = currentChapterindex == detail.chapterList.size - 1 &&
                currentVideoIndex == detail.chapterList[currentChapterindex].dramaSeriesList.size - 1
        saveCourseHistory(detail)
    }

    override fun showUserWallteMoney(walletMoney: Double) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_pay_type)
        dialog.findViewById<TextView>(R.id.tv_wallet_money).text = "零钱余额：¥" + Utils.getDoubleToInt(walletMoney)
        val callback = PayTypeSelectCallback(courseDetail, this)
        dialog.findViewById<TextView>(R.id.tv_pay_wallet).setOnClickListener { callback.onCallback(0, dialog) }
        dialog.findViewById<TextView>(R.id.tv_pay_sms).setOnClickListener { callback.onCallback(1, dialog) }
        payTypeDialog = dialog
        dialog.show()
    }

    /** 验证码已发出：60 秒后才能再取 */
    override fun showSmssuccess() {
        val view = findViewById<TextView>(R.id.tv_get_code)
        view.isEnabled = false
        mWakeLock.acquire(70 * 1000L)
        Observable.interval(0, 1, TimeUnit.SECONDS).take(60).map { 60 - it.toInt() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CountDownCodeObserver(this, view, this))
    }

    override fun showPayResult(result: String, payType: String) {
        courseDetail?.let {
            PayResultActivity().launcherCourseViedo(this, CourseCommonBean(it.courseName, it.headImageUrl,
                it.qrCodeImageUrl, it.nowPrice, it.id.toString(), it.type))
            finish()
        }
    }

    override fun showError() {
        showToast("加载失败，请稍后重试")
    }

    override fun showLoading() {
        showDialog()
    }

    override fun closeLoading() {
        dismissDialog()
    }

    override fun onDestroy() {
        mediaPlayerHelper?.release()
        if (mWakeLock.isHeld) mWakeLock.release()
        super.onDestroy()
    }
}

/**
 * 课程音频的 MediaPlayer：index 是正在放的一节在整门课里的序号（未放过为 -1）。
 * 开始播放、放完时经动画监听通知页面。
 */
class MediaPlayerHelper(private val activity: CourseAudioActivity) {
    private var player: MediaPlayer? = null
    var index = -1
        private set

    fun play(index: Int, url: String) {
        release()
        this.index = index
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setDataSource(url)
        mediaPlayer.setOnPreparedListener { start() }
        mediaPlayer.setOnCompletionListener { activity.animate(PausedAnimatorListener(activity)) }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            activity.showError()
            true
        }
        mediaPlayer.prepareAsync()
    }

    fun start() {
        player?.start()
        activity.animate(PlayAnimatorListener(activity))
    }

    fun pause() {
        player?.pause()
    }

    fun isPlaying(): Boolean = player?.isPlaying == true

    fun release() {
        player?.release()
        player = null
    }
}
