package com.lormevio.accounting.jz.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.busEvents.RecordChangeEvent;
import com.lormevio.accounting.db.AccountBook;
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

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import io.reactivex.Single;

/**
 * 数据导入：选一个 CSV 文件（数据导出写的列），每行记成当前账本的一笔流水；
 * 类别和账户按名字找，找不到时用默认的。
 */
public class DataInportActivity extends BaseActivity {
    private static final int REQUEST_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_inport);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.data_import_title);
        findViewById(R.id.btn_import).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            importFile(data.getData());
        }
    }

    private void importFile(final Uri uri) {
        User user = JZApp.getCurrentUser();
        final String userId = user.getUserId();
        AccountBook book = user.getBooksType();
        final String booksId = book == null ? userId : book.getBooksId();
        addDisposable(Single.fromCallable(() -> {
            Member me = APIServiceManager.getInstance().getMemberService().getMemberById(this, userId + "-0").blockingGet().get();
            int count = 0;
            try (Reader reader = new InputStreamReader(getContentResolver().openInputStream(uri), StandardCharsets.UTF_8);
                 CSVParser parser = CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).get().parse(reader)) {
                if (!parser.getHeaderNames().containsAll(Arrays.asList(DataExportActivity.HEADER))) {
                    throw new IllegalArgumentException("not an exported file");
                }
                for (CSVRecord record : parser) {
                    // 比表头少列的行和金额不对的行一样跳过
                    if (record.size() < parser.getHeaderNames().size()) {
                        continue;
                    }
                    double money = Utility.parseMoney(record.get(DataExportActivity.HEADER[3]));
                    Date date = DateUtil.parseDate(record.get(DataExportActivity.HEADER[0]));
                    if (money <= 0 || date == null) {
                        continue;
                    }
                    // 类别的收支类型：0 收入，1 支出
                    int type = DataExportActivity.TYPE_IN.equals(record.get(DataExportActivity.HEADER[1])) ? 0 : 1;
                    Pair<FundAccount, UserBillType> fundAndBill = APIServiceManager.getInstance().getUserBillTypeService()
                            .queryFundAndBillByNameOrDefault(this, userId, booksId, record.get(DataExportActivity.HEADER[4]),
                                    record.get(DataExportActivity.HEADER[2]), type, "").blockingGet();
                    if (fundAndBill.first == null || fundAndBill.second == null) {
                        continue;
                    }
                    UserCharge charge = new UserCharge(UUID.randomUUID().toString(), userId, booksId, null, null);
                    charge.setBillId(fundAndBill.second.getBillId());
                    charge.setUserBillType(fundAndBill.second);
                    charge.setFundAccount(fundAndBill.first);
                    charge.setMoney(money);
                    charge.setDate(date);
                    charge.setMemo(record.get(DataExportActivity.HEADER[5]));
                    ArrayList<MemberCharge> members = new ArrayList<>();
                    // 导入的流水记在“我”名下
                    members.add(new MemberCharge(charge, me, money));
                    charge.setMemberCharges(members);
                    APIServiceManager.getInstance().getUserChargeService().addOrModifyChargeRecord(this, charge, false).blockingGet();
                    count++;
                }
            }
            return count;
        }).compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(count -> {
                    if (count == 0) {
                        showToast(R.string.data_import_empty);
                        return;
                    }
                    JZApp.getEBus().post(new RecordChangeEvent());
                    JZApp.doDelaySync();
                    showToast(getString(R.string.data_import_done, count));
                    finish();
                }, e -> {
                    log.e("import charges failed", e);
                    showToast(R.string.data_import_failed);
                }));
    }
}
