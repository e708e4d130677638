/*
 * Shows the details of one lottery bet and lets a registered user place a new bet on the same
 * game. onCreate reads a project ID and a game ID from the launching intent, which getIntent
 * builds. It then wires the views and starts an asynchronous request for the bet details. A
 * successful response is stored in lotteryInfo, and refreshView rebuilds two containers from it:
 * one for the draw result and one for the bet numbers, with winning numbers highlighted. The same
 * request runs again on every onRestart. The bet button uses lotteryInfo's needBind value to
 * decide whether to open the game's web page or ask the user to bind a phone number or identity
 * first.
 */
package com.belnorex.yyad.nativead;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.belnorex.yyad.AdManager;
import com.belnorex.yyad.AdUtils;
import com.belnorex.yyad.R;
import com.belnorex.yyad.otherdata.BetDetailData;
import com.belnorex.yyad.otherdata.NetRes;
import com.belnorex.yyad.utils.HttpJsonObjQueryTask;
import com.belnorex.yyad.utils.ParalAsyncTask;
import com.belnorex.yyad.utils.StringUtil;
import com.belnorex.yyad.utils.TypeHelper;
import com.lormevio.accounting.jz.IdentityActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BetDetailActivity extends BaseActivity {

    /**
     * These are the intent extra keys. getIntent writes both and onCreate reads both back, so
     * callers should start this screen through getIntent.
     */
    public static final String PARAM_PROJID = "PARAM_PROJID";
    public static final String PARAM_GAMEID = "PARAM_GAMEID";

    private TextView mGameName, mPeriodId, mJoinCounts, mBetMoney;
    private TextView mProDescription, mDescription, mTime, mProjId, mBeginTime, mType, mGame;
    /**
     * mContainer holds the round draw-result views built by constructView, and mContainerBetNumber
     * holds the plain-text bet views built by constructBetView; refreshView empties both before
     * filling them again.
     */
    private LinearLayout mContainer;
    private LinearLayout mContainerBetNumber;//投注号码

    private String gameId;

    /**
     * Each of these four characters gets its own red circle while the draw is still pending.
     */
    String[] data = {"等","待","开","奖"};
    private String projId;
    /**
     * The detail request that is currently running; it is kept so a later initData or onDestroy
     * can cancel it.
     */
    ParalAsyncTask<?, ?, ?> mTask;
    /**
     * Stays null until the first successful response; until then refreshView returns early and the
     * bet button does nothing for registered users.
     */
    private BetDetailData.LotteryInfo lotteryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_bet_detail);
        projId = getIntent().getStringExtra(PARAM_PROJID);
        // showBetCodes switches on this string, so it must be non-null by the time a successful
        // response arrives.
        gameId = getIntent().getStringExtra(PARAM_GAMEID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        // Reloads the details whenever the activity comes back from being stopped, such as after
        // the login, binding, identity or web screens it launches, so needBind and the results
        // reflect the latest server state.
        super.onRestart();
        initData();
    }

    private void initView() {
        mContainer = findViewById(R.id.container);
        mContainerBetNumber = findViewById(R.id.container_betNumber);
        mGameName = findViewById(R.id.tv_gameName);
        mPeriodId = findViewById(R.id.tv_periodId);
        mJoinCounts = findViewById(R.id.tv_joinCounts);
        mBetMoney = findViewById(R.id.tv_bet_money);
        mTime = findViewById(R.id.tv_time);
        mProDescription = findViewById(R.id.tv_project_description);
        mDescription = findViewById(R.id.tv_description);
        mProjId = findViewById(R.id.tv_projId);
        mBeginTime = findViewById(R.id.tv_beginTime);
        mType = findViewById(R.id.tv_type);
        mGame = findViewById(R.id.tv_game);
        // A user who is not registered gets a toast and the login screen; a registered user is
        // routed by needBind, but only once details have loaded.
        findViewById(R.id.tv_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean userValid = AdManager.getModuleAdapter().isCurrentUserRegistered(BetDetailActivity.this);
                if (userValid) {
                    if (lotteryInfo != null){
                        int needBind = lotteryInfo.getNeedBind();
                        // Cases 1 and 2 pass -4014 and -4001 to showBindPhoneDialog, where only
                        // -4014 also requests identity binding; any needBind outside 0 to 3 falls
                        // through and nothing happens.
                        switch (needBind){
                            case 0: // 直接投注
                                // Opens the game's URL in the module's web screen, titled with the
                                // game name.
                                startActivity(AdManager.getModuleAdapter().getOpenWebIntent(BetDetailActivity.this, lotteryInfo.getUrl(),lotteryInfo.getGameName(), null,
                                        null, false,null));
                                break;
                            case 1: // -4014 需绑定手机号和身份证
                                showBindPhoneDialog(-4014,"为保证您的中奖权益，请绑定手机号和身份证再参与哦");
                                break;
                            case 2: // -4001 需绑定手机号
                                showBindPhoneDialog(-4001,"为保证您的中奖权益，请绑定手机号再参与哦");
                                break;
                            case 3: // 提示实名
                                showBindIdentityDialog();
                                break;
                        }
                    }
                } else {
                    Toast.makeText(BetDetailActivity.this, "请先登录", Toast.LENGTH_LONG).show();
                    AdManager.getModuleAdapter().gotoLogin(BetDetailActivity.this);
                }
            }
        });
    }

    private void initData() {

        // Without a network no request is made, and views already filled from an earlier load keep
        // their content.
        if (!AdUtils.isNetworkConnected(this)) {
            showToast(R.string.network_not_connected);
            return;
        }
        // The progress dialog shown here is dismissed in both the success and the exception
        // callbacks.
        showDialog();
        // Any earlier request is cancelled first, so two responses cannot both overwrite
        // lotteryInfo and rebuild the containers.
        if (mTask != null) {
            mTask.cancel(true);
        }
        // The anonymous subclass keeps the full generic type NetRes<BetDetailData> at runtime,
        // which a plain class literal could not carry after erasure, so the JSON can be parsed
        // into it.
        Type returnType = new TypeHelper<NetRes<BetDetailData>>() {
        }.getType();
        String url = AdManager.getDomain() + "/api/lottery/getDetail";
        Map<String, String> paramMap = new HashMap<>(4);
        paramMap.put("projId", projId);
        paramMap.put("gameId", gameId);
        mTask = new HttpJsonObjQueryTask<NetRes<BetDetailData>>(returnType, url, paramMap) {
            @Override
            protected void onPostExecute(NetRes<BetDetailData> o) {
                dismissDialog();
                // A response that is not ok only closes the dialog; lotteryInfo and the views keep
                // their previous state.
                if (o.isResOk()) {
                    lotteryInfo = o.getResult().getLotteryInfo();
                    refreshView();
                }
            }

            @Override
            protected void onPostException(Throwable e) {
                dismissDialog();
                AdManager.logE("get BetDetailData failed!", e);
            }
        };
        mTask.execute();
    }

    private void refreshView() {
        if (lotteryInfo == null) {
            return;
        }
        // Clearing first stops repeated loads, one per onRestart, from appending a second set of
        // circles and numbers.
        mContainer.removeAllViews();
        mContainerBetNumber.removeAllViews();
        mProDescription.setVisibility(View.VISIBLE);
        mGameName.setText(lotteryInfo.getGameName());
        // A period ID of 105, for example, is shown as 第105期.
        mPeriodId.setText(String.format("第%s期", lotteryInfo.getPeriodId()));
        mJoinCounts.setText(String.format("%d人参与", lotteryInfo.getJoinCounts()));
        // The amount is rounded to a whole number; for example, 2.5 is shown as 3 and 2.4 as 2.
        mBetMoney.setText(String.valueOf(Math.round(lotteryInfo.getMoney())));
        mProjId.setText(String.format("订单编号：%s", lotteryInfo.getProjId()));
        mBeginTime.setText(String.format("投注时间：%s", lotteryInfo.getBeginTime()));
        mGame.setText(String.format("投注%s", lotteryInfo.getGameName()));
        //1.显示开奖号码
        showAwardCode();
        //2.显示投注号码
        showBetCodes();
    }

    /**
     * Only game IDs 01, 50 and 51 draw bet numbers; any other ID leaves the bet container empty
     * and mType unchanged.
     */
    private void showBetCodes() {
        String gameId = this.gameId;
        switch (gameId) {
            case "01":
            case "50":
                // The codes must contain a '|': red numbers come before it, and blue numbers come
                // after it followed by a suffix starting at the first ':'. For example,
                // "01,05|03:1:1" gives red [01, 05], blue [03] and suffix ":1:1".
                String[] betCodes = lotteryInfo.getCodes().split("\\|");
                String[] betRedCodes = betCodes[0].split(",");
                String[] betBlueCodes = new String[0];
                Pattern p = Pattern.compile(":");
                Matcher m = p.matcher(betCodes[1]);
                String betM = null;
                // If the blue part has no ':', the blue list stays empty and betM stays null, so
                // the bet is labelled 胆拖投注.
                if (m.find()) {
                    betBlueCodes = betCodes[1].substring(0, m.start()).split(",");
                    betM = betCodes[1].substring(m.start());
                }
                // Only the exact suffix ":1:1" counts as 普通投注; a missing or different suffix falls
                // to the else branch.
                if(StringUtil.isNotNullOrEmpty(betM)&& betM.equals(":1:1")){
                    mType.setText("[普通投注]");
                }else {
                    mType.setText("[胆拖投注]");
                }
                // For a winning bet, every number is first added in the neutral colour, and the
                // views matching the draw are then recoloured by index.
                if (lotteryInfo.getAward() == 2) {  //已中奖,高亮显示中奖号码
                    String[] awardRedCodes = lotteryInfo.getAwardCode().split("\\|")[0].split(",");
                    String[] awardBlueCodes = lotteryInfo.getAwardCode().split("\\|")[1].split(",");
                    for (String betRedCode : betRedCodes) {
                        //显示投注红球号码
                        TextView mBetRedView = constructBetView(betRedCode, R.color.text_primary);
                        mContainerBetNumber.addView(mBetRedView);
                    }
                    // Child i is red number i because the container was emptied and the red
                    // numbers were added first.
                    for (int i = 0; i < betRedCodes.length; i++) {
                        //红色字体显示中奖号码
                        for (String awardRedCode : awardRedCodes) {
                            if (betRedCodes[i].equals(awardRedCode)) {
                                ((TextView) mContainerBetNumber.getChildAt(i)).setTextColor(ContextCompat.getColor(this, R.color.red_color_ee4f4f));
                            }
                        }
                    }
                    //红蓝球分隔符
                    TextView mBetSplitView = constructBetView("|", R.color.text_primary);
                    mContainerBetNumber.addView(mBetSplitView);

                    for (String betBlueCode : betBlueCodes) {
                        //显示投注蓝球号码
                        TextView mBetBlueView = constructBetView(betBlueCode, R.color.text_primary);
                        mContainerBetNumber.addView(mBetBlueView);
                    }
                    for (int i = 0; i < betBlueCodes.length; i++) {
                        //蓝色字体显示中奖号码
                        for (String awardBlueCode : awardBlueCodes) {
                            // Blue number i sits at child index betRedCodes.length + 1 + i, after
                            // all red numbers and the separator; with five red numbers, the first
                            // blue number is child 6.
                            if (betBlueCodes[i].equals(awardBlueCode)) {
                                ((TextView) mContainerBetNumber.getChildAt(betRedCodes.length + 1 + i)).setTextColor(ContextCompat.getColor(this, R.color.blue_color_4693fc));
                            }
                        }
                    }
                } else { //未中奖时显示默认颜色
                    for (String betRedCode : betRedCodes) {
                        TextView mBetRedView = constructBetView(betRedCode, R.color.red_color_ee4f4f);
                        mContainerBetNumber.addView(mBetRedView);
                    }
                    TextView mBetSplitView = constructBetView("|", R.color.text_primary);
                    mContainerBetNumber.addView(mBetSplitView);
                    for (String betBlueCode : betBlueCodes) {
                        //显示投注蓝球号码
                        TextView mBetBlueView = constructBetView(betBlueCode, R.color.blue_color_4693fc);
                        mContainerBetNumber.addView(mBetBlueView);
                    }
                }


                break;
            case "51":
                // For game 51 the draw code is a comma list with one digit per position, and the
                // bet codes list the digits picked per position before a ':' suffix; a position
                // such as "45" holds several picks. winCode needs at least as many entries as
                // nums.
                String[] winCode = lotteryInfo.getAwardCode().split(",");
                String[] nums = new String[0];
                Pattern np = Pattern.compile(":");
                Matcher nm = np.matcher(lotteryInfo.getCodes());
                String type = null;
                if (nm.find()) {
                    nums = lotteryInfo.getCodes().substring(0, nm.start()).split(",");
                    type = lotteryInfo.getCodes().substring(nm.start());
                }
                if(StringUtil.isNotNullOrEmpty(type)&& type.equals(":1:1")){
                    mType.setText("[普通投注]");
                }else {
                    mType.setText("[胆拖投注]");
                }
                if (lotteryInfo.getAward() == 2) {
                    boolean flag = false;
                    // For each digit in position i that equals winCode[i], a view of the whole
                    // position is added with that digit styled through buildSingleTextStyle; for
                    // example, nums[1] = "45" with winCode[1] = "5" adds one styled "45".
                    for (int i = 0; i < nums.length; i++) {
                        for (char num : nums[i].toCharArray()) {
                            if (winCode[i].equals(String.valueOf(num))) {
                                TextView mBetRedView = constructBetView(nums[i], R.color.text_primary);
                                mBetRedView.setText(StringUtil.buildSingleTextStyle(this, nums[i], winCode[i], R.color.red_color_ee4f4f, Color.WHITE));
                                mContainerBetNumber.addView(mBetRedView);
                                flag = true;
                            }
                        }
                        // The flag is reset for each position, so a plain view is added exactly
                        // when no digit in that position matched.
                        if (flag) {
                            flag = false;
                        } else {
                            TextView mBetRedView = constructBetView(nums[i], R.color.text_primary);
                            mContainerBetNumber.addView(mBetRedView);
                        }

                    }

                } else {
                    // A bet that has not won shows every position in red, with no highlighting.
                    for (String num : nums) {
                        TextView mBetRedView = constructBetView(num, R.color.red_color_ee4f4f);
                        mContainerBetNumber.addView(mBetRedView);
                    }
                }
                break;

        }
    }

    private void showAwardCode() {
        // Any award value other than 0, 1 or 2 leaves the result container empty, because
        // refreshView has just cleared it.
        switch (lotteryInfo.getAward()) {
            case 0://等待开奖
            case 1:
                /**
                 *  显示开奖时间和“等待开奖”几个字
                 **/
                mTime.setText(lotteryInfo.getAwardTime());
                mDescription.setText("开奖时间");
                for (String string : data) {
                    TextView mRedView = constructView(string, R.drawable.share_money_red_node_circle);
                    mContainer.addView(mRedView);
                }
                break;
            case 2://已中奖

                /*中奖金额：xxx元*/
                mTime.setText(String.valueOf(Math.round(lotteryInfo.getBonus())));
                mTime.setTextColor(ContextCompat.getColor(this, R.color.red_color_ee4f4f));
                mDescription.setText("中奖金额（元)");
                showCode(lotteryInfo.getAwardCode());
                break;

        }
    }

    private void showCode(String code) {
        // A code containing '|' is split like the red and blue bet codes; without one, every entry
        // gets a red circle, which covers game 51's digit list.
        if (code.contains("|")) {  //红球+蓝球
            String[] data = code.split("\\|");
            String[] redCode = data[0].split(",");
            String[] blueCode = data[1].split(",");
            for (String string : redCode) {
                TextView mRedView = constructView(string, R.drawable.share_money_red_node_circle);
                mContainer.addView(mRedView);
            }
            for (String string : blueCode) {
                TextView mBlueView = constructView(string, R.drawable.share_money_blue_node_circle);
                mContainer.addView(mBlueView);
            }
        } else { //全部是红球
            String[] redCode = code.split(",");
            for (String string : redCode) {
                TextView mRedView = constructView(string, R.drawable.share_money_red_node_circle);
                mContainer.addView(mRedView);
            }
        }
    }

    //开奖号码或等待开奖字样的圆形view
    private TextView constructView(String text, int bgId) {
        // Each view is a fixed 30dp circle with 15dp left and top margins, and it spins one full
        // turn about its own centre over 800 ms, easing in and out.
        TextView mView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AdUtils.dip2px(this, 30.0F),
                AdUtils.dip2px(this, 30.0F));
        params.setMargins(AdUtils.dip2px(this, 15.0F), AdUtils.dip2px(this, 15.0F), 0, 0);
        mView.setLayoutParams(params);
        mView.setTextSize(14.0F);
        //设置内容的居中
        mView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        mView.setTextColor(ContextCompat.getColor(this, R.color.white));
        mView.setBackgroundResource(bgId);
        mView.setText(text);
        RotateAnimation mRotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mRotateAnimation.setDuration(800);
        mRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mView.startAnimation(mRotateAnimation);
        return mView;
    }

    //投注号码的view
    private TextView constructBetView(String text, int colorId) {
        // Sizes to its text with an 8dp left margin and a 25dp top margin. colorId is resolved as
        // a colour resource, so it must be a resource ID and not an ARGB value.
        TextView mView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(AdUtils.dip2px(this, 8.0F), AdUtils.dip2px(this, 25.0F), 0, 0);
        mView.setLayoutParams(params);
        mView.setTextSize(14.0F);
        mView.setTextColor(ContextCompat.getColor(this, colorId));
        mView.setText(text);
        return mView;
    }

    /**
     * Builds the intent that carries the two extras onCreate reads, and is the intended way to
     * open this screen.
     */
    public static Intent getIntent(Context context, String projId, String gameId) {
        Intent intent = new Intent(context, BetDetailActivity.class);
        intent.putExtra(PARAM_PROJID, projId);
        intent.putExtra(PARAM_GAMEID, gameId);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request so it does not keep running for a screen that is gone.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    /**
     * code is only compared with -4014, which also asks the phone-binding flow to bind identity;
     * either button closes the dialog.
     */
    private void showBindPhoneDialog(final  int code,String content) {
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.ad_dialog_bind_phonenumber);

        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tv_content.setText(content);

        dialog.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any code other than -4014, such as -4001, binds the phone number only.
                boolean needBindIdentify = (code == -4014);
                // The binding screen is started from the application context, not from this
                // activity.
                AdManager.getModuleAdapter().gotoBindPhone(getApplicationContext(),needBindIdentify);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 绑定身份
     */
    private void showBindIdentityDialog() {
        // The positive button opens IdentityActivity directly, and either button dismisses the
        // dialog.
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.ad_dialog_bind_dentity);
        dialog.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BetDetailActivity.this, IdentityActivity.class);
                startActivity(it);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
