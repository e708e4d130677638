/*
 * Builds the loading strategy for one ad type from a server response: the first strategy whose
 * type matches supplies the timeouts, concurrency and two source lists, and waterfall sources are
 * sorted by bid price, highest first. A request-start event is then reported for the chosen
 * strategy.
 */
package com.solnotec;

import android.app.Activity;

import com.evvolin.util.ULog;
import com.solnotec.bean.AdConstant;
import com.solnotec.network.ReportParams;
import com.solnotec.network.EventReporter;
import com.solnotec.pb.api.Response;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AdStrategyConfig {


    public Response.Strategy strategy;

    /**
     * Copied from the matched strategy; waterfall order is by descending bid price, bidding order
     * is as received.
     */
    public List<SdkConfig> waterfallSources = new ArrayList<>();
    public List<SdkConfig> biddingSources = new ArrayList<>();

    public int concurrentCount = 0;

    /**
     * Defaults kept when no strategy matches the ad type.
     */
    public int parallelTimeout = 2000;
    public int totalTimeout = 5000;

    /**
     * A null response returns all defaults without reporting anything; otherwise the request-start
     * event is sent even when no strategy matched, and strategy then stays null.
     */
    public static AdStrategyConfig fromResponse(Activity activity,String posId,Response response, int splashAdType,String dkValue) {
        AdStrategyConfig adStrategyConfig = new AdStrategyConfig();
        if (response == null) {
            return adStrategyConfig;
        }
        for (int i = 0; i < response.getStrategyCount(); i++) {
            if (splashAdType != response.getStrategy(i).getAdType()) {
                continue;
            }
            adStrategyConfig.strategy = response.getStrategy(i);
            adStrategyConfig.parallelTimeout = response.getStrategy(i).getParallelTimeout();
            adStrategyConfig.totalTimeout = response.getStrategy(i).getTotalTimeout();
            if (AdConstant.ADType.splash == splashAdType) {
                // Only the splash type persists its total timeout for later use.
                PrefsUtil.putLong(activity, "spSplashTotalTime", (long) adStrategyConfig.totalTimeout);
            }
            adStrategyConfig.concurrentCount = adStrategyConfig.strategy.getConcurrentCount();
            adStrategyConfig.waterfallSources.addAll(adStrategyConfig.strategy.getWaterfallAdSourcesList());
            adStrategyConfig.biddingSources.addAll(adStrategyConfig.strategy.getBiddingAdSourcesList());

            try {

                Collections.sort(adStrategyConfig.waterfallSources, new Comparator<SdkConfig>() {

                    @Override
                    public int compare(SdkConfig o1, SdkConfig o2) {
                        // Descending by price: prices 3 and 1 give 1 - 3 = -2, so the price-3
                        // source comes first; the difference is truncated to int, and because the
                        // sort is stable, pairs that compare as 0 keep server order.
                        return (int) (o2.getBidPrice() - o1.getBidPrice());
                    }
                });
            } catch (Exception e) {
                ULog.eNoClassName("-------getStrategyConfig Exception ", " "+e.getMessage());
            }
            // Only the first matching strategy is used.
            break;
        }
        Map<String, String> params = ReportParams.withAdType(activity, posId,adStrategyConfig.getStrategy(), splashAdType);
        EventReporter.getInstance(activity).trackEvent("status_md_request_start", params);

        return adStrategyConfig;
    }

    public Response.Strategy getStrategy() {
        return this.strategy;
    }
}
