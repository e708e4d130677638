package com.lormevio.accounting.jz;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.UserChargeService;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Optional;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 记一笔或修改一笔流水：金额、收支、类别、账户、日期和备注；修改时可删除。
 * 经 APIServiceManager 的流水服务保存，保存后发出 RecordChangeEvent。
 */
public class AddRecordActivity extends BaseActivity {
    private static final String EXTRA_CHARGE = "charge";
    private static final String EXTRA_FUND = "fund";
    // 类别的收支类型：0 收入，1 支出
    private static final int TYPE_IN = 0;
    private static final int TYPE_OUT = 1;

    private EditText moneyEdit;
    private EditText memoEdit;
    private RadioGroup typeGroup;
    private Spinner billSpinner;
    private Spinner fundSpinner;
    private TextView dateView;
    private final Calendar date = Calendar.getInstance();
    private final List<UserBillType> bills = new ArrayList<>();
    private final List<FundAccount> funds = new ArrayList<>();
    private String userId;
    private String booksId;
    // 修改的流水，记新的一笔时为空
    private UserCharge editCharge;
    private String selectFundId;
    private String selectBillId;

    /** charge 为要修改的流水（只需流水 id），为空时记新的一笔 */
    public static Intent getStartIntent(Context context, UserCharge charge) {
        Intent intent = new Intent(context, AddRecordActivity.class);
        if (charge != null) {
            intent.putExtra(EXTRA_CHARGE, charge.getChargeId());
        }
        return intent;
    }

