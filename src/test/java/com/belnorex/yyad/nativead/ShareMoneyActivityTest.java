package com.belnorex.yyad.nativead;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnorex.yyad.R;
import com.lormevio.accounting.jz.UiWait;
import com.lormevio.accounting.net.BackendStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 广告模块的红包记录页与方案详情页：数据来自后端替身的 /api/lottery 接口。 */
@RunWith(RobolectricTestRunner.class)
public class ShareMoneyActivityTest {
    private static BackendStandIn backend;

    /** 12 个方案（两页）：第一个中了奖 10 元，其余等待开奖 */
    @BeforeClass
    public static void startBackend() throws Exception {
        StringBuilder bets = new StringBuilder("{\"lotteryBets\": [");
        for (int i = 1; i <= 12; i++) {
            bets.append(i == 1 ? "" : ",").append(String.format("{\"projId\": \"P%d\", \"gameId\": \"01\", \"gameName\": \"双色球\","
                    + " \"periodId\": \"2026100\", \"beginTime\": \"2026-12-0%d 10:00\", \"money\": 2, \"joinCounts\": 3,"
                    + " \"codes\": \"01,02,03,04,05,06|07:1:1\", \"award\": %d, \"awardCode\": \"01,02,10,11,12,13|07\","
                    + " \"awardTime\": \"2026-12-16 21:15\", \"bonus\": %d, \"needBind\": 0}", i, i % 10, i == 1 ? 2 : 0, i == 1 ? 10 : 0));
        }
        // 启动前设好后端地址：JZApp 启动时把它交给广告模块
        backend = new BackendStandIn(bets.append("]}").toString());
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    private static ShareMoneyActivity openHistory() {
        ShareMoneyActivity activity = Robolectric.buildActivity(ShareMoneyActivity.class).setup().get();
        UiWait.until(() -> "10.00".equals(((TextView) activity.findViewById(R.id.tv_totalBonus)).getText().toString()));
        return activity;
    }

    @Test
    public void historyOpensBetDetailOfTappedBet() {
        ShareMoneyActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.rv_history);
        // 第一页 10 行，加表尾
        assertEquals(11, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals("P1", intent.getStringExtra(BetDetailActivity.PARAM_PROJID));

        BetDetailActivity detail = Robolectric.buildActivity(BetDetailActivity.class, intent).setup().get();
        UiWait.until(() -> "双色球".equals(((TextView) detail.findViewById(R.id.tv_gameName)).getText().toString()));
        assertEquals("10", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("[普通投注]", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        // 开奖号码 6 红 1 蓝；投注号码 6 红、分隔符、1 蓝，中奖的 01 标红
        assertEquals(7, ((ViewGroup) detail.findViewById(R.id.container)).getChildCount());
        ViewGroup betNumbers = detail.findViewById(R.id.container_betNumber);
        assertEquals(8, betNumbers.getChildCount());
        assertEquals(Color.parseColor("#EE4F4F"), ((TextView) betNumbers.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.parseColor("#4693FC"), ((TextView) betNumbers.getChildAt(7)).getCurrentTextColor());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        ShareMoneyActivity history = openHistory();
        RecyclerView list = history.findViewById(R.id.rv_history);
        list.scrollToPosition(10);
        // 第二页的 2 行接在第一页后面，表尾说没有更多了
        UiWait.until(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        UiWait.until(() -> history.findViewById(R.id.tv_load_more_desc) != null);
        TextView footer = history.findViewById(R.id.tv_load_more_desc);
        assertEquals("—目前就这些内容—", footer.getText().toString());
    }
}
