/*
 * Builds a settings screen whose rows all pass through one click handler, which opens the matching
 * screen once login, network or shared-book checks pass. On creation it shows the logout row only
 * for registered users and shows a new-feature dot while a stored preference is empty. For a
 * registered user it queries which accounts are bound and tints the bind icons to match. A
 * voice-entry switch writes the choice to the user's extra settings on the server. An event-bus
 * subscription closes the progress dialog, reloads bindings or finishes the screen as user and
 * sync events arrive, and refreshes the dot.
 */
package com.lormevio.accounting.jz.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lormevio.accounting.BuildConfig;
import com.lormevio.accounting.BuildInfo;
import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.HasSeenNewVipFeaturesEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.db.UserExtra;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.jz.AddFundTransferActivity;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.CategorySetupActivity;
import com.lormevio.accounting.jz.HelpAndFeedbackActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.ShowAndCommonActivity;
import com.lormevio.accounting.jz.SyncSetupActivity;
import com.lormevio.accounting.jz.vip.VipDataTxRecoverActivity;
import com.lormevio.accounting.jz.autoAccount.AutoAccountConfigActivity;
import com.lormevio.accounting.jz.remind.RemindListActivity;
import com.lormevio.accounting.jz.vip.VipManagerActivity;
import com.lormevio.accounting.jz.wish.WishRecordActivity;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.UserBindData;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.jz.base_api.PreferenceUtil;
import com.zhy.changeskin.ResourceManager;
import com.zhy.changeskin.SkinManager;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;

