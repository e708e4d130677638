/*
 * A full-featured video player view: it hosts an IjkVideoView, inflates the player's control
 * layout into itself and turns taps, swipes, seek-bar drags and network changes into player calls
 * and control visibility. The player's completion, error and info callbacks feed the shared status
 * field through setPlaybackState, which decides which overlays show. A main-looper handler carries
 * the timed work: a once-per-second progress refresh, auto-hiding controls, applying a pending
 * swipe seek, hiding the gesture boxes and retrying a live stream. Full-screen handling requests
 * landscape or portrait on the activity, then onConfigurationChanged resizes the view. The
 * lifecycle methods onPause, onResume, onDestroy and onBackPressed are not hooked up by the view
 * itself; onPause is also reached from the network receiver.
 */
package com.valnovel.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valnovel.library.mediaplayer.IjkVideoView;
import com.valnovel.library.utils.NetUtils;
import com.valnovel.library.utils.ValnoVelUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The context handed to any constructor must be an Activity, because it is cast to one and used
 * for orientation, window flags, brightness, receivers and toasts.
 */
public class ValnoVel extends RelativeLayout {
	/**
	 * Names accepted by setScaleType; each maps to an aspect-ratio index for the video view.
	 */
	public static final String SCALETYPE_FITPARENT = "fitParent";
	public static final String SCALETYPE_FILLPARENT = "fillParent";
	public static final String SCALETYPE_WRAPCONTENT = "wrapContent";
	public static final String SCALETYPE_FITXY = "fitXY";
	public static final String SCALETYPE_16_9 = "16:9";
	public static final String SCALETYPE_4_3 = "4:3";
	/**
	 * Values for shareState. Only VIDEO_SHARE_OPEN (1) shows the share icon, both where this
	 * constant is compared and where the literal 1 is.
	 */
	public static final int VIDEO_SHARE_UNKNOW = 0;
	public static final int VIDEO_SHARE_OPEN = 1;
	public static final int VIDEO_SHARE_COLLEGE = 2;

	/* handler 消息类型 */
	private static final int MSG_UPDATE_PROGRESS = 1;
	/**
	 * Message codes for handler. Every sender removes pending copies first where a duplicate would
	 * matter, so each code has at most one queued copy.
	 */
	private static final int MSG_HIDE_CONTROLS = 2;
	private static final int MSG_SEEK_PENDING = 3;
	private static final int MSG_HIDE_GESTURE_BOXES = 4;
	private static final int MSG_RETRY_PLAY = 5;

	private Context context;
	private Activity activity;
	private Query query;
	private boolean controlsShowing;
	private boolean fullScreenOnly;
	private boolean isPortrait;

	private View rootView;
	private IjkVideoView videoView;
	private SeekBar seekBar, seekBar1, seekBar2;
	private ImageView ivPlay;
	private ImageView ivBg;

	private AudioManager audioManager;
	private int maxVolume;
	private boolean playerSupported;
	private OrientationEventListener orientationListener;

	private String url;
	private boolean canSeek;

	private long videoDuration;
	private boolean userSeeking;
	private OnCallback returnCallback;
	private OnCallback nextCallback;
	private OnCallback urlCallback;
	private OnCallback speedCallback;
	private OnCallback chooseVideoCallback;
	private OnCallback fullScreenCallback;
	private OnPlayStateListener playStateListener;
	private OnShareListener shareListener;
	private onDownloadListener downloadListener;
	private OnScreenListener screenListener;
	private OnHeraldListener onHeraldListener;
	private MyCurrentListener myCurrentListener;
	private OnScreenViewListener screenViewListener;
	private OnStopTrackingProgress stopTrackingListener;

	/**
	 * status starts at 0, the idle value. The codes below run from -1 (error) through 0 idle, 1
	 * loading, 2 playing and 3 pause to 4 completed. They are instance fields, and callers can
	 * read the public ones to compare with getStatus().
	 */
	private int status = 0;
	private int STATUS_ERROR = -1;
	private int STATUS_IDLE = STATUS_ERROR + 1;
	private int STATUS_LOADING = STATUS_IDLE + 1;
	public int STATUS_PLAYING = STATUS_LOADING + 1;
	public int STATUS_PAUSE = STATUS_PLAYING + 1;
	public int STATUS_COMPLETED = STATUS_PAUSE + 1;
	/**
	 * Static, so the 300 ms click debounce is shared by every player instance in the process.
	 */
	private static long lastClickTime;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnPreparedListener preparedListener;
	private boolean isLive = false;
	private boolean showCenterControl = false;
	private boolean hideControl = false;
	private boolean showTopControl = true;
	/**
	 * Only consulted in portrait: in landscape, swipes adjust volume, brightness and position
	 * whatever this is set to.
	 */
	private boolean supportGesture = false;
	/**
	 * Set by the player's prepared callback and cleared by showTipControl. showControls, single
	 * taps and the listen button all do nothing useful while it is false.
	 */
	private boolean prepared = false;

	/**
	 * Read by play(): true registers the connectivity receiver, false unregisters it. The continue
	 * button clears it.
	 */
	private boolean netChangeEnabled = true;
	private NetChangeReceiver netChangeReceiver;
	/**
	 * Playback position in ms kept for resuming. onPause, getCurrentPosition and NetChangeReceiver
	 * (through onPause) update it, and live streams store -1.
	 */
	private int savedPosition;
	private OnNetChangeListener netChangeListener;
	private int shareState = 0;
	private int downloadState = 0;

	private boolean screenViewShowing = false;
	private boolean screenPaused = false;

