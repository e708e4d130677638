/*
 * Starts the Sigmob SDK with the app id and key after turning on the adult and
 * personalized-advertising switches on the shared WindAds instance; the callback listener passed
 * in is not called here.
 */
package com.solnotec.sigmob;

import android.content.Context;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.evvolin.util.ULog;
import com.solnotec.adadapter.AdParams2;
import com.solnotec.adadapter.init.BaseInitAdapter;
import com.solnotec.adadapter.init.InitCallbackListener;

public class SigmobInitAdapter extends BaseInitAdapter {
    @Override
    public void init(Context context, AdParams2 adParams, InitCallbackListener initCallbackListener) {
        ULog.e("初始化sigmob"+ " appId:" + adParams.appId);
        WindAds ads = WindAds.sharedAds();
        ads.setAdult(true);
        ads.setPersonalizedAdvertisingOn(true);
        ads.startWithOptions(context,new WindAdOptions(adParams.appId,adParams.appKey,false));
    }
}
