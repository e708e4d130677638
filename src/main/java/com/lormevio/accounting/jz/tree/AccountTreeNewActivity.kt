/*
 * Runs the account tree screen: it lays out an immersive page, shows the user's tree, level, gold
 * bean count and growth progress, and lets the user water the tree by shaking the phone or tapping
 * the bottle. Data arrives through the presenter, which calls back into showUerAccinfo,
 * showRankListData and showTaskListData. showUerAccinfo repaints the page and saves the account as
 * JSON under the key initUserInfo reads, so the next launch can paint it before the network
 * answers. Task and check-in actions go out through rePortTask, and most of its callbacks call
 * fetchUSerAccount again. Flags such as isWatering, taskInfo, hasCommentORPrise and
 * hasAddRecordSuccess carry state between clicks, bus events and onRestart, while sensors, the
 * volume observer, the sound pool and delayed handler posts follow the onResume/onPause and
 * onDestroy lifecycle.
 */
package com.lormevio.accounting.jz.tree

import android.animation.Animator
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.lormevio.accounting.BuildConfig
import com.lormevio.accounting.R
import com.lormevio.accounting.ad.TTAdManagerHolder
import com.lormevio.accounting.adapter.RankListAdapter
import com.lormevio.accounting.adapter.ViewHolder
import com.lormevio.accounting.apiService.APIServiceManager
import com.lormevio.accounting.busEvents.CommentChangeEvent
import com.lormevio.accounting.busEvents.GifLoadOkEvent
import com.lormevio.accounting.busEvents.PickEnergyEvent
import com.lormevio.accounting.busEvents.PraiseStateEvent
import com.lormevio.accounting.busEvents.PraiseStateEventForAccountTree
import com.lormevio.accounting.busEvents.PublishCommentEvent
import com.lormevio.accounting.busEvents.RecordChangeEvent
import com.lormevio.accounting.busEvents.ReplySuccessEvent
import com.lormevio.accounting.busEvents.UserUpdateEvent
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.course.utils.getAppid
import com.lormevio.accounting.course.utils.getStringACache
import com.lormevio.accounting.course.utils.initLinearVertical
import com.lormevio.accounting.course.utils.rePortTask
import com.lormevio.accounting.course.utils.saveStringACache
import com.lormevio.accounting.course.utils.upLoadChallengeData
import com.lormevio.accounting.data.AccountRank
import com.lormevio.accounting.data.TaskInfo
import com.lormevio.accounting.data.UserAcctInfo
import com.lormevio.accounting.data.upLoadChallengeData
import com.lormevio.accounting.db.User
import com.lormevio.accounting.dialogs.TaskListDialog
import com.lormevio.accounting.jz.BaseActivity
import com.lormevio.accounting.jz.DownloadService
import com.lormevio.accounting.jz.JZApp
import com.lormevio.accounting.jz.tree.contact.AccountTreeContact
import com.lormevio.accounting.jz.tree.contact.AccountTreePresenterImp
import com.lormevio.accounting.jz.vip.VipCenterActivity
import com.lormevio.accounting.net.data.StartAdData
import com.lormevio.accounting.sync.SignatureService
import com.lormevio.accounting.ui.HProgressView
import com.lormevio.accounting.ui.JZImageView
import com.lormevio.accounting.ui.StrokeTextView
import com.lormevio.accounting.utils.AnimatorUtil
import com.lormevio.accounting.utils.Config
import com.lormevio.accounting.utils.DialogUtils
import com.lormevio.accounting.utils.JZSS
import com.lormevio.accounting.utils.StringUtil
import com.lormevio.accounting.utils.TreeEnergyHelper
import com.lormevio.accounting.utils.UserHeadImageHelper
import com.lormevio.accounting.utils.Utility
import com.lormevio.accounting.utils.glide.GlideImageUtils
import com.lormevio.accounting.vm.ad.SerialRuler
import com.lormevio.accounting.vm.report.ACache
import com.google.gson.Gson
import com.jz.base_api.PreferenceUtil
import com.paul623.wdsyncer.utils.DAVPermUtils
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import com.squareup.picasso.Picasso
import io.reactivex.Single
import java.io.File
import com.jz.belnorex.R as BelnorexR

/**
 * Acts as the presenter's view, listens to the accelerometer for the shake gesture and is the
 * click listener for every button wired in initViews.
 */
class AccountTreeNewActivity : BaseActivity(), SensorEventListener, View.OnClickListener ,AccountTreeContact.View {
    /**
     * Set by a RecordChangeEvent from the bus; read and cleared only when onRestart reports a type
     * 8 task.
     */
    var hasAddRecordSuccess = false
    /**
     * Holds a day gain that arrived while the screen was not in front; onResume shows it as "+N天"
     * and then sets it back to null.
     */
    var cachDay: String? = null
    /**
     * Zero means the scroll view's top position on screen has not been measured yet;
     * scrollByDistance fills it on its first call.
     */
    private var scrollOffset = 0
    /**
     * Created once, by the first showTaskListData call; later calls refresh its adapter instead of
     * building a new dialog.
     */
    var taskListDialog: TaskListDialog?=null
    /**
     * Kept so showRewardVideo can check hasShown() and call showAD() after the video has been
     * cached.
     */
    private var rewardVideoAD: RewardVideoAD? = null
    /**
     * Whether the rain sound plays on watering; loaded from the "isMusic" preference and forced to
     * false while the music stream volume is zero.
     */
    private var isMusic: Boolean = false
    private var rootView: View? = null
    /**
     * Registered in onCreate and unregistered in onDestroy; null once it has been unregistered.
     */
    private var volumeObserver: ContentObserver? = null
    private var soundPool: SoundPool? = null
    private var sensorManager: SensorManager? = null
    /**
     * Id returned by soundPool.load; playRainSound passes it to play().
     */
    private var rainSoundId: Int = 0
    /**
     * Guards shake() so that overlapping shakes start only one watering; cleared when the water
     * animation ends, in showError and in showUerAccinfo.
     */
    private var isWatering = false
    /**
     * URLs of tree images being downloaded; onBusEvent compares finished downloads against them to
     * close the loading dialog.
     */
    private var pendingTreeUrl: String? = null
    private var pendingTreeGifUrl: String? = null
    private var toolbar: Toolbar? = null
    /**
     * True when the activity was started with PARAM_WIDGET as that extra's value; onBackPressed
     * then calls BaseActivity.clearTask().
     */
    private var fromWidget: Boolean = false
    private var treeEnergyHelper: TreeEnergyHelper? = null

    var presenter: AccountTreePresenterImp?=null
    var rankListAdapter: RankListAdapter? = null
    /**
     * The most recent account from the presenter; shake() does nothing while it is null and reads
     * waterSign from it.
     */
    var accountInfo: UserAcctInfo? = null
    /**
     * Task the user tapped in the task dialog; onRestart and onADClose report it, and onRestart
     * sets it back to null.
     */
    var taskInfo: TaskInfo? = null
    /**
     * Makes the exposure event in showUerAccinfo fire once per activity instance, not on every
     * account refresh.
     */
    var hasExpose = false
    /**
     * Set when a gold bean web page is opened; onRestart then refetches the account once and
     * clears it.
     */
    var goldStoreRefresh = false
    // 首页评论点赞任务
    var hasCommentORPrise = false
    /**
     * Set by onReward and read in onADClose, so the task is reported only when the reward callback
     * came before the close.
     */
    var hasWatchAdSuccess = false
    /**
     * Runs the delayed water animation and dialog dismissal; onDestroy removes all its callbacks
     * so none fire after the activity is gone.
     */
    private val handler = Handler()
    private var toolbarColor = -14195933
    /**
     * Picks which rank list is shown: index 0 when true, index 1 when false.
     */
    private var isWeekRank = true
    /**
     * Latest rank lists from the presenter; the week and all-time tab clicks switch between
     * entries without refetching.
     */
    private val rankList = ArrayList<AccountRank>()
    var taskList = ArrayList<TaskInfo>()