	private long pauseTime;
	/**
	 * Milliseconds before the controls hide after being shown. 0 passed to showControls means they
	 * stay up.
	 */
	private int controlHideDelay = DEFAULT_CONTROL_HIDE_DELAY;
	private final static int DEFAULT_CONTROL_HIDE_DELAY = 3000;
	/**
	 * 0 means the inline layout derives its size from the screen: full width and a 16:9 height.
	 */
	private int customWidth = 0;
	private int customHeight = 0;
	private float speed = 1f;
	private boolean locked = false;
	private String videoQuality = "sd";
	private boolean chooseBoxShowing = false;
	public boolean isBuy = false;
	public boolean isTrySee = false;
	public boolean isFullScreen = false;
	public boolean isGiven = false;
	public boolean initTag = false;
	/**
	 * One listener serves every button and dispatches on the view id. A click that comes within
	 * 300 ms of the last accepted click is dropped before any branch runs.
	 */
	private final OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (!isFastDoubleClick()) {
				return;
			}
			if (view.getId() == R.id.view_jky_player_fullscreen) {
				toggleFullScreen();
			} else if (view.getId() == R.id.app_video_play) {
				doPauseResume();
				showControls(controlHideDelay);
			} else if (view.getId() == R.id.app_video_play1) {
				doPauseResume();
				showControls(controlHideDelay);
			} else if (view.getId() == R.id.view_jky_player_center_play) {
				doPauseResume();
				showControls(controlHideDelay);
			} else if (view.getId() == R.id.app_video_finish) {
				// In full-screen-only mode or in portrait the host decides what finishing means,
				// and returnCallback must be set for that path. Otherwise the back arrow just
				// requests portrait and leaves the player in place.
				if (fullScreenOnly || isPortrait) {
					returnCallback.onCallback("finish");
				} else {
					isFullScreen = false;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					showBottomControls(true);
				}
			} else if (view.getId() == R.id.view_jky_player_tv_continue) {
				// With netChangeEnabled false, play() unregisters the connectivity receiver, so
				// later switches to mobile data no longer pause playback. Playback then resumes
				// from savedPosition.
				netChangeEnabled = false; // 关闭移动网络操作
				query.id(R.id.view_jky_player_tip_control).gone();
				initTag = true;
				play(url, savedPosition);
			} else if (view.getId() == R.id.iv_lock) {
				// Locking hides the controls. hide() keeps iv_lock visible while locked, and
				// swipes and taps are ignored until the icon is tapped again.
				if (locked) {
					locked = false;
					query.id(R.id.iv_lock).image(R.drawable.icon_lock_off);
					showControls(3000);
				} else {
					locked = true;
					query.id(R.id.iv_lock).image(R.drawable.icon_lock_on);
					hide(false);
				}
			} else if (view.getId() == R.id.app_video_speed1) {
				query.id(R.id.app_video_choose_speed_box).visible();
				chooseBoxShowing = true;
			} else if (view.getId() == R.id.view_jky_player_unfullscreen) {
				toggleFullScreen();
			} else if (view.getId() == R.id.app_video_50) {
				// Speeds are passed as percentages, and changeSpeed maps them to a float
				// multiplier, for example 75 to 0.75f.
				changeSpeed(50);
			} else if (view.getId() == R.id.app_video_75) {
				changeSpeed(75);
			} else if (view.getId() == R.id.app_video_100) {
				changeSpeed(100);
			} else if (view.getId() == R.id.app_video_125) {
				changeSpeed(125);
			} else if (view.getId() == R.id.app_video_150) {
				changeSpeed(150);
			} else if (view.getId() == R.id.app_video_200) {
				changeSpeed(200);
			} else if (view.getId() == R.id.app_video_choose1) {
				// The quality box stays open until a quality is picked or a tap closes it.
				// chooseBoxShowing makes that tap only close the box.
				query.id(R.id.app_video_choose_video_box).visible();
				chooseBoxShowing = true;
				hide(false);
			} else if (view.getId() == R.id.app_video_sd) {
				changeVideo("sd");
			} else if (view.getId() == R.id.app_video_hd) {
				changeVideo("hd");
			} else if (view.getId() == R.id.app_video_uhd) {
				changeVideo("uhd");
			} else if (view.getId() == R.id.app_video_next1) {
				nextCallback.onCallback("next");
			} else if (view.getId() == R.id.view_jky_player_iv_share) {
				if (shareListener != null) {
					shareListener.onShare();
				}
			} else if (view.getId() == R.id.view_jky_player_iv_download) {
				if (downloadListener != null) {
					downloadListener.onDownload();
				}
			} else if (view.getId() == R.id.view_jky_player_iv_screen) {
				if (screenListener != null) {
					screenListener.onScreen();
				}
			}
		}
	};

	public ValnoVel(Context context) {
		this(context, null);
	}

	public ValnoVel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView runs here, so the native player library load, layout inflation and all listener
	 * wiring happen as soon as the view is constructed.
	 */
	public ValnoVel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.activity = (Activity) context;
		initView();
	}

	/**
	 * Only "sd", "hd" and "uhd" change anything. Other values still clear chooseBoxShowing and
	 * hide the box.
	 */
	public void changeVideo(String num) {
		chooseBoxShowing = false;
		query.id(R.id.app_video_choose_video_box).gone();
		// The chosen row gets the highlight colour and the other two are reset. videoQuality is
		// stored for getVideoTag, and the callback receives the same key.
		if (num.equals("sd")) {
			query.id(R.id.app_video_sd).textColor("#E5B184");
			query.id(R.id.app_video_hd).textColor("#E6E6E6");
			query.id(R.id.app_video_uhd).textColor("#E6E6E6");
			videoQuality = "sd";
			query.id(R.id.app_video_choose1).text("标清");
			if (this.chooseVideoCallback != null) {
				this.chooseVideoCallback.onCallback("sd");
			}
		} else if (num.equals("hd")) {
			query.id(R.id.app_video_sd).textColor("#E6E6E6");
			query.id(R.id.app_video_hd).textColor("#E5B184");
			query.id(R.id.app_video_uhd).textColor("#E6E6E6");
			videoQuality = "hd";
			query.id(R.id.app_video_choose1).text("高清");
			if (this.chooseVideoCallback != null) {
				this.chooseVideoCallback.onCallback("hd");
			}
		} else if (num.equals("uhd")) {
			query.id(R.id.app_video_sd).textColor("#E6E6E6");
			query.id(R.id.app_video_hd).textColor("#E6E6E6");
			query.id(R.id.app_video_uhd).textColor("#E5B184");
			videoQuality = "uhd";
			query.id(R.id.app_video_choose1).text("超清");
			if (this.chooseVideoCallback != null) {
				this.chooseVideoCallback.onCallback("uhd");
			}
		}
	}

	public String getVideoTag() {
		return this.videoQuality;
	}

	/**
	 * num is a speed in percent. Values other than the six cases change neither speed nor labels,
	 * yet still close the box and reach speedCallback. speedCallback is invoked without a null
	 * check, so onSpeedChangeCallBack must have been set first.
	 */
	public void changeSpeed(int num) {
		chooseBoxShowing = false;
		query.id(R.id.app_video_choose_speed_box).gone();
		switch (num) {
			case 50:
				query.id(R.id.app_video_50).textColor("#E5B184");
				query.id(R.id.app_video_75).textColor("#E6E6E6");
				query.id(R.id.app_video_100).textColor("#E6E6E6");
				query.id(R.id.app_video_125).textColor("#E6E6E6");
				query.id(R.id.app_video_150).textColor("#E6E6E6");
				query.id(R.id.app_video_200).textColor("#E6E6E6");
				setSpeed(0.50f);
				query.id(R.id.app_video_speed1).text("0.5X");
				break;
			case 75:
				query.id(R.id.app_video_50).textColor("#E6E6E6");
				query.id(R.id.app_video_75).textColor("#E5B184");
				query.id(R.id.app_video_100).textColor("#E6E6E6");
				query.id(R.id.app_video_125).textColor("#E6E6E6");
				query.id(R.id.app_video_150).textColor("#E6E6E6");
				query.id(R.id.app_video_200).textColor("#E6E6E6");
				setSpeed(0.75f);
				query.id(R.id.app_video_speed1).text("0.75X");
				break;
			case 100:
				query.id(R.id.app_video_50).textColor("#E6E6E6");
				query.id(R.id.app_video_75).textColor("#E6E6E6");
				query.id(R.id.app_video_100).textColor("#E5B184");
				query.id(R.id.app_video_125).textColor("#E6E6E6");
				query.id(R.id.app_video_150).textColor("#E6E6E6");
				query.id(R.id.app_video_200).textColor("#E6E6E6");
				setSpeed(1.00f);
				// 100% restores the label's default text rather than showing a multiplier.
				query.id(R.id.app_video_speed1).text("倍速");
				break;
			case 125:
				query.id(R.id.app_video_50).textColor("#E6E6E6");
				query.id(R.id.app_video_75).textColor("#E6E6E6");
				query.id(R.id.app_video_100).textColor("#E6E6E6");
				query.id(R.id.app_video_125).textColor("#E5B184");
				query.id(R.id.app_video_150).textColor("#E6E6E6");
				query.id(R.id.app_video_200).textColor("#E6E6E6");
				setSpeed(1.25f);
				query.id(R.id.app_video_speed1).text("1.25X");
				break;
			case 150:
				query.id(R.id.app_video_50).textColor("#E6E6E6");
				query.id(R.id.app_video_75).textColor("#E6E6E6");
				query.id(R.id.app_video_100).textColor("#E6E6E6");
				query.id(R.id.app_video_125).textColor("#E6E6E6");
				query.id(R.id.app_video_150).textColor("#E5B184");
				query.id(R.id.app_video_200).textColor("#E6E6E6");
				setSpeed(1.5f);
				query.id(R.id.app_video_speed1).text("1.5X");
				break;
			case 200:
				query.id(R.id.app_video_50).textColor("#E6E6E6");
				query.id(R.id.app_video_75).textColor("#E6E6E6");
				query.id(R.id.app_video_100).textColor("#E6E6E6");
				query.id(R.id.app_video_125).textColor("#E6E6E6");
				query.id(R.id.app_video_150).textColor("#E6E6E6");
				query.id(R.id.app_video_200).textColor("#E5B184");
				setSpeed(2f);
				query.id(R.id.app_video_speed1).text("2.0X");
				break;
		}
		this.speedCallback.onCallback("" + num);
	}

	/**
	 * Delay in ms before a live stream that reported an error is played again. A value of 0 or
	 * less turns the retry off. Streams that are not live never retry.
	 */
	public void setDefaultRetryTime(long retryTime) {
		this.retryTime = retryTime;
	}

	public ValnoVel setTitle(CharSequence title) {
		this.query.id(R.id.app_video_title).text(title);
		return this;
	}

	/**
	 * Same effect as tapping the play button, but without the click debounce.
	 */
	public void startPauseVideo() {
		doPauseResume();
		showControls(controlHideDelay);
	}

	/**
	 * Three cases. A completed video rewinds to 0 and restarts. A playing one pauses. Anything
	 * else starts. Only the pause branch sets status; the start branches leave it for the info
	 * callback to set to playing when rendering starts or buffering ends.
	 */
	public void doPauseResume() {
		if (status == STATUS_COMPLETED) {
			if (showCenterControl) {
				query.id(R.id.view_jky_player_center_control).visible();
			}
			ivBg.setVisibility(GONE);
			showCenterControl(false);
			videoView.seekTo(0);
			videoView.start();
			if (playStateListener != null) {
				playStateListener.play();
			}
		} else if (videoView.isPlaying()) {
			setPlaybackState(STATUS_PAUSE);
			videoView.pause();
			if (playStateListener != null) {
				playStateListener.pause();
			}
		} else {
			ivBg.setVisibility(GONE);
			showCenterControl(false);
			videoView.start();
			if (playStateListener != null) {
				playStateListener.play();
			}
		}
		// Runs after the player call so the icons read the player's new isPlaying state.
		updatePlayButtons();
	}

	/**
	 * The center control's visibility follows the showCenterControl flag, so that flag has to be
	 * updated before this runs. The bottom and center icons mirror each other's meaning.
	 */
	private void updatePlayButtons() {
		query.id(R.id.view_jky_player_center_control).visibility(showCenterControl ? VISIBLE : GONE);

		if (videoView.isPlaying()) {
			query.id(R.id.app_video_play).image(R.drawable.ic_pause);
			query.id(R.id.app_video_play1).image(R.drawable.ic_pause);
			query.id(R.id.view_jky_player_center_play).image(R.drawable.ic_center_play);
		} else {
			query.id(R.id.app_video_play).image(R.drawable.ic_play);
			query.id(R.id.app_video_play1).image(R.drawable.ic_play);
			query.id(R.id.view_jky_player_center_play).image(R.drawable.ic_center_pause);
		}
	}

	/**
	 * If the native libraries fail to load, playerSupported stays false. play() then only updates
	 * the UI and never sets a path or starts the player.
	 */
	public void initView() {
		try {
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			this.playerSupported = true;
		} catch (Throwable e) {
			Log.e("GiraffePlayer", "loadLibraries error", e);
		}

		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		this.query = new Query(this.activity);
		this.rootView = inflate(this.context, R.layout.view_super_player, this);
		this.ivBg = rootView.findViewById(R.id.iv_bg);
		this.ivPlay = rootView.findViewById(R.id.iv_play);

		videoView = rootView.findViewById(R.id.video_view);
		videoView.setKeepScreenOn(true);
		// Completion first stores the completed status, which shows the background and stops
		// progress updates, then runs completeCallback, then asks the host for the next item.
		// nextCallback is called without a null check.
		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				setPlaybackState(STATUS_COMPLETED);
				completeCallback.run();
				ivBg.setVisibility(VISIBLE);
				showCenterControl(true);
				nextCallback.onCallback("next");
			}
		});
		// Returning true tells the player the error is handled, so no default error handling
		// follows.
		videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
				setPlaybackState(STATUS_ERROR);
				if (errorListener != null) {
					errorListener.onError(what, extra);
				}
				return true;
			}
		});
		videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
				// Rewinds when playback has reached the last whole second, with both values
				// truncated to seconds. Example: duration 125400 ms gives 125, the limit is 124,
				// and a position of 124000 ms (124) triggers seekTo(0).
				if (getCurrentPosition() > 0 && videoView.getDuration() > 0) {
					if (getCurrentPosition() / 1000 >= videoView.getDuration() / 1000 - 1) {
						seekTo(0, true);
					}
				}
				switch (what) {
					case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
						setPlaybackState(STATUS_LOADING);
						break;
					case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
						setPlaybackState(STATUS_PLAYING);
						break;
					case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						setPlaybackState(STATUS_PLAYING);
						break;
				}
				if (infoListener != null) {
					infoListener.onInfo(what, extra);
				}

				// Returns false so the player still applies its own default handling of the info
				// event.
				return false;
			}
		});
		videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				prepared = true;
				// The 500 ms delay lets the first frame settle. By then prepared is true, so
				// showControls passes its prepared check and shows the controls with the normal
				// auto-hide timer.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hide(false);
						showControls(controlHideDelay);
					}
				}, 500);
				if (preparedListener != null) {
					preparedListener.onPrepared();
				}
			}
		});

		videoView.setCurrentPosListener(new IjkVideoView.MyCurrentPosListener() {
			@Override
			public void getCurrentPos(int i) {
				if (myCurrentListener != null) {
					myCurrentListener.getCurrent(i);
				}
			}
		});

		seekBar = rootView.findViewById(R.id.app_video_seekBar);
		// All bars use a 0..1000 scale, so progress is in thousandths of the duration. setSeekBar2
		// later replaces the cast bar's max with a value in seconds.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(seekBarListener);

		seekBar1 = rootView.findViewById(R.id.app_video_seekBar1);
		seekBar1.setMax(1000);
		seekBar1.setOnSeekBarChangeListener(seekBarListener);

		seekBar2 = rootView.findViewById(R.id.app_video_seekBar2);
		seekBar2.setMax(1000);
		seekBar2.setOnSeekBarChangeListener(seekBarListener);

		query.id(R.id.app_video_play).clicked(clickListener);
		query.id(R.id.app_video_play1).clicked(clickListener);
		query.id(R.id.view_jky_player_fullscreen).clicked(clickListener);
		query.id(R.id.app_video_finish).clicked(clickListener);
		query.id(R.id.view_jky_player_center_play).clicked(clickListener);
		query.id(R.id.view_jky_player_tv_continue).clicked(clickListener);
		query.id(R.id.view_jky_player_iv_share).clicked(clickListener);
		query.id(R.id.view_jky_player_iv_download).clicked(clickListener);
		query.id(R.id.view_jky_player_iv_screen).clicked(clickListener);
		this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Touches on the video box go to the gesture detector first. Touches it does not consume
		// still reach ACTION_UP, which commits any pending swipe seek and schedules hiding of the
		// gesture boxes.
		final GestureDetector gestureDetector = new GestureDetector(activity, new PlayerGestureListener());
		View videoBox = rootView.findViewById(R.id.app_video_box);
		// Being clickable makes the box accept ACTION_DOWN even though onDown returns false.
		// Without it, the move and up events that scrolling and taps depend on would not be
		// delivered.
		videoBox.setClickable(true);
		videoBox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event))
					return true;

				// 处理手势结束
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						resetGestureState();
						break;
				}

				return false;
			}
		});
		// Its callback is empty. setFullScreenLayout enables it and onDestroy disables it.
		this.orientationListener = new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int orientation) {
			}
		};
		if (this.fullScreenOnly) {
			this.isFullScreen = true;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Derived from the current display rotation and size, not from the requested orientation.
		this.isPortrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		hideAllControls();
		locked = false;
		query.id(R.id.iv_lock).image(R.drawable.icon_lock_off);
		query.id(R.id.iv_lock).clicked(clickListener);
		query.id(R.id.app_video_speed1).clicked(clickListener);
		query.id(R.id.view_jky_player_unfullscreen).clicked(clickListener);
		query.id(R.id.app_video_50).clicked(clickListener);
		query.id(R.id.app_video_75).clicked(clickListener);
		query.id(R.id.app_video_100).clicked(clickListener);
		query.id(R.id.app_video_125).clicked(clickListener);
		query.id(R.id.app_video_150).clicked(clickListener);
		query.id(R.id.app_video_200).clicked(clickListener);
		query.id(R.id.app_video_choose1).clicked(clickListener);
		query.id(R.id.app_video_sd).clicked(clickListener);
		query.id(R.id.app_video_hd).clicked(clickListener);
		query.id(R.id.app_video_uhd).clicked(clickListener);
		query.id(R.id.app_video_next1).clicked(clickListener);
	}

	/**
	 * setHintView and setHintView3 hide the same two views. setHintView2 and setShowView2 toggle
	 * only the quality chooser.
	 */
	public void setHintView() {
		query.id(R.id.app_video_choose1).visibility(View.GONE);
		query.id(R.id.view_jky_player_iv_listen).visibility(View.GONE);
	}

	public void setHintView2() {
		query.id(R.id.app_video_choose1).visibility(View.GONE);
	}

	public void setShowView2() {
		query.id(R.id.app_video_choose1).visibility(View.VISIBLE);
	}

	public void setHintView3() {
		query.id(R.id.app_video_choose1).visibility(View.GONE);
		query.id(R.id.view_jky_player_iv_listen).visibility(View.GONE);
	}

	/**
	 * Resetting startVolume and brightness to -1 makes the next swipe re-read the current system
	 * volume and window brightness as its base. A pending seekTarget is applied at once, with
	 * older queued copies removed first. The gesture boxes disappear 500 ms later.
	 */
	private void resetGestureState() {
		this.startVolume = -1;
		this.brightness = -1f;
		if (this.seekTarget >= 0) {
			this.handler.removeMessages(MSG_SEEK_PENDING);
			this.handler.sendEmptyMessage(MSG_SEEK_PENDING);
		}
		this.handler.removeMessages(MSG_HIDE_GESTURE_BOXES);
		this.handler.sendEmptyMessageDelayed(MSG_HIDE_GESTURE_BOXES, 500);
	}

	/**
	 * Pause and idle only store the code. A completion on a live stream also only stores it,
	 * because the first branch excludes live streams.
	 */
	private void setPlaybackState(int state) {
		this.status = state;
		if (!this.isLive && state == STATUS_COMPLETED) {
			// 视频播放完成，停止进度更新
			this.ivBg.setVisibility(VISIBLE);
			showCenterControl(true);
			handler.removeMessages(MSG_UPDATE_PROGRESS);
			hideAllControls();
			// hideAllControls has just hidden the center control. This runs after it, so the
			// center control comes back with the completion state still showing.
			if (showCenterControl) {
				query.id(R.id.view_jky_player_center_control).visible();
			}
		} else if (state == STATUS_ERROR) {
			// 视频播放错误，停止进度更新
			handler.removeMessages(MSG_UPDATE_PROGRESS);
			hideAllControls();
			if (isLive && retryTime > 0) {
				// 自动重连
				handler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, retryTime);
			}
		} else if (state == STATUS_LOADING) {
			// 视频缓冲中
			hideAllControls();
			ivBg.setVisibility(VISIBLE);
			showCenterControl(true);
			query.id(R.id.app_video_loading).visible();
		} else if (state == STATUS_PLAYING) {
			// 视频播放中，隐藏背景图
			ivBg.setVisibility(GONE);
			showCenterControl(false);
			hideAllControls();
		}
	}

	/**
	 * status is left at playing on purpose, so onResume can tell that playback should restart.
	 * savedPosition is kept only for content that is not live. showControls(0) shows the controls
	 * with no auto-hide timer.
	 */
	public void onPause() {
		this.pauseTime = System.currentTimeMillis();

		showControls(0);
		if (this.status == STATUS_PLAYING) {
			videoView.pause();
			if (playStateListener != null) {
				playStateListener.pause();
			}
			if (!isLive) {
				savedPosition = videoView.getCurrentPosition();
			}
		}
	}

	/**
	 * Acts only when onPause left status at playing. Live streams seek to 0, while other content
	 * returns to savedPosition when that is above 0.
	 */
	public void onResume() {
		this.pauseTime = 0;
		if (this.status == STATUS_PLAYING) {
			if (isLive) {
				videoView.seekTo(0);
			} else {
				if (savedPosition > 0) {
					videoView.seekTo(savedPosition);
				}
			}
			videoView.start();
			if (playStateListener != null) {
				playStateListener.play();
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
		setFullScreenLayout(isPortrait);
	}

	/**
	 * Returns true when the click should be handled. Example: a click accepted at 1000 ms followed
	 * by one at 1200 ms gives 200, which returns false and leaves lastClickTime at 1000. A click
	 * at 1350 gives 350, so it is accepted. A difference of 0 or less also passes.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 300) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	/**
	 * The resize is posted to the main handler so it runs after the configuration change has been
	 * delivered. Example inline size on a 1080 px wide screen with no custom size: 1080 × 9 / 16 =
	 * 607 px tall.
	 */
	private void setFullScreenLayout(final boolean fullScreen) {
		if (this.videoView == null || this.fullScreenOnly) {
			return; //全屏模式
		}
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				setFullScreen(!fullScreen);
				if (fullScreen) {
					int screenWidth = ValnoVelUtils.getScreenWidth(activity);
					ViewGroup.LayoutParams layoutParams = ValnoVel.this.getLayoutParams();
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					if (customWidth == 0)
						layoutParams.width = screenWidth;
					else
						layoutParams.width = customWidth;
					if (customHeight == 0)
						layoutParams.height = screenWidth * 9 / 16;
					else
						layoutParams.height = customHeight;
					ValnoVel.this.setLayoutParams(layoutParams);
					ValnoVel.this.requestLayout();
				} else {
					int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
					int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
					ViewGroup.LayoutParams layoutParams = ValnoVel.this.getLayoutParams();
					layoutParams.height = screenHeight;
					layoutParams.width = screenWidth;
					ValnoVel.this.setLayoutParams(layoutParams);
				}
				updateLayoutForOrientation();
			}
		});
		orientationListener.enable();
	}

	/**
	 * Hides the action bar only for AppCompatActivity hosts that have one, then applies the window
	 * flags.
	 */
	private void setFullScreenMode(boolean fullScreen) {
		if (this.activity instanceof AppCompatActivity) {
			ActionBar actionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
			if (actionBar != null) {
				if (fullScreen) {
					actionBar.hide();
				} else {
					actionBar.show();
				}
			}
		}
		setFullScreen(fullScreen);
	}

	/**
	 * FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations in full screen.
	 * Both it and FLAG_FULLSCREEN are removed together when leaving full screen.
	 */
	private void setFullScreen(boolean fullScreen) {
		if (activity != null) {
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			if (fullScreen) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				activity.getWindow().setAttributes(attrs);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			} else {
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().setAttributes(attrs);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
		}
	}

	/**
	 * Unregistering the receiver and clearing every queued handler message stop retries and
	 * progress ticks from running after the view is gone. Playback is stopped last.
	 */
	public void onDestroy() {
		unregisterNetReceiver();
		orientationListener.disable();
		handler.removeCallbacksAndMessages(null);
		videoView.stopPlayback();
	}

	/**
	 * Clearing prepared blocks showControls and taps until the player reports prepared again.
	 */
	private void showTipControl(String text, String strContinue) {
		query.id(R.id.view_jky_player_tip_control).visible();
		query.id(R.id.view_jky_player_tip_text).text(text);
		query.id(R.id.view_jky_player_tv_continue).text(strContinue);
		prepared = false;
	}

	public void play(final String url) {
		this.url = url;
		play(url, 0);
	}

	/**
	 * Any current media is released before the new path is set. On mobile data (the preference
	 * unset) and on other networks, the same start sequence runs when the player library loaded:
	 * show background and spinner, set the path, seek, start. initTag marks that this sequence
	 * ran.
	 */
	public void play(final String url, int position) {
		ivPlay.setVisibility(GONE);
		this.url = url;
		if (!netChangeEnabled) {
			unregisterNetReceiver();
		} else {
			registerNetReceiver();
		}

		// release() also seeks the released view to 0, before the new path is assigned.
		if (videoView != null) release();

		SharedPreferences sp = context.getSharedPreferences("chh_settings", Context.MODE_PRIVATE);
		boolean no_wifi = sp.getBoolean("videoplay_no_wifi", false);
		Log.e("TAG", "play" + NetUtils.getNetworkType(activity));
		// 2 和 4 为移动网络
		if (netChangeEnabled && (
				NetUtils.getNetworkType(activity) == 2
						|| NetUtils.getNetworkType(activity) == 4
		) && !no_wifi) {
			initTag = false;
			if (playerSupported) {
				initTag = true;
				ivBg.setVisibility(View.VISIBLE);
				query.id(R.id.app_video_loading).visible();
				videoView.setVideoPath(url);
				if (isLive) {
					videoView.seekTo(0);
				} else {
					seekTo(position, true);
				}
				videoView.start();
				if (playStateListener != null) {
					playStateListener.play();
				}
			}
		} else if (playerSupported) {
			initTag = true;
			ivBg.setVisibility(View.VISIBLE);
			query.id(R.id.app_video_loading).visible();
			videoView.setVideoPath(url);
			if (isLive) {
				videoView.seekTo(0);
			} else {
				seekTo(position, true);
			}
			videoView.start();
			if (playStateListener != null) {
				playStateListener.play();
			}
		}
	}

	public void continuePlay() {
		play(url, savedPosition);
	}

	/**
	 * getCurrentPosition is called for its side effect of refreshing savedPosition, so the new URL
	 * resumes at the same point. When nothing is playing, the last stored position is used.
	 */
	public void playSwitch(String url) {
		this.url = url;

		if (videoView.isPlaying()) {
			getCurrentPosition();
		}
		play(url, savedPosition);
	}

	/**
	 * Takes milliseconds and drops the remainder below one second. Example: 3725000 ms gives 3725
	 * s, shown as 01:02:05. 65000 ms gives 01:05, without an hours field.
	 */
	private String formatTime(long time) {
		time = time / 1000;
		int seconds = (int) (time % 60);
		int minutes = (int) ((time / 60) % 60);
		int hours = (int) (time / 3600);
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * The natural orientation is inferred from the current rotation and the sides: rotation 0 or
	 * 180 with height > width, or 90 or 270 with width > height, means a portrait-natural device.
	 * Callers compare only with PORTRAIT or LANDSCAPE, so the two REVERSE values match neither
	 * check.
	 */
	private int getScreenOrientation() {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int orientation;
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
			// 自然方向为竖屏的设备
			switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
			}
		} else {
			// 自然方向为横屏的设备
			switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
			}
		}
		return orientation;
	}

	/**
	 * percent is the fraction of the video height swiped since the gesture began, positive upward.
	 * Example: max 15, base 6, percent 0.4 gives 6 + 6 = 12, shown as 80%. The result is clamped
	 * to 0..max, and 0 is shown as "off".
	 */
	private void adjustVolume(float percent) {
		if (this.startVolume == -1) {
			this.startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (this.startVolume < 0)
				this.startVolume = 0;
		}
		this.hide(true);
		int index = (int) (percent * this.maxVolume) + this.startVolume;
		if (index > this.maxVolume) {
			index = this.maxVolume;
		} else if (index < 0) {
			index = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		int i = (int) (index * 1.0 / this.maxVolume * 100);
		String s = i + "%";
		if (i == 0) {
			s = "off";
		}
		query.id(R.id.app_video_volume_icon).image(i == 0 ? R.drawable.ic_volume_off_white_36dp : R.drawable.ic_volume_up_white_36dp);
		query.id(R.id.app_video_brightness_box).gone();
		query.id(R.id.app_video_volume_box).visible();
		query.id(R.id.app_video_volume_box).visible();
		query.id(R.id.app_video_volume).text(s).visible();
	}

	/**
	 * -1 means no base value has been captured for the current gesture. resetGestureState restores
	 * -1 at each gesture end.
	 */
	private float brightness = -1;
	private int startVolume = -1;
	private long seekTarget = -1; // -1: 表示没有待执行的跳转
	private int screenWidth;
	/**
	 * Default live-stream retry delay of 5 s, changeable through setDefaultRetryTime.
	 */
	private long retryTime = 5000;

	/**
	 * The step is capped at 100 s and scaled by the remaining time in both directions. Example:
	 * position 30000, duration 600000, percent 0.25 gives 100000 × 0.25 = 25000, a target of
	 * 55000, and shows "+25s" and "00:55/10:00". The seek itself waits for resetGestureState.
	 */
	private void seekByGesture(float percent) {
		long currentPosition = videoView.getCurrentPosition();
		long duration = videoView.getDuration();
		long deltaPosition = (long) (Math.min(100000, duration - currentPosition) * percent);
		long targetPosition = deltaPosition + currentPosition;

		this.seekTarget = targetPosition;
		if (this.seekTarget > duration) {
			this.seekTarget = duration;
		} else if (seekTarget <= 0) {
			this.seekTarget = 0;
			deltaPosition = -currentPosition;
		}
		int delta = (int) deltaPosition / 1000;
		// Steps shorter than one second leave the box unchanged, but the clamped seekTarget set
		// above is still applied when the gesture ends.
		if (delta == 0) return;

		query.id(R.id.app_video_fastForward_box).visible();
		String text = (delta > 0 ? "+" : "") + delta;
		this.query.id(R.id.app_video_fastForward).text(text + "s");
		this.query.id(R.id.app_video_fastForward_target).text(formatTime(seekTarget) + "/");
		this.query.id(R.id.app_video_fastForward_all).text(formatTime(duration));

	}

	/**
	 * A window brightness of 0 or below, which includes the follow-system value, starts from 0.5.
	 * The result is base plus percent, clamped to 0.01..1. Example: base 0.5 and a swipe of 0.3
	 * give 0.8, shown as 80%. Only this window's brightness changes.
	 */
	private void adjustBrightness(float percent) {
		if (brightness < 0) {
			brightness = activity.getWindow().getAttributes().screenBrightness;
			if (brightness <= 0.00f) {
				brightness = 0.50f;
			} else if (brightness < 0.01f) {
				brightness = 0.01f;
			}
		}
		Log.d(this.getClass().getSimpleName(), "brightness:" + brightness + ",percent:" + percent);
		query.id(R.id.app_video_brightness_box).visible();
		WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
		lpa.screenBrightness = brightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		query.id(R.id.app_video_brightness).text(((int) (lpa.screenBrightness * 100)) + "%");
		activity.getWindow().setAttributes(lpa);

	}

	/**
	 * Returns 0 and changes nothing while the user drags a bar, so the thumb isn't pulled back.
	 * Example: 45000 ms of 180000 ms gives progress 250. Buffer percent × 10 matches the 1000
	 * scale. The cast bar is not updated here.
	 */
	private long updateProgress() {
		if (userSeeking) return 0;

		long position = videoView.getCurrentPosition();
		long duration = videoView.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = videoView.getBufferPercentage();
			seekBar.setSecondaryProgress(percent * 10);
		}
		if (seekBar1 != null) {
			if (duration > 0) {
				seekBar1.setProgress((int) (1000 * position / duration));
			}
			int percent = videoView.getBufferPercentage();
			seekBar1.setSecondaryProgress(percent * 10);
		}
		// Cached for the seek-bar listener, which converts drag progress back into milliseconds
		// with it.
		videoDuration = duration;

		query.id(R.id.app_video_currentTime).text(formatTime(position));
		query.id(R.id.app_video_currentTime1).text(formatTime(position));
		query.id(R.id.app_video_endTime).text(formatTime(videoDuration));
		query.id(R.id.app_video_endTime1).text(formatTime(videoDuration));
		return position;
	}

	/**
	 * No-op default, replaced through onComplete and run on every completion.
	 */
	private Runnable completeCallback = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * force skips the controlsShowing check. The progress loop stops here, and showControls
	 * restarts it. The lock icon stays visible while locked so the player can still be unlocked.
	 */
	public void hide(boolean force) {
		if (force || controlsShowing) {
			handler.removeMessages(MSG_UPDATE_PROGRESS);
			showBottomControls(false);
			query.id(R.id.view_jky_player_center_control).gone();
			showTopControls(false);
			controlsShowing = false;
			if (locked) {
				query.id(R.id.iv_lock).visible();
			} else {
				query.id(R.id.iv_lock).gone();
			}
		}
	}

	/**
	 * Hides every overlay, including the two choose boxes and the lock, but leaves controlsShowing
	 * unchanged.
	 */
	private void hideAllControls() {
		query.id(R.id.view_jky_player_center_control).gone();
		query.id(R.id.app_video_loading).gone();
		query.id(R.id.view_jky_player_tip_control).gone();
		query.id(R.id.iv_lock).gone();
		query.id(R.id.app_video_choose_speed_box).gone();
		query.id(R.id.app_video_choose_video_box).gone();
		showBottomControls(false);
		showTopControls(false);
	}

	/**
	 * Landscape shows the lock, title and back arrow, and portrait hides them. In both
	 * orientations the choose boxes close, download and settings are hidden, and share follows
	 * shareState == 1.
	 */
	private void updateLayoutForOrientation() {
		if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			query.id(R.id.iv_lock).visible();
			query.id(R.id.app_video_choose_speed_box).gone();
			query.id(R.id.app_video_choose_video_box).gone();
			if (shareState == 1) {
				query.id(R.id.view_jky_player_iv_share).visibility(VISIBLE);
			} else {
				query.id(R.id.view_jky_player_iv_share).visibility(GONE);
			}
			query.id(R.id.view_jky_player_iv_download).gone();
			query.id(R.id.view_jky_play_iv_setting).gone();
			query.id(R.id.app_video_title).visible();
			query.id(R.id.app_video_finish).visible();
		} else {
			query.id(R.id.iv_lock).gone();
			query.id(R.id.app_video_choose_speed_box).gone();
			query.id(R.id.app_video_choose_video_box).gone();
			if (shareState == 1) {
				query.id(R.id.view_jky_player_iv_share).visibility(VISIBLE);
			} else {
				query.id(R.id.view_jky_player_iv_share).visibility(GONE);
			}
			query.id(R.id.view_jky_player_iv_download).gone();
			query.id(R.id.view_jky_play_iv_setting).gone();
			query.id(R.id.app_video_title).gone();
			query.id(R.id.app_video_finish).gone();
		}
	}

	/**
	 * In portrait, the cast bottom box replaces the normal one while screenViewShowing. Hiding
	 * makes the fullscreen button invisible rather than gone, which keeps its space. Landscape
	 * uses its own bottom box and always shows the lock. Live streams hide the time, seek and play
	 * views in every case.
	 */
	private void showBottomControls(boolean show) {
		if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (show) {
				if (screenViewShowing) {
					query.id(R.id.app_video_bottom_box).gone();
					query.id(R.id.app_video_choose_speed_box).gone();
					query.id(R.id.app_video_bottom_box2).visible();
				} else {
					query.id(R.id.app_video_bottom_box).visible();
					query.id(R.id.app_video_bottom_box2).gone();
				}
				query.id(R.id.view_jky_player_left).visible();
				query.id(R.id.app_video_currentTime).visible();
				query.id(R.id.app_video_seekBar).visible();
				query.id(R.id.app_video_endTime).visible();
				query.id(R.id.view_jky_player_fullscreen).visible();
			} else {
				if (screenViewShowing) {
					query.id(R.id.app_video_bottom_box).gone();
					query.id(R.id.app_video_choose_speed_box).gone();
					query.id(R.id.app_video_bottom_box2).visible();
				} else {
					query.id(R.id.app_video_bottom_box).visible();
					query.id(R.id.app_video_bottom_box2).gone();
				}
				query.id(R.id.view_jky_player_left).gone();
				query.id(R.id.app_video_currentTime).gone();
				query.id(R.id.app_video_seekBar).gone();
				query.id(R.id.app_video_endTime).gone();
				query.id(R.id.view_jky_player_fullscreen).invisible();
			}
			query.id(R.id.app_video_bottom_box1).gone();
		} else {
			query.id(R.id.app_video_bottom_box1).visibility(show ? VISIBLE : GONE);
			query.id(R.id.app_video_bottom_box).gone();
			query.id(R.id.app_video_choose_speed_box).gone();
			query.id(R.id.app_video_bottom_box2).gone();
			query.id(R.id.iv_lock).visible();
		}
		if (isLive) {
			query.id(R.id.app_video_play).gone();
			query.id(R.id.app_video_currentTime).gone();
			query.id(R.id.app_video_endTime).gone();
			query.id(R.id.app_video_seekBar).gone();
			query.id(R.id.view_jky_player_tv_number).visible();
		}
	}

	/**
	 * In portrait the show argument is overridden to true, so the top box never hides there. The
	 * download icon can appear only in portrait.
	 */
	private void showTopControls(boolean show) {
		if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (shareState == VIDEO_SHARE_OPEN) {
				query.id(R.id.view_jky_player_iv_share).visibility(VISIBLE);
			} else {
				query.id(R.id.view_jky_player_iv_share).visibility(GONE);
			}
			if (downloadState == 1) {
				query.id(R.id.view_jky_player_iv_download).visibility(VISIBLE);
			} else {
				query.id(R.id.view_jky_player_iv_download).visibility(GONE);
			}
			show = true;
		} else {
			if (shareState == VIDEO_SHARE_OPEN) {
				query.id(R.id.view_jky_player_iv_share).visibility(VISIBLE);
			} else {
				query.id(R.id.view_jky_player_iv_share).visibility(GONE);
			}
			query.id(R.id.view_jky_player_iv_download).visibility(GONE);
		}
		query.id(R.id.app_video_top_box).visibility(show ? VISIBLE : GONE);
	}

	/**
	 * Applied at once and also remembered, because later layout passes re-read shareState.
	 */
	public void setIsShowShare(int i) {
		shareState = i;
		if (query.id(R.id.view_jky_player_iv_share) == null)
			return;
		if (shareState == 1) {
			query.id(R.id.view_jky_player_iv_share).visibility(VISIBLE);
		} else {
			query.id(R.id.view_jky_player_iv_share).visibility(GONE);
		}
	}

	public int getShareState() {
		return shareState;
	}

	public void setIsShowDownload(int i) {
		downloadState = i;
		if (query.id(R.id.view_jky_player_iv_download) == null)
			return;
		if (downloadState == 1) {
			query.id(R.id.view_jky_player_iv_download).visibility(VISIBLE);
		} else {
			query.id(R.id.view_jky_player_iv_download).visibility(GONE);
		}
	}

	public int getDownloadState() {
		return downloadState;
	}

	/**
	 * In hideControl mode everything is hidden and neither progress nor a hide timer is scheduled.
	 * Otherwise the controls are shown only when hidden and prepared, a progress tick runs, and
	 * the hide timer restarts. Example: 3000 hides the controls after 3 s unless another call
	 * resets the timer.
	 */
	private void showControls(final int hideDelay) {
		if (this.hideControl) {
			showBottomControls(false);
			showCenterControl(false);
			showTopControls(false);
			return;
		}

		if (!controlsShowing && prepared) {
			if (ValnoVel.this.showTopControl || !isPortrait) {
				//只有全屏的时候才显示
				showTopControls(true);
			} else {
				showTopControls(false);
			}
			if (showCenterControl) {
				query.id(R.id.view_jky_player_center_control).visible();
			}
			showBottomControls(true);
			this.controlsShowing = true;
		}

		this.handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		this.handler.removeMessages(MSG_HIDE_CONTROLS);
		if (hideDelay != 0) {
			handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROLS), hideDelay);
		}
	}

	/**
	 * Shared by all three bars, so positions are scaled by each bar's own max. Example:
	 * videoDuration 200000, progress 300 of 1000 gives 60000 ms, shown as 01:00.
	 */
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (!fromUser) {
				return;
			}

			query.id(R.id.view_jky_player_tip_control).gone();
			int newPosition = (int) (videoDuration * progress * 1.0 / seekBar.getMax());
			String time = formatTime(newPosition);
			if (canSeek) {
				videoView.seekTo(newPosition);
			}
			query.id(R.id.app_video_currentTime).text(time);
			query.id(R.id.app_video_currentTime1).text(time);
			if (screenViewShowing) {
				// The cast bar's progress is in seconds, so it is converted to ms for formatTime.
				query.id(R.id.app_video_currentTime2).text(formatTime(progress * 1000));
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// The one-hour delay keeps the controls up for the whole drag. With live seeking
			// enabled the stream is muted so the repeated seeks aren't heard.
			userSeeking = true;
			showControls(3600000);
			handler.removeMessages(MSG_UPDATE_PROGRESS);
			if (canSeek) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (!canSeek) {
				videoView.seekTo((int) (videoDuration * seekBar.getProgress() * 1.0 / seekBar.getMax()));
			}
			showControls(controlHideDelay);
			handler.removeMessages(MSG_UPDATE_PROGRESS);
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			userSeeking = false;
			handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
			if (screenViewShowing) {
				screenViewListener.onProgress(seekBar.getProgress());
			}
			if (stopTrackingListener != null) {
				stopTrackingListener.onProgress(seekBar.getProgress());
			}
		}
	};

	/*
	 * handler定时更新进度和播放时间
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_PROGRESS:
					updateProgress();
					// The progress loop re-arms only while controls show and no drag is active, so
					// it stops once hide() clears controlsShowing. A tick that finds status
					// completed calls doPauseResume, which rewinds and restarts playback.
					if (!userSeeking && controlsShowing) {
						msg = obtainMessage(MSG_UPDATE_PROGRESS);
						sendMessageDelayed(msg, 1000);
						if (status != ValnoVel.this.STATUS_COMPLETED) {
							updatePlayButtons();
						} else {
							doPauseResume();
						}
					}
					break;
				case MSG_HIDE_CONTROLS:
					hide(false);
					break;
				case MSG_SEEK_PENDING:
					// seekTarget is reset to -1 after use so the same swipe is not applied twice.
					// Live streams drop it.
					if (!isLive && seekTarget >= 0) {
						videoView.seekTo((int) seekTarget);
						seekTarget = -1;
					}
					break;
				case MSG_HIDE_GESTURE_BOXES:
					query.id(R.id.app_video_volume_box).gone();
					query.id(R.id.app_video_brightness_box).gone();
					query.id(R.id.app_video_fastForward_box).gone();
					break;
				case MSG_RETRY_PLAY:
					// Retries with play(url), which starts again at position 0.
					play(url);
					break;

			}
		}
	};

	public void returnOnCallback(OnCallback returnCallback) {
		this.returnCallback = returnCallback;
	}

	public void nextOnCallback(OnCallback nextCallback) {
		this.nextCallback = nextCallback;
	}

	public void urlOnCallback(OnCallback urlCallback) {
		this.urlCallback = urlCallback;
	}

	/**
	 * Taps are forwarded only after the player has prepared. Before that a toast is shown instead.
	 */
	public void listenOnCallback(OnCallback listenCallback) {
		query.id(R.id.view_jky_player_iv_listen).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (prepared) {
					listenCallback.onCallback("listen");
				} else {
					Toast.makeText(activity, "音频尚未初始化或暂无权益", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void onSpeedChangeCallBack(OnCallback onSpeedChangeCallBack) {
		speedCallback = onSpeedChangeCallBack;
	}

	public void chooseVideoOnCallback(OnCallback chooseVideoCallback) {
		this.chooseVideoCallback = chooseVideoCallback;
	}

	/**
	 * The Boolean is unboxed, so passing null throws a NullPointerException.
	 */
	public void chageNextBg(Boolean bool) {
		if (bool == true) {
			query.id(R.id.app_video_next1).image(R.drawable.icon_next);
		} else {
			query.id(R.id.app_video_next1).image(R.drawable.icon_next_off);
		}
	}

	public void fullScreenOnCallback(OnCallback fullScreenCallback) {
		this.fullScreenCallback = fullScreenCallback;
	}


	/**
	 * true locks landscape, hides the action bar and makes setFullScreenLayout skip all resizing.
	 * false hands orientation back to the sensor and shows the action bar.
	 */
	public void setFullScreenOnly(boolean fullScreenOnly) {
		this.fullScreenOnly = fullScreenOnly;
		setFullScreenMode(fullScreenOnly);
		if (fullScreenOnly) {
			isFullScreen = true;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		updateLayoutForOrientation();
	}

	/**
	 * Unknown strings leave the current ratio unchanged. The indices 0..5 are passed straight to
	 * the video view.
	 */
	public void setScaleType(String scaleType) {
		if (SCALETYPE_FITPARENT.equals(scaleType)) {
			videoView.setAspectRatio(0);
		} else if (SCALETYPE_FILLPARENT.equals(scaleType)) {
			videoView.setAspectRatio(1);
		} else if (SCALETYPE_WRAPCONTENT.equals(scaleType)) {
			videoView.setAspectRatio(2);
		} else if (SCALETYPE_FITXY.equals(scaleType)) {
			videoView.setAspectRatio(3);
		} else if (SCALETYPE_16_9.equals(scaleType)) {
			videoView.setAspectRatio(4);
		} else if (SCALETYPE_4_3.equals(scaleType)) {
			videoView.setAspectRatio(5);
		}
	}


	public void setShowNavIcon(boolean show) {
		query.id(R.id.app_video_finish).visibility(show ? VISIBLE : GONE);
	}

	public void start() {
		videoView.start();
		if (playStateListener != null) {
			playStateListener.play();
		}
	}

	public void pause() {
		query.id(R.id.app_video_loading).gone();
		videoView.pause();
		if (playStateListener != null) {
			playStateListener.pause();
		}
	}

	/**
	 * Returns true when it consumed back by leaving landscape. On false the caller handles back
	 * itself. Full-screen-only mode never consumes it.
	 */
	public boolean onBackPressed() {
		if (!fullScreenOnly && getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			isFullScreen = false;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showTopControls(true);
			showBottomControls(true);
			return true;
		}
		return false;
	}

	/**
	 * 是否支持当前播放器
	 */
	public boolean isPlayerSupport() {
		return playerSupported;
	}

	/**
	 * 是否播放中
	 */
	public boolean isPlaying() {
		return videoView != null ? videoView.isPlaying() : false;
	}

	/**
	 * 停止播放视频
	 */
	public void stop() {
		// Only stops a playing video. stopPlayVideo stops unconditionally.
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
	}

	public void stopPlayVideo() {
		videoView.stopPlayback();
	}

	public void release() {
		videoView.release(true);
		videoView.seekTo(0);
	}

	/**
	 * 隐藏除了id为viewId的所有层
	 *
	 * @param viewId
	 */
	public void showView(int viewId) {
		ViewGroup parent = (ViewGroup) this.getParent();
		if (parent != null) {
			// Removes every child of the parent, this player included, then makes the view with
			// viewId visible in the grandparent.
			parent.removeAllViews();
			View layout = (View) parent.getParent();
			if (layout != null) {
				View view = layout.findViewById(viewId);
				if (view != null) {
					view.setVisibility(VISIBLE);
				}
			}
		}
	}

	/**
	 * position is in milliseconds. With show true, the controls appear and their hide timer
	 * restarts.
	 */
	public ValnoVel seekTo(int position, boolean show) {
		videoView.seekTo(position);
		if (show) {
			showControls(controlHideDelay);
		}
		return this;
	}

	/**
	 * Works like a horizontal swipe, but resetGestureState applies the seek at once. Percentages
	 * outside -1..1 and live streams are ignored.
	 */
	public ValnoVel forward(float percent) {
		if (isLive) {
			return this;
		}
		if (percent > 1 || percent < -1) {
			return this;
		}
		seekByGesture(percent);
		showBottomControls(true);
		handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		resetGestureState();
		return this;
	}

	/**
	 * Also overwrites savedPosition as a side effect, with -1 for live streams, which is what
	 * playSwitch relies on.
	 */
	public int getCurrentPosition() {
		if (!isLive) {
			savedPosition = videoView.getCurrentPosition();
		} else {
			savedPosition = -1;
		}
		return savedPosition;
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	/**
	 * Only true does anything. Leaving full screen goes through toggleFullScreen or
	 * exitFullScreen.
	 */
	public ValnoVel playInFullScreen(boolean fullScreen) {
		if (fullScreen) {
			this.isFullScreen = true;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			updateLayoutForOrientation();
		}
		return this;
	}

	/**
	 * Decides by the actual screen orientation rather than isFullScreen. Entering full screen
	 * notifies the host with "full" before landscape is requested.
	 */
	public void toggleFullScreen() {
		if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			isFullScreen = false;
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (showTopControl) {
				showTopControls(false);
			}
			showBottomControls(true);
		} else {
			isFullScreen = true;
			showControls(3000);
			if (fullScreenCallback != null) {
				fullScreenCallback.onCallback("full");
			}
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			showTopControls(true);
			showBottomControls(true);
		}
		updateLayoutForOrientation();
	}

	public ValnoVel onError(OnErrorListener errorListener) {
		this.errorListener = errorListener;
		return this;
	}

	public ValnoVel onComplete(Runnable completeCallback) {
		this.completeCallback = completeCallback;
		return this;
	}


	public ValnoVel onInfo(OnInfoListener onInfoListener) {
		this.infoListener = onInfoListener;
		return this;
	}

	public ValnoVel onPrepared(OnPreparedListener onPreparedListener) {
		this.preparedListener = onPreparedListener;
		return this;
	}

	public ValnoVel setOnNetChangeListener(OnNetChangeListener onNetChangeListener) {
		netChangeListener = onNetChangeListener;
		return this;
	}

	/**
	 * Live mode disables seeking, progress views and position saving, and turns on error retries.
	 */
	public ValnoVel setLive(boolean live) {
		isLive = live;
		return this;
	}

	public ValnoVel toggleAspectRatio() {
		if (videoView != null) {
			videoView.toggleAspectRatio();
		}
		return this;
	}

	/**
	 * Guarded by the null check, so repeated play calls register only once. unregisterNetReceiver
	 * clears the field so a later registration can happen.
	 */
	private void registerNetReceiver() {
		if (netChangeReceiver == null) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			netChangeReceiver = new NetChangeReceiver();
			activity.registerReceiver(netChangeReceiver, filter);
		}
	}

	private void unregisterNetReceiver() {
		if (netChangeReceiver != null) {
			activity.unregisterReceiver(netChangeReceiver);
			netChangeReceiver = null;
		}
	}

	/**
	 * Only stores the flag. The view changes the next time updatePlayButtons, showControls or
	 * setPlaybackState runs.
	 */
	public ValnoVel showCenterControl(boolean show) {
		this.showCenterControl = show;
		return this;
	}

	public ValnoVel setShowTopControl(boolean showTopControl) {
		this.showTopControl = showTopControl;
		return this;
	}

	public ValnoVel setHideControl(boolean hideControl) {
		this.hideControl = hideControl;
		return this;
	}

	public ValnoVel setNetChangeListener(boolean netChangeListener) {
		netChangeEnabled = netChangeListener;
		return this;
	}

	public ValnoVel setSupportGesture(boolean supportGesture) {
		this.supportGesture = supportGesture;
		return this;
	}

	public ValnoVel setPlayerWH(int customW, int customH) {
		customWidth = customW;
		customHeight = customH;
		return this;
	}

	/**
	 * The video view's own state code, separate from the status field kept by this class.
	 */
	public int getVideoStatus() {
		int videoStatus = videoView.getCurrentState();
		return videoStatus;
	}

	/**
	 * Searches the whole activity, not just this player's layout.
	 */
	public View getView(int id) {
		return activity.findViewById(id);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		videoView.setSpeed(speed);
	}

	public float getSpeed() {
		return this.speed;
	}

	public ImageView getIvBg() {
		return ivBg;
	}

	/**
	 * Hides the icon as a side effect of getting it.
	 */
	public ImageView getIvPlay() {
		ivPlay.setVisibility(GONE);
		return ivPlay;
	}

	public int getStatus() {
		return this.status;
	}

	public IjkVideoView getVideoView() {
		return this.videoView;
	}

	public void setOnPlayStateListener(OnPlayStateListener onPlayStateListener) {
		this.playStateListener = onPlayStateListener;
	}

	public void setOnShareListener(OnShareListener onShareListener) {
		this.shareListener = onShareListener;
	}

	public void setOnDownloadListener(onDownloadListener ondownloadListener) {
		this.downloadListener = ondownloadListener;
	}

	public void setOnScreenListener(OnScreenListener onScreenListener) {
		this.screenListener = onScreenListener;
	}

	/**
	 * Checks the isFullScreen flag, and toggleFullScreen then checks the real orientation.
	 */
	public void exitFullScreen() {
		if (isFullScreen) {
			toggleFullScreen();
		}
	}

	/**
	 * 设置简介内容
	 */
	public void setHeraldInfo(String title, String author, String playTimes, Boolean isAppointed, Boolean showPlay) {
		query.id(R.id.view_jky_player_fullscreen).gone();
		query.id(R.id.view_jky_player_iv_screen).gone();
		query.id(R.id.app_video_center_herald).visible();
		query.id(R.id.app_video_center_herald).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		query.id(R.id.tv_title_herald).text(title);
		query.id(R.id.tv_author_herald).text(author);
		// An empty or unparseable time gives an empty string, and the suffix is still appended.
		query.id(R.id.tv_online_time_herald).text(formatPublishTime(playTimes) + "上线");

		if (showPlay) {
			query.id(R.id.ll_play_herald).visible();
		} else {
			query.id(R.id.ll_play_herald).gone();
		}
		query.id(R.id.ll_play_herald).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onHeraldListener.onPlayHerald();
			}
		});

		if (isAppointed) {
			query.id(R.id.tv_appoint_herald).view.setBackground(context.getDrawable(R.drawable.shape_bg_herald_appoint_bg));
			query.id(R.id.tv_appoint_herald).text(" 已预约 ");
		} else {
			query.id(R.id.tv_appoint_herald).view.setBackground(context.getDrawable(R.drawable.shape_bg_herald_unappoint_bg));
			query.id(R.id.tv_appoint_herald).text("立即预约");
		}
		query.id(R.id.tv_appoint_herald).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isAppointed is captured when the panel is set up, so an appointed item ignores
				// taps until setHeraldInfo runs again.
				if (isAppointed) {
					return;
				}
				onHeraldListener.onAppointHerald();
			}
		});
	}

	/**
	 * 隐藏简介内容
	 */
	public void hintHeraldView() {
		query.id(R.id.view_jky_player_fullscreen).visible();
		query.id(R.id.app_video_center_herald).gone();
	}

	/**
	 * 显示简介内容
	 */
	public void showHeraldView() {
		query.id(R.id.view_jky_player_fullscreen).gone();
		query.id(R.id.app_video_center_herald).visible();
	}

	public void setOnHeraldListener(OnHeraldListener onHeraldListener) {
		this.onHeraldListener = onHeraldListener;
	}

	/**
	 * Chained view helper. id() looks the view up in rootView and keeps it as the single current
	 * target, and each later call in the chain acts on it. A missing view or the wrong view type
	 * makes the setters do nothing. textColor throws on a colour string Color.parseColor can't
	 * read.
	 */
	class Query {
		private final Activity activity;
		private View view;

		public Query(Activity activity) {
			this.activity = activity;
		}

		public Query id(int id) {
			view = rootView.findViewById(id);
			return this;
		}

		public Query image(int resId) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(resId);
			}
			return this;
		}

		public Query visible() {
			if (view != null) {
				view.setVisibility(VISIBLE);
			}
			return this;
		}

		public Query gone() {
			if (view != null) {
				view.setVisibility(GONE);
			}
			return this;
		}

		public Query invisible() {
			if (view != null) {
				view.setVisibility(INVISIBLE);
			}
			return this;
		}

		public Query clicked(OnClickListener handler) {
			if (view != null) {
				view.setOnClickListener(handler);
			}
			return this;
		}


		public Query text(CharSequence text) {
			if (view != null && view instanceof TextView) {
				((TextView) view).setText(text);
			}
			return this;
		}

		public Query textColor(String color) {
			if (view != null && view instanceof TextView) {
				((TextView) view).setTextColor(Color.parseColor(color));
			}
			return this;
		}

		public Query visibility(int visible) {
			if (view != null) {
				view.setVisibility(visible);
			}
			return this;
		}

	}

	public void setOnMyCurrentListener(MyCurrentListener myCurrentListener) {
		this.myCurrentListener = myCurrentListener;
	}

	public interface MyCurrentListener {
		void getCurrent(int cur);

	}

	/**
	 * Reads the yyyy-MM-dd HH:mm:ss pattern and writes month, day, hour and minute, using the
	 * default locale and time zone. Both formatters are created per call.
	 */
	private String formatPublishTime(String dateStr) {
		if (dateStr == null || dateStr.isEmpty()) {
			return "";
		}

		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日 HH:mm");

		try {
			Date date = inputFormat.parse(dateStr);
			return outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The isPaused argument sets screenViewShowing, which swaps portrait to the cast bottom box.
	 * All three click paths call screenViewListener without a null check. The play button flips
	 * screenPaused, updates its icon and reports the new state.
	 */
	public void setScreenViewInfo(String title, String status, boolean isPaused) {
		this.screenViewShowing = isPaused;
		query.id(R.id.view_jky_player_top_right).gone();
		query.id(R.id.app_video_center_screen).visible();
		query.id(R.id.tv_title_screen).text(title);
		query.id(R.id.tv_screen_status).text(status);
		query.id(R.id.tv_change_Equipment).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screenViewListener.onChangeEquipment();
			}
		});
		query.id(R.id.tv_exit_screen).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				query.id(R.id.app_video_center_screen).gone();
				query.id(R.id.view_jky_player_top_right).visible();
				screenViewListener.onExitScreen();
			}
		});
		query.id(R.id.app_video_play2).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screenPaused = !screenPaused;
				setScreenPause(screenPaused);
				screenViewListener.ScreenPause(screenPaused);
			}
		});
	}

	/**
	 * 隐藏投屏信息
	 */
	public void hintScreenView() {
		screenViewShowing = false;
		query.id(R.id.app_video_center_screen).gone();
		query.id(R.id.view_jky_player_top_right).visible();
		// Re-runs the bottom-control pass so portrait swaps back from the cast box to the normal
		// one.
		showBottomControls(true);
	}

	/**
	 * 显示投屏信息
	 */
	public void showScreenView() {
		screenViewShowing = true;
		query.id(R.id.app_video_center_screen).visible();
		query.id(R.id.view_jky_player_top_right).gone();
		showBottomControls(true);
	}

	/**
	 * 设置投屏时进度
	 */
	public void setSeekBar2(int maxTime, int curTime) {
		seekBar2.setMax(maxTime);
		seekBar2.setProgress(curTime);
		query.id(R.id.app_video_currentTime2).text(formatTime(curTime * 1000));
		query.id(R.id.app_video_endTime2).text(formatTime(maxTime * 1000));
	}

	/**
	 * The icon shows the action a tap will take: play while paused, pause while running.
	 */
	public void setScreenPause(boolean pause) {
		this.screenPaused = pause;
		if (screenPaused) {
			query.id(R.id.app_video_play2).image(R.drawable.ic_play);
		} else {
			query.id(R.id.app_video_play2).image(R.drawable.ic_pause);
		}
	}

	public void setOnScreenViewListener(OnScreenViewListener screenViewListener) {
		this.screenViewListener = screenViewListener;
	}

	public interface OnScreenViewListener {
		void onChangeEquipment();

		void onExitScreen();

		void ScreenPause(boolean pause);

		void onProgress(int pro);

	}


	public void setOnStopTrackingProgress(OnStopTrackingProgress stopTrackingListener) {
		this.stopTrackingListener = stopTrackingListener;
	}

	public interface OnStopTrackingProgress {
		void onProgress(int pro);
	}

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	public interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnNetChangeListener {
		void onWifi();

		void onMobile();

		void onDisConnect();

		void onNoAvailable();
	}

	public interface OnPlayStateListener {
		void play();

		void pause();
	}

	public interface OnShareListener {
		void onShare();
	}

	public interface onDownloadListener {
		void onDownload();
	}

	public interface OnScreenListener {
		void onScreen();
	}


	public interface OnHeraldListener {
		void onPlayHerald();

		void onAppointHerald();
	}

	/**
	 * Nothing happens without a netChangeListener. Network type 3 leads to onWifi, 2 or 4 to the
	 * mobile path, 1 to onPause then onDisConnect, and anything else to onNoAvailable.
	 */
	public class NetChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (netChangeListener == null)
				return;
			Log.e("TAG", "NetonReceive" + NetUtils.getNetworkType(activity));
			if (NetUtils.getNetworkType(activity) == 3) {
				netChangeListener.onWifi();
			} else if (NetUtils.getNetworkType(activity) == 2
					|| NetUtils.getNetworkType(activity) == 4
			) {
				SharedPreferences sp = context.getSharedPreferences("chh_settings", Context.MODE_PRIVATE);
				boolean no_wifi = sp.getBoolean("videoplay_no_wifi", false);
				if (!no_wifi) {
					// Sets status directly instead of through setPlaybackState, so the controls
					// stay as they are. The mobile pause is skipped when the stored preference is
					// set, but onMobile is still reported.
					status = STATUS_PAUSE;
					videoView.pause();
					if (playStateListener != null) {
						playStateListener.pause();
					}
					updatePlayButtons();
					query.id(R.id.app_video_loading).gone();
					ivBg.setVisibility(GONE);
					showCenterControl(false);
				}
				netChangeListener.onMobile();
			} else if (NetUtils.getNetworkType(activity) == 1) {
				// onPause keeps status at playing and stores the position, so a later onResume or
				// continuePlay can continue from there.
				onPause();
				netChangeListener.onDisConnect();
			} else {
				netChangeListener.onNoAvailable();
			}
		}
	}

	/**
	 * The direction and which side of the screen is used are fixed on the first scroll event after
	 * each down and kept for the rest of that gesture.
	 */
	public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
		private boolean firstScroll;
		private boolean leftSide;
		private boolean horizontalScroll;

		@Override
		public boolean onDown(MotionEvent e) {
			this.firstScroll = true;
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Locking blocks all swipes. In portrait, swipes also need supportGesture.
			if ((!supportGesture && isPortrait) || locked) {
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			float mOldX = e1.getX();
			float x = mOldX - e2.getX();
			float y = e1.getY() - e2.getY();

			if (firstScroll) {
				horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
				// Touches that start right of the midpoint of the current screen width set
				// leftSide, which drives volume. The other half drives brightness.
				leftSide = mOldX > activity.getResources().getDisplayMetrics().widthPixels * 0.5f;
				firstScroll = false;
			}

			if (!horizontalScroll) {
				// e1 is the down event, so percent is cumulative from the gesture start and upward
				// motion is positive. Example: a 600 px tall video and a finger 150 px above its
				// start give 0.25.
				float percent = y / videoView.getHeight();
				if (leftSide) {
					adjustVolume(percent);
				} else {
					adjustBrightness(percent);
				}
			} else {
				if (!isLive) {
					// Dragging right gives a positive percent and seeks forward. The value is
					// cumulative from the down point, like the vertical case.
					float percent = -x / videoView.getWidth();
					seekByGesture(percent);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!prepared) {
				return false;
			}

			if (locked) {
				return true;
			}

			if (chooseBoxShowing) {
				query.id(R.id.app_video_choose_speed_box).gone();
				query.id(R.id.app_video_choose_video_box).gone();
				chooseBoxShowing = false;
			} else {
				if (controlsShowing) {
					hide(false);
				} else {
					showControls(controlHideDelay);
				}
			}

			return true;
		}
	}

}
