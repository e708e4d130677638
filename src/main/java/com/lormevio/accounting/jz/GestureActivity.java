/*
 * Shows and saves the current user's gesture-lock settings: a switch for lock on or off, a switch
 * for showing the gesture path, and an entry to change the gesture. initViews copies the user's
 * stored values into the switches with their listeners detached. It runs again when a user-switch
 * event arrives, so the screen follows the new user. A switch change writes the new value into the
 * user's extra record and saves it through the user-extra service on the worker scheduler. Turning
 * the lock on with no stored gesture opens gesture setup instead of saving.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import rx.functions.Action1;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.event.UserSwitchEvent;
import com.lormevio.accounting.db.UserExtra;

public class GestureActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);

        initViews();

        // The subscription is registered through addSubscription and re-runs initViews whenever a
        // UserSwitchEvent is posted on the app's event bus.
        addSubscription(JZApp.getEBus().toObservable(UserSwitchEvent.class).subscribe(new Action1<UserSwitchEvent>() {
            @Override
            public void call(final UserSwitchEvent event) {
                initViews();
            }
        }));
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        SwitchCompat lockPwdSwitch= (SwitchCompat) findViewById(R.id.lock_pwd_switch);
        // The listener is removed while the stored state is applied, so setChecked does not
        // trigger onCheckedChanged and save the value that was just read.
        lockPwdSwitch.setOnCheckedChangeListener(null);
        UserExtra extra= JZApp.getCurrentUser().getUserExtra();
        // The lock shows on only when its state is nonzero and a gesture is stored; for example,
        // state 1 with an empty gesture shows off.
        lockPwdSwitch.setChecked(extra.getLockPwdState() == 0||TextUtils.isEmpty(extra.getLockPwd())?false:true);
        lockPwdSwitch.setOnCheckedChangeListener(this);

        SwitchCompat showPathSwitch= (SwitchCompat) findViewById(R.id.show_gesture_path);
        showPathSwitch.setOnCheckedChangeListener(null);
        // The path switch shows on only for the value 1; any other stored value shows off.
        showPathSwitch.setChecked(extra.getLockPwdShowPath()==1);
        showPathSwitch.setOnCheckedChangeListener(this);

        // Re-running initViews replaces this click listener rather than adding a second one.
        findViewById(R.id.change_gesture_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LockPwdActivity.createChangeGestureIntent(GestureActivity.this));
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserExtra extra= JZApp.getCurrentUser().getUserExtra();
        switch (buttonView.getId()){
            case R.id.lock_pwd_switch:
                // Turning the lock on with no stored gesture reverts the switch and opens gesture
                // setup instead of saving. The listener is detached during the revert, so this
                // handler does not run again.
                if(TextUtils.isEmpty(extra.getLockPwd())){
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    startActivity(LockPwdActivity.createSetGestureIntent(GestureActivity.this));
                }else {
                    // Stores 1 for on and 0 for off, the same values initViews reads back.
                    extra.setLockPwdState(isChecked ? 1 : 0);
                    saveLockSettings(extra);
                }
                break;
            case R.id.show_gesture_path:
                // Stores 1 or 0 in the same way, matching the check in initViews.
                extra.setLockPwdShowPath(isChecked?1:0);
                saveLockSettings(extra);
                break;
        }
    }

    private void saveLockSettings(UserExtra extra) {
        // The update is subscribed on JZApp's worker scheduler, so the write is not done on the
        // calling thread. A successful result's row count is passed to onResult.
        APIServiceManager.getInstance().getUserExtraService().updateUserExtra(getApplicationContext(),extra)
                .subscribeOn(JZApp.workerScheduler())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        onResult(integer);
                    }

                    public void onResult(Integer rows) {

                    }
                });
    }
}
