package com.lormevio.accounting.accountCharge;

import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.FundAccountDetailAdapter;
import com.lormevio.accounting.apiService.APIServiceManager;
import com.lormevio.accounting.apiService.StatisticsService;
import com.lormevio.accounting.data.ChargeItemData;
import com.lormevio.accounting.db.CreditExtra;
import com.lormevio.accounting.db.FundAccount;
import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;

import java.util.List;

import io.reactivex.Single;

/**
 * 账户详情的流水加载：展开某月时读出该月（信用卡按账单期）的流水交给列表；顶部区域用账户颜色。
 */
public class AccountChargeHelper {
    private final BaseActivity activity;
    private final FundAccountDetailAdapter adapter;
    private FundAccount fundAccount;

    public AccountChargeHelper(BaseActivity activity, FundAccount fundAccount, FundAccountDetailAdapter adapter) {
        this.activity = activity;
        this.fundAccount = fundAccount;
        this.adapter = adapter;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public void updateMonthCharges(final String date, CreditExtra creditExtra) {
        StatisticsService service = APIServiceManager.getInstance().getStatisticsService();
        Single<List<ChargeItemData>> source = creditExtra != null && creditExtra.getUseBillDate() == 1
                ? service.getCreditMonthLists(activity, creditExtra, date)
                : service.getFundAccountMonthLists(activity, fundAccount, date, null);
        activity.addDisposable(source.compose(JZApp.<List<ChargeItemData>>workerSThreadChange())
                .subscribe(list -> adapter.setMonthCharges(date, list),
                        throwable -> activity.log.e("updateMonthCharges failed->", throwable)));
    }

    public void setTopAreaBgColor(View listView) {
        View head = listView.findViewById(R.id.account_head);
        if (head != null && fundAccount.getStartColor() != null) {
            head.setBackgroundColor(Utility.parseColor(fundAccount.getStartColor()));
        }
    }
}
