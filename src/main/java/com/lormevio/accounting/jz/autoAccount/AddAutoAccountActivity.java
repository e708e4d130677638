/*
 * Lets the user create or edit a recurring bookkeeping rule held in one AutoConfig record.
 * onCreate either takes an existing record from the intent (edit mode) or builds a new one,
 * optionally prefilled from a UserCharge. It then loads categories, fund accounts and members
 * asynchronously through APIServiceManager services with RxJava, and each result writes back into
 * the shared autoConfig and the views. Dialog callbacks for direction, cycle, dates, account,
 * members and book change autoConfig and refresh their labels. saveAutoConfig validates the input,
 * joins the member set into a comma list, persists the record, posts bus events and starts a
 * delayed sync. Photos come from the camera, an image selector or a viewer screen and are stored
 * on autoConfig by image name.
 */
package com.lormevio.accounting.jz.autoAccount;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Switch;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.AutoConfigChangeEvent;
import com.lormevio.accounting.busEvents.FundAccountChangeEvent;
import com.lormevio.accounting.busEvents.MemberChangeEvent;
import com.lormevio.accounting.busEvents.SyncOkEvent;
import com.lormevio.accounting.db.AutoConfig;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.dialogs.AccountBooksDialog;
import com.lormevio.accounting.dialogs.AutoAccountCycleDialog;
import com.lormevio.accounting.dialogs.AutoAccountTypeDialog;
import com.lormevio.accounting.dialogs.AutoCycleDialog;
import com.lormevio.accounting.dialogs.BottomDialog;
import com.lormevio.accounting.dialogs.DateTimePickerDialog;
import com.lormevio.accounting.dialogs.FundAccountDialog;
import com.lormevio.accounting.dialogs.JZAlertDialog;
import com.lormevio.accounting.dialogs.MemberPickDialog;
import com.lormevio.accounting.jz.AccountBigImageActivity;
import com.lormevio.accounting.jz.AddUserBillTypeActivity;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.ChargeCategoryActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.sync.AutoAccountHelper;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.ImageTakerHelper;
import com.lormevio.accounting.utils.LogUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.UserHeadImageHelper;
import com.lormevio.accounting.utils.Utility;
import com.paul623.wdsyncer.utils.DAVPermUtils;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Implements the five dialog callback interfaces so that every picker reports its choice straight
 * back into this activity. The callbacks all mutate the same autoConfig, so the last value written
 * before saving is the one persisted.
 */