    /**
     * initViews must run first because it sets rootView, which initVoice and setUserHead (through
     * initUserInfo) look up views in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_tree_new)
        initViews()
        initPresenter()
        initUserInfo()
        initVoice()
        registerVolumeObserver()
        initSound()
        subscribeEvents()
        initRecyclerView()
        // The ad SDKs are initialised only once the privacy preference holds a value other than
        // -1.
        if (PreferenceUtil.getSpInt(JZApp.getAppContext(), DAVPermUtils. PRIVACY, -1) != -1) {// 第一次启动不初始化
            GDTAdSdk.init(this, getAppid(SerialRuler.RULER_AAD_NAME_GDT))
            TTAdManagerHolder.init(this)
        }
        // Opens the task dialog at once when the launching intent asks for it.
        getPopTask(intent)
    }

    /**
     * Starts both account and rank list requests; their results come back through showUerAccinfo
     * and showRankListData.
     */
    private fun initPresenter() {
        presenter= AccountTreePresenterImp(this,this)
        presenter!!.fetchUSerAccount()
        presenter!!.fetchRankList()
    }

    private fun subscribeEvents() {
        // The subscription is handed to addDisposable, and every bus event goes through
        // onBusEvent.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe { event -> onBusEvent(event) })
    }

    /**
     * Dispatches bus events by type: volume changes refresh the sound icon, download and GIF
     * events close the loading dialog, and comment, praise and record events set the flags
     * onRestart checks.
     */
    private fun onBusEvent(event: Any) {
        if (event is VolumeChangeEvent) {
            initVoice()
        } else if (event is UserUpdateEvent) {
        } else if (event is GifLoadOkEvent) {
            dismissDialog()
        } else if (event is DownloadService.DownloadStatus) {
            val url = event.request.getUrl()
            // Only a status 2 event for one of the two pending tree URLs closes the dialog; events
            // for other downloads are ignored.
            if (event.status == 2 && url == pendingTreeUrl) {
                dismissDialog()
            }
            if (event.status == 2 && url == pendingTreeGifUrl) {
                dismissDialog()
            }
        } else if (event is PickEnergyEvent) {
        }
        // 评论或点赞
        else if (event is ReplySuccessEvent || event is CommentChangeEvent) {
            // Any reply, comment, published comment or praise event satisfies the
            // comment-or-praise task, which onRestart then reports as type 7.
            hasCommentORPrise = true
        } else if (event is PublishCommentEvent) {
            hasCommentORPrise = true
        } else if (event is PraiseStateEvent) {
            hasCommentORPrise = true
        } else if (event is PraiseStateEventForAccountTree) {
            hasCommentORPrise = true
        } else if (event is RecordChangeEvent) {// 记账成功
            // Consumed by onRestart for type 8 tasks.
            hasAddRecordSuccess = true
        }
    }

