package com.solnotec.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solnotec.adadapter.AdParams2;
import com.solnotec.pb.api.Response;
import com.solnotec.pb.api.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds string-keyed attribute maps for analytics events; every builder returns a fresh mutable
 * HashMap that callers may extend.
 */
public class ReportParams {
    /**
     * Shared across all requests; buildBaseParams reports it as ads_bid_cpm only when a bidding
     * source matches the config's UBIX platform.
     */
    public static long bidPrice = 0;

    public static final Map<String, String> withAdType(Activity context, String adRequestId, Response.Strategy strategy, int adType) {
        Map<String, String> params = buildStrategyParams(adRequestId, context, strategy);
        // Fill ad_type and ad_slot_id only when the strategy left them absent or empty, so a null
        // strategy still yields both keys.
        if (TextUtils.isEmpty(params.get("ad_type"))) {
            params.put("ad_type", String.valueOf(adType));
        }
        if (TextUtils.isEmpty(params.get("ad_slot_id"))) {
            params.put("ad_slot_id", "UNKNOWN");
        }
        return params;
    }

    public static final Map<String, String> withClick(Activity context, String adRequestId, Response.Strategy strategy, SdkConfig config) {
        Map<String, String> base = buildBaseParams(context, adRequestId, strategy, config);
        base.put("click_trigger", "click");
        return base;
    }

    public static final Map<String, String> withStatusDuration(Activity context, String adRequestId, Response.Strategy strategy, SdkConfig config, int statusCode, long prePreloadTime) {
        Map<String, String> base = buildBaseParams(context, adRequestId, strategy, config);
        base.put("status_code", String.valueOf(statusCode));
        base.put("duration", String.valueOf(System.currentTimeMillis() - prePreloadTime));
        return base;
    }

    public static final Map<String, String> withFailure(Activity context, String adRequestId, Response.Strategy strategy, SdkConfig config, int code, String msg, long prePreloadTime) {
        Map<String, String> base = buildBaseParams(context, adRequestId, strategy, config);
        base.put("status_code", String.valueOf(code));
        base.put("status_msg", TextUtils.isEmpty(msg) ? "UNKNOWN" : msg);
        base.put("duration", String.valueOf(System.currentTimeMillis() - prePreloadTime));
        return base;
    }

    public static final Map<String, String> withClickTrigger(Activity context, String adRequestId, Response.Strategy strategy, SdkConfig config, String trigger) {
        Map<String, String> base = buildBaseParams(context, adRequestId, strategy, config);
        base.put("click_trigger", trigger);
        return base;
    }

    /**
     * Returns only the strategy-level attributes when config is null; the ads_* keys and
     * ad_layout_info are added only with a config.
     */
    public static final Map<String, String> buildBaseParams(Context context, String adRequestId, Response.Strategy strategy, SdkConfig config) {
        Map<String, String> params = buildStrategyParams(adRequestId, context, strategy);
        if (config == null) {
            return params;
        }
        // Layout info is "unite:batches:concurrency"; unite is 1 when the config's platform is
        // UBIX and appears among the bidding sources, otherwise 2.
        int unite = 2;
        int concurrency = 0;
        int batches = 0;
        if (strategy != null) {
            // Comparing enum names keeps this a string match on the platform; the loop stops at
            // the first matching bidding source.
            if (SdkConfig.Platform.UBIX.name().equals(config.getPlatformId().name()) && strategy.getBiddingAdSourcesList().size() > 0) {
                for (int i = 0; i < strategy.getBiddingAdSourcesCount(); i++) {
                    if (SdkConfig.Platform.UBIX.name().equals(strategy.getBiddingAdSourcesList().get(i).getPlatformId().name())) {
                        unite = 1;
                        break;
                    }
                }
            }
            // Example: 7 waterfall sources with concurrent count 3 give batches 2 and concurrency
            // 1 (the remainder); count 0 gives batches 7 and concurrency 1.
            if (strategy.getConcurrentCount() > 0) {
                batches = strategy.getWaterfallAdSourcesCount() / strategy.getConcurrentCount();
            } else {
                batches = strategy.getWaterfallAdSourcesCount();
            }
            concurrency = strategy.getConcurrentCount() > 0 ? strategy.getWaterfallAdSourcesCount() % strategy.getConcurrentCount() : 1;
            params.put("ads_timeout", String.valueOf(strategy.getParallelTimeout()));
        }
        // With a null strategy this is always "2:0:0".
        String adTypeLayoutInfo = unite + ":" + batches + ":" + concurrency;
        params.put("ad_layout_info", adTypeLayoutInfo);
        params.put("ads_id", String.valueOf(config.getPlatformIdValue()));
        params.put("ads_app_id", config.getAppId());
        params.put("ads_slot_id", config.getSlotId());
        // A bidding slot reports the shared bid price; any other reports the config's floor price
        // under a different key.
        if (unite == 1) {
            params.put("ads_bid_cpm", String.valueOf(bidPrice));
        } else {
            params.put("ads_floor_cpm", String.valueOf(config.getBidPrice()));
        }
        return params;
    }


