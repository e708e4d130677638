/*
 * Runs a hold-to-talk voice bookkeeping screen: pressing the ripple button starts the speech SDK
 * recognizer, releasing stops it, and sliding up past the button's height cancels. Recognizer
 * callbacks drive the hint text, the wave view and the button state. A final transcript goes to a
 * forecast service together with four JSON name lists: fund accounts, members, expense types and
 * income types. Those lists load when the view is created and reload on data-change events, and
 * namesPending defers a forecast until all four exist. A positive amount opens the result screen,
 * passing along the recording converted to mp3.
 */
package com.lormevio.accounting.jz.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.AccountBookEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.MemberChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.data.VoiceForecastResult;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.jz.AddRecordActivity;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.BaseFragment;
import com.lormevio.accounting.jz.CustomSkinBgHelper;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.MainActivity;
import com.lormevio.accounting.jz.voice.rec.RecogEventAdapter;
import com.lormevio.accounting.jz.voice.rec.RecogResult;
import com.lormevio.accounting.jz.voice.rec.StatusRecogListener;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.ui.PcmWaveView2;
import com.lormevio.accounting.ui.VoiceRippleView;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.ToastCompat;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.jz.base_api.PreferenceUtil;
import com.belnorex.lamemp3.PcmConverter;
import com.zhy.changeskin.SkinManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the voice entry UI. It is also the click listener for the close, edit and help
 * buttons, and it owns one recognizer EventManager per view.
 */
public class VoiceFragment extends BaseFragment implements View.OnClickListener {

    private LogUtil log = new LogUtil();
    private View rootView;
    private VoiceRippleView voiceRippleView;
    private TextView hintTipView, errorHintView;
    private TextView voiceContentView;
    private PcmWaveView2 waveView;
    private View waveViewContainer;
    /**
     * Vertical distance from the wave container's centre to the ripple button's centre, measured
     * once after layout. A value of 0 means it has not been measured yet, which triggers the
     * measurement in enterVoiceFragment.
     */
    private int enterOffset = 0;
    /**
     * Time of the last finger release, used to ignore a new press that comes within 200 ms of it.
     */
    private long lastReleaseTime;