    /** 在给定账户下记一笔 */
    public static Intent getStartIntentWithFund(Context context, FundAccount fundAccount) {
        Intent intent = new Intent(context, AddRecordActivity.class);
        intent.putExtra(EXTRA_FUND, fundAccount.getFundId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        moneyEdit = findViewById(R.id.et_money);
        memoEdit = findViewById(R.id.et_memo);
        typeGroup = findViewById(R.id.rg_charge_type);
        billSpinner = findViewById(R.id.sp_bill_type);
        fundSpinner = findViewById(R.id.sp_fund_account);
        dateView = findViewById(R.id.tv_record_date);
        Utility.limitEditTextMoneyInput(moneyEdit);

        User user = JZApp.getCurrentUser();
        userId = user.getUserId();
        AccountBook book = user.getBooksType();
        booksId = book == null ? userId : book.getBooksId();
        selectFundId = getIntent().getStringExtra(EXTRA_FUND);

        showDate();
        dateView.setOnClickListener(v -> new DatePickerDialog(this, (picker, year, month, day) -> {
            date.set(year, month, day);
            showDate();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show());
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> loadBills());
        findViewById(R.id.btn_save_record).setOnClickListener(v -> save());
        findViewById(R.id.btn_delete_record).setOnClickListener(v -> delete());

        String chargeId = getIntent().getStringExtra(EXTRA_CHARGE);
        if (chargeId == null) {
            loadFunds();
            loadBills();
        } else {
            setTitle(R.string.record_edit);
            addDisposable(APIServiceManager.getInstance().getUserChargeService().getChargeRecordById(this, chargeId)
                    .compose(JZApp.<Optional<UserCharge>>workerSThreadChange())
                    .subscribe(this::showCharge, e -> showToast(R.string.record_not_found)));
        }
    }

    private void showCharge(Optional<UserCharge> charge) {
        if (!charge.isPresent()) {
            showToast(R.string.record_not_found);
            finish();
            return;
        }
        editCharge = charge.get();
        booksId = editCharge.getBooksId();
        selectFundId = editCharge.getFundAccount() == null ? null : editCharge.getFundAccount().getFundId();
        selectBillId = editCharge.getBillId();
        moneyEdit.setText(Utility.formatMoney(editCharge.getMoney()));
        memoEdit.setText(editCharge.getMemo());
        date.setTime(editCharge.getDate());
        showDate();
        findViewById(R.id.btn_delete_record).setVisibility(android.view.View.VISIBLE);
        loadFunds();
        addDisposable(APIServiceManager.getInstance().getUserBillTypeService()
                .getBillTypeByBillId(this, userId, selectBillId, booksId)
                .compose(JZApp.<Optional<UserBillType>>workerSThreadChange())
                .subscribe(bill -> {
                    int type = bill.isPresent() ? bill.get().getType() : TYPE_OUT;
                    // 类型不变时选中的监听不会触发，这里直接读类别
                    if ((type == TYPE_IN) == (typeGroup.getCheckedRadioButtonId() == R.id.rb_in)) {
                        loadBills();
                    } else {
                        typeGroup.check(type == TYPE_IN ? R.id.rb_in : R.id.rb_out);
                    }
                }, e -> loadBills()));
    }

    private void showDate() {
        dateView.setText(DateUtil.formatDate(date.getTime()));
    }

    private int selectedType() {
        return typeGroup.getCheckedRadioButtonId() == R.id.rb_in ? TYPE_IN : TYPE_OUT;
    }

    private void loadBills() {
        // 换了收支类型，读到新的类别前不能保存
        bills.clear();
        showNames(billSpinner, new ArrayList<>(), 0);
        final int type = selectedType();
        addDisposable(APIServiceManager.getInstance().getUserBillTypeService()
                .getUserBillTypes(this, userId, booksId, type)
                .compose(JZApp.<List<UserBillType>>workerSThreadChange())
                .subscribe(list -> {
                    if (type != selectedType()) {
                        return;
                    }
                    bills.clear();
                    bills.addAll(list);
                    List<String> names = new ArrayList<>();
                    int selection = 0;
                    for (int i = 0; i < list.size(); i++) {
                        names.add(list.get(i).getName());
                        if (list.get(i).getBillId().equals(selectBillId)) {
                            selection = i;
                        }
                    }
                    showNames(billSpinner, names, selection);
                }, e -> log.e("load bill types failed", e)));
    }

    private void loadFunds() {
        addDisposable(APIServiceManager.getInstance().getFundAccountService().getUserFundAccounts(this, userId)
                .compose(JZApp.<List<FundAccount>>workerSThreadChange())
                .subscribe(list -> {
                    funds.clear();
                    funds.addAll(list);
                    List<String> names = new ArrayList<>();
                    int selection = 0;
                    for (int i = 0; i < list.size(); i++) {
                        names.add(list.get(i).getAccountName());
                        if (list.get(i).getFundId().equals(selectFundId)) {
                            selection = i;
                        }
                    }
                    showNames(fundSpinner, names, selection);
                }, e -> log.e("load fund accounts failed", e)));
    }

    private void showNames(Spinner spinner, List<String> names, int selection) {
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(selection);
    }

    private void save() {
        final double money = Utility.parseMoney(moneyEdit.getText().toString());
        if (money <= 0) {
            showToast(R.string.record_money_empty);
            return;
        }
        if (bills.isEmpty() || funds.isEmpty()) {
            showToast(R.string.record_type_empty);
            return;
        }
        UserBillType bill = bills.get(billSpinner.getSelectedItemPosition());
        FundAccount fund = funds.get(fundSpinner.getSelectedItemPosition());
        final UserCharge charge = editCharge != null ? editCharge
                : new UserCharge(UUID.randomUUID().toString(), userId, booksId, null, null);
        charge.setBillId(bill.getBillId());
        charge.setUserBillType(bill);
        charge.setFundAccount(fund);
        charge.setMoney(money);
        charge.setDate(date.getTime());
        charge.setMemo(memoEdit.getText().toString().trim());
        addDisposable(APIServiceManager.getInstance().getMemberService().getMemberById(this, userId + "-0")
                .flatMap(me -> {
                    ArrayList<MemberCharge> members = charge.getMemberCharges();
                    if (members == null || members.isEmpty()) {
                        // 新的一笔记在“我”名下
                        members = new ArrayList<>();
                        members.add(new MemberCharge(charge, me.get(), money));
                    } else {
                        // 修改金额时由原来的成员平分
                        for (MemberCharge memberCharge : members) {
                            memberCharge.setMoney(money / members.size());
                        }
                    }
                    charge.setMemberCharges(members);
                    return APIServiceManager.getInstance().getUserChargeService().addOrModifyChargeRecord(this, charge, false);
                })
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(rows -> onChanged(), e -> showToast(R.string.record_save_failed)));
    }

    private void delete() {
        UserChargeService chargeService = APIServiceManager.getInstance().getUserChargeService();
        addDisposable(chargeService.deleteChargeRecord(this, editCharge)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(rows -> onChanged(), e -> showToast(R.string.record_save_failed)));
    }

    private void onChanged() {
        JZApp.getEBus().post(new RecordChangeEvent());
        JZApp.doDelaySync();
        setResult(RESULT_OK);
        finish();
    }
}
