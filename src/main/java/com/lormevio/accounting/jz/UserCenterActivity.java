/*
 * Lets the signed-in user edit their profile (nickname, signature, a one-time birthday and a head
 * image), and opens the VIP page from a tappable span. onCreate builds the views, fills them from
 * JZApp.getCurrentUser(), and rebinds whenever a UserUpdateEvent arrives on the app event bus.
 * Head images come from the camera or an album picker, are copied and sent to cropping through
 * ImageTakerHelper, and are then uploaded; the returned icon is written to the user and persisted
 * by updateUserInfo. Saving compares the field text with the stored user, asks for confirmation
 * when a birthday was picked, and closes the screen after a successful update or when nothing
 * changed.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.UserUpdateEvent;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.dialogs.DateTimePickerDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog2;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.listener.TextWatcherAdapter;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.UploadHeadImgRes;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.ImageTakerHelper;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.KeyBoardUtils;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.StringUtil;
import com.lormevio.accounting.utils.ToastCompat;
import com.lormevio.accounting.utils.UserHeadImageHelper;
import com.lormevio.accounting.utils.Utility;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Receives its own click events and the birthday picker's date callback, so onClick and
 * onDateSelected are the entry points for user actions, besides the text watchers and activity
 * results.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, DateTimePickerDialog.IDateSelectedCallback {

    /**
     * Request code for the album picker, matched in onActivityResult to route its result list into
     * handleImageResult.
     */
    private static final int REQUEST_ALBUM = 0x1261;
    private DateTimePickerDialog mBirthdayDialog;
    /**
     * Current user loaded in bindUserData; saveUserInfo mutates and persists this same instance.
     */
    private User user;
    private View rootView;
    private Dialog headImageDialog;
    /**
     * Set by onDateSelected and cleared in saveUserInfo once the date is copied into the user;
     * while it is true, the save button asks for confirmation first.
     */
    private boolean isBirthdayChanged;
    private JZAlertDialog2 mConfirmDialog;
    /**
     * The picked date used in the confirm message; mMonth is already one-based.
     */
    private int mYear, mMonth, mDay;
    /**
     * Parsed from the same text shown in the birthday view, and written to the user only when
     * saving.
     */
    private Date mBirthday;
    private EditText tvRealName;
    private EditText tvSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initViews();
        bindUserData();
        addDisposable(JZApp.getEBus().toUIObserverable(UserUpdateEvent.class).subscribe(new Consumer<UserUpdateEvent>() {
            @Override
            public void accept(UserUpdateEvent userUpdateEvent) {
                //用户信息更新后清除头像缓存,刷新数据
                String iconUrl = Utility.fillImgUrl(JZApp.getCurrentUser().getIcon());
                // The cached image for the current icon URL is invalidated before rebinding,
                // otherwise Picasso could serve the old head image when the URL is unchanged.
                Picasso.with(UserCenterActivity.this.getApplicationContext()).invalidate(Uri.parse(iconUrl));
                bindUserData();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels Picasso requests tagged with this class, the tag that both loadHeadImage and
        // uploadHeadImage use.
        Picasso.with(this).cancelTag(getClass());
    }

    private void initViews() {
        rootView = findViewById(R.id.user_center);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With a translucent status bar the toolbar is padded down by the status bar height so its
        // content is not drawn under it.
        if (translucentStatus()) {
            int statusHeight = Utility.getStatusBarHeight(this);
            toolbar.setPadding(0, statusHeight, 0, 0);
        }

        /*
         *输入框内容随着变化显示剩余字数
         */
        final EditText et = (EditText) ViewHolder.get(rootView, R.id.self_signature);
        final TextView tvLeftNum = (TextView) ViewHolder.get(rootView, R.id.self_signature_left_len);
        // Caps the signature at 20 characters. Trimming the Editable inside afterTextChanged fires
        // the watcher again, and that second pass takes the else branch, so the counter still
        // updates: pasting text to reach 23 characters trims it to 20, and the re-entry shows 0.
        et.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 20) {
                    s.delete(20, s.length());
                } else {
                    tvLeftNum.setText(String.valueOf(20 - s.length()));
                }
            }

        });

        // The chooser's album and camera buttons are wired separately in showHeadImageChooser,
        // because they live in the dialog rather than in rootView.
        setOnClickListeners(R.id.user_image, R.id.signature_container, R.id.save_user_info, R.id.self_signature_upload,
                R.id.tv_birthday);
    }

    /**
     * Called from onCreate and again on every UserUpdateEvent, so it reloads the user and
     * overwrites the fields with the stored values.
     */
    private void bindUserData() {
        tvRealName = (EditText) ViewHolder.get(rootView, R.id.real_name);
        tvSignature = (EditText) ViewHolder.get(rootView, R.id.self_signature);
        TextView birthday = (TextView) ViewHolder.get(rootView, R.id.tv_birthday);
        TextView tvOpenVip = (TextView) ViewHolder.get(rootView, R.id.tv_open_vip);
        //昵称实际长度超过20时删除最后输入的字符
        tvRealName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (Utility.getActualStringLength(editable.toString()) > 20) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            }
        });

        // Replaces the user field, so later saves work on the freshly loaded instance.
        user = JZApp.getCurrentUser();

        if (!TextUtils.isEmpty(user.getRealName())) {
            // The field shows the filtered name; if filtering changes the text, saveUserInfo sees
            // it differ from the stored name and saves it as a change.
            String filterName = Utility.filterEmoji(user.getRealName());
            tvRealName.setText(filterName);
            tvRealName.setSelection(tvRealName.length());
        }

        if (!TextUtils.isEmpty(user.getUserSignature())) {
            String signature = user.getUserSignature();
            tvSignature.setText(signature);
            tvSignature.setSelection(signature.length());
        }

        // Only an existing birthday is shown in the primary text color; otherwise the view keeps
        // its layout default.
        if (user.getBirthday() != null) {
            birthday.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
            birthday.setText(DateUtil.formatDate(user.getBirthday()));
        }

        //文案点击提示去点击开通页
        SpannableStringBuilder ssb = new SpannableStringBuilder("开通会员生日当天会给鱼宝送去小惊喜福利，" +
                "个性签名优先展示哦~");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转到会员开通页面
                JZSS.onEvent(mContext, "personal_info_open_vip", "个人资料-开通会员");
                startActivity(VipCenterActivity.getStartIntent(mContext));
            }
        };
        // Makes characters 0 to 4 (the words 开通会员) a clickable span in the given color;
        // LinkMovementMethod is required for the TextView to dispatch taps to that span.
        tvOpenVip.setText(StringUtil.generateAreaClickString(listener, ssb, 0, 4, R.color.yellow_d49b3a,
                this, false));
        tvOpenVip.setMovementMethod(LinkMovementMethod.getInstance());

        loadHeadImage(user);
    }

    @Override
    public void onClick(View v) {
        // Handles both the rootView buttons and the chooser dialog's buttons.
        switch (v.getId()) {
            case R.id.take_picture:
                ImageTakerHelper.openCamera(this);
                dismissHeadImageChooser();
                break;
            case R.id.user_image:
                showHeadImageChooser();
                break;
            case R.id.from_album:
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 1);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 10000);
                // show camera or not
                intent.putExtra("selector_show_camera", false);
                // pass current selected images as the init value
                ArrayList<String> selectedImages = null;
                intent.putStringArrayListExtra("selector_initial_selected_list", selectedImages);
                startActivityForResult(intent, REQUEST_ALBUM);
                dismissHeadImageChooser();
                break;
            case R.id.save_user_info:
                // A picked birthday cannot be changed later on this screen, because the
                // tv_birthday case only opens the picker while the stored birthday is null, so the
                // choice is confirmed before saving.
                if (isBirthdayChanged) {
                    showSaveConfirmDialog();
                } else {
                    saveUserInfo();
                }
                break;
            case R.id.self_signature_upload:
                // Pushing the signature uploads it immediately and neither changes the local user
                // nor finishes the screen.
                submitSignature();
                JZSS.onEvent(getContext(), "signature_push", "个性签名推送按钮");
                break;
            case R.id.signature_container:
                EditText sign = (EditText) ViewHolder.get(rootView, R.id.self_signature);
                // Tapping anywhere in the signature container focuses the field and forces the
                // keyboard open.
                sign.requestFocus();
                Utility.showKeyBoardForce(sign);
                break;
            case R.id.tv_birthday:
                JZSS.onEvent(mContext, "personal_information_birthday", "个人资料-生日");
                // Reads the stored user rather than the picker state, so after a date is picked
                // but not yet saved the picker can still be reopened.
                User user = JZApp.getCurrentUser();
                if (user.getBirthday() == null) {
                    showBirthdayPicker();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // close the soft keyboard
        try {
            if (null != tvSignature) {
                KeyBoardUtils.closeKeyboard(getActivity(), tvSignature);
            }
        } catch (Exception e) {
        }

    }

    private void showBirthdayPicker() {
        // The picker is created once and reused, so it keeps its last position between openings;
        // its start year is 1900.
        if (mBirthdayDialog == null) {
            mBirthdayDialog = new DateTimePickerDialog(this, this);
            mBirthdayDialog.setTitle("选择生日");
            mBirthdayDialog.setShowWeekDay(false);
            mBirthdayDialog.setStartYear(1900);
            mBirthdayDialog.setCurrentDate(1990, 9, 1, false);
        }

        // Prevents a second show on repeated taps.
        if (!mBirthdayDialog.isShowing()) {
            mBirthdayDialog.show();
        }
    }

    private void submitSignature() {
        EditText signatureEdit = (EditText) ViewHolder.get(rootView, R.id.self_signature);
        EditText realNameEdit = (EditText) ViewHolder.get(rootView, R.id.real_name);
        String realName = realNameEdit.getText().toString();
        String content = signatureEdit.getText().toString();
        // Both the signature and the nickname must be non-empty; the signature is checked first,
        // so an empty signature gets its toast even when the name is also empty.
        if (TextUtils.isEmpty(content)) {
            showToast("签名不可为空！");
        } else if (TextUtils.isEmpty(realName)) {
            showToast("请填写昵称");
        } else {
            addDisposable(JZApp.getJzNetApi().uploadSignature(realName, content, JZApp.getCurrentUser().getUserId
                    ()).compose(JZApp.<NetRes>workerSIOThreadChange()).subscribe(new Consumer<NetRes>() {
                @Override
                public void accept(NetRes netRes) throws Exception {
                    if (netRes.isResOk()) {
                        showToast("上传成功！");
                    } else {
                        // On a non-OK response the server's code and description are shown in the
                        // toast.
                        showToast("上传失败->code=" + netRes.getCode() + "; desc=" + netRes.getDesc());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    showToast("上传失败");
                    log.e("uploadSignature failed!", throwable);
                }
            }));
        }
    }

    private void saveUserInfo() {
        TextView realNameTV = (TextView) ViewHolder.get(rootView, R.id.real_name);
        TextView signatureTV = (TextView) ViewHolder.get(rootView, R.id.self_signature);

        boolean isChanged = false;
        // TextUtils.equals is null-safe but treats null and "" as different: with no stored
        // signature and an empty field, the signature is set to "" and counted as a change.
        if (!TextUtils.equals(signatureTV.getText().toString(), user.getUserSignature())) {
            user.setUserSignature(signatureTV.getText().toString());
            isChanged = true;
        }

        if (!TextUtils.equals(realNameTV.getText().toString(), user.getRealName())) {
            user.setRealName(realNameTV.getText().toString());
            isChanged = true;
        }

        // The flag is cleared before the date is copied, so a repeated save without a new pick
        // does not reapply it.
        if (isBirthdayChanged) {
            isBirthdayChanged = false;
            user.setBirthday(mBirthday);
            isChanged = true;
        }

        // With no change the screen closes without a network call; otherwise updateUserInfo
        // finishes it after a successful update.
        if (isChanged) {
            updateUserInfo(user);
        } else {
            finish();
        }
    }

    /**
     * Shows the placeholder first, then replaces it with the round-cropped image when the
     * background load succeeds; an empty icon leaves only the placeholder.
     */
    private void loadHeadImage(final User user) {
        final JZImageView userHeadImage = (JZImageView) ViewHolder.get(rootView, R.id.user_image);
        if (TextUtils.isEmpty(user.getIcon())) {
            userHeadImage.setImageResource(R.drawable.ic_touxiang);
        } else {
            final String imgUrl = Utility.fillImgUrl(user.getIcon());

            userHeadImage.setImageResource(R.drawable.ic_touxiang);
            addDisposable(Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> e) {
                    try {
                        // Picasso's get() loads synchronously, so it runs inside an Observable
                        // composed onto a worker thread; the tag lets onDestroy cancel it.
                        e.onNext(Picasso.with(getApplicationContext()).load(Uri.parse(imgUrl)).transform(new UserHeadImageHelper.MRoundImageTransformation()).tag(getClass()).get());
                        e.onComplete();
                    } catch (IOException e1) {
                        // An IOException from the load becomes onError, which is only logged, so
                        // the placeholder stays.
                        e.onError(e1);
                    }
                }
            }).compose(JZApp.workerIOThreadChange())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            userHeadImage.setImageBitmap(bitmap);
                            // The stroke is set only after a real image arrives.
                            userHeadImage.setStroke(ContextCompat.getColor(getApplicationContext(), R.color.headline));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            log.e("load userImage failed!", throwable);
                        }
                    }));
        }
    }

    private void showHeadImageChooser() {
        // Built once and reused; its width is 80 percent of the display width, e.g. 864 px on a
        // display 1080 px wide.
        if (headImageDialog == null) {
            Dialog dialog = new Dialog(this, R.style.dialog2);
            dialog.setContentView(R.layout.view_head_image_chooser);
            Display display = getWindowManager().getDefaultDisplay();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = (int) (display.getWidth() * 0.8);
                window.setAttributes(layoutParams);
            }
            // Both buttons route back to onClick, which starts the camera or the picker and then
            // dismisses this dialog.
            dialog.findViewById(R.id.from_album).setOnClickListener(this);
            dialog.findViewById(R.id.take_picture).setOnClickListener(this);
            headImageDialog = dialog;
        }

        if (!headImageDialog.isShowing()) {
            headImageDialog.show();
        }
    }

    private void dismissHeadImageChooser() {
        if (headImageDialog != null && headImageDialog.isShowing()) {
            headImageDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same fixed crop output file that handleImageResult hands to
        // ImageTakerHelper.requestCrop.
        File cropedTmpFile = new File(Environment.getExternalStorageDirectory(), "tmp_croped.jpg");
        // Cancelled or failed results are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ALBUM) {
                List<String> result = data.getStringArrayListExtra("selector_results");
                // A null result list becomes an empty Optional, which handleImageResult drops;
                // otherwise only the first selected path is used, matching the maximum of one
                // image set when the picker was launched.
                handleImageResult(Observable.just(Optional.ofNullable(result == null ? null : result.get(0))), requestCode);
            } else if (requestCode == 528) {
                // For request code 528, ImageTakerHelper turns the result into the same stream of
                // Optional paths as the album branch.
                handleImageResult(ImageTakerHelper.onActivityResult(this, requestCode, resultCode, data), requestCode);
            } else if (requestCode == 530) {
                // For 530, a non-null intent leads to uploading the crop output file; a null
                // intent shows a retry toast.
                if (data != null) {
                    uploadHeadImage(cropedTmpFile.getAbsolutePath());
                } else {
                    showToast("裁剪出错,请重试");
                }
            }
        }
    }

    private void handleImageResult(Observable<Optional<String>> result, int requestCode) {
        final File cropedTmpFile = new File(Environment.getExternalStorageDirectory(), "tmp_croped.jpg");

        result.compose(JZApp.<Optional<String>>workerIOThreadChange()).subscribe(new Consumer<Optional<String>>() {
            @Override
            public void accept(Optional<String> result) throws Exception {
                // A missing or empty path ends the handler silently, with no toast.
                String imgSrc = result.isPresent() ? result.get() : null;
                if (TextUtils.isEmpty(imgSrc)) {
                    return;
                }
                // The copy target in the external cache has a fixed name, so each pick overwrites
                // the previous copy.
                String createCacheImgPath = getExternalCacheDir() + File.separator + "camera/copyalbumimg.jpg";
                Utility.fileCopy(imgSrc, createCacheImgPath);

                // The copied image is sent to cropping, which writes into tmp_croped.jpg. The
                // cropped result comes back through onActivityResult and is uploaded from there.
                // If cropping cannot be started, the uncropped copy is uploaded directly (the upload
                // deletes the file it sent, so the source picture is never handed to it).
                if (!ImageTakerHelper.requestCrop(UserCenterActivity.this, ImageTakerHelper
                        .getOutputPictureUri(getContext(), new File(createCacheImgPath)), Uri.fromFile(cropedTmpFile))) {
                    uploadHeadImage(createCacheImgPath);
                }
            }
        });

    }

    /**
     * Uploads the file at imgPath as the head image after showing it locally; on success the file
     * is deleted and the returned icon is saved to the user.
     */
    private void uploadHeadImage(final String imgPath) {

        final File imgFile = new File(imgPath);

        //文件读取失败的时候直接就返回
        if (imgFile.length() == 0) {
            ToastCompat.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        final JZImageView userHeadImage = (JZImageView) ViewHolder.get(rootView, R.id.user_image);

        Uri imageUri = ImageTakerHelper.getOutputPictureUri(getContext(), imgFile);
        //清除缓存
        Picasso.with(getContext()).invalidate(imageUri);
        Picasso.with(getContext()).load(imageUri).tag(getClass()).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R
                .drawable.ic_touxiang).transform(new UserHeadImageHelper.MRoundImageTransformation()).fit()
                .into(userHeadImage);
        ToastCompat.makeText(getApplicationContext(), "上传图片中，头像需要一会才能生效，请耐心等待...", Toast.LENGTH_LONG).show();
        final User user = JZApp.getCurrentUser();
        // The icon part carries the full local path as its file name and is sent as image/jpeg;
        // the user id goes in a separate cuserid form field.
        MultipartBody.Part part = MultipartBody.Part.createFormData("icon", imgPath, RequestBody.create(MediaType.parse("image/jpeg"), imgFile));
        MultipartBody.Part fileName = MultipartBody.Part.createFormData("cuserid", user.getUserId());
        // The progress dialog shown here is dismissed in both the response handler and the error
        // handler.
        showDialog();
        addDisposable(JZApp.getJzNetApi().uploadUserImage(part, fileName).compose(JZApp
                .<NetRes<UploadHeadImgRes>>workerSIOThreadChange()).subscribe(new Consumer<NetRes<UploadHeadImgRes>>() {
            @Override
            public void accept(NetRes<UploadHeadImgRes> res) throws Exception {
                if (res.isResOk()) {
                    // The server's icon value replaces the user's icon; updateUserInfo then
                    // persists it, posts its own UserUpdateEvent and finishes the activity, so a
                    // successful upload also closes this screen.
                    user.setIcon(res.getResult().getIcon());
                    if (getApplicationContext() != null) {
                        imgFile.delete();
                        updateUserInfo(user);
                        JZApp.getEBus().post(new UserUpdateEvent(user));
                    }
                } else {
                    // A non-OK response is only logged, with no toast.
                    log.e("send userImage failed!" + res);
                }
                dismissDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                log.e("send userImage failed!", throwable);
                showToast("上传头像失败！" + throwable.getMessage());
                dismissDialog();
            }
        }));
    }

    private void updateUserInfo(final User user) {
        // Persists the user through the user service; on success it posts a UserUpdateEvent so
        // that listeners, including this activity's own subscription, rebind, and then finishes.
        // On failure it shows a toast and leaves the screen open so the user can retry.
        APIServiceManager.getInstance().getUserService().updateUser(getApplicationContext(), user).compose(JZApp.<Long>workerSThreadChange()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                JZApp.getEBus().post(new UserUpdateEvent(user));
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                showToast("保存失败");
                log.e("updateUser failed!", throwable);
            }
        });
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        isBirthdayChanged = true;
        mYear = year;
        // The picker's month arrives zero-based and is shifted here: year 1990, month 8, day 1
        // becomes "1990-9-1" with mMonth 9.
        mMonth = month + 1;
        mDay = day;
        String birthday = String.format("%d-%d-%d", year, month + 1, day);
        TextView tvBirthday = (TextView) ViewHolder.get(rootView, R.id.tv_birthday);
        tvBirthday.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        tvBirthday.setText(birthday);
        // The date is parsed from the displayed text, so the stored birthday is whatever
        // DateUtil.parseDate makes of that string.
        mBirthday = DateUtil.parseDate(birthday);
    }

    private void showSaveConfirmDialog() {
        // The confirm dialog is built on first use; its message is set on every showing to the
        // date selected at that moment.
        if (mConfirmDialog == null) {
            mConfirmDialog = new JZAlertDialog2(this);
            // The negative button carries the confirm label and is the one that saves; the
            // positive button, with the cancel label, only dismisses, leaving isBirthdayChanged
            // set so the next save asks again.
            mConfirmDialog.setDialogTitle("确认生日日期").setNegativeButton("确定", new
                    DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveUserInfo();
                            mConfirmDialog.dismiss();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mConfirmDialog.dismiss();
                        }
                    });
        }
        // Uses the one-based month from onDateSelected, so a pick of 1990, 8, 1 reads 1990年9月1日.
        mConfirmDialog.setMessage("您选择的生日为" + mYear + "年" +
                mMonth + "月" + mDay + "日一旦确定将无法编辑修改。会员生日当天有福利小惊喜哦〜");
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }
}
