package com.belnorex.yyad.inner;

import android.content.Context;
import android.widget.TextView;

import com.belnorex.yyad.R;
import com.belnorex.yyad.inner.recyclerview.PagingRecyclerAdapter;
import com.belnorex.yyad.otherdata.ShareMoneyDetailData;

/**
 * 分享领红包的历史：每行一个投注方案（彩种、投注时间、金额、中奖金额）。
 */
public class ShareMoneyAdapter extends PagingRecyclerAdapter<ShareMoneyDetailData> {

    /** totalBonusTv：页面上的红包总额，由页面按接口结果填写 */
    public ShareMoneyAdapter(Context context, TextView totalBonusTv) {
        super(context);
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.ad_item_share_money;
    }

    @Override
    protected void onBindData(RecyclerHolder holder, ShareMoneyDetailData data, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_gameName)).setText(data.getGameName());
        ((TextView) holder.itemView.findViewById(R.id.tv_beginTime)).setText(data.getBeginTime());
        ((TextView) holder.itemView.findViewById(R.id.tv_bet_money)).setText(String.format("%.2f", data.getMoney()));
        ((TextView) holder.itemView.findViewById(R.id.tv_bonus)).setText(String.format("%.2f", data.getBonus()));
    }

    /** 行里不起后台任务，没有要取消的 */
    public void cancelAllTasks() {
    }
}
