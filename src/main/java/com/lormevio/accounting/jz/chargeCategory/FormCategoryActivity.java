package com.lormevio.accounting.jz.chargeCategory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.db.ShareBooks;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.Form2BillFlowActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 报表里一个大类的明细：标题为大类名和合计，下面是期间内该大类的流水。
 */
public class FormCategoryActivity extends BaseActivity {

    public static Intent getStartIntent(Context context, double money, int billType, String name, ArrayList<AccountBook> books,
                                        ArrayList<ShareBooks> shareBooks, ArrayList<FormMember> members, ArrayList<FormBillType> billIn,
                                        ArrayList<FormBillType> billOut, Date startTime, Date endTime) {
        return new Intent(context, FormCategoryActivity.class)
                .putExtra("money", money)
                .putExtra("billType", billType)
                .putExtra("name", name)
                .putParcelableArrayListExtra("books", books)
                .putParcelableArrayListExtra("shareBooks", shareBooks == null ? new ArrayList<ShareBooks>() : shareBooks)
                .putParcelableArrayListExtra("members", members)
                .putExtra("start", startTime.getTime())
                .putExtra("end", endTime.getTime());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_charge_list);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        ((TextView) findViewById(R.id.tv_title)).setText(name + "  " + Utility.formatMoneyWithTS(intent.getDoubleExtra("money", 0)));
        addDisposable(APIServiceManager.getInstance().getStatisticsService().getForm2PieDetailData_ParentCategory(this, JZApp.getCurrentUserId(),
                intent.<AccountBook>getParcelableArrayListExtra("books"), intent.<ShareBooks>getParcelableArrayListExtra("shareBooks"),
                intent.<FormMember>getParcelableArrayListExtra("members"), new Date(intent.getLongExtra("start", 0)),
                new Date(intent.getLongExtra("end", System.currentTimeMillis())), intent.getIntExtra("billType", 0), null, name)
                .compose(JZApp.<List<ChargeItemData>>workerSThreadChange()).subscribe(new Consumer<List<ChargeItemData>>() {
                    @Override
                    public void accept(List<ChargeItemData> list) {
                        Form2BillFlowActivity.showCharges(FormCategoryActivity.this, list);
                    }
                }));
    }
}