    /**
     * Recognizer created in initRecognizer. Every start, stop and cancel command goes through it,
     * and the voice methods return early while it is null.
     */
    private EventManager eventManager;
    /**
     * JSON parameter string built once in initRecognizer and passed with each asr.start; it stays
     * null if building it failed.
     */
    private String asrParams;
    private StatusRecogListener recogListener;
    private EventListener eventListener;
    /**
     * Cache-dir file whose path is given to the recognizer as outfile; requestVoiceForecast later
     * converts it to mp3.
     */
    private File audioFile;
    /**
     * Holds only the three name-list loads. It is replaced on each reload, so loads from an
     * earlier call cannot write into the new lists.
     */
    private CompositeDisposable disposables;
    // 语音识别预测接口需要的参数;
    private String expenseNamesJson, incomeNamesJson, memberNamesJson, fundNamesJson;
    /**
     * Set when a forecast was requested while a name list was still missing; each list callback
     * then retries the forecast.
     */
    private boolean namesPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setUseSkin(false) is switched on again right after this single inflate, and the
        // background is applied afterwards by onSkinChange.
        MainActivity activity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
        if (activity != null) activity.setUseSkin(false);
        rootView = inflater.inflate(R.layout.fragment_voice, container, false);
        if (activity != null) activity.setUseSkin(true);
        bindViews(rootView);
        onSkinChange();
        // Runs after bindViews because the listener callbacks use the bound views. loadVoiceParams
        // creates the disposables container that onDestroyView later disposes.
        initRecognizer();
        loadVoiceParams();
        subscribeEvents();
        return rootView;
    }

    /**
     * Without a skin plugin the background is plain white. Otherwise it tries the plugin's
     * skin_bg_activity, then a user image from the saved URI, then the bundled drawable, keeping
     * the first non-null one. Bitmap backgrounds are blurred and washed with white; other drawable
     * types are used unchanged.
     */
    @Override
    protected void onSkinChange() {

        if (rootView != null && getContext() != null) {
            //设置背景;
            if (!SkinManager.getInstance().isUsePlugin()) {
                rootView.setBackgroundColor(Color.WHITE);
                return;
            }
            Drawable bgDrawable = SkinManager.getInstance().getResourceManager().getDrawableByName("skin_bg_activity");

            //check自定义背景;
            if (bgDrawable == null) {
                String customBgUri = PreferenceUtil.getSpData(getContext(), "SP_CUSTOM_BG_URI");
                if (!TextUtils.isEmpty(customBgUri)) {
                    bgDrawable = CustomSkinBgHelper.getCustomBgFromUri(getContext(), Uri.parse(customBgUri));
                }
            }
            if (bgDrawable == null) bgDrawable = ContextCompat.getDrawable(getContext(), R.drawable.skin_bg_activity);
            // None of the three sources produced a drawable, so the current background is left as
            // it is.
            if (bgDrawable == null) return;

            if (bgDrawable instanceof BitmapDrawable) {
                Bitmap src = ((BitmapDrawable) bgDrawable).getBitmap();
                Bitmap blur = Utility.blur(getContext(), src, 0.25f, 5);
                Canvas c = new Canvas(blur);
                // Paints white with alpha 0xCC (204 of 255) over the whole blurred bitmap.
                c.drawColor(0xCCFFFFFF);
                bgDrawable = new BitmapDrawable(getResources(), blur);
            }
            rootView.setBackgroundDrawable(bgDrawable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposes the name loads and detaches the recognizer listener, so no list or recognition
        // callbacks arrive after the view is gone.
        if (disposables != null && !disposables.isDisposed()) disposables.dispose();
        if (eventManager != null && eventListener != null) eventManager.unregisterListener(eventListener);
    }

    /**
     * Reloads the name lists after a sync, on an AccountBookEvent whose event code is 2, on a user
     * change, and on any fund account or member change.
     */
    private void subscribeEvents() {

        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {

                if (obj instanceof SyncOkEvent) {
                    loadVoiceParams();
                } else if (obj instanceof AccountBookEvent) {
                    if (((AccountBookEvent) obj).event == 2) {
                        loadVoiceParams();
                    }
                } else if (obj instanceof UserUpdateEvent) {
                    if (((UserUpdateEvent) obj).isUserChangeEvent()) loadVoiceParams();
                } else if (obj instanceof FundAccountChangeEvent) {
                    loadVoiceParams();
                } else if (obj instanceof MemberChangeEvent) {
                    loadVoiceParams();
                }
            }
        }));
    }

    /**
     * Starts three parallel loads, each filling one or two JSON array strings. Clearing the four
     * fields first means requestVoiceForecast sees missing lists, not stale ones, until every new
     * load has arrived. If any one load fails, a toast is shown and the host activity is backed
     * out.
     */
    private void loadVoiceParams() {

        expenseNamesJson = null;
        incomeNamesJson = null;
        memberNamesJson = null;
        fundNamesJson = null;

        // Disposing the previous container cancels loads still running from an earlier call, so
        // their callbacks cannot write old names after the fields were cleared.
        if (disposables != null && !disposables.isDisposed()) disposables.dispose();
        disposables = new CompositeDisposable();

        User user = JZApp.getCurrentUser();
        // Books id of the user's current account book; only the bill-type load uses it.
        String bookId = user.getUserExtra().getAccountBook().getBooksId();
        Consumer onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {

                log.e("rePrepareParams failed!", error);
                ToastCompat.makeText(getContext(), "读取数据失败！", Toast.LENGTH_SHORT).show();
                if (getActivity() != null) getActivity().onBackPressed();
            }
        };

        //读取资金账户名称列表;
        disposables.add(APIServiceManager.getInstance().getFundAccountService().getVoiceFundNames(getContext(), user.getUserId())
                .compose(JZApp.<String[]>workerSThreadChange()).subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] strings) throws Exception {

                        JSONArray jsonArray = new JSONArray();
                        // Each name becomes one array element. An empty array yields "[]", which
                        // still counts as present for requestVoiceForecast.
                        for (String name : strings) jsonArray.put(name);
                        fundNamesJson = jsonArray.toString();

                        // Retries a forecast that arrived too early; it only proceeds once all
                        // four lists are set.
                        if (namesPending) requestVoiceForecast();
                    }
                }, onError));

        //读取成员名称列表;
        disposables.add(APIServiceManager.getInstance().getMemberService().getVoiceBookMemberNames(getContext(), user.getUserId())
                .compose(JZApp.<String[]>workerSThreadChange()).subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] strings) throws Exception {

                        JSONArray jsonArray = new JSONArray();
                        for (String name : strings) jsonArray.put(name);
                        memberNamesJson = jsonArray.toString();

                        if (namesPending) requestVoiceForecast();
                    }
                }, onError));

        //读取收入/支出名称列表;
        disposables.add(APIServiceManager.getInstance().getUserBillTypeService().getVoiceBillNames(getContext(), user.getUserId(), bookId)
                .compose(JZApp.<List<UserBillType>>workerSThreadChange()).subscribe(
                        new Consumer<List<UserBillType>>() {
                            @Override
                            public void accept(List<UserBillType> billTypes) throws Exception {

                                JSONArray expenses = new JSONArray();
                                JSONArray income = new JSONArray();
                                for (UserBillType type : billTypes) {
                                    // Type 0 goes to expenses and every other value goes to
                                    // income. For types {0, 1, 0}, two names go to expenses and
                                    // one to income.
                                    if (type.getType() == 0) expenses.put(type.getName());
                                    else income.put(type.getName());
                                }
                                expenseNamesJson = expenses.toString();
                                incomeNamesJson = income.toString();

                                if (namesPending) requestVoiceForecast();
                            }
                        }, onError));
    }

    /**
     * Looks up the views and wires the buttons, the wave timeout and the press gesture. It must
     * run after rootView is assigned, because the padding step uses the field rather than root.
     */
    private void bindViews(View root) {

        hintTipView = (TextView) root.findViewById(R.id.hint_tip);
        errorHintView = (TextView) root.findViewById(R.id.text_error_hint);
        voiceContentView = (TextView) root.findViewById(R.id.voice_content);
        waveView = (PcmWaveView2) root.findViewById(R.id.wave_view);
        waveViewContainer = root.findViewById(R.id.wave_view_container);
        voiceRippleView = (VoiceRippleView) root.findViewById(R.id.iv_voice);

        root.findViewById(R.id.close).setOnClickListener(this);
        root.findViewById(R.id.take_account).setOnClickListener(this);
        root.findViewById(R.id.info).setOnClickListener(this);

        // When the wave view reports its timeout, recognition is stopped the same way as on a
        // finger release.
        waveView.setTimeOutCallback(new PcmWaveView2.ITimeOutListener() {
            @Override
            public void onTimeOut() {
                onVoiceEnd();
            }
        });

        // With a translucent status bar the content is pushed down by the status bar height. The
        // cast assumes the host is a BaseActivity.
        if (getActivity() != null && ((BaseActivity) getActivity()).translucentStatus()) {
            rootView.setPadding(0, Utility.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Down starts recording; moving up more than the button's own height shows the cancel
        // hint; release either cancels or stops, depending on where the finger is.
        voiceRippleView.setOnTouchListener(new View.OnTouchListener() {

            // Y of the press in view coordinates. gestureFlag is true while the finger is in the
            // cancel zone.
            float _DownLocationY;
            boolean gestureFlag = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!v.isEnabled()) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Example: button height 200, press at y=150. At y=-60 the distance is 210
                        // > 200, so the cancel zone is entered; back at y=0 the distance is 150,
                        // so it is left. The flag makes each crossing fire once, not on every
                        // move.
                        if ((_DownLocationY - event.getY()) > v.getHeight()) {
                            if (gestureFlag) {
                                break;
                            }
                            gestureFlag = true;
                            onReleaseCancel();
                        } else {
                            if (!gestureFlag) {
                                break;
                            }
                            gestureFlag = false;
                            onContinueVoice();
                        }
                        // Selected marks the cancel state and pressed marks the recording state;
                        // after a crossing exactly one of them is on.
                        v.setSelected(gestureFlag);
                        v.setPressed(!gestureFlag);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        final User userPre = JZApp.getCurrentUser();
                        // Unregistered users are sent to login and the gesture is not consumed, so
                        // no recording starts.
                        if (!userPre.isUserRegistered()) {
                            LoginHelp.getInstance().checkLogin(((Activity) context));
                            return false;
                        }
                        JZSS.onEvent(context, "voice_jz_longpress", "语音记账-长按语音");
                        // 松开后200毫秒内忽略按下事件;
                        if (System.currentTimeMillis() - lastReleaseTime < 200) return false;
                        gestureFlag = false;
                        _DownLocationY = event.getY();
                        v.setPressed(true);
                        showStartVoiceLayout();
                        voiceRippleView.start();
                        // The layout and ripple animation are shown before asr.start is sent.
                        onVoiceStart();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setSelected(false);
                        v.setPressed(false);
                        // The same height test as in ACTION_MOVE decides the outcome, and a system
                        // ACTION_CANCEL goes through it too.
                        if ((_DownLocationY - event.getY()) > v.getHeight()) {
                            onVoiceCancel();
                        } else {
                            onVoiceEnd();
                        }
                        // Recorded after either outcome and read by the 200 ms check on the next
                        // press.
                        lastReleaseTime = System.currentTimeMillis();
                        // Only the release is consumed; down and move return false.
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        text1View = root.findViewById(R.id.text_1);
        text2View = root.findViewById(R.id.text_2);
        text3View = root.findViewById(R.id.text_3);
        text4View = root.findViewById(R.id.text_4);
        text5View = root.findViewById(R.id.text_5);
    }

    /**
     * Five intro views that slide in one after another in enterVoiceFragment.
     */
    View text1View, text2View, text3View, text4View, text5View;


    /**
     * Resets to the idle layout and replays the intro. firstEnter also fades in the ripple button
     * and hides any old error hint. Does nothing before the view exists.
     */
    public void enterVoiceFragment(boolean firstEnter) {
        if (rootView == null) return;
        showPrepareVoiceLayout();
        if (enterOffset == 0) {
            //第一次，进行初始化计算;
            voiceRippleView.post(new Runnable() {
                @Override
                public void run() {
                    int[] loc1 = new int[2];
                    voiceRippleView.getLocationOnScreen(loc1);

                    loc1[1] += voiceRippleView.getMeasuredHeight() / 2;

                    int[] loc2 = new int[2];
                    waveViewContainer.getLocationOnScreen(loc2);
                    loc2[1] += waveViewContainer.getMeasuredHeight() / 2;
                    // Example: a button centre at screen y 1500 and a container centre at 700 give
                    // 800. The container, scaled to 0 and moved 800 down, then sits on the button,
                    // and showStartVoiceLayout grows it up from there.
                    enterOffset = loc1[1] - loc2[1];

                    waveViewContainer.clearAnimation();
                    waveViewContainer.setScaleX(0);
                    waveViewContainer.setScaleY(0);
                    waveViewContainer.setTranslationY(enterOffset);
                }
            });
        }
        View[] views = new View[]{text1View, text2View, text3View, text4View, text5View};
        // Delays pair with views by index, staggering them 100 ms apart, each over 800 ms.
        int[] delays = new int[]{100, 200, 300, 400, 500};
        prepareEnterAnimation(views, firstEnter);
        startEnterAnimation(views, delays, 800, firstEnter);
    }

    /**
     * Puts every intro view at its start state, transparent and 600 px lower, which
     * startEnterAnimation then animates back to rest.
     */
    private void prepareEnterAnimation(View[] views, boolean firstEnter) {
        for (View view : views) {
            view.setAlpha(0);
            view.setTranslationY(600);
        }
        if (firstEnter) {
            voiceRippleView.setAlpha(0);
            voiceRippleView.setTranslationY(100);
            errorHintView.setVisibility(View.GONE);
        }
    }

    private void startEnterAnimation(View[] views, int[] delays, int duration, boolean firstEnter) {

        Interpolator interpolator = new DecelerateInterpolator();
        for (int index = 0; index < views.length; index++) {
            final View view = views[index];
            view.clearAnimation();
            view.animate().alpha(1).translationY(0).setDuration(duration).setInterpolator(interpolator).setStartDelay(delays[index]).start();
        }
        if (firstEnter) {
            voiceRippleView.animate().alpha(1).translationY(0).setInterpolator(interpolator).setDuration(duration).start();
        }
    }

    /**
     * Stops the ripple and re-enables the button so a later return can record again.
     */
    public void exitVoiceFragment() {
        voiceRippleView.stop();
        voiceRippleView.setEnabled(true);
    }

    private void showStartVoiceLayout() {

        if (rootView == null) return;
        rootView.findViewById(R.id.prepare_voice_layout).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.start_voice_layout).setVisibility(View.VISIBLE);

        // Reverses the offset set in enterVoiceFragment, growing the wave container from the
        // button to its own place.
        waveViewContainer.animate().scaleX(1.0f).scaleY(1.0f).translationY(0).setDuration(500).start();
    }

    private void showPrepareVoiceLayout() {

        if (rootView == null) return;
        rootView.findViewById(R.id.prepare_voice_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.start_voice_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the start command with the parameters from initRecognizer.
     */
    public void onVoiceStart() {

        if (rootView == null || eventManager == null) return;
        eventManager.send("asr.start", asrParams, null, 0, 0);
    }

    /**
     * Unlike onVoiceCancel, this leaves the UI alone; the listener callbacks drive what follows.
     */
    public void onVoiceEnd() {

        if (rootView == null || eventManager == null) return;
        eventManager.send("asr.stop", null, null, 0, 0);
    }

    /**
     * Cancels recognition, resets the UI and shrinks the wave container back toward the button.
     * After the 500 ms shrink it replays the intro and fades in the not-heard hint after a further
     * second.
     */
    public void onVoiceCancel() {
        if (rootView == null || eventManager == null) return;
        eventManager.send("asr.cancel", null, null, 0, 0);
        resetVoiceUi();
        waveViewContainer.animate().scaleX(0.0f).scaleY(0.0f).translationY(enterOffset).setDuration(500).start();
        voiceRippleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterVoiceFragment(false);
                errorHintView.setVisibility(View.VISIBLE);
                errorHintView.setText("小鱼听不清您说什么哦");
                errorHintView.clearAnimation();
                errorHintView.setAlpha(0);
                errorHintView.animate().alpha(1).setDuration(200).setStartDelay(1000).start();
            }
        }, 500);
    }

    /**
     * Only changes the hint text; recognition keeps running until the finger is released.
     */
    public void onReleaseCancel() {

        if (hintTipView == null || eventManager == null) return;
        hintTipView.setText("【松开取消录入】");
    }

    public void onContinueVoice() {

        if (hintTipView == null || eventManager == null) return;
        hintTipView.setText("【向上滑动，取消输入】");
    }


    /**
     * On API 23 and above, a denied microphone permission closes the screen through a back press.
     * The check is skipped while the fragment is not visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getContext() == null || !isVisible()) return;
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                Activity activity = getActivity();
                if (activity != null) activity.onBackPressed();
            }
        }
    }

    /**
     * Clears the UI and, unless the listener's status is 2, cancels any recognition when the
     * fragment stops.
     */
    @Override
    public void onStop() {

        super.onStop();
        resetVoiceUi();
        if (recogListener.getStatus() != 2) {
            //发送取消命令;
            eventManager.send("asr.cancel", null, null, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.close:
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) activity.onBackPressed();
                break;
            case R.id.info:
                // Opens the help page and resets the button state.
                Utility.gotoWeb(v.getContext(), "语音帮助与说明", "https://voice-help.example/app/voiceRule/index.html");
                exitVoiceFragment();
                break;
            // Switches to manual entry with no preset data, then leaves the voice screen.
            case R.id.take_account:
                JZSS.onEvent(context, "voice_jz_edit", "语音记账-编辑");
                startActivity(AddRecordActivity.getStartIntent(v.getContext(), null));
                BaseActivity hostActivity = (BaseActivity) getActivity();
                if (hostActivity != null) hostActivity.onBackPressed();
                break;
        }

    }

    /**
     * 初始化语音识别;
     */
    private void initRecognizer() {

        // The file name in the cache dir is fixed, so each recording overwrites the previous one.
        audioFile = new File(getContext().getCacheDir(), "audio.pcm");

        // If this fails, asrParams stays null and the recognizer is still created.
        try {
            //初始化asr参数;
            JSONObject asrPamJson = new JSONObject();
            asrPamJson.put("disable-punctuation", true);
            asrPamJson.put("accept-audio-volume", true);
            asrPamJson.put("pid", 1536);
            asrPamJson.put("accept-audio-data", true);
            asrPamJson.put("outfile", audioFile.getAbsolutePath());
            asrPamJson.put("vad", "touch");
            asrParams = asrPamJson.toString();
        } catch (JSONException e) {
            log.e("init asr param failed!", e);
        }

        eventManager = EventManagerFactory.create(getContext(), "asr");
        // Maps recognizer stages to the UI. Ready shows the listening hint and partial results
        // fill the text. End shows loading and locks the button, a final result triggers the
        // forecast, and errors show the failure state.
        recogListener = new StatusRecogListener() {

            @Override
            public void onAsrReady() {

                super.onAsrReady();
                showListeningHint();
            }

            @Override
            public void onAsrPartialResult(String[] results, RecogResult recogResult) {
                super.onAsrPartialResult(results, recogResult);

                if (results != null && results.length > 0) {
                    // Only the first candidate is shown, and each later partial overwrites the one
                    // before.
                    voiceContentView.setText(results[0]);
                }
            }

            @Override
            public void onAsrEnd() {
                super.onAsrEnd();
                waveView.startLoading();
                if (voiceRippleView != null) {
                    // The button stays disabled until a result screen opens or a failure path
                    // re-enables it, so no new press starts during analysis.
                    voiceRippleView.setEnabled(false);
                    voiceRippleView.stop();
                }
            }

            @Override
            public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                super.onAsrFinalResult(results, recogResult);

                if (results != null && results.length > 0) {
                    voiceContentView.setText(results[0]);
                    waveView.startLoading();
                    // requestVoiceForecast reads the transcript back from voiceContentView, so
                    // setText must come first.
                    requestVoiceForecast();
                } else {
                    showRecognizeFailed();
                }
            }

            @Override
            public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
                super.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);
                log.e("onAsrFinishError->errCode=%d, subErrorCode=%d, descMessage=%s, recogResult=%s", errorCode, subErrorCode, descMessage, recogResult);
                showRecognizeFailed();
            }

            @Override
            public void onAsrVolume(int volumePercent, int volume) {
                // Forwards the volume percent to the wave without calling super.
                waveView.updateVoiceVolume(volumePercent);
            }

            @Override
            public void onAsrExit() {
                super.onAsrExit();
            }
        };
        // The adapter turns raw SDK events into these listener callbacks; onDestroyView
        // unregisters it.
        eventListener = new RecogEventAdapter(recogListener);
        eventManager.registerListener(eventListener);
    }

    /**
     * Hides the hint and starts the wave. After 100 ms it slides the hint up into view over 50 ms.
     */
    private void showListeningHint() {
        hintTipView.setAlpha(0);
        hintTipView.setTranslationY(100);
        waveView.start();
        hintTipView.postDelayed(new Runnable() {
            @Override
            public void run() {

                hintTipView.animate().alpha(1).translationY(0).setDuration(50).start();
            }
        }, 100);
    }

    /**
     * Runs when recognition gave no text or an error. It clears the text, shows the wave error and
     * re-enables the button. After the 500 ms shrink it replays the intro with the not-heard hint.
     */
    private void showRecognizeFailed() {

        voiceContentView.setText("");
        waveView.stopWithError();
        hintTipView.setText("【向上滑动，取消输入】");
        waveViewContainer.animate().scaleX(0.0f).scaleY(0.0f).translationY(enterOffset).setDuration(500).start();
        voiceRippleView.setEnabled(true);
        voiceRippleView.stop();
        voiceRippleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterVoiceFragment(false);
                errorHintView.setVisibility(View.VISIBLE);
                errorHintView.setText("小鱼听不清您说什么哦");
                errorHintView.clearAnimation();
                errorHintView.setAlpha(0);
                errorHintView.animate().alpha(1).setDuration(200).setStartDelay(1000).start();
            }
        }, 500);
    }

    /**
     * Same sequence as showRecognizeFailed but with the not-understood message; it runs when the
     * forecast fails or finds no amount.
     */
    private void showNotUnderstood() {

        voiceContentView.setText("");
        waveView.stopWithError();
        hintTipView.setText("【向上滑动，取消输入】");
        waveViewContainer.animate().scaleX(0.0f).scaleY(0.0f).translationY(enterOffset).setDuration(500).start();
        voiceRippleView.setEnabled(true);
        voiceRippleView.stop();
        voiceRippleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterVoiceFragment(false);
                errorHintView.setVisibility(View.VISIBLE);
                errorHintView.setText("小鱼听不懂您说什么哦");
                errorHintView.clearAnimation();
                errorHintView.setAlpha(0);
                errorHintView.animate().alpha(1).setDuration(200).setStartDelay(1000).start();
            }
        }, 500);
    }

    /**
     * Returns the text, hint, wave and button to idle without animating the layout.
     */
    private void resetVoiceUi() {

        voiceContentView.setText("");
        hintTipView.setText("【向上滑动，取消输入】");
        waveView.stop();
        voiceRippleView.setEnabled(true);
        voiceRippleView.stop();
    }

    /*
      真正开始进行语音记账分析;
     */
    private void requestVoiceForecast() {

        // Without all four name lists the request is parked, and a list callback retries it. The
        // empty check also catches lists cleared by a reload.
        if (getContext() == null || TextUtils.isEmpty(memberNamesJson) || TextUtils.isEmpty(fundNamesJson) || TextUtils.isEmpty(expenseNamesJson) || TextUtils.isEmpty(incomeNamesJson)) {
            namesPending = true;
            return;
        }
        namesPending = false;

        // The forecast text is the transcript set in onAsrFinalResult.
        final String text = voiceContentView.getText().toString();
        // Request signature: MD5 of the fund and member JSON strings joined with a fixed suffix.
        String sign = Utility.getMd5(fundNamesJson + memberNamesJson + "SIGN_SALT_PLACEHOLDER", false);
        String booksTypeName = getBooksTypeShortName(JZApp.getCurrentUser().getBooksType());
        // Filled by the doOnSuccess step and read by the success consumer, which runs after it for
        // the same response.
        final AtomicReference<File> resultFileRef = new AtomicReference<>();
        addDisposable(JZApp.getJzNetApi().voiceForecast(text
                        , JZApp.getCurrentUserId()
                        , booksTypeName
                        , memberNamesJson
                        , fundNamesJson
                        , expenseNamesJson
                        , incomeNamesJson
                        , sign)
                .doOnSuccess(new Consumer<NetRes<VoiceForecastResult>>() {
                    @Override
                    public void accept(NetRes<VoiceForecastResult> r) throws Exception {

                        // Converts the recording to a temp mp3, reads its length, and renames it
                        // to a unique cache file. Any failure is rethrown, so the stream errors
                        // and the error consumer shows the not-understood state.
                        try {
                            File mp3 = new File(audioFile.getParentFile(), "tmp.mp3");
                            if (mp3.exists()) mp3.delete();
                            PcmConverter.pcm2mp3(audioFile, mp3, 16000, 16, 2);
                            MediaPlayer m = MediaPlayer.create(getContext(), Uri.fromFile(mp3));
                            // Rounds milliseconds to whole seconds: 2600 ms gives 2.6 + 0.5 = 3.1,
                            // cast to 3.
                            int duration = (int) ((m.getDuration() / 1000.0f) + 0.5f);
                            m.release();

                            // The length is zero-padded to four digits and followed by a random
                            // UUID, for example 0003, then the UUID, then .mp3.
                            String fileName = String.format(Locale.getDefault(), "%04d%s.mp3", duration, UUID.randomUUID().toString());
                            File resultSound = new File(getContext().getCacheDir(), fileName);
                            if (!mp3.renameTo(resultSound)) {
                                throw new RuntimeException("copy failed!");
                            }
                            mp3.delete();
                            resultFileRef.set(resultSound);
                        } catch (Exception e) {
                            log.e("pcm->mp3失败!", e);
                            throw e;
                        }
                    }
                })
                .compose(JZApp.<NetRes<VoiceForecastResult>>workerSIOThreadChange())
                .subscribe(new Consumer<NetRes<VoiceForecastResult>>() {
                               @Override
                               public void accept(NetRes<VoiceForecastResult> res) {
                                   // A missing context, a non-OK response or an empty result each
                                   // end in the not-understood state, after a toast with the
                                   // response code and description.
                                   if (getContext() == null || !res.isResOk() || res.getResult() == null) {
                                       ToastCompat.makeText(getContext(), "出错了：code=" + res.getCode() + "; desc=" + res.getDesc(), Toast.LENGTH_SHORT).show();
                                       showNotUnderstood();
                                       return;
                                   }

                                   VoiceForecastResult result = res.getResult();
                                   // A zero or negative amount is treated as not understood.
                                   if (result.getMoney() <= 0) {
                                       showNotUnderstood();
                                       return;
                                   }

                                   // The result screen receives the forecast, the mp3 path from
                                   // doOnSuccess and the transcript; the button is then re-enabled
                                   // for the next recording.
                                   Intent intent = VoiceAnalyseResultActivity.getStartIntent(getContext(), result, resultFileRef.get().getAbsolutePath(), text);
                                   startActivityForResult(intent, 273);

                                   if (voiceRippleView != null) voiceRippleView.setEnabled(true);
                               }
                           }

                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                log.e("voiceForecast failed!", throwable);
                                ToastCompat.makeText(getContext(), "出错了：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                showNotUnderstood();
                            }
                        }));
    }


    /**
     * Finds the first position in the parent-type array that equals the book's parent type and
     * returns the short name at the same index; with no match, index 0 is used. Example: parents
     * {1, 2, 3} and parent type 3 give index 2.
     */
    private String getBooksTypeShortName(AccountBook currentBooks) {

        String[] shortNames = getResources().getStringArray(R.array.booksTypeName_short);
        int[] parents = getResources().getIntArray(R.array.booksTypeName_short_parentType);
        int bookTypeId = currentBooks.getParentType();
        int bookIndex = 0;
        for (int i = 0; i < parents.length; i++) {
            if (parents[i] == bookTypeId) {
                bookIndex = i;
                break;
            }
        }
        // Relies on the two resource arrays lining up by index.
        return shortNames[bookIndex];
    }
}