public class AddAutoAccountActivity extends BaseActivity implements View.OnClickListener
        , AutoAccountTypeDialog.ITypeChoose, AutoCycleDialog.IAutoCycleCallback
        , DateTimePickerDialog.IDateSelectedCallback
        , FundAccountDialog.IFundAccountChoose, MemberPickDialog.IMemberPickedListener {

    /**
     * Intent extra holding an AutoConfig parcel. Its presence alone is what switches onCreate into
     * edit mode.
     */
    public static final String PARAM_AUTO_ACCOUNT = "PARAM_AUTO_ACCOUNT";

    /**
     * Request code for the large-image screen. Its result carries RESULT_IMAGE_NAME, which may be
     * empty to clear the image.
     */
    private static final int REQUEST_TAKE_PHOTO = 35;
    /**
     * Extra keys read only by the new-record branch of onCreate, and written only by
     * getStartIntentByCharge.
     */
    private static final String USER_CHARGE_KEY = "PARAM_USER_CHARGE";
    private static final String MEMBER_IDS_KEY = "PARAM_MEMBER_IDS";
    /**
     * Request code for ImagesSelectorActivity. Its result list is read from "selector_results" in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_IMAGE = 4707;
    /**
     * Shared by both category screens, AddUserBillTypeActivity and ChargeCategoryActivity, so
     * onActivityResult handles their results in one branch.
     */
    public static final int REQUEST_ADD_USER_BILL = 19;

    private View rootView;
    private EditText etMoney;
    private EditText etMemo;
    private TextView tvBooksName;

    private FundAccountDialog fundAccountDialog;

    /**
     * The record being built or edited. Async loads, dialog callbacks and photo results all write
     * into it, and saveAutoConfig persists it as it stands.
     */
    private AutoConfig autoConfig;
    /**
     * True only when the intent carried PARAM_AUTO_ACCOUNT. It picks the title, shows the delete
     * button, relaxes the past-date check on save and picks the change-event code.
     */
    private boolean editMode;
    /**
     * Category shown on screen. loadUserBillTypes sets it to null when a book has no categories of
     * the chosen direction, while autoConfig keeps whatever type it held before.
     */
    private UserBillType selectedBillType;
    /**
     * Direction flag where true matches type 1 (expense) and false matches type 0 (income). It is
     * used to reload categories in the same direction after the book changes.
     */
    private boolean isExpense = true;

    private MemberPickDialog memberPickDialog;
    private AutoAccountTypeDialog typeDialog;
    private AutoAccountCycleDialog cycleDialog;
    private DateTimePickerDialog dateDialog;
    private AccountBooksDialog booksDialog;
    private BottomDialog pictureDialog;
    // 0: picking the start date, 1: picking the end date
    private int dateSelectMode;
    /**
     * Start date as it was when editing began. saveAutoConfig accepts a start date before today
     * only if it still equals this value.
     */
    private Date originalDate;
    /**
     * Comma-separated default member ids of the record's book. An empty value makes
     * updateDefaultMember fall back to the current user's "-0" id.
     */
    private String defaultMember;
    /**
     * Chosen members, kept in a TreeSet, so iteration order and duplicate removal follow Member's
     * own ordering. loadMembers and onMemberPicked replace its contents, and saveAutoConfig
     * serialises it.
     */
    private Set<Member> selectedMembers = new TreeSet<>();

    /**
     * Builds the intent for a new rule prefilled from an existing charge. memberIds is a
     * comma-separated id list and is copied onto the new record only when it is non-empty.
     */
    public static Intent getStartIntentByCharge(Context context, UserCharge userCharge, String memberIds){
        Intent intent = new Intent(context, AddAutoAccountActivity.class);
        intent.putExtra(USER_CHARGE_KEY, userCharge);
        intent.putExtra(MEMBER_IDS_KEY, memberIds);
        return intent;
    }

    /**
     * Builds the intent for editing an existing rule. A non-null autoConfig is what makes the
     * screen open in edit mode.
     */
    public static Intent getStartIntent(Context context, AutoConfig autoConfig){
        Intent intent = new Intent(context, AddAutoAccountActivity.class);
        intent.putExtra(PARAM_AUTO_ACCOUNT, autoConfig);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_auto_account);
        autoConfig = getIntent().getParcelableExtra(PARAM_AUTO_ACCOUNT);
        editMode = autoConfig != null;
        initViews();
        // New-record branch: the id is a fresh random UUID, and the owner and book are the current
        // user and that user's current book.
        if (!editMode){
            final User curUser = JZApp.getCurrentUser();
            final String curBooksId = curUser.getUserExtra().getAccountBook().getBooksId();
            final UserCharge userCharge = getIntent().getParcelableExtra(USER_CHARGE_KEY);
            String memberIds = getIntent().getStringExtra(MEMBER_IDS_KEY);
            autoConfig = new AutoConfig(UUID.randomUUID().toString());
            if (!TextUtils.isEmpty(memberIds)){
                autoConfig.setMemberIds(memberIds);
            }
            autoConfig.setUserId(curUser.getUserId());
            autoConfig.setBooksId(curBooksId);
            // A new record always starts with state 1 and operation type 0.
            autoConfig.setState(1);
            autoConfig.setOperationType(0);
            // The defaults run before the charge is copied in, so a charge's own date replaces the
            // default start date of today.
            setDefaultCycle();
            setDefaultDate();
            if (userCharge != null){
                autoConfig.setMoney(userCharge.getMoney());
                autoConfig.setBillId(userCharge.getBillId());
                autoConfig.setFundAccount(userCharge.getFundAccount());
                autoConfig.setUserBillType(userCharge.getUserBillType());
                autoConfig.setMemo(userCharge.getMemo());
                autoConfig.setImageUrl(userCharge.getImgUrl());
                autoConfig.setDate(userCharge.getDate());
                // refreshViews runs only for a prefilled charge. It fills every field from the
                // record and sets selectedBillType from the charge's category.
                refreshViews();
            }
            // Loads categories in the charge's direction, or in direction 1 when there is no
            // charge. resetBillType is true only without a charge, so a prefilled category is kept
            // instead of being replaced by the first one in the list.
            loadUserBillTypes(autoConfig.getUserBillType() == null ? 1 :
                    autoConfig.getUserBillType().getType(), curUser.getUserId(), curBooksId, userCharge == null);
            updateNextDateHint();
        }else{
            // An edited record must carry a category; without one the screen shows a toast and
            // closes before any view is filled.
            if (autoConfig.getUserBillType() == null){
                showToast("数据读取失败！");
                finish();
                return;
            }
            originalDate = autoConfig.getDate();
            refreshViews();
            // resetBillType is false here, so the stored category stays selected as long as the
            // book still returns at least one category of that direction.
            loadUserBillTypes(autoConfig.getUserBillType().getType(), autoConfig.getUserId(), autoConfig.getBooksId(), false);
        }
        // Both loads run in either mode. The record's current account is passed so the account
        // dialog can preselect it.
        loadFundAccounts(autoConfig.getFundAccount());
        // Member ids are stored comma-joined, so "a,b" splits into two ids. A null value means
        // nothing is preselected.
        loadMembers(autoConfig.getMemberIds() == null ? null : autoConfig.getMemberIds().split(","));
        // Bus listener that reloads accounts or members when they change elsewhere. It is
        // registered through addDisposable together with every other subscription of this screen.
        addDisposable(JZApp.getEBus().toUIObserverable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (o instanceof FundAccountChangeEvent){
                    loadFundAccounts(autoConfig.getFundAccount());
                }else if (o instanceof MemberChangeEvent){
                    // Rebuilds the id array from the current selection, in set order, so the
                    // user's picks survive the member reload.
                    String[] members = new String[selectedMembers.size()];
                    int j = 0;
                    for (Member m : selectedMembers) {
                        members[j] = m.getMemberId();
                        j ++;
                    }
                    loadMembers(members);
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Picasso.with(this).cancelTag(getClass());
    }

    @Override
    public boolean translucentStatus() {
        return super.translucentStatus() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    private void initViews() {
        rootView = findViewById(R.id.container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (translucentStatus()){
            toolbar.setPadding(0, Utility.getStatusBarHeight(this), 0, 0);
        }
        setSupportActionBar(toolbar);
        if (!editMode){
            setTitle("添加周期记账");
            ViewHolder.get(rootView, R.id.delete_auto_config).setVisibility(View.GONE);
        }else{
            setTitle("编辑周期记账");
            ViewHolder.get(rootView, R.id.delete_auto_config).setVisibility(View.VISIBLE);
        }
        tvBooksName = ViewHolder.get(rootView, R.id.tv_books_name);
        // The book name and default members first come from the current user's book. refreshViews
        // later replaces them with the record's own book once that lookup returns.
        tvBooksName.setText(JZApp.getCurrentUser().getBooksType().getName());
        defaultMember = JZApp.getCurrentUser().getBooksType().getDefMember();
        fundAccountDialog = new FundAccountDialog(this, this);
        etMoney = ViewHolder.get(rootView, R.id.et_money);
        etMemo = ViewHolder.get(rootView, R.id.et_memo);
        // Money input passes through Utility's money filter, and the memo is limited with 15 as
        // the length argument.
        Utility.limitEditTextMoneyInput(etMoney);
        Utility.limitEditTextMemoInput(this, etMemo, 15);

        ViewHolder.get(rootView, R.id.rl_in_out_type).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.rl_category).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.rl_cycle).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.rl_account).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.rl_start_date).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.rl_end_date).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.photo).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.take_photo_layout).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.delete_photo).setOnClickListener(this);
        ViewHolder.get(rootView, com.jz.belnorex.R.id.save_auto_account).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.rl_member).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.delete_auto_config).setOnClickListener(this);
        ViewHolder.get(rootView, R.id.books_type).setOnClickListener(this);
        Switch remindSwitch = ViewHolder.get(rootView, R.id.remind_switch);
        // Turning the switch on while notifications are disabled posts a switch back to off, shows
        // the settings prompt and returns without touching the reminder flag. Turning it off, or
        // on with notifications enabled, stores the value directly.
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    if (!checkNotificationEnabled()){
                        remindSwitch.post(new Runnable() {
                            @Override
                            public void run() {
                                remindSwitch.setChecked(false, true);
                            }
                        });
                        showNotificationPermissionDialog();
                        return;
                    }
                }
                autoConfig.setRemind(b);
            }
        });
    }

    /**
     * Reports whether the user has allowed notifications for this app, using
     * NotificationManagerCompat.
     */
    private boolean checkNotificationEnabled() {
        return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
    }

    /**
     * Offers to jump to the app's system settings page through Utility.gotoAppSetting; the
     * negative button just closes the dialog.
     */
    private void showNotificationPermissionDialog(){
        new JZAlertDialog(AddAutoAccountActivity.this)
                .setMessage("打开通知权限才能有提醒哦")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Utility.gotoAppSetting(getContext());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Copies every stored field of autoConfig into the views. It is used for edit mode and for a
     * charge-prefilled new record, and it closes the screen if the record or its category is
     * missing.
     */
    private void refreshViews(){
        if (autoConfig == null){
            log.e("the autoConfig is null");
            finish();
            return;
        }
        if (autoConfig.getUserBillType() == null){
            log.e("the user bill type is null!");
            finish();
            return;
        }
        selectedBillType = autoConfig.getUserBillType();
        // The book name and default members are looked up asynchronously by the record's books id,
        // so the label can briefly show the user's current book before this result replaces it.
        addDisposable(APIServiceManager.getInstance().getBooksTypeService()
                .getUserBooksTypeById(this, autoConfig.getBooksId())
                .compose(JZApp.<Optional<BooksType>>workerSThreadChange())
                .subscribe(new Consumer<Optional<BooksType>>() {
                    @Override
                    public void accept(Optional<BooksType> booksTypeOptional) throws Exception {
                        if (booksTypeOptional.isPresent()){
                            tvBooksName.setText(booksTypeOptional.get().getName());
                            defaultMember = booksTypeOptional.get().getDefMember();
                            updateDefaultMember(defaultMember);
                        }
                    }
                }));
        TextView tvInOutType = ViewHolder.get(rootView, R.id.tv_in_out_type);
        TextView tvCategory = ViewHolder.get(rootView, R.id.tv_category);
        JZImageView ivCategory = ViewHolder.get(rootView, R.id.iv_category);
        // Category type 0 is shown as income; any other value is shown as expense.
        tvInOutType.setText(autoConfig.getUserBillType().getType() == 0 ? "收入" : "支出");
        tvCategory.setText(autoConfig.getUserBillType().getName());
        ivCategory.setImageName(autoConfig.getUserBillType().getIcon());
        TextView etMoney = ViewHolder.get(rootView, R.id.et_money);
        TextView etMemo = ViewHolder.get(rootView, R.id.et_memo);
        // A stored amount of zero leaves the money field empty and unfocused, so the user types
        // the amount from scratch.
        Double money = autoConfig.getMoney();
        if (money != 0){
            etMoney.setText(Utility.formatMoney(money));
            etMoney.requestFocus();
        }
        etMemo.setText(autoConfig.getMemo());
        TextView tvCycle = ViewHolder.get(rootView, R.id.tv_cycle);
        tvCycle.setText(AutoConfig.getCycleString(autoConfig.getCycle(), null));
        TextView tvAccount = ViewHolder.get(rootView, R.id.tv_account);
        TextView tvStartDate = ViewHolder.get(rootView, R.id.tv_start_date);
        TextView tvEndDate = ViewHolder.get(rootView, R.id.tv_end_date);
        tvAccount.setText(autoConfig.getFundAccount().getAccountName());
        // This pattern zero-pads month and day, while setDefaultDate and onDateSelected build
        // their labels unpadded: 2 March shows as "03月02日" here and as "3月2日" there.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        tvStartDate.setText(dateFormat.format(autoConfig.getDate()));
        // The end date is optional; a null end date shows a placeholder label.
        tvEndDate.setText(autoConfig.getEndDate() == null ? "可选" : dateFormat.format(autoConfig.getEndDate()));

        Switch remindSwitch = ViewHolder.get(rootView, R.id.remind_switch);
        remindSwitch.setChecked(autoConfig.getRemind());

        refreshPhoto();
        updateNextDateHint();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_in_out_type:
                if (typeDialog == null){
                    typeDialog = new AutoAccountTypeDialog(this, this);
                }
                // Preselects the direction of the current category, or direction 1 when no
                // category is loaded yet.
                typeDialog.setType(selectedBillType == null ?1 : selectedBillType.getType());
                typeDialog.show();
                break;
            case R.id.rl_cycle:
                // The cycle dialog is built once, and its checked value is seeded from the record
                // only at that moment.
                if (cycleDialog == null){
                    cycleDialog = new AutoAccountCycleDialog(this, this);
                    cycleDialog.setTitle("循环周期");
                    cycleDialog.setCheckedValue(autoConfig.getCycle());
                }
                cycleDialog.show();
                break;
            case R.id.rl_start_date:
                // dateSelectMode tells showDateDialog how to configure the dialog and tells
                // onDateSelected which date to write.
                dateSelectMode = 0;
                showDateDialog();
                break;
            case R.id.rl_end_date:
                dateSelectMode = 1;
                showDateDialog();
                break;
            case R.id.books_type:
                showBooksDialog();
                break;
            case R.id.rl_account:
                fundAccountDialog.show();
                break;
            case com.jz.belnorex.R.id.save_auto_account:
                saveAutoConfig();
                break;
            case R.id.cancel:
                dismissBottomDialog();
                break;
            case R.id.take_picture:
                ImageTakerHelper.openCamera(this);
                dismissBottomDialog();
                break;
            case R.id.from_album:
                // The image selector is asked for at most one image, a minimum size of 10000, no
                // camera entry and no preselected images.
                Intent imgSelector = new Intent(this, ImagesSelectorActivity.class);
                imgSelector.putExtra("selector_max_image_number", 1);
                imgSelector.putExtra("selector_min_image_size", 10000);
                imgSelector.putExtra("selector_show_camera", false);
                imgSelector.putStringArrayListExtra("selector_initial_selected_list", null);

                startActivityForResult(imgSelector, REQUEST_SELECT_IMAGE);
                dismissBottomDialog();
                break;
            case R.id.photo:
                // Opens the full-size image view; its result comes back under REQUEST_TAKE_PHOTO
                // and may rename or clear the image.
                startActivityForResult(AccountBigImageActivity.getStartIntentFromAutoAccount(this, autoConfig.getConfigId(),
                        autoConfig.getImageUrl()), REQUEST_TAKE_PHOTO);
                break;
            case R.id.take_photo_layout:
                // Only one image is allowed per record, so the picker opens only while no image is
                // set; refreshPhoto shows the count as "1/1".
                if (TextUtils.isEmpty(autoConfig.getImageUrl())){
                    showPictureDialog();
                }
                break;
            case R.id.delete_photo:
                if (TextUtils.isEmpty(autoConfig.getImageUrl())){
                    return;
                }
                autoConfig.setImageUrl(null);
                refreshPhoto();
                break;
            case R.id.rl_category:
                // With no category available, the add-category screen opens with type 1; otherwise
                // the category list opens with the current one selected.
                if (selectedBillType == null){
                    startActivityForResult(AddUserBillTypeActivity.getStartIntent(this, 1), REQUEST_ADD_USER_BILL);
                }else{
                    startActivityForResult(ChargeCategoryActivity.getStartIntent(this,
                            selectedBillType, "AddAutoAccountActivity"), REQUEST_ADD_USER_BILL);
                }
                break;
            case R.id.rl_member:
                // If the user taps before loadMembers has finished, a single-member dialog is
                // created here, and loadMembers then reuses it instead of building a multi-member
                // one.
                if (memberPickDialog == null){
                    memberPickDialog = new MemberPickDialog(this,
                            this, "TYPE_SINGLE_MEMBER");
                }
                memberPickDialog.show();
                break;
            case R.id.delete_auto_config:
                showDeleteDialog();
                break;
        }
    }

    private void checkPermissionAndOpenAlbum(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    new JZAlertDialog(this).setMessage("请授予读取存储卡权限，不然无法读取相册图片")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DAVPermUtils.getInstance().checkPermissions(AddAutoAccountActivity.this, new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, new DAVPermUtils.IPermissionsResult() {
                                        @Override
                                        public void passPermissions() {
                                            ImageTakerHelper.openAlbum(AddAutoAccountActivity.this);
                                            dismissBottomDialog();
                                        }

                                        @Override
                                        public void forbidPermissions() {

                                        }
                                    });
                                }
                            }).show();
                }else{
                    DAVPermUtils.getInstance().checkPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, new DAVPermUtils.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            ImageTakerHelper.openAlbum(AddAutoAccountActivity.this);
                            dismissBottomDialog();
                        }

                        @Override
                        public void forbidPermissions() {

                        }
                    });
                }
            }else{
                ImageTakerHelper.openAlbum(this);
                dismissBottomDialog();
            }
        }else{
            ImageTakerHelper.openAlbum(this);
            dismissBottomDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DAVPermUtils.getInstance().onRequestPermissionsResult(AddAutoAccountActivity.this,
                requestCode, permissions, grantResults);
    }

    /**
     * The first call fetches the user's books and builds the dialog; later calls reuse that dialog
     * and only move its mark to the record's current book.
     */
    private void showBooksDialog() {
        if (booksDialog == null) {
            addDisposable(APIServiceManager.getInstance().getBooksTypeService().
                    getUserBooksType(this, JZApp.getCurrentUser().getUserId()).
                    compose(JZApp.<List<BooksType>>workerSThreadChange()).subscribe(new Consumer<List<BooksType>>() {
                @Override
                public void accept(final List<BooksType> booksTypeList) {
                    if (booksTypeList == null) return;
                    // Before checking the list size, this syncs the member dialog with the
                    // record's book and its default members, so this step runs even with a single
                    // book.
                    if (memberPickDialog != null){
                        String bookId = autoConfig.getBooksId();
                        for (BooksType booksType: booksTypeList) {
                            if (TextUtils.equals(bookId, booksType.getBooksId())){
                                memberPickDialog.setSelBook(booksType);
                                updateDefaultMember(booksType.getDefMember());
                            }
                        }
                    }
                    // With one book or none, a toast is shown and booksDialog stays null, so the
                    // next tap fetches the books again.
                    if (booksTypeList.size() <= 1) {
                        showToast("只有一个账本");
                        return;
                    }
                    booksDialog = new AccountBooksDialog(getContext(),
                            booksTypeList, autoConfig.getBooksId(), new AccountBooksDialog.IBookSelectCallBack() {
                        @Override
                        public void callBack(BooksType booksType) {
                            tvBooksName.setText(booksType.getName());
                            autoConfig.setBooksId(booksType.getBooksId());
                            if (memberPickDialog != null){
                                memberPickDialog.setSelBook(booksType);
                                updateDefaultMember(booksType.getDefMember());
                            }
                            loadUserBillTypes(isExpense ? 1 : 0, autoConfig.getUserId(), booksType.getBooksId(), true);
                            booksDialog.dismiss();
                        }
                    });
                    booksDialog.setTitle("选择账本");
                    booksDialog.show();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    log.e("load bookstype failed ", throwable);
                    showToast("获取账本失败");
                }
            }));
        } else {
            booksDialog.updateCurBook(autoConfig.getBooksId());
            booksDialog.show();
        }
    }

    /**
     * One date dialog is reused for both dates. Mode 0 shows close and hides clear; mode 1 hides
     * close and shows clear, which wipes the end date.
     */
    private void showDateDialog(){
        if (dateDialog == null){
            dateDialog = new DateTimePickerDialog(this, this);
        }
        if (dateSelectMode == 0){
            dateDialog.setTitle("起始日期");
            dateDialog.findViewById(R.id.close).setVisibility(View.VISIBLE);
            dateDialog.findViewById(R.id.clear).setVisibility(View.GONE);
        }
        if (dateSelectMode == 1){
            dateDialog.setTitle("结束日期");
            dateDialog.findViewById(R.id.close).setVisibility(View.GONE);
            TextView clear = dateDialog.findViewById(R.id.clear);
            clear.setVisibility(View.VISIBLE);
            // The clear listener is set again on every end-date opening. It empties the end date,
            // restores the placeholder label and recomputes the next-date hint.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    autoConfig.setEndDate(null);
                    TextView tvEndDate = ViewHolder.get(rootView, R.id.tv_end_date);
                    tvEndDate.setText("选择结束日期");
                    updateNextDateHint();
                    dateDialog.dismiss();
                }
            });
        }
        dateDialog.show();
    }

    /**
     * Dismisses the picture sheet only when it exists and is showing, so the camera and album
     * branches can call it without checks.
     */
    private void dismissBottomDialog() {
        if (pictureDialog != null && pictureDialog.isShowing()) {
            pictureDialog.dismiss();
        }
    }

    /**
     * The picture sheet is built lazily, and its three buttons are routed into onClick by their
     * ids.
     */
    private void showPictureDialog() {
        if (pictureDialog == null) {
            pictureDialog = new BottomDialog(this);
            pictureDialog.setContentView(R.layout.view_account_picture_taker);
            pictureDialog.findViewById(R.id.from_album).setOnClickListener(this);
            pictureDialog.findViewById(R.id.take_picture).setOnClickListener(this);
            pictureDialog.findViewById(R.id.cancel).setOnClickListener(this);
        }
        if (!pictureDialog.isShowing()) {
            pictureDialog.show();
        }
    }

    /**
     * Non-cancelable confirmation. Only the positive button deletes; the negative button just
     * closes the dialog.
     */
    private void showDeleteDialog() {
        JZAlertDialog alertDialog = new JZAlertDialog(this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("您确定要删除此条周期记账吗");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteAutoConfig();
                dialogInterface.dismiss();
            }
        });

        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * A new record starts with cycle 0, shown with the daily label.
     */
    private void setDefaultCycle(){
        TextView tvCycle = ViewHolder.get(rootView, R.id.tv_cycle);
        tvCycle.setText("每天");
        autoConfig.setCycle(0);
    }

    /**
     * The default start date is today at midnight, labelled without zero padding, for example
     * "2024年3月5日".
     */
    private void setDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        DateUtil.setDayZeroTime(calendar);
        autoConfig.setDate(calendar.getTime());
        TextView tvDate = ViewHolder.get(rootView, R.id.tv_start_date);
        tvDate.setText(calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日");
    }

    @Override
    public void onTypeChoose(int type) {
        switch (type){
            case R.id.ll_type_in:
                loadUserBillTypes(0, autoConfig.getUserId(), autoConfig.getBooksId(), true);
                isExpense = false;
                if (typeDialog != null){
                    typeDialog.setType(0);
                }
                break;
            case R.id.ll_type_out:
                loadUserBillTypes(1, autoConfig.getUserId(), autoConfig.getBooksId(), true);
                isExpense = true;
                if (typeDialog != null){
                    typeDialog.setType(1);
                }
                break;
        }
    }

    @Override
    public void onAutoCycleChoose(int cycle, String cycleString) {
        TextView tvCycle = ViewHolder.get(rootView, R.id.tv_cycle);
        tvCycle.setText(cycleString);
        autoConfig.setCycle(cycle);
        updateNextDateHint();
    }

    @Override
    public void onFundAccountChoose(FundAccount fundAccount) {
        if (fundAccount == null){
            if (fundAccountDialog.getCount() > 0){
                fundAccountDialog.setSelectedAccount(0);
            }
            return;
        }
        TextView tvAccount = ViewHolder.get(rootView, R.id.tv_account);
        tvAccount.setText(fundAccount.getAccountName());
        JZImageView ivAccount = ViewHolder.get(rootView, R.id.iv_account);
        ivAccount.setImageName(fundAccount.getColorIcon());
        autoConfig.setFundAccount(fundAccount);
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        DateUtil.setDayZeroTime(calendar);
        calendar.set(year, month, day);
        if (dateSelectMode == 0){
            Date endDate = autoConfig.getEndDate();
            // For example, with the end date on 10 May, choosing 12 May as the start gives 12 May
            // > 10 May, so the toast is shown and nothing changes.
            if (endDate != null && calendar.getTime().getTime() > endDate.getTime()){
                showToast("开始日期须不晚于结束日期");
                return;
            }
            TextView tvDate = ViewHolder.get(rootView, R.id.tv_start_date);
            tvDate.setText(year + "年"
                    + (month + 1) + "月"
                    + day + "日");
            autoConfig.setDate(calendar.getTime());
        }
        if (dateSelectMode == 1){
            Date startDate = autoConfig.getDate();
            if (startDate != null && calendar.getTime().getTime() < startDate.getTime()){
                showToast("结束日期须不早于开始日期");
                return;
            }
            TextView tvDate = ViewHolder.get(rootView, R.id.tv_end_date);
            tvDate.setText(year + "年"
                    + (month + 1) + "月"
                    + day + "日");
            autoConfig.setEndDate(calendar.getTime());
        }
        updateNextDateHint();
    }

    /**
     * The hint has three cases: no start date gives empty text; a start date before today's
     * midnight gives a warning; otherwise the text comes from AutoAccountHelper's next-date
     * calculation, or says there is no next entry when that returns null.
     */
    private void updateNextDateHint(){
        TextView nextDateHint = ViewHolder.get(rootView, R.id.start_date_hint);
        long todayZeroTime = DateUtil.getDayZeroTimeCal().getTimeInMillis();
        if (autoConfig == null || autoConfig.getDate() == null){
            nextDateHint.setText("");
        }else if (autoConfig.getDate().getTime() < todayZeroTime){
            nextDateHint.setText("不支持设置历史日期的周期记账");
        }else{
            Date nextAccountDate = AutoAccountHelper.getNextAccountDate(autoConfig, null);
            if (nextAccountDate == null){
                nextDateHint.setText("无下期流水");
            }else{
                String nextDate = DateUtil.formatDate(nextAccountDate, "yyyy年MM月dd日");
                nextDateHint.setText(String.format(Locale.getDefault(), "下笔将在%s自动生成", nextDate));
            }
        }
    }

    /**
     * Fetches the current user's accounts, passes the requested account to the dialog, then
     * re-selects whatever account the record holds when the result arrives.
     */
    private void loadFundAccounts(final FundAccount fundAccount) {
        addDisposable(APIServiceManager.getInstance().getFundAccountService()
                .getUserFundAccounts(getApplicationContext(), JZApp.getCurrentUser().getUserId())
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(new Consumer<List<FundAccount>>() {
                    @Override
                    public void accept(List<FundAccount> fundAccounts) {
                        fundAccountDialog.updateData(fundAccounts, fundAccount);
                        fundAccountDialog.setSelectedAccount(autoConfig.getFundAccount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        new LogUtil().e("loadFundAccount failed ->",throwable);
                        showToast("读取数据失败！");
                    }
                }));
    }

    /**
     * Checks run in order: amount, memo, account, start date, then the date rule. The first
     * failure shows a toast and returns before anything is saved.
     */
    private void saveAutoConfig() {
        String strMoney = etMoney.getText().toString();
        if (strMoney.length() == 0){
            showToast("请输入有效金额");
            return;
        }else{
            // Any amount that parses to zero, such as "0" or "0.00", is rejected like empty text;
            // the stored value then comes from Utility.parseMoney on the same text.
            double money = Double.valueOf(strMoney);
            if (money == 0){
                showToast("请输入有效金额");
                return;
            }
            autoConfig.setMoney(Utility.parseMoney(strMoney));
        }
        String memo = etMemo.getText().toString();
        // An empty memo is stored as null, not as an empty string.
        if (!TextUtils.isEmpty(memo)){
            autoConfig.setMemo(memo);
        }else{
            autoConfig.setMemo(null);
        }

        if (autoConfig.getFundAccount() == null){
            showToast("请选择账户");
            return;
        }
        if (autoConfig.getDate() == null){
            showToast("请选择起始日期");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        DateUtil.setDayZeroTime(calendar);
        Date todayStart = calendar.getTime();
        Date newStartDate = autoConfig.getDate();
        // compareTo returns -1 when the start date is before today's midnight. A new record is
        // then refused, while an edited record is refused only if its start date moved. For
        // example, a record starting 1 Jan and saved unchanged on 5 Jan passes, but moving it to 3
        // Jan fails.
        if (newStartDate.compareTo(todayStart) ==
                -1 && (!editMode || (editMode && originalDate.getTime() != newStartDate.getTime()))){
            showToast("不支持历史日期的周期账");
            return;
        }

        // With nothing picked, the current user's "-0" id is added to selectedMembers itself, the
        // same fallback updateDefaultMember uses.
        if (selectedMembers.size() == 0){
            selectedMembers.add(new Member(JZApp.getCurrentUser().getUserId() + "-0"));
        }
        // Joins ids with commas and drops the trailing comma: {a, b} gives "a,b," and then "a,b".
        // The set always holds at least one member at this point.
        StringBuilder memberBuilder = new StringBuilder();
        for (Member m: selectedMembers) {
            memberBuilder.append(m.getMemberId()).append(",");
        }
        if (memberBuilder.length() > 1){
            memberBuilder.deleteCharAt(memberBuilder.length() - 1);
        }
        autoConfig.setMemberIds(memberBuilder.toString());

        // On success it posts a change event with code 1 for edit or 0 for add, posts a sync
        // event, starts a delayed sync only for registered users, then returns RESULT_OK and
        // closes. On failure it only shows a toast, so the user can retry.
        addDisposable(APIServiceManager.getInstance().getAutoConfigService()
                .addOrModifyAutoConfig(getApplicationContext(), autoConfig)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer longt) throws Exception {
                        if (editMode){
                            JZApp.getEBus().post(new AutoConfigChangeEvent(autoConfig, 1));
                        }else{
                            JZApp.getEBus().post(new AutoConfigChangeEvent(autoConfig, 0));
                            log.d("save autoConfig succeed ->", longt);
                        }
                        JZApp.getEBus().post(new SyncOkEvent(JZApp.getCurrentUser()));
                        if (JZApp.getCurrentUser().isUserRegistered()) {
                            JZApp.doDelaySync();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast("保存失败");
                    }
                }));
    }

    /**
     * isExpense is set at once, before the async result arrives. In the result, an empty list
     * clears selectedBillType and shows a prompt label; otherwise the first category is chosen
     * when resetBillType is true or nothing is selected, and it is written into autoConfig.
     */
    private void loadUserBillTypes(final int type, String userId, String booksId, final boolean resetBillType) {
        isExpense = type != 0;
        addDisposable(APIServiceManager.getInstance().getUserBillTypeService()
                .getUserBillTypes(getApplicationContext(), userId, booksId, type)
                .compose(JZApp.<List<UserBillType>>workerSThreadChange())
                .subscribe(new Consumer<List<UserBillType>>() {
                    @Override
                    public void accept(List<UserBillType> userBillTypes) {
                        TextView tvInOutType = ViewHolder.get(rootView, R.id.tv_in_out_type);
                        TextView tvCategory = ViewHolder.get(rootView, R.id.tv_category);
                        JZImageView ivCategory = ViewHolder.get(rootView, R.id.iv_category);
                        tvInOutType.setText(type == 1 ? "支出" : "收入");
                        if (userBillTypes.isEmpty()){
                            selectedBillType = null;
                            tvCategory.setText(String.format("选择%s类别",type == 1 ? "支出" : "收入"));
                            ivCategory.setImageResource(0);
                        }else{
                            if (resetBillType || selectedBillType == null){
                                selectedBillType = userBillTypes.get(0);
                            }
                            tvCategory.setText(selectedBillType.getName());
                            ivCategory.setImageState(new JZImageView.State()
                                    .name(selectedBillType.getIcon())
                                    .imageColor(selectedBillType.getColor()));
                            autoConfig.setUserBillType(selectedBillType);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        log.e("loadUserBill failed!", throwable);
                        showToast("读取类型失败！");
                    }
                }));
    }

    /**
     * Exact, case-sensitive match of the member's id against the given ids; a null array selects
     * nobody.
     */
    private boolean isMemberSelected(Member member, String[] selectedMemberIds){
        if (selectedMemberIds == null){
            return false;
        }
        for (String mId: selectedMemberIds) {
            if (mId.equals(member.getMemberId())){
                return true;
            }
        }
        return false;
    }

    /**
     * The map step keeps members with state 1 plus any selected member whatever its state, so a
     * selected but inactive member still appears. For example, ids [u-0, u-3] against u-0 (state
     * 1), u-3 (state 0) and u-5 (state 1) give the list u-0, u-3, u-5 and the selection u-0, u-3.
     */
    private void loadMembers(final String[] selectedMemberIds) {
        final Set<Member> loadedSelection = new TreeSet<Member>();
        addDisposable(APIServiceManager.getInstance().getMemberService().getUserMembers(this,
                JZApp.getCurrentUser().getUserId())
                .map(new Function<List<Member>, List<Member>>() {
                    @Override
                    public List<Member> apply(List<Member> members) {
                        List<Member> memberList = new ArrayList<Member>(members.size());
                        Set<Member> selectedMembers = new TreeSet<Member>();
                        for (Member m: members) {
                            boolean isSelected = isMemberSelected(m, selectedMemberIds);
                            if (isSelected){
                                selectedMembers.add(m);
                            }
                            if (m.getState() == 1 || isSelected){
                                memberList.add(m);
                            }
                        }
                        // The selection is gathered in a separate set and copied into the field
                        // only in the subscriber, so the whole previous selection is replaced in
                        // one step.
                        loadedSelection.addAll(selectedMembers);
                        return memberList;
                    }
                })
                .compose(JZApp.<List<Member>>workerSThreadChange())
                .subscribe(new Consumer<List<Member>>() {
                    @Override
                    public void accept(List<Member> members) throws Exception {
                        selectedMembers.clear();
                        selectedMembers.addAll(loadedSelection);
                        // The dialog type depends on how many members are listed, but only when no
                        // dialog exists yet; onClick may already have built a single-member one.
                        if (memberPickDialog == null){
                            String type = "TYPE_SINGLE_MEMBER";
                            if (members.size() > 1){
                                type = "TYPE_MULTI_MEMBER";
                            }
                            memberPickDialog = new MemberPickDialog(AddAutoAccountActivity.this,
                                    AddAutoAccountActivity.this, type);
                        }

                        memberPickDialog.setPickedMember(selectedMembers);
                        memberPickDialog.updateMemberList(members);
                        updateDefaultMember(defaultMember);
                    }
                }));
    }

    /**
     * Does nothing until the member dialog exists. An empty default falls back to the current user
     * id plus "-0", and a comma list such as "x,y" becomes two default ids.
     */
    private void updateDefaultMember(String defMember){
        if (memberPickDialog != null){
            if (TextUtils.isEmpty(defMember)){
                defMember = JZApp.getCurrentUserId() + "-0";
            }
            String[] defaultMembers = defMember.split(",");
            memberPickDialog.updateDefaultMember(Arrays.asList(defaultMembers));
        }
    }

    @Override
    public void onMemberPicked(Set<Member> pickedMembers) {
        selectedMembers.clear();
        selectedMembers.addAll(pickedMembers);
        TextView tvMembers = ViewHolder.get(rootView, R.id.tv_members);
        if (selectedMembers == null || selectedMembers.size() == 0){
            tvMembers.setText("我");
        }else{
            if (selectedMembers.size() == 1){
                tvMembers.setText(selectedMembers.iterator().next().getName());
            }else{
                tvMembers.setText(selectedMembers.size() + "人");
            }
        }
    }

    /**
     * After the delete call returns, it posts a change event with code 2, starts a delayed sync
     * and closes the screen, whatever count the service returned; the count is only logged. Unlike
     * saving, the sync here is not limited to registered users.
     */
    private void deleteAutoConfig() {
        addDisposable(APIServiceManager.getInstance().getAutoConfigService().deleteAutoConfig(this, autoConfig)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        if (result > 0){
                            log.d("integer ->", result);
                        }
                        JZApp.getEBus().post(new AutoConfigChangeEvent(autoConfig, 2));
                        JZApp.doDelaySync();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        log.e("delete autoConfig failed ", throwable);
                        showToast("删除失败");
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_USER_BILL){
                selectedBillType = (UserBillType) data.getParcelableExtra("USER_BILL");
                if (selectedBillType == null){
                    selectedBillType = (UserBillType) data.getParcelableExtra("RESULT_USER_BILL");
                }
                autoConfig.setUserBillType(selectedBillType);
                TextView tvCategory = ViewHolder.get(rootView, R.id.tv_category);
                tvCategory.setText(selectedBillType.getName());
                JZImageView ivCategory = ViewHolder.get(rootView, R.id.iv_category);
                ivCategory.setImageState(new JZImageView.State().name(selectedBillType.getIcon())
                        .imageColor(selectedBillType.getColor()));
                return;
            }
            // An empty image name coming back from the viewer clears the record's image.
            if (requestCode == REQUEST_TAKE_PHOTO){
                String resultImgName = data.getStringExtra("RESULT_IMAGE_NAME");
                if (TextUtils.isEmpty(resultImgName)){
                    autoConfig.setImageUrl(null);
                }else{
                    autoConfig.setImageUrl(resultImgName);
                }
                refreshPhoto();
            }else if (requestCode == REQUEST_SELECT_IMAGE){
                // Only the first selected path is used. It is wrapped in an Optional, empty when
                // no list came back, and an empty Optional makes uploadPhoto end in its error
                // toast.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                Observable<Optional<String>> imagePathObservable = Observable.just(Optional.ofNullable(images == null ? null : images.get(0)));
                uploadPhoto(imagePathObservable);
            }else if (requestCode == 528){
                uploadPhoto(ImageTakerHelper.onActivityResult(getApplicationContext(), requestCode, resultCode, data));
            }
        }
    }

    /**
     * Shows the add-photo prompt when no image is set. Otherwise it loads a 55dp square,
     * center-cropped thumbnail tagged with this class, so onDestroy can cancel it.
     */
    private void refreshPhoto(){
        ImageView photo = ViewHolder.get(rootView, R.id.photo);
        TextView tvPhotoNum = ViewHolder.get(rootView, R.id.tv_photo_num);
        ImageView deletePhoto = ViewHolder.get(rootView, R.id.delete_photo);
        if (TextUtils.isEmpty(autoConfig.getImageUrl())){
            photo.setVisibility(View.GONE);
            deletePhoto.setVisibility(View.GONE);
            tvPhotoNum.setText("添加照片");
        }else{
            photo.setVisibility(View.VISIBLE);
            deletePhoto.setVisibility(View.VISIBLE);
            int size = Utility.dip2px(this, 55);
            Picasso.with(getApplicationContext())
                    .load(ImageTakerHelper.getAccountImagePath(this, autoConfig.getImageUrl()))
                    .resize(size, size)
                    .tag(getClass())
                    .transform(new UserHeadImageHelper.MSquareImageTransformation())
                    .centerCrop().into(photo);
            tvPhotoNum.setText("1/1");
        }
    }

    /**
     * A null observable is ignored. Otherwise a non-cancelable progress dialog is shown, and the
     * chosen path is queued for upload together with the record's current image name.
     */
    private void uploadPhoto(Observable<Optional<String>> obImagePath){
        if (obImagePath == null){
            return;
        }
        showToast("存储图片中，请稍后...");
        showDialog();
        setProgressDialogCancelable(false);
        addDisposable(obImagePath.flatMap(new Function<Optional<String>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(Optional<String> imagePathOptional) throws Exception {
                if (imagePathOptional.isPresent()){
                    String imgPath = imagePathOptional.get();
                    String imgName = autoConfig.getImageUrl();
                    return APIServiceManager.getInstance().getImageUploadService().addImageToUpload(getContext(), imgPath,
                            imgName, true, 0)
                            .toObservable();
                }else{
                    // An empty Optional is turned into an error here, so the error consumer closes
                    // the progress dialog and shows a failure toast.
                    throw new RuntimeException();
                }
            }
        }).compose(JZApp.<String>workerIOThreadChange())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String imgName) throws Exception {
                        // The service returns a bare name, and the stored name gets ".webp"
                        // appended: "abc" becomes "abc.webp".
                        imgName = imgName + ".webp";
                        autoConfig.setImageUrl(imgName);
                        refreshPhoto();
                        dismissDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        showToast("获取图片失败！");
                        log.e("获取图片失败！", throwable);
                    }
                }));
    }

}
