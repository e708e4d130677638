/*
 * Registers and starts the Mintegral SDK as one ad host of the unified SDK. doSetupSDK reads the
 * app id and key from the config, builds the Mintegral configuration map and runs init on the main
 * thread. The listener's outcome goes to the completion callback, and countSdkTime logs how long
 * setup took.
 */
package com.seldenix.union.ad.ad.mtg;

import com.seldenix.union.ad.Internal.SASDKDebugStage;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.Internal.SAStageTimer;
import com.seldenix.union.ad.base.SdkConfig;
import com.seldenix.union.ad.base.SdkDelegate;
import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaConsumer;
import com.seldenix.union.ad.common.YTApplicationUtils;
import com.seldenix.union.ad.common.YTMainHandlerUtils;
import com.seldenix.union.ad.core.SAAdHostInitPriority;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class SAMTGHostDelegate extends SdkDelegate {

    public static final String SA_N_MTG = "MTG";
    /**
     * Fixed rate used by price code, such as the banner doGetPrice, to turn USD bid prices into
     * the second AdPrice value.
     */
    public static final float SA_USD_2_RMB_RATE = 6.8f;

    public SAMTGHostDelegate() {
        super(SA_N_MTG);
    }

    @Override
    public void doSetupSDK(SdkConfig config, SAJavaConsumer<SAError> completion) {
        String appId = config.getAppId();
        // The params must contain "appKey"; it is read as a string from that config element.
        String appKey = config.getParams().get("appKey").getAsString();

        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> map = sdk.getMBConfigurationMap(appId, appKey);
        // Init runs inside a main-thread post, so doSetupSDK returns before the SDK reports a
        // result.
        YTMainHandlerUtils.safePostAtMainHandler(()->{
            sdk.init(map, YTApplicationUtils.getInstance().getContext(), new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    setSDKInitialized(true);
                    // A null error tells the caller setup succeeded; failure passes code 0 with
                    // the SDK's message.
                    completion.accept(null);
                }

                @Override
                public void onInitFail(String s) {
                    setSDKInitialized(false);
                    SAError error = new SAError(0, s);
                    completion.accept(error);
                }
            });
        });

    }

    @Override
    public void countSdkTime(SAStageTimer timer, SdkConfig config, boolean success) {

        long cost = timer.stageCost();
        // Success and failure are logged under separate debug stage codes, each with the cost as
        // text.
        String stage = success ? SASDKDebugStage.MtgInitSuccess.getCode() : SASDKDebugStage.MtgInitFail.getCode();
        SASDKManager.getInstance().pushDebugLogData(stage,String.valueOf(cost));

    }

    @Override
    public int initPriority() {
        return SAAdHostInitPriority.MTG.getValue();
    }

    @Override
    public String SDKVersion() {
        return "MAL_16.4.91";
    }

    @Override
    public boolean needAsyncSetup() {
        // Setup is asynchronous because the completion runs from the SDK's init listener, not
        // before doSetupSDK returns.
        return true;
    }
}
