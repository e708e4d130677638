package com.lormevio.accounting.jz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.FormBillType;
import com.lormevio.accounting.data.FormMember;
import com.lormevio.accounting.data.fundsdata.FundAccountLeftMoney;
import com.lormevio.accounting.db.AccountBook;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表筛选：账本、成员、收入类别、支出类别、资金账户（带余额）各一组勾选项，确定时带回所选的（PARAM_*）。
 */
public class FormFilterActivity extends BaseActivity {
    private static final String[] GROUPS = {"PARAM_BOOKS", "PARAM_MEMBERS", "PARAM_BILL_IN", "PARAM_BILL_OUT", "PARAM_ACCOUNT"};
    private final List<Parcelable> rows = new ArrayList<>();
    private final List<Integer> rowGroups = new ArrayList<>();

    public static Intent getStartIntent(Context context, List<AccountBook> selectedBooks, List<AccountBook> allBooks,
                                        List<FormMember> selectedMembers, List<FormMember> allMembers,
                                        List<FormBillType> selectedBillIn, List<FormBillType> allBillIn,
                                        List<FormBillType> selectedBillOut, List<FormBillType> allBillOut,
                                        List<FundAccountLeftMoney> selectedAccounts, List<FundAccountLeftMoney> allAccounts) {
        Intent intent = new Intent(context, FormFilterActivity.class);
        List<?>[] selected = {selectedBooks, selectedMembers, selectedBillIn, selectedBillOut, selectedAccounts};
        List<?>[] all = {allBooks, allMembers, allBillIn, allBillOut, allAccounts};
        for (int i = 0; i < GROUPS.length; i++) {
            intent.putParcelableArrayListExtra(GROUPS[i], new ArrayList<Parcelable>((List<Parcelable>) selected[i]));
            intent.putParcelableArrayListExtra("ALL_" + GROUPS[i], new ArrayList<Parcelable>((List<Parcelable>) all[i]));
        }
        return intent;
    }

    /** 不筛选资金账户时（旧版报表） */
    public static Intent getStartIntent(Context context, List<AccountBook> selectedBooks, List<AccountBook> allBooks,
                                        List<FormMember> selectedMembers, List<FormMember> allMembers,
                                        List<FormBillType> selectedBillIn, List<FormBillType> allBillIn,
                                        List<FormBillType> selectedBillOut, List<FormBillType> allBillOut) {
        return getStartIntent(context, selectedBooks, allBooks, selectedMembers, allMembers, selectedBillIn, allBillIn,
                selectedBillOut, allBillOut, new ArrayList<FundAccountLeftMoney>(), new ArrayList<FundAccountLeftMoney>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_charge_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.form_filter);
        final ListView listView = findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> labels = new ArrayList<>();
        String[] groupNames = getResources().getStringArray(R.array.form_filter_groups);
        List<ArrayList<Parcelable>> selected = new ArrayList<>();
        for (int g = 0; g < GROUPS.length; g++) {
            selected.add(getIntent().<Parcelable>getParcelableArrayListExtra(GROUPS[g]));
            for (Parcelable item : getIntent().<Parcelable>getParcelableArrayListExtra("ALL_" + GROUPS[g])) {
                rows.add(item);
                rowGroups.add(g);
                labels.add(groupNames[g] + "：" + nameOf(item));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < rows.size(); i++) {
            listView.setItemChecked(i, selected.get(rowGroups.get(i)).contains(rows.get(i)));
        }
        View ok = findViewById(R.id.tv_ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                boolean billAll = true;
                for (int g = 0; g < GROUPS.length; g++) {
                    ArrayList<Parcelable> picked = new ArrayList<>();
                    for (int i = 0; i < rows.size(); i++) {
                        if (rowGroups.get(i) == g) {
                            if (listView.isItemChecked(i)) picked.add(rows.get(i));
                            else if (g == 2 || g == 3) billAll = false;
                        }
                    }
                    result.putParcelableArrayListExtra(GROUPS[g], picked);
                }
                result.putExtra("PARAM_BILL_ALL", billAll);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private static String nameOf(Parcelable item) {
        if (item instanceof AccountBook) return ((AccountBook) item).getName();
        if (item instanceof FormMember) return ((FormMember) item).name;
        if (item instanceof FormBillType) return ((FormBillType) item).name;
        FundAccountLeftMoney account = (FundAccountLeftMoney) item;
        return account.getAccountName() + "  " + Utility.formatMoneyWithTS(account.getLeftMoney());
    }
}
