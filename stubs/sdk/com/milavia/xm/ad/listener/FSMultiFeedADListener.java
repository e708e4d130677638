package com.milavia.xm.ad.listener;

import com.milavia.xm.ad.FSThirdAd;
import com.milavia.xm.ad.adview.FSMultiADView;

import java.util.List;

/** Stand-in for the Funshion ad SDK (here under com.milavia.xm.ad), which no registry serves: reaches no ad network; see stubs/sdk/standin/AdPlaceholder. */
public interface FSMultiFeedADListener {
    void onADLoadStart();

    void onADLoadSuccess(List<FSMultiADView> adViews);

    void onADLoadedFail(int code, String msg);

    void onCreateThirdAD(List<FSThirdAd> thirdAds);
}
