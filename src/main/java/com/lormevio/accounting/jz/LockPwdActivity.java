package com.lormevio.accounting.jz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserExtra;

/**
 * 手势密码：设置（画两次一致后存入 UserExtra），修改（先画对原手势，再设置新的），解锁（锁屏页：
 * 手势锁开着时启动和从后台回来先画对手势，返回键不能跳过）。手势是依次点过的九宫格格子，至少 4 个。
 */
public class LockPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_MODE = "PARAM_LOCK_MODE";
    private static final String EXTRA_NEXT = "PARAM_NEXT_INTENT";
    private static final int MODE_SET = 1;
    private static final int MODE_CHANGE = 2;
    private static final int MODE_UNLOCK = 3;
    private static final int MIN_CELLS = 4;

    private TextView hintView;
    private final StringBuilder pattern = new StringBuilder();
    /** 修改时先验证原手势 */
    private boolean verifying;
    /** 锁屏页：画对后打开 EXTRA_NEXT（有时）并关闭 */
    private boolean unlocking;
    /** 设置时第一次画的手势，等第二次确认 */
    private String firstPattern;

    public static Intent createSetGestureIntent(Context context) {
        return new Intent(context, LockPwdActivity.class).putExtra(EXTRA_MODE, MODE_SET);
    }

    public static Intent createChangeGestureIntent(Context context) {
        return new Intent(context, LockPwdActivity.class).putExtra(EXTRA_MODE, MODE_CHANGE);
    }

    public static Intent getSetupPwdIntent(Context context) {
        return createSetGestureIntent(context);
    }

    /** 设置好后打开 next */
    public static Intent getSetupPwdIntent(Context context, Intent next) {
        return createSetGestureIntent(context).putExtra(EXTRA_NEXT, next);
    }

    /** 锁屏页，画对后打开 next（为 null 时回到下面的页面） */
    public static Intent createUnlockIntent(Context context, Intent next) {
        return new Intent(context, LockPwdActivity.class).putExtra(EXTRA_MODE, MODE_UNLOCK).putExtra(EXTRA_NEXT, next);
    }

    /** 当前用户的手势锁是否开着（GestureActivity 的开关，已设了手势） */
    public static boolean isLockOn() {
        UserExtra extra = JZApp.getCurrentUser().getUserExtra();
        return extra != null && extra.getLockPwdState() == 1 && !TextUtils.isEmpty(extra.getLockPwd());
    }

    /** 启动时：手势锁开着就先打开锁屏页，解锁后再到 next */
    public static Intent lockIfOn(Context context, Intent next) {
        return isLockOn() ? createUnlockIntent(context, next) : next;
    }

    /** 从后台回到 activity：手势锁开着就在它上面打开锁屏页 */
    public static void lockOnReturn(Activity activity) {
        if (!(activity instanceof LockPwdActivity) && isLockOn()) {
            activity.startActivity(createUnlockIntent(activity, null));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pwd);
        hintView = findViewById(R.id.lock_hint);
        LinearLayout cells = findViewById(R.id.lock_cells);
        for (int i = 0; i < cells.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) cells.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this);
            }
        }
        findViewById(R.id.lock_done).setOnClickListener(v -> onPatternDone());
        findViewById(R.id.lock_forget).setOnClickListener(v -> {
            startActivity(LoginActivity.createForgetPwdIntent(this, JZApp.getCurrentUser().getMobileNo()));
            // 锁屏页等重新登录后由 LoginOrRegisterHelper 关闭
            if (!unlocking) {
                finish();
            }
        });
        verifying = getIntent().getIntExtra(EXTRA_MODE, MODE_SET) == MODE_CHANGE;
        unlocking = getIntent().getIntExtra(EXTRA_MODE, MODE_SET) == MODE_UNLOCK;
        findViewById(R.id.lock_forget).setVisibility(verifying || unlocking ? View.VISIBLE : View.GONE);
        hintView.setText(verifying ? "请画出原手势密码" : "请画出手势密码");
    }

    @Override
    public void onClick(View v) {
        String cell = (String) v.getTag();
        if (pattern.indexOf(cell) < 0) {
            pattern.append(cell);
            v.setSelected(true);
        }
    }

    private void onPatternDone() {
        String drawn = pattern.toString();
        clearPattern();
        UserExtra extra = JZApp.getCurrentUser().getUserExtra();
        if (unlocking) {
            if (drawn.equals(extra.getLockPwd())) {
                openNextAndFinish();
            } else {
                hintView.setText("手势密码错误，请重画");
                showToast("手势密码错误");
            }
        } else if (verifying) {
            if (drawn.equals(extra.getLockPwd())) {
                verifying = false;
                hintView.setText("请画出新的手势密码");
            } else {
                hintView.setText("手势密码错误，请重画");
                showToast("手势密码错误");
            }
        } else if (drawn.length() < MIN_CELLS) {
            hintView.setText("至少连接" + MIN_CELLS + "个点，请重画");
        } else if (firstPattern == null) {
            firstPattern = drawn;
            hintView.setText("请再画一次确认");
        } else if (!firstPattern.equals(drawn)) {
            firstPattern = null;
            hintView.setText("两次手势不一致，请重画");
        } else {
            savePattern(extra, drawn);
        }
    }

    private void savePattern(UserExtra extra, String drawn) {
        String oldPwd = extra.getLockPwd();
        String oldGesture = extra.getGesturePwd();
        int oldState = extra.getLockPwdState();
        extra.setLockPwd(drawn);
        extra.setGesturePwd(drawn);
        extra.setLockPwdState(1);
        addDisposable(APIServiceManager.getInstance().getUserExtraService().updateUserExtra(getApplicationContext(), extra)
                .compose(JZApp.workerSThreadChange())
                .subscribe(rows -> {
                    User user = JZApp.getCurrentUser();
                    JZApp.getEBus().post(new UserUpdateEvent(user));
                    showToast("手势密码设置成功");
                    openNextAndFinish();
                }, e -> {
                    extra.setLockPwd(oldPwd);
                    extra.setGesturePwd(oldGesture);
                    extra.setLockPwdState(oldState);
                    showToast("保存手势密码失败");
                }));
    }

    private void openNextAndFinish() {
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT);
        if (next != null) {
            startActivity(next);
        }
        finish();
    }

    /** 锁屏页不能用返回键跳过 */
    @Override
    protected boolean isCloseOnBackEnabled() {
        return !unlocking;
    }

    private void clearPattern() {
        pattern.setLength(0);
        LinearLayout cells = findViewById(R.id.lock_cells);
        for (int i = 0; i < cells.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) cells.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setSelected(false);
            }
        }
    }
}
