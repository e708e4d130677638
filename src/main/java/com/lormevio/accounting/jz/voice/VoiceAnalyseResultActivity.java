package com.lormevio.accounting.jz.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.data.VoiceForecastResult;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.db.Member;
import com.lormevio.accounting.db.MemberCharge;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.db.UserBillType;
import com.lormevio.accounting.db.UserCharge;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.reactivex.Single;

/**
 * 语音记账的结果：显示识别出的一笔（金额、类别、账户、成员、日期），确认后记为当前账本的一笔流水。
 */
public class VoiceAnalyseResultActivity extends BaseActivity {
    private static final String EXTRA_RESULT = "result";
    private static final String EXTRA_AUDIO = "audio";
    private static final String EXTRA_TEXT = "text";

    private VoiceForecastResult result;
    private UserBillType bill;
    private FundAccount fund;
    private Member member;

    public static Intent getStartIntent(Context context, VoiceForecastResult result, String audioPath, String text) {
        Intent intent = new Intent(context, VoiceAnalyseResultActivity.class);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_AUDIO, audioPath);
        intent.putExtra(EXTRA_TEXT, text);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_analyse_result);
        setTitle(R.string.voice_result_title);
        result = getIntent().getParcelableExtra(EXTRA_RESULT);
        ((TextView) findViewById(R.id.voice_text)).setText(getIntent().getStringExtra(EXTRA_TEXT));
        ((TextView) findViewById(R.id.voice_money)).setText(getString(R.string.voice_result_money, Utility.formatMoney(result.getMoney())));
        ((TextView) findViewById(R.id.voice_type)).setText(getString(R.string.voice_result_type, result.getTypeName()));
        ((TextView) findViewById(R.id.voice_account)).setText(getString(R.string.voice_result_account, result.getAccount()));
        ((TextView) findViewById(R.id.voice_member)).setText(getString(R.string.voice_result_member, result.getMember()));
        ((TextView) findViewById(R.id.voice_date)).setText(getString(R.string.voice_result_date, result.getDate()));
        findViewById(R.id.voice_save).setOnClickListener(v -> save());
        loadMatches();
    }

    /** 在当前账本的类别、用户的账户和成员里找识别出的名字；类别找不到就不能记 */
    private void loadMatches() {
        final User user = JZApp.getCurrentUser();
        final String booksId = user.getUserExtra().getAccountBook().getBooksId();
        final APIServiceManager services = APIServiceManager.getInstance();
        addDisposable(Single.zip(services.getUserBillTypeService().getVoiceBillNames(this, user.getUserId(), booksId),
                services.getFundAccountService().getUserFundAccounts(this, user.getUserId()),
                services.getMemberService().getUserMembers(this, user.getUserId()),
                (bills, funds, members) -> {
                    for (UserBillType b : bills) {
                        if (b.getName().equals(result.getTypeName())) bill = b;
                    }
                    for (FundAccount f : funds) {
                        if (fund == null || f.getAccountName().equals(result.getAccount())) fund = f;
                    }
                    for (Member m : members) {
                        if (m.getMemberId().equals(user.getUserId() + "-0") && member == null || m.getName().equals(result.getMember())) member = m;
                    }
                    return bill != null && fund != null && member != null;
                })
                .compose(JZApp.<Boolean>workerSThreadChange())
                .subscribe(found -> {
                    findViewById(R.id.voice_save).setEnabled(found);
                    if (!found) showToast(R.string.voice_result_no_type);
                }, e -> log.e("load voice matches failed", e)));
    }

    private void save() {
        User user = JZApp.getCurrentUser();
        final UserCharge charge = new UserCharge(UUID.randomUUID().toString(), user.getUserId(),
                user.getUserExtra().getAccountBook().getBooksId(), null, null);
        charge.setBillId(bill.getBillId());
        charge.setUserBillType(bill);
        charge.setFundAccount(fund);
        charge.setMoney(result.getMoney());
        Date date = TextUtils.isEmpty(result.getDate()) ? null : DateUtil.parseDate(result.getDate());
        charge.setDate(date == null ? new Date() : date);
        charge.setMemo(getIntent().getStringExtra(EXTRA_TEXT));
        String audio = getIntent().getStringExtra(EXTRA_AUDIO);
        if (audio != null) charge.setAudioUrl(new File(audio).getName());
        ArrayList<MemberCharge> members = new ArrayList<>();
        members.add(new MemberCharge(charge, member, result.getMoney()));
        charge.setMemberCharges(members);
        addDisposable(APIServiceManager.getInstance().getUserChargeService().addOrModifyChargeRecord(this, charge, false)
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(rows -> {
                    JZApp.getEBus().post(new RecordChangeEvent());
                    JZApp.doDelaySync();
                    setResult(RESULT_OK);
                    finish();
                }, e -> showToast(e.getMessage())));
    }
}