public class SetupMoreActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set to true when the bind query returns a non-ok result or throws, and back to false on a
	 * successful result; updateBindIcons changes nothing while it is true.
	 */
	private boolean bindFailed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_more);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// Views and the first bind query are set up before the event-bus subscription is attached.
		initViews();
		subscribeEvents();
	}
	
	private void initViews() {
		View tvLogOut = findViewById(R.id.log_out);
		if (JZApp.getCurrentUser().isUserRegistered()) {
			tvLogOut.setVisibility(View.VISIBLE);
			tvLogOut.setOnClickListener(this);
		} else {
			tvLogOut.setVisibility(View.GONE);
		}
		View newSetupE = findViewById(R.id.vip_new_dot);
		// The dot stays visible while nothing is stored under this key, since TextUtils.isEmpty is
		// true for both null and ""; any stored value hides it. subscribeEvents repeats this check
		// when a HasSeenNewVipFeaturesEvent arrives.
		String value = PreferenceUtil.getSpData(this, "SP_SETUP_VIP_NEW_1");
		if (TextUtils.isEmpty(value)) {
			newSetupE.setVisibility(View.VISIBLE);
		} else {
			newSetupE.setVisibility(View.GONE);
		}
		setupDebugEntry();
		if (JZApp.getCurrentUser().isUserRegistered()) {
			// loadUserBind opens a progress dialog that both of its callbacks dismiss.
			loadUserBind();
		}
		setupVoiceSwitch();
		findViewById(R.id.rl_mic).setVisibility(View.VISIBLE);
		// Every id listed here is routed to onClick; log_out is registered separately, and only
		// for registered users.
		setOnClickListeners(R.id.vip_manager, R.id.category_manager, R.id.account_cycle, R.id.account_cycle_transfer, R.id
						.wish_money, R.id.data_recover,
				R.id.data_import, R.id.data_export, R.id.data_sync, R.id.data_merge, R.id.data_clean, R.id
						.recycle_bin, R.id.ll_user_account, R.id.account_remind, R.id.help, R.id.feedback, R.id
						.show_and_common);
	}
	
	private void setupVoiceSwitch() {
		SwitchCompat switchCompat = findViewById(R.id.switch_mic);
		// The initial state is set before the listener is attached, so restoring the saved value
		// neither shows a toast nor sends a server update.
		switchCompat.setChecked(JZApp.getCurrentUser().getUserExtra().isVoiceOpen());
		switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showToast(isChecked ? "开启语音记账" : "关闭语音记账");
				JZSS.onEvent(context, "E2_shezhi_yuyinjz", "我的-设置-语音记账");
				UserExtra userExtra = JZApp.getCurrentUser().getUserExtra();
				// The shared UserExtra object is changed in place, and that same object is what
				// gets sent to the server.
				userExtra.setVoiceOpen(isChecked);
				APIServiceManager.getInstance().getUserExtraService()
						.updateUserExtra(getContext(), userExtra)
						.compose(JZApp.<Integer>workerSThreadChange())
						.subscribe(new Consumer<Integer>() {
							@Override
							public void accept(Integer integer) throws Exception {
								// This screen's own bus subscription also receives this event and
								// dismisses any open progress dialog.
								JZApp.getEBus().post(new UserUpdateEvent(JZApp.getCurrentUser()).setIsVoiceOpenEvent
										(true));
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
							
							}
						});
			}
		});
	}
	
	/**
	 * 隐藏的调试入口，连续快速点击8次显示构建信息
	 */
	private void setupDebugEntry() {
		findViewById(R.id.debug_msg).setOnClickListener(new View.OnClickListener() {
			// The tap count and the last tap time are fields of the anonymous listener, so they
			// persist between taps.
			int count = 0;
			long lastTimeMills = 0;
			
			@Override
			public void onClick(View v) {
				long thisTimeMills = System.currentTimeMillis();
				// Example: taps at 1000, 1300 and 1600 ms give counts 1, 2 and 3, and a tap at
				// 2100 ms (500 ms later) resets the count to 1. The very first tap always resets,
				// because lastTimeMills starts at 0. After the eighth quick tap, each further
				// quick tap keeps count at 8 or more and shows the dialog again.
				if ((thisTimeMills - lastTimeMills) <= 400) {
					count++;
				} else {
					count = 1;
				}
				lastTimeMills = thisTimeMills;
				if (count >= 8) {
					showBuildInfo();
				}
			}
		});
	}
	
	private void loadUserBind() {
		showDialog();
		addDisposable(JZApp
				.getJzNetApi()
				.queryUserBind(JZApp.getCurrentUser().getUserId())
				.compose(JZApp.<NetRes<UserBindData>>workerSIOThreadChange())
				.subscribe(new Consumer<NetRes<UserBindData>>() {
					@Override
					public void accept(NetRes<UserBindData> userBindDataNetRes) throws Exception {
						dismissDialog();
						// On success the failure flag is cleared before the icons are updated,
						// because updateBindIcons checks that flag.
						if (userBindDataNetRes.isResOk()) {
							bindFailed = false;
							updateBindIcons(userBindDataNetRes.getResult());
						} else {
							log.e("queryUserBind failed ! code = " + userBindDataNetRes.getCode());
							// The server's description is shown to the user.
							showToast(userBindDataNetRes.getDesc());
							// A later successful reload clears this flag and updates the bind
							// icons again.
							bindFailed = true;
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						dismissDialog();
						// A thrown error sets the flag without a toast or a log entry.
						bindFailed = true;
					}
				}));
	}
	
	private void updateBindIcons(UserBindData bindData) {
		// Icons are only tinted when the skin plugin is active; otherwise the drawables are shown
		// as they are.
		boolean usePlugin = SkinManager.getInstance().isUsePlugin();
		JZImageView bWeixin = findViewById(R.id.b_weixin);
		JZImageView bQQ = findViewById(R.id.b_qq);
		JZImageView bPhone = findViewById(R.id.b_phone);
		// In this build configuration the WeChat and QQ icons are hidden, but their images are
		// still set below; the phone icon stays visible.
		if (BuildConfig.CONFIG_LONG_TAIL) {
			bWeixin.setVisibility(View.GONE);
			bQQ.setVisibility(View.GONE);
		}
		ResourceManager resourceManager = SkinManager.getInstance().getResourceManager();
		// The skin's resource manager returning -1 is treated as "color not found", and the app's
		// own color resource is used instead. An opaque white skin color (0xFFFFFFFF) is also -1
		// as an int, so it takes the same fallback.
		int green = resourceManager.getColor("skin_color_text_third");
		if (green == -1) {
			green = ContextCompat.getColor(this, R.color.skin_color_text_third);
		}
		int gray = resourceManager.getColor("skin_color_text_second");
		if (gray == -1) {
			gray = ContextCompat.getColor(this, R.color.skin_color_text_second);
		}
		// While the failure flag is set, icons and colors stay as the layout defines them.
		if (!bindFailed) {
			int weixinIconRes;
			int weixinIconColor;
			// Each of the three bindings is handled the same way: if it is bound, it gets the "on"
			// drawable and the green color; otherwise it gets the "off" drawable and the gray
			// color.
			if (bindData.isBindWechat()) {
				weixinIconRes = R.drawable.weixin_on;
				weixinIconColor = green;
			} else {
				weixinIconRes = R.drawable.weixin_off;
				weixinIconColor = gray;
			}
			int qqIconRes;
			int qqIconColor;
			if (bindData.isBindQQ()) {
				qqIconRes = R.drawable.qq_on;
				qqIconColor = green;
			} else {
				qqIconRes = R.drawable.qq_off;
				qqIconColor = gray;
			}
			int phoneIconRes;
			int phoneIconColor;
			if (bindData.isBindMobile()) {
				phoneIconRes = R.drawable.phone_on;
				phoneIconColor = green;
			} else {
				phoneIconRes = R.drawable.phone_off;
				phoneIconColor = gray;
			}
			bWeixin.setImageResource(weixinIconRes);
			bQQ.setImageResource(qqIconRes);
			bPhone.setImageResource(phoneIconRes);
			if (usePlugin) {
				bWeixin.setImageState(new JZImageView.State().imageColor(weixinIconColor));
				bQQ.setImageState(new JZImageView.State().imageColor(qqIconColor));
				bPhone.setImageState(new JZImageView.State().imageColor(phoneIconColor));
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vip_manager: {
				JZSS.onEvent(context, "E2_shezhi_VIP", "我的-设置-会员功能");
				startActivity(VipManagerActivity.getStartIntent(this));
				break;
			}
			case R.id.wish_money: {
				// For an unregistered user, this case and the three like it start the login check
				// and return early, so no analytics event is recorded.
				if (!JZApp.getCurrentUser().isUserRegistered()) {
					LoginHelp.getInstance().checkLogin(this);
					return;
				}
				JZSS.onEvent(context, "E2_shezhi_xinyuancunqian", "我的-设置-心愿存钱");
				startActivity(new Intent(getContext(), WishRecordActivity.class));
				break;
			}
			case R.id.account_cycle: {
				if (!JZApp.getCurrentUser().isUserRegistered()) {
					LoginHelp.getInstance().checkLogin(this);
					return;
				}
				JZSS.onEvent(context, "E2_shezhi_zhouqijz", "我的-设置-周期记账");
				openAccountCycle();
				break;
			}
			case R.id.account_cycle_transfer: {
				if (!JZApp.getCurrentUser().isUserRegistered()) {
					LoginHelp.getInstance().checkLogin(this);
					return;
				}
				JZSS.onEvent(context, "E2_shezhi_zhouqizz", "我的-设置-周期转账");
				startActivity(AddFundTransferActivity.addOrModifyCycle(this, null));
				break;
			}
			case R.id.account_remind: {
				startActivity(new Intent(getContext(), RemindListActivity.class));
				// Here the event is recorded after the screen is started, and it uses the
				// application context.
				JZSS.onEvent(JZApp.getAppContext(), "E2_shezhi_jztixing", "我的-设置—提醒");
				break;
			}
			case R.id.category_manager: {
				if (!JZApp.getCurrentUser().isUserRegistered()) {
					LoginHelp.getInstance().checkLogin(this);
					return;
				}
				JZSS.onEvent(context, "E2_shezhi_daxiaolei", "我的-设置-收支大小类管理");
				openCategoryManager();
				break;
			}
			case R.id.data_sync: {
				JZSS.onEvent(this, "E2_shezhi_shujutongbu", "我的-设置—数据同步");
				openDataSync();
				break;
			}
			case R.id.data_merge: {
				JZSS.onEvent(this, "E2_shezhi_shujuqianyi", "我的-设置—数据迁移");
				openDataMerge();
				break;
			}
			case R.id.data_import: {
				JZSS.onEvent(this, "E2_shezhi_shujudaoru", "我的-设置—数据导入");
				startActivity(new Intent(getContext(), DataInportActivity.class));
				break;
			}
			case R.id.data_export: {
				JZSS.onEvent(this, "E2_shezhi_shujudaochu", "我的-设置—数据导出");
				openDataExport();
				break;
			}
			case R.id.data_clean: {
				JZSS.onEvent(this, "E2_shezhi_shujuqingli", "我的-设置—数据清理");
				startActivity(new Intent(this, DataCleanActivity.class));
				break;
			}
			case R.id.ll_user_account: {
				JZSS.onEvent(getContext(), "E2_shezhi_zhanghao", "我的-设置—账号与安全");
				openUserAccount();
				break;
			}
			case R.id.data_recover: {
				// This row records the same event id and label as the data-export row.
				JZSS.onEvent(this, "E2_shezhi_shujudaochu", "我的-设置—数据导出");
				openDataRecover();
				break;
			}
			case R.id.recycle_bin: {
				JZSS.onEvent(getContext(), "E2_shezhi_huishouzhan", "我的-设置—回收站");
				openRecycleBin();
				break;
			}
			case R.id.help: {
				JZSS.onEvent(getContext(), "E1_help", "我的-设置-帮助与反馈-常见问题");
				startActivity(new Intent(getContext(), HelpAndFeedbackActivity.class));
				break;
			}
			case R.id.show_and_common: {
				JZSS.onEvent(JZApp.getAppContext(), "E2_shezhi_xsty", "我的-设置—显示与通用");
				startActivity(new Intent(this, ShowAndCommonActivity.class));
				break;
			}
			case R.id.feedback: {
				JZSS.onEvent(getContext(), "E1_feedback", "我的-设置-帮助与反馈-联系我们");
				startActivity(new Intent(getContext(), ConnectUsActivity.class));
				break;
			}
			case R.id.log_out: {
				JZSS.onEvent(JZApp.getAppContext(), "E2_shezhi_log_out", "我的-设置-退出登录");
				confirmLogout();
				break;
			}
		}
	}
	
	private void openAccountCycle() {
		// Shared-book users get a toast instead of the cycle configuration screen.
		if (JZApp.getCurrentUser().getUserExtra().isShareBook()) {
			showToast("共享账本暂无法设置周期记账");
		} else {
			startActivity(new Intent(getContext(), AutoAccountConfigActivity.class));
		}
	}
	
	private void openDataExport() {
		// Login is checked before the network. For example, an unregistered user who is offline
		// sees the login dialog, not the network toast.
		if (!JZApp.getCurrentUser().isUserRegistered()) {
			new JZAlertDialog(getActivity())
					.setMessage("亲，登录后才能导出哦")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginHelp.getInstance().checkLogin(getActivity(), 0);
						}
					})
					.setNegativeButton("暂不导出", null)
					.show();
		} else if (!Utility.isNetworkConnected(this)) {
			showToast("网络不可用，请检查网络连接");
		} else {
			startActivity(new Intent(getContext(), DataExportActivity.class));
		}
	}
	
	private void openDataMerge() {
		if (!JZApp.getCurrentUser().isUserRegistered()) {
			new JZAlertDialog(getActivity())
					.setMessage("亲，登录后才能迁移数据哦")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginHelp.getInstance().checkLogin(getActivity(), 0);
						}
					})
					.setNegativeButton("暂不迁移", null)
					.show();
		} else if (!Utility.isNetworkConnected(this)) {
			showToast("网络不可用，请检查网络连接");
		} else {
			startActivity(new Intent(getContext(), MergeTypeActivity.class));
		}
	}
	
	private void openDataSync() {
		// Sync only needs a network connection; it does not check login.
		if (!Utility.isNetworkConnected(this)) {
			showToast("网络不可用，请检查网络连接");
		} else {
			startActivity(new Intent(getContext(), SyncSetupActivity.class));
		}
	}
	
	private void openCategoryManager() {
		if (!JZApp.getCurrentUser().isUserRegistered()) {
			new JZAlertDialog(getActivity())
					.setMessage("亲，登录后才能使用类别管理哦")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginHelp.getInstance().checkLogin(getActivity(), 0);
						}
					})
					.setNegativeButton("取消", null)
					.show();
		} else {
			startActivity(new Intent(this, CategorySetupActivity.class));
		}
	}
	
	private void openDataRecover() {
		if (!JZApp.getCurrentUser().isUserRegistered()) {
			new JZAlertDialog(getActivity())
					.setMessage("亲，登录后才能恢复数据哦")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginHelp.getInstance().checkLogin(getActivity(), 0);
						}
					})
					.setNegativeButton("取消", null)
					.show();
		} else {
			startActivity(new Intent(getContext(), VipDataTxRecoverActivity.class));
		}
	}
	
	private void confirmLogout() {
		// 已注册用户退出登录前先确认
		if (JZApp.getCurrentUser().isUserRegistered()) {
			new AlertDialog.Builder(getContext()).setTitle("温馨提示")
					.setMessage("退出登录后,后续记账请登录同个账号哦")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The progress dialog opened here is closed by dismissDialog when a
							// SyncOkEvent or UserUpdateEvent arrives, or when the activity is
							// destroyed.
							showDialog();
							requestLogout();
							SyncService.doLogout(getContext());
						}
					})
					.setNegativeButton("取消", null)
					.show();
		}
	}
	
	private void requestLogout() {
		addDisposable(JZApp.getJzNetApi()
				.JuZloginOut("")
				.compose(JZApp.<NetRes>workerSIOThreadChange())
				.subscribe(new Consumer<NetRes>() {
					@Override
					public void accept(NetRes netRes) {
					}
				}));
	}
	
	private void openUserAccount() {
		if (!JZApp.getCurrentUser().isUserRegistered()) {
			new JZAlertDialog(this)
					.setMessage("您当前未登录账号,是否登录?")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginHelp.getInstance().checkLogin(getActivity(), 0);
						}
					})
					.setNegativeButton("取消", null)
					.show();
		} else if (!Utility.isNetworkConnected(this)) {
			showToast("网络不可用，请检查网络连接");
		} else {
			startActivity(new Intent(this, UserAccountActivity.class));
		}
	}
	
	
	private void openRecycleBin() {
		// When BuildInfo.LogEnable is set, the recycle bin opens without login; otherwise an
		// unregistered user gets the login dialog.
		if (!BuildInfo.LogEnable && !JZApp.getCurrentUser().isUserRegistered()) { //Log版本可不登陆进入回收站
			new JZAlertDialog(getActivity())
					.setMessage("亲，登录后才能使用回收站功能哦")
					.setPositiveButton("登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JZSS.onEvent(getContext(), "recyclebin_tologin", "回收站去登陆");
							LoginHelp.getInstance().checkLogin(getActivity(), 0);
						}
					})
					.setNegativeButton("取消", null)
					.show();
		} else {
			startActivity(new Intent(getContext(), RecycleBinActivity.class));
		}
	}
	
	@Override
	protected void onDestroy() {
		// Any progress dialog still open from the bind query or from logout is closed before the
		// activity is torn down.
		dismissDialog();
		super.onDestroy();
	}
	
	private void showBuildInfo() {
		StringBuilder builder = new StringBuilder();
		try {
			builder.append("--------BaseBuildInfo--------\n");
			// getFields returns the public fields, and field.get(null) reads static ones. A
			// non-static field would throw here, and so would any other reflection failure.
			for (Field field : BuildConfig.class.getFields()) {
				builder.append(field.getName()).append("：").append(field.get(null)).append("\n");
			}
			builder.append("\n--------BuildInfo--------\n");
			for (Field field : BuildInfo.class.getFields()) {
				builder.append(field.getName()).append("：").append(field.get(null)).append("\n");
			}
		} catch (Exception ignore) {
			// On any exception the method returns without showing a dialog, so the build info
			// appears only if every field was read.
			return;
		}
		new JZAlertDialog(this)
				.setMessage(builder)
				.setPositiveButton("确定", null)
				.show();
	}
	
	private void subscribeEvents() {
		addDisposable(JZApp.getEBus().toUIObserverable().subscribe(
				new Consumer<Object>() {
					@Override
					public void accept(Object o) {
						// Both event types first close the progress dialog, whichever request
						// opened it.
						if (o instanceof SyncOkEvent || o instanceof UserUpdateEvent) {
							dismissDialog();
							if (o instanceof UserUpdateEvent) {
								UserUpdateEvent event = (UserUpdateEvent) o;
								// Phone-binding updates stop after closing the dialog; they
								// neither reload bindings nor close the screen.
								if (event.isBindPhone) {
									return;
								}
								// Account updates reload the bind icons, and a user change
								// finishes this screen instead.
								if (event.isUserAccount) {
									loadUserBind();
								} else if (event.isUserChangeEvent()) {
									finish();
								}
							}
						} else if (o instanceof HasSeenNewVipFeaturesEvent) {
							// This re-applies the same preference check used in initViews, so the
							// dot hides once a value has been stored.
							View newSetupE = findViewById(R.id.vip_new_dot);
							String value = PreferenceUtil.getSpData(SetupMoreActivity.this, "SP_SETUP_VIP_NEW_1");
							if (TextUtils.isEmpty(value)) {
								newSetupE.setVisibility(View.VISIBLE);
							} else {
								newSetupE.setVisibility(View.GONE);
							}
						}
					}
				}));
	}
}