    public static final Map<String, String> buildSuccessParams(AdParams2 adParams2, String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("ads_id", adId);
        params.put("ads_app_id", adParams2.appId);
        params.put("status_code", "200");
        return params;
    }

    /**
     * The first parameter becomes ad_request_id. Orientation value 2 maps to creative_orient 2,
     * anything else to 1; the key is omitted when context is null.
     */
    public static Map<String, String> buildStrategyParams(String s, Context context, Response.Strategy strategy) {
        Map<String, String> params = new HashMap<>();
        if (strategy != null) {
            params.put("ad_slot_id", strategy.getMediationSlotId());
            params.put("ad_type", String.valueOf(strategy.getAdType()));
            params.put("ad_timeout", String.valueOf(strategy.getTotalTimeout()));
            params.put("ad_strategy_id", String.valueOf(strategy.getStrategyId()));
            params.put("ab_test_id", String.valueOf(strategy.getTestId()));
            params.put("ab_test_group", strategy.getAB());
        }
        params.put("ad_request_id", s);
        if (context != null) {
            int cfgO = context.getResources().getConfiguration().orientation;
            int action = 2 == cfgO ? 2 : 1;
            params.put("creative_orient", action + "");
        }
        return params;
    }

    public static Map<String, String> buildStatusParams(String status, String adReqId, String adType, String adSlotId) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_request_id", adReqId);
        params.put("status_type", status);
        params.put("ad_type", adType);
        params.put("ad_slot_id", adSlotId);
        return params;
    }

    public static Map<String, String> buildStatusWithCode(String status, String adReqId, String adType, String adSlotId, String statusCode, String statusMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_request_id", adReqId);
        params.put("status_code", statusCode);
        params.put("status_type", status);
        params.put("status_msg", statusMsg);
        params.put("ad_type", adType);
        params.put("ad_slot_id", adSlotId);
        return params;
    }

    public static final Map<String, String> buildParams(Activity context, String adRequestId, Response.Strategy strategy, SdkConfig config) {
        return buildBaseParams(context, adRequestId, strategy, config);
    }

    public static final Map<String, String> withStatus(Activity context, String adRequestId, Response.Strategy strategy, SdkConfig config, int statusCode, long prePreloadTime) {
        return withStatusDuration(context, adRequestId, strategy, config, statusCode, prePreloadTime);
    }

    /**
     * trigger is not used; only status_code 200 is added to the base attributes.
     */
    public static final Map<String, String> withSuccess(Activity context, String adRequestId, Response.Strategy strategy, SdkConfig config, String trigger) {
        Map<String, String> base = buildBaseParams(context, adRequestId, strategy, config);
        base.put("status_code", "200");
        return base;
    }

    public static Map<String, String> buildTaggedParams(String status, String adReqId, String adType, String tag) {
        Map<String, String> p = new HashMap<>();
        p.put("ad_request_id", adReqId);
        p.put("status_type", status);
        p.put("ad_type", adType);
        // Concatenating with "" turns a null tag into the text "null" rather than a null value.
        p.put("tag", "" + tag);
        return p;
    }
}
