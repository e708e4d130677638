package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.utils.DateUtil;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * 报表的流水明细：某个类别（getBillTypeIntent）或某个成员（getMemberIntent）在期间内的流水，新的在前。
 */
public class Form2BillFlowActivity extends BaseActivity {
    private static final String EXTRA_IS_SHARE_BOOK = "isShareBook";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_BOOKS = "books";
    private static final String EXTRA_SHARE_BOOKS = "shareBooks";
    private static final String EXTRA_MEMBERS = "members";
    private static final String EXTRA_BILL_IN = "billIn";
    private static final String EXTRA_BILL_OUT = "billOut";
    private static final String EXTRA_START = "start";
    private static final String EXTRA_END = "end";
    private static final String EXTRA_MEMBER_ID = "memberId";
    private static final String EXTRA_IN_OUT_TYPE = "inOutType";
    private static final String EXTRA_BILL_TYPE = "billType";
    private static final String EXTRA_BILL_NAME = "billName";
    private static final String EXTRA_REPORT_SOURCE = "reportSource";

    public static Intent getMemberIntent(Context context, boolean isShareBook, String title, ArrayList<AccountBook> books,
                                         ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> members, ArrayList<FormBillType> billIn,
                                         ArrayList<FormBillType> billOut, Date startTime, Date endTime, String memberId, int inOutType) {
        return baseIntent(context, isShareBook, title, books, shareBooks, members, startTime, endTime)
                .putParcelableArrayListExtra(EXTRA_BILL_IN, billIn)
                .putParcelableArrayListExtra(EXTRA_BILL_OUT, billOut)
                .putExtra(EXTRA_MEMBER_ID, memberId)
                .putExtra(EXTRA_IN_OUT_TYPE, inOutType);
    }

    public static Intent getBillTypeIntent(Context context, boolean isShareBook, String title, ArrayList<AccountBook> books,
                                           ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> members, Date startTime, Date endTime,
                                           int billType, String billName, String reportSource) {
        return baseIntent(context, isShareBook, title, books, shareBooks, members, startTime, endTime)
                .putExtra(EXTRA_BILL_TYPE, billType)
                .putExtra(EXTRA_BILL_NAME, billName)
                .putExtra(EXTRA_REPORT_SOURCE, reportSource);
    }

    private static Intent baseIntent(Context context, boolean isShareBook, String title, ArrayList<AccountBook> books,
                                     ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> members, Date startTime, Date endTime) {
        return new Intent(context, Form2BillFlowActivity.class)
                .putExtra(EXTRA_IS_SHARE_BOOK, isShareBook)
                .putExtra(EXTRA_TITLE, title)
                .putParcelableArrayListExtra(EXTRA_BOOKS, books)
                .putParcelableArrayListExtra(EXTRA_SHARE_BOOKS, shareBooks == null ? new ArrayList<ShareBooks>() : shareBooks)
                .putParcelableArrayListExtra(EXTRA_MEMBERS, members)
                .putExtra(EXTRA_START, startTime.getTime())
                .putExtra(EXTRA_END, endTime.getTime());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_charge_list);
        Intent intent = getIntent();
        ArrayList<AccountBook> books = intent.getParcelableArrayListExtra(EXTRA_BOOKS);
        ArrayList<ShareBooks> shareBooks = intent.getParcelableArrayListExtra(EXTRA_SHARE_BOOKS);
        ArrayList<FormMember> members = intent.getParcelableArrayListExtra(EXTRA_MEMBERS);
        Date start = new Date(intent.getLongExtra(EXTRA_START, 0));
        Date end = new Date(intent.getLongExtra(EXTRA_END, System.currentTimeMillis()));
        String memberId = intent.getStringExtra(EXTRA_MEMBER_ID);
        StatisticsService service = APIServiceManager.getInstance().getStatisticsService();
        Single<List<ChargeItemData>> charges;
        TextView title = findViewById(R.id.tv_title);
        if (memberId != null) {
            title.setText(getString(R.string.form_member_flow));
            charges = service.getForm2PieDetailData_Member(this, false, JZApp.getCurrentUserId(), books, shareBooks,
                    intent.<FormBillType>getParcelableArrayListExtra(EXTRA_BILL_OUT), intent.<FormBillType>getParcelableArrayListExtra(EXTRA_BILL_IN),
                    start, end, memberId, intent.getIntExtra(EXTRA_IN_OUT_TYPE, 0), memberId.equals(JZApp.getCurrentUserId()));
        } else {
            String billName = intent.getStringExtra(EXTRA_BILL_NAME);
            title.setText(billName);
            charges = service.getForm2PieDetailData_Bill(this, false, JZApp.getCurrentUserId(), books, shareBooks, members,
                    start, end, intent.getIntExtra(EXTRA_BILL_TYPE, 0), billName);
        }
        addDisposable(charges.compose(JZApp.<List<ChargeItemData>>workerSThreadChange()).subscribe(new Consumer<List<ChargeItemData>>() {
            @Override
            public void accept(List<ChargeItemData> list) {
                showCharges(Form2BillFlowActivity.this, list);
            }
        }));
    }

    /** 每笔一行：日期、类别、备注、金额；没有流水时显示空提示 */
    public static void showCharges(BaseActivity activity, List<ChargeItemData> list) {
        List<String> rows = new ArrayList<>(list.size());
        for (ChargeItemData item : list) {
            rows.add(DateUtil.formatDate(item.getDate(), "yyyy-MM-dd") + "  " + item.getBillName()
                    + (item.getMemo() == null || item.getMemo().isEmpty() ? "" : "  " + item.getMemo())
                    + "  " + (item.getBillType() == 0 ? "+" : "-") + Utility.formatMoneyWithTS(item.getMoney()));
        }
        ((ListView) activity.findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.findViewById(R.id.tv_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
