/*
 * Wraps a native ad request so that one object holds the context, credentials, slot id, extra map
 * and listener, and also serves as the handle the app loads and shows. The constructor gets a
 * loader from AdLoaderFactory and hands this object to fetchNativePot, which can read the inputs
 * back through the getters. Load and show forward to the delegate set through setImplement without
 * a catch, so its exceptions reach the caller; before a delegate is set they do nothing and
 * isReady is false. Setup failures reach the app through the listener's onNoAD.
 */
package com.rennevex.appsdkdex.nativepot;

import android.content.Context;
import android.util.Log;

import com.rennevex.appsdkdex.AdLoaderFactory;
import com.rennevex.appsdkdex.LdConfig;
import com.rennevex.appsdkdex.util.ConstantDex;
import com.rennevex.common.IAdLoader;
import com.rennevex.common.IAdNativePotListener;
import com.rennevex.common.INativePotInterface;
import com.rennevex.common.INativePotParameter;

import java.util.HashMap;
import java.util.Map;

public class LDNativePotAd implements INativePotParameter,
        INativePotInterface {


    private IAdNativePotListener wmNativeListener;

    private Map mapNativePotDrop;

    private String adslotId;

    private Context mContext;

    private String mAppToken;
    private String mAppKey;
    private IAdLoader iAdLoader;

    private INativePotInterface nativePotInterface;


    public LDNativePotAd(Context mContext,
                         String appToken, String appId,
                         String adslotId,
                         Map mapNativePotDrop,
                         IAdNativePotListener wmNativeListener) {

        // Setup throwables are reported to the listener through onNoAD.
        try {

            // Returning here leaves all fields null, so no fetch runs and getNativePotListener
            // returns null.
            if (wmNativeListener == null) {
                Log.d("LDNativePotAd", "监听器不能为空");
                return;
            }
            this.mContext = mContext;
            this.mAppToken = appToken;
            // The appId argument is stored as mAppKey and returned by getAppId.
            this.mAppKey = appId;
            this.adslotId = adslotId;
            this.wmNativeListener = wmNativeListener;
            // A passed map is stored by reference, so the caller's own map receives the ldIp entry
            // below; null is replaced by a new HashMap.
            if (mapNativePotDrop != null) {
                this.mapNativePotDrop = mapNativePotDrop;
            }

            if (this.mapNativePotDrop == null) {
                this.mapNativePotDrop = new HashMap();
            }

            this.mapNativePotDrop.put("ldIp", ConstantDex.Ipv4);


            // The context is passed as given, so a null context reaches the factory; only the
            // loadInitBr line below dereferences it, and that throw lands in the catch.
            iAdLoader = AdLoaderFactory.getAdLoader(mContext,
                    mAppToken, mAppKey);

            if (iAdLoader != null) {
                iAdLoader.fetchNativePot(this);

            } else {
                // Code and text concatenate, so the listener receives "10001广告初始化失败".
                wmNativeListener.onNoAD(10001 + "广告初始化失败");
            }

            LdConfig.loadInitBr(mContext.getApplicationContext());

        } catch (Throwable e) {
            Log.e("LDNativePotAd", "广告初始化失败", e);
            // The field is checked rather than the parameter; only plain assignments come before
            // it is set, so once past the null check it always holds the listener by the time
            // anything can throw.
            if (this.wmNativeListener != null) {
                try {
                    this.wmNativeListener.onNoAD(10001 + "广告初始化失败");
                } catch (Throwable ignored) {
                }
            }
        }

    }


    public boolean isReady() {
        return nativePotInterface != null && nativePotInterface.isReady();
    }

    public void onShow(Context context) {

        if (nativePotInterface != null) {
            nativePotInterface.onShow(context);
        }

    }

    public void onLoad() {

        if (nativePotInterface != null) {
            nativePotInterface.onLoad();
        }

    }


    @Override
    public String getAdslotId() {
        return adslotId;
    }


    @Override
    public String getAppId() {
        return mAppKey;
    }

    @Override
    public String getAppToken() {
        return mAppToken;
    }


    @Override
    public Context getNativePotAct() {
        return mContext;
    }

    @Override
    public IAdNativePotListener getNativePotListener() {

        return wmNativeListener;
    }


    @Override
    public Map getMapNativePotDrop() {
        return mapNativePotDrop;
    }


    @Override
    public void setImplement(INativePotInterface nativePotInterface) {
        this.nativePotInterface = nativePotInterface;

    }


}