    private fun initViews() {
        // Compares the extra's value to the constant, so a missing extra (null) leaves fromWidget
        // false.
        fromWidget = PARAM_WIDGET == intent.getStringExtra(PARAM_WIDGET)
        if (fromWidget) {
            JZSS.onEvent(this, "widget_signin", "小插件_签到")
        }
        val backgroundView = findViewById<RelativeLayout>(R.id.ll_top_account_tree)
        val dm = getResources().getDisplayMetrics()
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val w_screen = wm.getDefaultDisplay().width
        val h_screen = wm.getDefaultDisplay().height
        val screenWidth = dm.widthPixels
        // The status bar height is added because the page is immersive and the top background must
        // reach under the status bar.
        val screenHeight = dm.heightPixels + Utility.getStatusBarHeight(this)
        val backgroundlp = backgroundView.getLayoutParams() as LinearLayout.LayoutParams

        // The top background is forced to screen width and full height including the status bar,
        // so the tree image fills the first screen.
        backgroundlp.height = screenHeight
        backgroundlp.width = screenWidth
        backgroundView.setLayoutParams(backgroundlp)
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        rootView = findViewById(R.id.rootview)
        val shareBtn = rootView?.findViewById<View>(R.id.btn_share)
        if (shareBtn != null) {
            // The share button is hidden in builds where BuildConfig.CONFIG_LONG_TAIL is true.
            shareBtn.visibility = if (BuildConfig.CONFIG_LONG_TAIL) View.GONE else View.VISIBLE
        }
        toolbar = findViewById(BelnorexR.id.toolbar)
        val params1 = findViewById<LinearLayout>(R.id.ll_toolbar).getLayoutParams() as RelativeLayout.LayoutParams
        // Both the toolbar container and the toolbar grow by the status bar height and get that
        // much top padding, so their content sits below the status bar in immersive mode.
        params1.height += Utility.getStatusBarHeight(this)
        findViewById<LinearLayout>(R.id.ll_toolbar).setLayoutParams(params1)
        findViewById<LinearLayout>(R.id.ll_toolbar).setPadding(0, Utility.getStatusBarHeight(this), 0, 0)
        val params = toolbar?.layoutParams as RelativeLayout.LayoutParams
        params.height += Utility.getStatusBarHeight(this)
        toolbar?.layoutParams = params
        toolbar?.setPadding(0, Utility.getStatusBarHeight(this), 0, 0)
        // The toolbar is installed as the action bar after its size has been adjusted.
        setSupportActionBar(toolbar)
        findViewById<View>(R.id.btn_share).setOnClickListener(this)
        findViewById<View>(BelnorexR.id.btn_word).setOnClickListener(this)
        findViewById<View>(R.id.iv_voice).setOnClickListener(this)
        findViewById<View>(R.id.iv_bean).setOnClickListener(this)
        findViewById<View>(R.id.iv_store).setOnClickListener(this)
        findViewById<View>(R.id.iv_quesiton).setOnClickListener(this)
        findViewById<View>(R.id.iv_mession_center).setOnClickListener(this)
        findViewById<View>(R.id.iv_skill).setOnClickListener(this)
        findViewById<View>(BelnorexR.id.iv_bottle).setOnClickListener(this)
        findViewById<View>(BelnorexR.id.rl_crown_tree).setOnClickListener(this)
        findViewById<View>(BelnorexR.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_word).setOnClickListener(this)
        findViewById<View>(R.id.iv_share).setOnClickListener(this)
        findViewById<View>(R.id.view_Week).setOnClickListener(this)
        findViewById<View>(R.id.view_All).setOnClickListener(this)
        findViewById<View>(BelnorexR.id.iv_crown).setOnClickListener(this)
        findViewById<View>(BelnorexR.id.tv_speed).setOnClickListener(this)
        findViewById<View>(BelnorexR.id.iv_rank_head).setOnClickListener(this)
        val barrage = ViewHolder.get<JZImageView>(rootView, BelnorexR.id.iv_bottle)

        val scrollView = findViewById<NestedScrollView>(R.id.mScrollView)
        if (scrollView != null) {
            // Only the vertical scroll position is forwarded; onScrolled works with its absolute
            // value.
            scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, _, scrollY, _, _ ->
                onScrolled(
                    view,
                    scrollY
                )
            })
        }
    }
    /**
     * Hides the toolbar near the top of the page and shows a solid titled toolbar once the page
     * has scrolled past 100dp.
     */
    private  fun onScrolled(view: NestedScrollView, dy: Int) {
        // The first test is always true, so this branch depends only on the scroll being under
        // 100dp.
        if (Math.abs(dy) >= 0 && Utility.px2dp(getContext(), Math.abs(dy)) < 100) {
            toolbar?.visibility = View.GONE
            // The alpha grows with the scroll distance, for example 50dp gives 50 * 255 / 100 =
            // 127, although the toolbar is also set to GONE here.
            toolbar?.background?.alpha =
                Utility.px2dp(getContext(), Math.abs(dy)) * 255 / 100
            toolbar?.title = ""
            findViewById<TextView>(R.id.btn_word).setTextColor(ContextCompat.getColor(getContext(), R.color.b_skin_color_text_primary))
        } else if (Utility.px2dp(getContext(), Math.abs(dy)) > 100) {
            toolbar?.visibility = View.VISIBLE
            toolbar?.background?.alpha = 255
            toolbar?.setBackgroundColor(-0x1)
            toolbar?.setTitle("记账树")
            toolbar?.setTitleTextColor(ContextCompat.getColor(this, R.color.text_primary))
            findViewById<TextView>(R.id.btn_word).setTextColor(ContextCompat.getColor(getContext(), R.color.skin_color_text_third))

        }
    }

    override fun closeLoading() {
    }

    /**
     * Clears the watering guard when the presenter reports an error, so the user can try to water
     * again.
     */
    override fun showError() {
        isWatering = false
    }

    override fun showLoading() {
    }

    /**
     * Together with isImmersive, tells BaseActivity not to apply its default status bar and to
     * draw the page under it.
     */
    override fun useDefaultStatusBar(): Boolean {
        return false
    }
    override fun isImmersive(): Boolean {
        return true
    }

    /**
     * Sets a default background, then loads the cached tree image and rank head image from disk,
     * or starts downloading them and shows a dialog until the download events arrive.
     */
    override fun setupActivityBackground() {
        val root = (window.decorView as ViewGroup).getChildAt(0) as ViewGroup
        // With swipe-back enabled the real content sits one layout deeper, so its first child is
        // the view to paint.
        val contentView = if (isSwipeBackEnabled()) { //手势滑动,根部局增加了一层布局
            root.getChildAt(0)
        } else root
        // The finally block runs even if setting the resource throws, so the tree images still
        // load; the return statements inside it only leave this method.
        try {
            contentView.setBackgroundResource(R.color.skin_color_def_bg)
        } catch (e: Exception) {
            // 默认背景设置失败时仍继续加载树图
        } finally {
            // Without user extra data nothing is loaded beyond the default background.
            val userExtra = JZApp.getCurrentUser().userExtra
            if (userExtra != null) {
                var imgUrl = userExtra.treeUrl
                if (TextUtils.isEmpty(imgUrl)) {
                    // An empty tree URL skips both images, because the rank head image is handled
                    // further down in the same block.
                    return
                }
                // Relative paths are made absolute with Config.imgDomain(); the file name on disk
                // is derived from that full URL.
                if (!imgUrl.startsWith("http")) {
                    imgUrl = Config.imgDomain() + imgUrl
                }
                // The local file name comes from the same helper the download service uses, so a
                // finished download is found here on the next visit.
                val file = File(
                    SignatureService.getTreeImgSaveFileDir(this),
                    DownloadService.getDownloadFileNameByUrl(imgUrl)
                )
                var bmp: Bitmap?
                if (file.exists()) {// 图已经被下载
                    // decodeBitmap may return null, in which case the background is simply left
                    // unchanged.
                    bmp = decodeBitmap(file.absolutePath)
                    if (bmp != null) {// 图已经被下载过
                        val d: Drawable
                        // Bitmaps carrying a valid nine-patch chunk become stretchable
                        // NinePatchDrawables; any other bitmap is wrapped as a plain
                        // BitmapDrawable.
                        d = if (bmp.ninePatchChunk != null && NinePatch.isNinePatchChunk(
                                bmp.ninePatchChunk
                            )
                        )
                        // 是九图
                            NinePatchDrawable(
                                resources, bmp, bmp.ninePatchChunk,
                                Rect(), file.name
                            )
                        else  // 非九图，返回Drawable使用
                            BitmapDrawable(resources, bmp)
                        //普通树样式背景
                        (rootView!!.findViewById<View>(BelnorexR.id.iv_account_tree_bg) as JZImageView).setBackgroundDrawable(d)
                    }
                } else {// 图没有被下载过, 去下载
                    // Without a network connection the method returns here, so the rank head image
                    // below is not loaded either.
                    if (!Utility.isNetworkConnected(this)) {
                        showToast("未连接到网络")
                        return
                    }
                    // Stored before the download starts so the completion event can be matched in
                    // onBusEvent.
                    pendingTreeUrl = imgUrl
                    SignatureService.downloadTreeImg(this, imgUrl)
                    showDialog()
                }
                // The rank head image follows the same path as the tree image: make the URL
                // absolute, use the file if it exists, otherwise download it.
                var gifImgUrl = userExtra.treeGifUrl
                if (TextUtils.isEmpty(gifImgUrl)) {
                    return
                }
                if (!gifImgUrl.startsWith("http")) {
                    gifImgUrl = Config.imgDomain() + gifImgUrl
                }
                val gifFile = File(
                    SignatureService.getTreeImgSaveFileDir(this),
                    DownloadService.getDownloadFileNameByUrl(gifImgUrl)
                )
                var gifBmp:Bitmap?
                if (gifFile.exists()) {// 图已经被下载
                    gifBmp = decodeBitmap(gifFile.absolutePath)
                    if (gifBmp!= null) {// 图已经被下载过
                        val d: Drawable
                        d = if (gifBmp.ninePatchChunk != null && NinePatch.isNinePatchChunk(
                                gifBmp.ninePatchChunk
                            )
                        )
                        // 是九图
                            NinePatchDrawable(
                                resources, gifBmp, gifBmp.ninePatchChunk,
                                Rect(), gifFile.name
                            )
                        else  // 非九图，返回Drawable使用
                            BitmapDrawable(resources, gifBmp)
                        //等级标记背景
                        (rootView!!.findViewById<View>(BelnorexR.id.iv_rank_head) as JZImageView).setBackgroundDrawable(d)
                    }

                } else {// 图没有被下载过, 去下载
                    if (!Utility.isNetworkConnected(this)) {
                        showToast("未连接到网络")
                        return
                    }
                    pendingTreeGifUrl = gifImgUrl
                    SignatureService.downloadTreeImg(this, gifImgUrl)
                    showDialog()
                }
            }
        }
    }

    /**
     * Decodes an image file scaled by a power of two so that it is not far larger than the screen;
     * images that fit on the screen are decoded at full size.
     */
    private fun decodeBitmap(fileName: String): Bitmap? {
        val opts = BitmapFactory.Options()
        var sampleSize = 1
        // The first decode reads only the width and height, without allocating pixels.
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(fileName, opts)
        val imgWidth = opts.outWidth
        val imgHeight = opts.outHeight
        val dm = resources.displayMetrics
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        // When only one side is larger than the screen, the loop below stops at once and the image
        // is still decoded at full size: a 2000x1000 image on a 1080x1920 screen gets sampleSize
        // 1.
        if (imgWidth <= screenWidth && imgHeight <= screenHeight) {// 图片小于屏
            return BitmapFactory.decodeFile(fileName)
        }
        // 按 2 的 次方缩放, 是 BitmapFactory, 支持的
        while (imgWidth / sampleSize >= screenWidth && imgHeight / sampleSize >= screenHeight) {
            sampleSize *= 2
        }
        // Example: a 4320x7680 image on a 1080x1920 screen doubles the size to 2, 4 and 8, stops
        // at 8 because 540 is below 1080, and decodes as 540x960.
        opts.inSampleSize = sampleSize
        opts.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(fileName, opts)
    }

    /**
     * Paints the page from the account JSON cached by showUerAccinfo, so values show before the
     * presenter answers; nothing but the head image changes when no cache exists.
     */
    private fun initUserInfo() {
        val user = JZApp.getCurrentUser()
        setUserHead(user)
        // The key includes the user id, so each user sees only their own cached account.
        var json = getStringACache("UserAcctInfo" + JZApp.getCurrentUserId())
        if (!StringUtil.isNullOrEmpty(json)) {
            val userAcctInfo: UserAcctInfo
            val gson = Gson()
            userAcctInfo = gson.fromJson<UserAcctInfo>(json, UserAcctInfo::class.java)

            GlideImageUtils.loadTransCircleImage(
                getContext(),
                userAcctInfo.userIcon,
                findViewById<View>(R.id.iv_head) as JZImageView
            )
            (findViewById<View>(R.id.iv_crown) as ImageView).setBackgroundResource(
                if (userAcctInfo.userVipSign) R.drawable.icon_bright_crown else R.drawable.icon_gray_crown
            )
            (findViewById<View>(R.id.tv_speed) as TextView).setText(if (userAcctInfo.userVipSign) "2倍加速中" else "慢速中")

            // The check-in toast also appears for cached data whose sign flag is true.
            if (userAcctInfo.sign) {
                showToast(if (userAcctInfo.userVipSign) "记账树加速+2天" else "记账树+1天")
            }
            if (userAcctInfo.userVipSign) {
                (findViewById<View>(R.id.tv_speed) as TextView).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.yellow_FEB93D
                    )
                )
            }
            (findViewById<View>(R.id.tv_bean_num) as TextView).setText(userAcctInfo.userGoldNum)
            (findViewById<View>(R.id.tv_day) as TextView).setText(userAcctInfo.integral)
            (findViewById<View>(R.id.tv_level) as StrokeTextView).setText(userAcctInfo.level)
            (findViewById<View>(R.id.tv_tree) as TextView).setText(userAcctInfo.nowTreeName)
            // An empty crown tree count hides the crown tree entry; otherwise it shows "x" and the
            // count.
            if (StringUtil.isNullOrEmpty(userAcctInfo.crownTreeNum)) {
                findViewById<View>(R.id.rl_crown_tree).visibility = View.GONE
            } else {
                findViewById<View>(R.id.rl_crown_tree).visibility = View.VISIBLE
                (findViewById<View>(R.id.tree_count) as TextView).text =
                    "x" + userAcctInfo.crownTreeNum
            }
            (findViewById<View>(R.id.tv_left_day) as TextView).setText(
                userAcctInfo.nowTreeIntegral.toString() + "/" + userAcctInfo.nowTreeTargetIntegral
            )
            (findViewById<View>(R.id.now_rank) as TextView).setText(userAcctInfo.nowTreeName)
            (findViewById<View>(R.id.next_rank) as TextView).setText(userAcctInfo.nextTreeName)
            (findViewById<View>(R.id.hprogress) as HProgressView).setProgress(
                userAcctInfo.progressRatio.toFloat(),
                true
            )
            // A waterSign of 0 shows the full bottle; any other value shows the empty one,
            // matching shake(), where 1 means already watered.
            var waterSign = userAcctInfo.waterSign
            if (waterSign == 0) {
                (findViewById<View>(R.id.iv_bottle) as ImageView).setImageResource(R.drawable.ic_bottle_full)
            } else {
                (findViewById<View>(R.id.iv_bottle) as ImageView).setImageResource(R.drawable.ic_bottle)
            }
            (findViewById<View>(R.id.iv_head) as JZImageView).setStroke(
                ContextCompat.getColor(
                    JZApp.getAppContext(),
                    R.color.white
                )
            )// 白色
        }
    }


    /**
     * Puts the default avatar in place, then loads the user's icon as a round bitmap off the UI
     * path and swaps it in when it arrives.
     */
    private fun setUserHead(user: User) {
        val iv_head = ViewHolder.get<ImageView>(rootView, BelnorexR.id.iv_head)
        // The default image stays when the user has no icon or the load fails.
        iv_head!!.setImageResource(R.drawable.ic_touxiang)

        if (TextUtils.isEmpty(user.icon)) {
            return
        }

        var url = user.icon
        // Relative icon paths get the image domain prepended before they are loaded.
        if (!url!!.startsWith("http")) {
            url = Config.imgDomain() + url
        }
        val ctx = getContext().applicationContext
        val finalUrl = url
        // Picasso's get() blocks while it loads, so the work runs inside a Single composed with
        // workerSThreadChange, and the subscription is handed to addDisposable.
        this.addDisposable(Single.create<Bitmap> { singleEmitter ->
            val isRefreshImage = PreferenceUtil.getSpBoolean(ctx, "refreshUserIcon", false)
            if (isRefreshImage) {
                // When the "refreshUserIcon" preference is set, the cached copy is dropped first
                // so the new icon is fetched again.
                Picasso.with(ctx).invalidate(Uri.parse(finalUrl))
            }

            // The transformation rounds the image before it reaches the view.
            val bitmap = Picasso.with(ctx)
                .load(Uri.parse(finalUrl))
                .transform(UserHeadImageHelper.MRoundImageTransformation())
                .get()

            // The emitted bitmap is set on iv_head in the subscriber below.
            singleEmitter.onSuccess(bitmap)
        }.compose(JZApp.workerSThreadChange<Bitmap>()).subscribe { bitmap -> iv_head.setImageBitmap(bitmap) })
    }

    // 初始化声音设置
    private fun initVoice() {
        // A missing preference reads as false, so the sound starts off.
        isMusic = PreferenceUtil.getSpBoolean(applicationContext, "isMusic")
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // 获取音量
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (isMusic) {
            // A muted music stream turns the sound off for display only; the stored preference
            // keeps its value.
            isMusic = volume > 0
        }
        val voiceIcon = ViewHolder.get<ImageView>(rootView, R.id.iv_voice)!!
        voiceIcon.setImageResource(if (isMusic) R.drawable.ic_voice_on else R.drawable.ic_voice_off)
    }

    /**
     * Marker event posted by VolumeObserver; onBusEvent answers it by calling initVoice.
     */
    private class VolumeChangeEvent

    /**
     * Launches from the widget clear the task before the normal back handling closes the screen.
     */
    override fun onBackPressed() {
        if (fromWidget) {
            BaseActivity.clearTask()
        }
        super.onBackPressed()
    }

    private fun initSound() {
        // API 21 and later use SoundPool.Builder; older versions fall back to the constructor with
        // one stream on the music channel.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            soundPool = SoundPool.Builder().build()
        } else {
            soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }
        // Loading is asynchronous, so a shake that plays the sound before loading has finished may
        // stay silent.
        rainSoundId = soundPool!!.load(this, R.raw.rain_sound, 1)
    }

    /**
     * The accelerometer listener is registered here and removed in onPause, so shakes count only
     * while the screen is in front.
     */
    override fun onResume() {
        super.onResume()
        if (sensorManager != null) {
            sensorManager!!.registerListener(
                this,
                sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
        // Shows a day gain that playDayAddAnimator stored while the screen was in the background,
        // then clears it so it shows once.
        if (!TextUtils.isEmpty(cachDay)) {
            val tvDayAdd = ViewHolder.get<TextView>(rootView, R.id.tv_day_add)
            tvDayAdd!!.setText("+" + cachDay + "天")
            tvDayAdd.visibility = View.VISIBLE
            AnimatorUtil.sacleX(tvDayAdd)

            cachDay = null
        }
    }

    /**
     * Treats a strong acceleration as a shake and starts watering.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val sensorType = event.sensor.type
        // 获取三个方向值
        val values = event.values
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Shakes when both x and y exceed 8 at once, or any single axis exceeds 15; the
            // readings include gravity, so a phone lying still stays under 15 on every axis.
            if (Math.abs(values[0]) > 8 && Math.abs(values[1]) > 8 || Math.abs(values[0]) > 15 || Math.abs(
                    values[1]
                ) > 15 || Math.abs(values[2]) > 15
            ) {
                // 摇晃手机
                JZSS.onEvent(applicationContext, "account_tree_shake", "摇一摇")
                shake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

    }

    /**
     * Waters the tree unless it has been watered already: it schedules the water animation at
     * 300ms and the "+1天" animation at 2000ms, plays the rain sound, and uploads challenge data
     * with type 1.
     */
    private fun shake() {
        if (accountInfo == null) {
            return
        }
        // 是否已经签到
        if (accountInfo!!.waterSign==1) {//已经签到
            showWaterDialog()
        }else{
            // Further shakes are ignored while a watering is running, since the sensor keeps
            // firing during a shake.
            if (isWatering) {
                return
            }
            isWatering = true
            // Both steps are posted on the activity's handler so onDestroy can cancel them.
            handler.postDelayed({ playWaterAnimationDelayed() }, 2000)
            if (isMusic) {
                playRainSound()
            }
            handler.postDelayed({ playWaterAnimation() }, 300)

            // The challenge upload is sent with type 1 right away, not after the animation.
            val challengeData = upLoadChallengeData()
            challengeData.types= intArrayOf(1)
            upLoadChallengeData(challengeData)
        }


    }

    /**
     * Shows the one-day gain, or stores it for onResume when the screen is not in front.
     */
    private fun playWaterAnimationDelayed() {
        playDayAddAnimator("1")
    }

    /**
     * Plays the watering animation, hides the bottle while it runs, and reports task 1; the
     * report's callback refetches the account.
     */
    private fun playWaterAnimation() {
        val waterLottieView = findViewById<View>(R.id.animation_view) as LottieAnimationView
        waterLottieView.visibility = View.VISIBLE
        waterLottieView.setAnimation("tree_water_data.json")
        waterLottieView.loop(false)
        waterLottieView.playAnimation()
        // The animation view is shared with the gold bean flow, so old listeners are removed
        // before this one is added.
        waterLottieView.removeAllAnimatorListeners()
        waterLottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                (findViewById<View>(R.id.iv_bottle) as ImageView).visibility = View.GONE
            }

            // Ends the watering cycle: the bottle comes back and isWatering is cleared so the next
            // shake can water again.
            override fun onAnimationEnd(animation: Animator) {
                waterLottieView.visibility = View.GONE
                (findViewById<View>(R.id.iv_bottle) as ImageView).visibility = View.VISIBLE
                isWatering = false

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
       // The report is sent as the animation starts; the refreshed account then arrives through
       // showUerAccinfo.
       rePortTask(1){_,_,_-> presenter?.fetchUSerAccount()}

    }

    /**
     * Shows the gold bean row briefly, then plays the flow animation after 500ms.
     */
    private fun showWaterAnimationRow(userAcctInfo: UserAcctInfo) {
        findViewById<LinearLayout>(R.id.ll_gold_flow).visibility = View.VISIBLE//显示金豆流动行
        JZApp.getDefaultUIHandler().postDelayed({ playGoldBeanFlow(userAcctInfo) }, 500)
    }

    /**
     * Plays the gold bean flow animation, then shows the gold row only when progress is at least
     * 0.5, and saves the tree name and day count for the next comparison in showUerAccinfo.
     */
    private fun playGoldBeanFlow(data: UserAcctInfo) {
        findViewById<LinearLayout>(R.id.ll_gold_flow).visibility = View.GONE

        val gifFlowLottieView =
            findViewById<View>(R.id.animation_view) as LottieAnimationView
        gifFlowLottieView.visibility = View.VISIBLE

        gifFlowLottieView.setAnimation("gold_bean_flow.json")
        gifFlowLottieView.loop(false)
        gifFlowLottieView.playAnimation()
        // Listeners left from the watering animation are removed first, since both animations
        // share this view.
        gifFlowLottieView.removeAllAnimatorListeners()
        gifFlowLottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                gifFlowLottieView.visibility = View.GONE
                if (data != null) {//进度过半时展示金豆流动
                    // For example a progressRatio of 0.62 keeps the row visible and 0.3 hides it.
                    if (data.progressRatio >= 0.5) {
                        findViewById<LinearLayout>(R.id.ll_gold_flow).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_gold_flow).visibility = View.GONE
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        // These values are compared in showUerAccinfo on the next account load to decide whether
        // to play the flow again.
        saveStringACache("tree_name" + JZApp.getCurrentUserId(), data.nowTreeName)
        saveStringACache("tree_day" + JZApp.getCurrentUserId(), data.integral)

    }

    /**
     * Shows "+day天" at once when this activity is the top activity, otherwise saves the value in
     * cachDay for onResume.
     */
    fun playDayAddAnimator(day: String) {
        if (isForeground(this)) {//当前页面处于前台
            val tvDayAdd = ViewHolder.get<TextView>(rootView, R.id.tv_day_add)
            tvDayAdd!!.setText("+" + day + "天")
            tvDayAdd.visibility = View.VISIBLE
            AnimatorUtil.sacleX(tvDayAdd)
        } else {//不处于前台，将数据缓存，回到页面时显示
            cachDay = day
        }
    }

    /**
     * Checks this activity's own class name against the top activity.
     */
    fun isForeground(activity: Activity): Boolean {
        val className = activity.javaClass.name
        return isForeground(activity, className)
    }

    /**
     * Returns true only when the top activity of the first running task has the given class name;
     * a null activity or empty name gives false.
     */
    fun isForeground(context: Activity?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) {
            return false
        }

        val am = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getRunningTasks(1) returns at most one task, the one in front.
        val list = am.getRunningTasks(1)
        if (list != null && list!!.size > 0) {
            val cpn = list!![0].topActivity
            // Compares full class names, so another instance of the same class also counts as in
            // front.
            if (className == cpn!!.className) {
                return true
            }
        }

        return false
    }

    /**
     * Shows a dialog saying whether watering succeeded or was already done, and dismisses it after
     * 2100ms through the activity handler.
     */
    private fun showWaterDialog() {
        val waterDialog = Dialog(this, R.style.dialog2)
        waterDialog.setContentView(R.layout.view_water_whether_dialog)
        val wateringPicture = waterDialog.findViewById<View>(R.id.watering_picture) as ImageView
        // The success image appears only when the account says watering has not happened yet; a
        // null account shows the already-watered image.
        if(accountInfo!=null&&accountInfo!!.waterSign==0){
            wateringPicture.setImageResource(R.drawable.bg_water_succeed)
        } else {

            wateringPicture.setImageResource(R.drawable.bg_water_already)
        }
        waterDialog.show()
        // Posted on the activity handler, so onDestroy cancels the dismissal together with the
        // other callbacks.
        handler.postDelayed({ waterDialog.dismiss() }, 2100)
    }

    /**
     * Sends the current user to the server; the result is subscribed but not handled.
     */
    fun updateUser() {
        APIServiceManager.getInstance().userService.updateUser(getContext(), JZApp.getCurrentUser())
            .compose(JZApp.workerSThreadChange()).subscribe()
    }

    /**
     * Plays the rain sound once at full volume with no loop; it does nothing after onDestroy has
     * released the pool.
     */
    private fun playRainSound() {
        if (soundPool != null) {
            soundPool!!.play(rainSoundId, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * Pairs with the registration in onResume so the sensor does not fire while the screen is
     * hidden.
     */
    override fun onPause() {
        super.onPause()
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }
    }

    /**
     * Releases everything the activity registered: the volume observer, pending handler callbacks
     * and the sound pool.
     */
    override fun onDestroy() {
        if (volumeObserver != null) {
            try {
                getContentResolver().unregisterContentObserver(volumeObserver!!)
            } catch (e: Exception) {
                log.e("unregister settings observer failed.", e)
            }

            volumeObserver = null
        }
        // Removes pending water animations and dialog dismissals so none run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        // The pool is nulled after release so playRainSound skips it.
        soundPool?.release()
        soundPool = null
        if (treeEnergyHelper != null) {
            treeEnergyHelper!!.doUnSubscript()
        }
        super.onDestroy()
    }

    // 注册音量改变监听
    private fun registerVolumeObserver() {
        // The observer posts through the app's UI handler, which it also uses to debounce changes.
        volumeObserver =
            VolumeObserver(JZApp.getDefaultUIHandler())
        // Watches the whole system settings URI and its descendants, so any system setting change,
        // not only volume, triggers the observer.
        getContentResolver().registerContentObserver(
            Settings.System.CONTENT_URI
            , true, volumeObserver!!
        )
    }

    /**
     * Routes each clicked view: most entries log an analytics event and then open a page, toggle
     * the sound, water the tree or switch rank lists.
     */
    override fun onClick(view: View) {
        when (view.id) {
            BelnorexR.id.iv_back -> finish()
            BelnorexR.id.btn_word, R.id.tv_word -> {
                val kvs = HashMap<String, String>()
                kvs["title"] = "寄语"
                JZSS.onEvent(JZApp.getAppContext(), "qdy_ysj_click", kvs, "签到页-右上角点击")
                startActivity(Intent(this, PrettyWordActivity::class.java))
            }
            R.id.iv_share, R.id.btn_share -> {
                val kvs1 = HashMap<String, String>()
                kvs1["title"] = "分享"
                JZSS.onEvent(JZApp.getAppContext(), "qdy_ysj_click", kvs1, "签到页-右上角点击")
                startActivity(Intent(this, TreeShareActivity::class.java))
            }
            R.id.iv_voice -> {
                // The sound toggle is saved, so initVoice reads it on the next volume change or
                // launch.
                isMusic = !isMusic
                PreferenceUtil.setSpBoolean(this, "isMusic", isMusic)
                val voiceIcon = ViewHolder.get<ImageView>(rootView, R.id.iv_voice)!!
                voiceIcon.setImageResource(if (isMusic) R.drawable.ic_voice_on else R.drawable.ic_voice_off)
            }
            R.id.iv_bean -> {
                val kvs1 = HashMap<String, String>()
                kvs1["title"] = "金豆商城"
                JZSS.onEvent(JZApp.getAppContext(), "qdy_rk_click", kvs1, "签到页-入口点击")
                Utility.gotoWeb(this, "金豆商城", Config.URL_TREE_BEAN_DETAIL)
                // Marks that gold beans may have changed, so onRestart refetches the account when
                // the user comes back.
                goldStoreRefresh = true
            }
            R.id.iv_store -> {
                val kvs1 = HashMap<String, String>()
                kvs1["title"] = "金豆抽奖"
                JZSS.onEvent(JZApp.getAppContext(), "qdy_rk_click", kvs1, "签到页-入口点击")
                Utility.gotoWeb(this, "金豆抽奖", Config.URL_TREE_BEAN_DETAIL + "?tabIndex=1")
                goldStoreRefresh = true
            }
            R.id.iv_quesiton -> Utility.gotoWeb(getContext(), "帮助", Config.URL_Task_Help)
            R.id.iv_mession_center -> {
                val kvs1 = HashMap<String, String>()
                kvs1["title"] = "任务中心"
                JZSS.onEvent(JZApp.getAppContext(), "qdy_rk_click", kvs1, "签到页-入口点击")
                Utility.gotoWeb(getContext(), "任务中心", Config.URL_Task_Center)
            }
            R.id.iv_skill -> {
                val kvs1 = HashMap<String, String>()
                kvs1["title"] = "成长任务"
                JZSS.onEvent(JZApp.getAppContext(), "qdy_rk_click", kvs1, "签到页-入口点击")
                // Task list results open or refresh the task dialog through showTaskListData.
                presenter?.fetchTaskInfoList()
            }
            BelnorexR.id.iv_bottle -> {
                val kvs1 = HashMap<String, String>()
                kvs1["title"] = "浇水打卡"
                JZSS.onEvent(JZApp.getAppContext(), "qdy_rk_click", kvs1, "签到页-入口点击")
                // Tapping the bottle waters the tree the same way a shake does.
                shake()
            }
            BelnorexR.id.iv_rank_head -> {
                // Scrolls so the rank head ends up just below the toolbar: its screen y minus the
                // toolbar height is passed to scrollByDistance.
                val offset = IntArray(2)
                findViewById<View>(R.id.iv_rank_head).getLocationOnScreen(offset)
                val lp = findViewById<View>(R.id.ll_toolbar).layoutParams as RelativeLayout.LayoutParams
                // For example a rank head at y 1500 with a 200px toolbar passes 1300.
                scrollByDistance(offset[1] - lp.height)
            }
            BelnorexR.id.iv_crown, BelnorexR.id.tv_speed -> {
                JZSS.onEvent(JZApp.getAppContext(), "qdy_hyicon_click", "签到页-会员icon点击")
                startActivity(VipCenterActivity.getStartIntent(this, "10"))
            }
            BelnorexR.id.rl_crown_tree -> startActivity(Intent(this, CrownTreeActivity::class.java))
            R.id.view_Week -> {
                // The tab flag is set before the empty check, so a rank list that arrives later is
                // shown for the chosen tab.
                isWeekRank = true
                (findViewById<View>(R.id.iv_ranking_head) as ImageView)
                    .setImageResource(R.drawable.ranking_head_img_1)
                // Nothing is shown until the rank list has at least one entry.
                if (rankList.size <= 0) {
                    return
                }
                rankListAdapter?.setTrueData(rankList[0].getUserAcctRanks())
            }
            R.id.view_All -> {
                isWeekRank = false
                (findViewById<View>(R.id.iv_ranking_head) as ImageView)
                    .setImageResource(R.drawable.ranking_head_img_2)
                // The all-time tab needs a second entry; with fewer the header changes but the
                // data does not.
                if (rankList.size <= 1) {
                    return
                }
                rankListAdapter?.setTrueData(rankList[1].getUserAcctRanks())
            }
            else -> {
            }
        }
    }

    /**
     * Scrolls the page by a distance measured in screen coordinates, relative to the scroll view's
     * top on screen.
     */
    fun scrollByDistance(distance: Int) {
        //首次调用时记录滚动视图在屏幕上的位置
        if (scrollOffset == 0) {
            // The offset is measured only while scrollOffset is 0, so a measured value of 0 is
            // measured again on the next call.
            val offset = IntArray(2)
            findViewById<NestedScrollView>(R.id.mScrollView).getLocationOnScreen(offset)
            scrollOffset = offset[1]
        }
        // Example: a distance of 1300 with the scroll view at y 200 scrolls by 1100.
        val dis = distance - scrollOffset
        // A fling is started and then a 1200ms smooth scroll by the same distance.
        findViewById<NestedScrollView>(R.id.mScrollView).fling(dis)
        findViewById<NestedScrollView>(R.id.mScrollView).smoothScrollBy(0, dis, 1200)
    }

    /**
     * Creates the rank adapter with an empty click callback and attaches it with a vertical linear
     * layout.
     */
    private fun initRecyclerView() {
        rankListAdapter = RankListAdapter(this, { })
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        if (mRecyclerView != null) {
            mRecyclerView.initLinearVertical(this, rankListAdapter)
        }
        // Change animations are turned off so replacing the rank data does not flash the rows.
        findViewById<RecyclerView>(R.id.mRecyclerView)?.setHasFixedSize(false)
        (findViewById<RecyclerView>(R.id.mRecyclerView)?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
    }

    /**
     * Turns system setting changes into a VolumeChangeEvent on the event bus; as a nested class
     * without a reference to the activity it can only reach it through the bus.
     */
    private class VolumeObserver internal constructor(handler: Handler) : ContentObserver(handler) {
        private val mHandler = handler
        /**
         * A single runnable instance lets onChange remove the pending post before scheduling a new
         * one.
         */
        var r: Runnable = Runnable { postVolumeChange() }

        private fun postVolumeChange() {
            JZApp.getEBus().post(AccountTreeNewActivity.VolumeChangeEvent())
        }

        /**
         * Debounces changes: several changes within 500ms collapse into one event, posted 500ms
         * after the last change.
         */
        override fun onChange(selfChange: Boolean) {
            mHandler.removeCallbacks(r)
            mHandler.postDelayed(r, 500)
        }
    }

    /**
     * Repaints the whole page from fresh account data, decides which one-time dialogs and
     * animations to show, and saves the data as JSON for initUserInfo.
     */
    override fun showUerAccinfo(data: UserAcctInfo) {
        // The exposure event is logged only on the first account load of this activity instance.
        if (!hasExpose) {
            val map = HashMap<String, String>()
            map["tree_rank"] = data.level
            JZSS.onEvent(JZApp.getAppContext(), "qdy_imp", map, "签到页曝光")
            hasExpose = true
        }


        // Stored before anything else so shake() and showWaterDialog read the fresh waterSign.
        accountInfo =data
        // A fresh account ends any watering in progress, so shaking works again.
        isWatering = false
            GlideImageUtils.loadTransCircleImage(
            getContext(),
            data.userIcon,
            findViewById<View>(R.id.iv_head) as JZImageView)

        (findViewById<View>(R.id.iv_crown) as ImageView).setBackgroundResource(
            if (data.userVipSign) R.drawable.icon_bright_crown else R.drawable.icon_gray_crown
        )
        val  tv_speed = findViewById<View>(R.id.tv_speed) as TextView
        tv_speed!!.setText(if (data.userVipSign) "2倍加速中" else "慢速中")

            if (data.sign)
            showToast(if (data.userVipSign) "记账树加速+2天" else "记账树+1天")

       if (data.userVipSign){
            (findViewById<View>(R.id.tv_speed) as TextView).setTextColor(ContextCompat.getColor(this, R.color.yellow_FEB93D))
        }
        (findViewById<View>(R.id.tv_bean_num) as TextView).setText(data.userGoldNum)//
        (findViewById<View>(R.id.tv_day) as TextView).setText(data.integral)//
        (findViewById<View>(R.id.tv_level) as StrokeTextView).setText(data.level)//
        (findViewById<View>(R.id.tv_tree) as TextView).setText(data.nowTreeName)//
        if (StringUtil.isNullOrEmpty(data.crownTreeNum)) {
            findViewById<View>(R.id.rl_crown_tree).visibility = View.GONE
        } else {
            findViewById<View>(R.id.rl_crown_tree).visibility = View.VISIBLE
            (findViewById<View>(R.id.tree_count) as TextView).text = "x" + data.crownTreeNum
        }
        (findViewById<View>(R.id.tv_left_day) as TextView).setText(
            data.nowTreeIntegral.toString() + "/" + data.nowTreeTargetIntegral)//
        (findViewById<View>(R.id.now_rank) as TextView).setText(data.nowTreeName)//
        (findViewById<View>(R.id.next_rank) as TextView).setText(data.nextTreeName)//
        (findViewById<View>(R.id.hprogress) as HProgressView).setProgress(
            data.progressRatio.toFloat(), true
        )
        var waterSign = data.waterSign
        if (waterSign == 0) {
            (findViewById<View>(R.id.iv_bottle) as ImageView).setImageResource(R.drawable.ic_bottle_full)
        } else {
            (findViewById<View>(R.id.iv_bottle) as ImageView).setImageResource(R.drawable.ic_bottle)
        }
        (findViewById<View>(R.id.iv_head) as JZImageView).setStroke(
            ContextCompat.getColor(
                JZApp.getAppContext(),
                R.color.white
            )
        )//白色
        //缓存树图
        val userExtra = JZApp.getCurrentUser().userExtra
        // The new image URLs are written into the user extra that setupActivityBackground reads on
        // the next launch.
        userExtra?.treeUrl=data.nowTreeImgUrl
        GlideImageUtils.load(this,
            findViewById<View>(R.id.iv_account_tree_bg) as JZImageView,
                data.nowTreeImgUrl)
        userExtra?.treeGifUrl=data.rankHeadUrl
        GlideImageUtils.load(this,
            findViewById<View>(R.id.iv_rank_head) as JZImageView,
            data.rankHeadUrl)
        //排行榜内容背景
        GlideImageUtils.load(this,
            findViewById<ImageView>(R.id.iv_rank_content_bg) ,
            data.rankContentUrl)

        //  区分是不是第一次登录
        if(data.integral=="0天"){
            // 跳转打卡赠送种子图
            DialogUtils.showRewardSeedImageDialog(this) {
                // After the seed dialog closes, task 0 is reported and the account is fetched
                // again.
                rePortTask(0){_,_,_-> presenter!!.fetchUSerAccount()}
            }
        }
        //控制金豆流动
        if (data.progressRatio.toFloat() >= 0.5) {
            // Progress of at least 0.5 shows the gold bean row; below that the row keeps its
            // current visibility.
            findViewById<LinearLayout>(R.id.ll_gold_flow).visibility = View.VISIBLE
        }
        // The tree name and day count saved by playGoldBeanFlow decide whether to play the flow
        // animation again.
        val cacheName = getStringACache("tree_name" + JZApp.getCurrentUserId())
        val cacheDay = getStringACache("tree_day" + JZApp.getCurrentUserId())
        // With levelValue 0 no flow animation is shown; with no cached name it always plays.
        if (data.levelValue != 0) {//首登不显示
            if (!StringUtil.isNullOrEmpty(cacheName)) {
                if (cacheName == data.nowTreeName) {
                    // Day counts arrive as text ending in "天", which is stripped before parsing.
                    val nowDay = Integer.parseInt(data.integral.replace("天", ""))
                    // For the same tree, the flow replays only after at least 600 more days: a
                    // cached "120天" and a current "720天" give 600, so it plays.
                    if (nowDay - Integer.parseInt(cacheDay!!.replace("天", "")) >= 600) {//当天树等级未改变
                        showWaterAnimationRow(data)
                    }
                } else {
                    showWaterAnimationRow(data)
                }
            } else {
                showWaterAnimationRow(data)
            }
        }
        // The crown tree hides the progress bar and shows the crown label; every other tree shows
        // the progress bar.
        findViewById<RelativeLayout>(R.id.rl_tree_progress).visibility =
            if (data.nowTreeName == "皇冠树") View.GONE else View.VISIBLE
        (findViewById<TextView>(R.id.v_huangguan)).visibility =
            if (data.nowTreeName == "皇冠树") View.VISIBLE else View.GONE

        //皇冠树
        if(data.nowTreeName=="皇冠树"){
            // The cache stores the integral value at which the crown dialog was last shown, per
            // user.
            val crownDialog: String? = ACache.get(this).getAsString("CrownDialog" + JZApp.getCurrentUserId())
            //已经显示过
            if(!StringUtil.isNullOrEmpty(crownDialog)){
                // The dialog is shown again only when the integral differs from the stored one,
                // and the stored value is updated when it closes.
                if (crownDialog!=data.integral){

                    DialogUtils.showCrowntreeImageDialog(this) {
                        ACache.get(this).put("CrownDialog" + JZApp.getCurrentUserId(),data.integral)
                    }
                }
            }else{
                // 展示皇冠树恭喜页面
                DialogUtils.showCrowntreeImageDialog(this) {
                    // The first time the dialog is shown, the crown tree guide follows when the
                    // crown tree count is exactly "1".
                    ACache.get(this).put("CrownDialog" + JZApp.getCurrentUserId(),data.integral)
                    // 展示引导按钮
                    if(!TextUtils.isEmpty(data.crownTreeNum)&&data.crownTreeNum == "1"){
                        // 展示按钮热区引导
                        showCrownGuide()
                    }
                }

            }


        }


        // The title color follows a 600 cycle: values above 600 are reduced modulo 600, so 1250
        // becomes 50.
        var realIntegral = data.integralValue
        if (realIntegral > 600) {
            // Exactly 600 is not reduced and stays 600, so it gets the white title; 1200 becomes 0
            // and also gets white.
            realIntegral %= 600
        }

        // Values from 1 to 180 get the green title, for example 180 and 50; 0 and 181 get white.
        if (realIntegral > 0 && realIntegral <= 180) {
            //第一阶段小树苗，标题设为绿色
            findViewById<TextView>(R.id.tv_rank_title).setTextColor(ContextCompat.getColor(this, R.color.color_144c31))
        } else {
            findViewById<TextView>(R.id.tv_rank_title).setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        //获取树再添加缓存
        var json = JSON.toJSONString(data)
            // Saved under the same per-user key that initUserInfo reads on the next launch.
            saveStringACache("UserAcctInfo" + JZApp.getCurrentUserId(), json)
    }

    /**
     * Stores the rank lists and shows the one for the current tab; a missing entry leaves the
     * adapter's data unchanged.
     */
    override fun showRankListData(accounttreeData: List<AccountRank>) {

            // The list is replaced, not appended, so repeated loads do not duplicate entries.
            rankList.clear()
            rankList.addAll(accounttreeData!!)
            val adapter=rankListAdapter
           // Index 0 is the week list and index 1 the all-time list, the same mapping the tab
           // clicks use.
           if (isWeekRank){
               if (rankList.size > 0) {
                   adapter?.setTrueData(rankList[0].getUserAcctRanks())
               }
           }
          else if (rankList.size > 1){
               adapter?.setTrueData(rankList[1].getUserAcctRanks())
           }

    }

    /**
     * Copies the task list into taskList, builds the task dialog on the first call and shows it,
     * and on later calls refreshes its adapter and shows it again if hidden.
     */
    override fun showTaskListData(tasklist: List<TaskInfo>) {
        taskList.clear()
        taskList.addAll(tasklist)
        // The click callback is set up only with the first dialog; later calls reuse it.
        if(taskListDialog==null){
            taskListDialog= TaskListDialog(this, taskList,
                object : OnCallbackAny {
                    override fun onCallback(ob: Any, obj: Any) {
                        // The callback receives the tapped TaskInfo and an Int; the task is kept
                        // in the taskInfo field for onRestart and onADClose.
                        taskInfo = ob as TaskInfo
                        val uiType = obj as Int

                        val kvs = HashMap<String, String>()
                        kvs["task_name"] =  taskInfo?.name?:""
                        JZSS.onEvent(JZApp.getAppContext(), "jszcrwtc_rwan_click", kvs, "加速成长任务弹窗-任务按钮点击")
                        if (taskInfo != null) {//上报进行中的任务
                            // Task types: 1 waters the tree, 3 opens a market page, 10 plays a
                            // rewarded video, and every other type jumps through its Android jump
                            // URL.
                            when (taskInfo!!.type) {
                                1 -> {
                                    if(taskListDialog!=null){
                                        taskListDialog!!.dismiss()
                                        // The dialog is closed before watering so the animation
                                        // can be seen.
                                        shake()
                                    }

                                }
                                // The report for type 3 happens in onRestart when the user
                                // returns; if no app can handle the link, startActivity throws and
                                // the toast appears.
                                3 -> try {
                                    val uri = Uri.parse("market://details?id=com.example.bookkeeping")
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    Toast.makeText(getContext(), "未安装应用市场!", Toast.LENGTH_SHORT).show()
                                }

                                // Type 10 is reported in onADClose, and only after onReward has
                                // fired.
                                10 -> loadGdtAdVideo("YOUR_GDT_REWARD_VIDEO_POS_ID")//加载广点通视频
                                else -> {
                                    // Other tasks open their androidJumpUrl through the scheme
                                    // router, which requires login.
                                    val toolBean = StartAdData.ToolBean()
                                    toolBean.url = taskInfo!!.androidJumpUrl
                                    toolBean.isNeedlogin = true
                                    Utility.jumpPageByScheme(this@AccountTreeNewActivity, toolBean)
                                    // Types 7 and 8 wait for the user to comment or add a record
                                    // and are reported in onRestart; all other types are reported
                                    // right after the jump.
                                    when (taskInfo!!.type) {
                                        //回到页面后再上报的任务
                                        7, 8 -> {
                                        }
                                        //不需要回来上报的任务在跳转后直接上报
                                        else -> rePortTask(taskInfo!!.type){_,_,_->}
                                    }


                                }
                            }

                        }


                    }
                })
            // Shown right after it is built; the branch below handles later calls.
            taskListDialog?.show()


        }
        else{
           // An already showing dialog only gets new data; a hidden one is also shown again.
           if(taskListDialog!=null){
               if(taskListDialog!!.isShowing){
                   taskListDialog!!.updateAdapter(taskList)
               }
               else
               {
                   taskListDialog!!.updateAdapter(taskList)
                   taskListDialog!!.show()
               }
           }

        }
    }
    //引导皇冠树
    private fun showCrownGuide() {
        // Shows a guide that highlights the crown tree entry as a rounded rectangle with a 16dp
        // radius, using the account_crown_tree_guide layout, and closes on a tap anywhere.
        NewbieGuide.with(getActivity())
            .setLabel("accountTreeNewActivity")
            .setShowCounts(1) //设置可以显示的次数
            .alwaysShow(true)  //设置每次都显示
            .setOnGuideChangedListener(object : OnGuideChangedListener{
                override fun onShowed(controller: Controller?) {
                }

                override fun onRemoved(controller: Controller?) {
                }

            })
            .setOnPageChangedListener { _ -> }
            .addGuidePage(GuidePage.newInstance()
                .addHighLight(ViewHolder.get(rootView, BelnorexR.id.rl_crown_tree), HighLight.Shape.ROUND_RECTANGLE, Utility.dip2px(getActivity(), 16f), 0,object :
                    RelativeGuide(com.lormevio.accounting.R.layout.account_crown_tree_guide,0){

                    override fun onLayoutInflated(view: View) {
                        super.onLayoutInflated(view)

                    }

                    // Both side margins are set to zero so the guide layout lines up with the
                    // highlighted entry.
                    override fun offsetMargin(marginInfo: RelativeGuide.MarginInfo, viewGroup: ViewGroup, view: View) {
                        super.offsetMargin(marginInfo, viewGroup, view)

                        marginInfo.leftMargin =0
                        marginInfo.rightMargin = Utility.dip2px(getActivity(),0f)
                    }

                })
                    .setEverywhereCancelable(true))
            .show()
    }
    /**
     * When the user comes back from a task page, reports the pending task if its condition was
     * met, then always clears taskInfo.
     */
    override fun onRestart() {
        super.onRestart()
        if (taskInfo != null) {//上报进行中的任务
            when (taskInfo!!.type) {

                // Type 3 is reported on return without a condition; the reward day from the
                // callback is animated.
                3 -> rePortTask(taskInfo!!.type) { _, _, rewardDay ->
                    presenter?.fetchUSerAccount()
                    playDayAddAnimator(rewardDay)
                }
                // Type 7 is reported only if a comment or praise event arrived while away, and the
                // flag is cleared in the callback.
                7 ->
                    if (hasCommentORPrise) {
                        rePortTask(taskInfo!!.type) { _, _, rewardDay ->
                            presenter?.fetchUSerAccount()
                            playDayAddAnimator(rewardDay)
                            hasCommentORPrise = false
                        }
                    }
                // Type 8 is reported only if a record was added while away, and the flag is
                // cleared in the callback.
                8 ->
                    if (hasAddRecordSuccess) {
                        rePortTask(taskInfo!!.type) { _, _, rewardDay ->
                            presenter?.fetchUSerAccount()
                            playDayAddAnimator(rewardDay)
                            hasAddRecordSuccess = false
                        }
                    }

            }
            // Cleared even when nothing was reported, so a task is checked on one return only.
            taskInfo = null
        }
        //金币商城刷新
        if (goldStoreRefresh) {
            // Coming back from a gold bean page refetches the account once.
            presenter?.fetchUSerAccount()
            goldStoreRefresh = false
        }
    }

    /**
     * Fetches the task list only when the intent carries "isPopTask" set to "1"; a null intent
     * does nothing.
     */
    fun getPopTask(data: Intent?){
       if ( data!=null&& data!!.hasExtra("isPopTask")&&data!!.getStringExtra("isPopTask")=="1"){
            presenter?.fetchTaskInfoList()
        }
    }
    /**
     * Loads a rewarded video for the given position, shows the loading dialog while it loads and
     * plays it 500ms after it is cached.
     */
    private fun loadGdtAdVideo(posID: String?) {
        // The dialog closes in onVideoCached or onError.
        showDialog()
        rewardVideoAD = RewardVideoAD(this, posID, object : RewardVideoADListener {
            override fun onADShow() {

            }

            override fun onADExpose() {
            }

            // Only this callback proves the reward was earned; onADClose checks the flag.
            override fun onReward(map: Map<String, Any>) {
                hasWatchAdSuccess = true
            }

            override fun onADClick() {

            }

            override fun onVideoComplete() {

            }

            // Reports the current task only if the reward was earned, then resets the flag for the
            // next video.
            override fun onADClose() {
                if (taskInfo != null && hasWatchAdSuccess) {
                    rePortTask(taskInfo!!.type) { _, _, _ ->}
                }
                hasWatchAdSuccess = false
            }

            override fun onADLoad() {

            }

            override fun onVideoCached() {
                dismissDialog()
                // The video is shown after a 500ms delay on the UI handler, not at once.
                loadRewardVideoDelayed()
            }

            // With BuildConfig.LogEnable a debug toast shows the error first; either way the
            // dialog closes and a toast shows the code and message.
            override fun onError(adError: AdError) {
                if (BuildConfig.LogEnable) {
                    showToast(
                        "onError--->the error code is:" + adError.errorCode + "error message is:" + adError
                            .errorMsg
                    )
                }
                dismissDialog()
                showToast("视频加载失败，请重试 " + adError.errorCode + "  " + adError.errorMsg)
            }
        }, true)
        rewardVideoAD?.loadAD()
    }

    /**
     * Posts showRewardVideo on the UI handler after 500ms.
     */
    private fun loadRewardVideoDelayed() {
        JZApp.getDefaultUIHandler().postDelayed({ showRewardVideo() }, 500)
    }

    /**
     * Shows the loaded video once; a video that has already been shown is not shown again, and a
     * toast asks for a new request.
     */
    private fun showRewardVideo() {
        if (rewardVideoAD != null) {
            if (!rewardVideoAD!!.hasShown()) {
                rewardVideoAD?.showAD()
            } else {
                showToast("此条广告已经展示过，请再次请求广告后进行广告展示！")
            }
        }
    }

    /**
     * A new intent to a running instance can also ask for the task dialog.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getPopTask(intent)
    }

    companion object {
        /**
         * Used both as the extra's key and as its expected value when launched from the widget.
         */
        const val PARAM_WIDGET = "PARAM_WIDGET"
    }

}
