package com.lormevio.accounting.jz.setup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

/**
 * 数据导出：把当前账本的流水写成 CSV 文件（应用的 files/export 目录），再分享出去。
 * 数据导入（DataInportActivity）读同样的列。
 */
public class DataExportActivity extends BaseActivity {
    // CSV 的列：日期、收支、类别、金额、账户、备注
    public static final String[] HEADER = {"日期", "收支", "类别", "金额", "账户", "备注"};
    public static final String TYPE_IN = "收入";
    public static final String TYPE_OUT = "支出";

    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_export);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.data_export_title);
        AccountBook book = JZApp.getCurrentUser().getBooksType();
        ((TextView) findViewById(R.id.tv_export_book)).setText(getString(R.string.data_export_book, book == null ? "" : book.getName()));
        pathView = findViewById(R.id.tv_export_path);
        findViewById(R.id.btn_export).setOnClickListener(v -> export());
    }

    private void export() {
        User user = JZApp.getCurrentUser();
        AccountBook book = user.getBooksType();
        final File file = new File(new File(getFilesDir(), "export"),
                "charges_" + DateUtil.formatDate(new Date(), "yyyyMMddHHmmss") + ".csv");
        addDisposable(APIServiceManager.getInstance().getStatisticsService()
                .getUserChargeHistory(this, user.getUserId(), null, Integer.MAX_VALUE, book == null ? null : book.getBooksId())
                .map(charges -> {
                    if (!charges.isEmpty()) {
                        write(file, charges);
                    }
                    return charges.size();
                })
                .compose(JZApp.<Integer>workerSThreadChange())
                .subscribe(count -> {
                    if (count == 0) {
                        showToast(R.string.data_export_empty);
                        return;
                    }
                    pathView.setText(file.getAbsolutePath());
                    showToast(getString(R.string.data_export_done, count));
                    Intent share = new Intent(Intent.ACTION_SEND)
                            .setType("text/csv")
                            .putExtra(Intent.EXTRA_STREAM, Utility.getFileUri(this, file))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, getString(R.string.data_export_share)));
                }, e -> {
                    log.e("export charges failed", e);
                    showToast(R.string.data_export_failed);
                }));
    }

    private static void write(File file, List<ChargeItemData> charges) throws IOException {
        file.getParentFile().mkdirs();
        try (CSVPrinter printer = new CSVPrinter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8),
                CSVFormat.DEFAULT.builder().setHeader(HEADER).get())) {
            for (ChargeItemData charge : charges) {
                // 收入类别 itype 为 0
                printer.printRecord(DateUtil.formatDate(charge.getDate()), charge.getBillType() == 0 ? TYPE_IN : TYPE_OUT,
                        charge.getBillName(), Utility.formatMoney(charge.getMoney()), charge.getFundName(), charge.getMemo());
            }
        }
    }
}
