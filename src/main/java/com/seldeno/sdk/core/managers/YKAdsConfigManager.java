/*
 * Loads an ad slot's configuration and turns it into a sorted queue of ad sources that subclasses
 * step through. fetchConfig uses a per-slot SharedPreferences copy while it is fresh; otherwise
 * requestConfig fetches, applies and saves the server reply with a timestamp. applyConfig checks
 * platform and version before rebuilding adSources, and getRollover then hands out one source per
 * call. Every failure reaches the subclass through onErrorRation. Subclasses are registered by ad
 * type and built by reflection in getManagerByType.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.seldeno.sdk.core.constants.YKAdConstants;
import com.seldeno.sdk.core.constants.YKAdMessage;
import com.seldeno.sdk.core.model.ConfigResBean;
import com.seldeno.sdk.core.model.YKAdConfigResBean;
import com.seldeno.sdk.core.model.YKRation;
import com.seldeno.sdk.core.model.YeahkaAdSourceData;
import com.seldeno.sdk.core.ykutil.YKStringUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;
import com.seldeno.sdk.core.ykview.YKAdsLayout;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 广告位配置管理器
 */
public abstract class YKAdsConfigManager {

    /**
     * Read from contextRef once in the constructor, so it is null if the reference was already
     * cleared. requestConfig uses this field, while fetchConfig re-reads contextRef, and
     * setContextAndKey does not refresh it.
     */
    public Context context;
    protected SoftReference<Context> contextRef;
    public ConfigResBean.YeahkaAdVersion yeahkaAdVersion;
    public String key, adid;
    private static final String CONFIG_KEY = "config";
    private static final Gson gson = new Gson();
    private static final SparseArray<Class<? extends YKAdsConfigManager>> managerClasses = new SparseArray<>();    //Banner、Splash、Interstitial
    private YKAdsLayout.ParseListener parseListener;
    private int width, height;
    /**
     * Null until applyConfig accepts a configuration. getRollover reads its size without a null
     * check, so a config must be applied first.
     */
    protected List<YeahkaAdSourceData> adSources;
    /**
     * Reset to null whenever the sources are rebuilt, so the next getRollover sorts again and
     * starts from the first source.
     */
    protected Iterator<YeahkaAdSourceData> adIterator;

    protected abstract boolean isSupportedRation(YKRation ration);

    public abstract void onErrorRation(YKAdMessage msg);

    public abstract void onNoRation();

    public static final String TAG = YKAdsConfigManager.class.getSimpleName();
    /**
     * Overwritten by the config's global timeout on each applyConfig, even when the version check
     * then fails.
     */
    private long timeoutMillis = 5000;


    public void setListener(YKAdsLayout.ParseListener parseListener) {
        this.parseListener = parseListener;
    }

    public YKAdsConfigManager(SoftReference<Context> contextRef, String key, String adid) {
        this.contextRef = contextRef;
        this.key = key;
        this.adid = adid;
        context = contextRef.get();
    }

    /**
     * Under the manager's lock, the first call after a rebuild sorts adSources by their natural
     * order and opens an iterator, and each call returns the next source. With three sources,
     * three calls return them in sorted order and the fourth returns null; a call on an empty list
     * also returns null.
     */
    public YeahkaAdSourceData getRollover() {
        synchronized (this) {
            if (adSources.size() > 0) {
                if (adIterator == null) {
                    Collections.sort(adSources);
                    adIterator = adSources.iterator();
                }
                if (adIterator.hasNext()) {
                    return adIterator.next();
                }
            }
            return null;
        }
    }

    public boolean hasNext() {
        return adIterator != null && adIterator.hasNext();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * A reply code of 0 means success: the inner config is applied, then written back as JSON into
     * the preferences file named after adid, with the current time. An empty reply, a non-zero
     * code or a parse error each end in onErrorRation with YKAdConstants.ERROR and the raw reply
     * in the message.
     */
    private void requestConfig() {
        YeahkaLogUtil.d("ADID : " + adid + "\tkey: " + key);
        String json = YeahkaReqManager.getInstance().pullAdConfig(key, adid, context);
        if (!YKStringUtil.isEmpty(json)) {
            //请求 并保存配置
            try {
                YKAdConfigResBean ykAdConfigResBean = gson.fromJson(json, YKAdConfigResBean.class);
                if (ykAdConfigResBean != null && ykAdConfigResBean.getCode() == 0) {
                    ConfigResBean configResBean = ykAdConfigResBean.getConfigResBean();
                    applyConfig(configResBean);
                    SharedPreferences.Editor editor = context.getSharedPreferences(adid, Context.MODE_PRIVATE).edit();
                    editor.putString(CONFIG_KEY, gson.toJson(configResBean));
                    editor.putLong(YKAdConstants.PREFS_STRING_TIMESTAMP, System.currentTimeMillis());
                    editor.apply();
                } else {
                    onErrorRation(new YKAdMessage(YKAdConstants.ERROR, ",请检查参数配置：服务器返回结果" + json));
                    YeahkaLogUtil.d("请检查参数配置：服务器返回结果" + json);
                }
            } catch (Exception e) {
                YeahkaLogUtil.d("解析配置信息出错：" + e.getLocalizedMessage());
                onErrorRation(new YKAdMessage(YKAdConstants.ERROR, ",解析配置信息出错 : " + json));
            }
        } else {
            YeahkaLogUtil.e("请检查参数配置：服务器返回结果" + json);
            onErrorRation(new YKAdMessage(YKAdConstants.ERROR, "请检查参数配置：服务器返回结果" + json));
        }
    }

    /**
     * A null config is ignored and os 1 is rejected. Timeout and size are copied before the
     * version check, so they change even when the version is not V1.0.3. Only on a match are size
     * and show type copied onto the version object and the sources rebuilt for key and adid;
     * without version_control the old sources stay.
     */
    private void applyConfig(ConfigResBean configResBean) {
        if (configResBean == null) {
            return;
        }
        if (configResBean.getOs() == 1) {
            onErrorRation(new YKAdMessage(YKAdConstants.ERROR, ",配置为ios,请联系运营处理！"));
            return;
        }
        timeoutMillis = configResBean.getGlobal_timeout();
        ConfigResBean.YeahkaAdSize size = configResBean.getSupportAdSize();
        if (size != null) {
            width = size.getWidth();
            height = size.getHeight();
        }
        yeahkaAdVersion = configResBean.getVersion_control();
        if (yeahkaAdVersion != null) {
            if (!"V1.0.3".equals(yeahkaAdVersion.getVersion())) {
                onErrorRation(new YKAdMessage(YKAdConstants.ERROR, ",配置版本不一致,请联系运营处理！"));
            } else {

                yeahkaAdVersion.setWidth(width);
                yeahkaAdVersion.setHeight(height);
                yeahkaAdVersion.setShowType(configResBean.getShowType());
                if (adSources == null) {
                    adSources = new ArrayList<>();
                }
                adSources.clear();
                List<YeahkaAdSourceData> sources = yeahkaAdVersion.getAdSources(key, adid);
                if (sources != null) {
                    adSources.addAll(sources);
                }
                adIterator = null;
            }
        }
    }

    public long getCountDownTimer() {
        return timeoutMillis;
    }

    /**
     * The saved copy is used while its age is below pull_internal: saved at 1,000,000 with
     * pull_internal 600,000, a check at 1,500,000 gives 500,000 < 600,000, so no request is made.
     * A missing timestamp reads as 0, which makes the age huge and forces a request. The method
     * returns quietly if the context is gone.
     */
    public void fetchConfig() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(adid, Context.MODE_PRIVATE);
        String json = pref.getString(CONFIG_KEY, null);
        long timestamp = pref.getLong(YKAdConstants.PREFS_STRING_TIMESTAMP, 0);

        long nowTimeStamp = System.currentTimeMillis();
        // 缓存配置未过期时直接使用，否则从服务端拉取
        if (!YKStringUtil.isEmpty(json)) {
            ConfigResBean config = gson.fromJson(json, ConfigResBean.class);
            if (config != null && nowTimeStamp - timestamp < config.getPull_internal()) {
                applyConfig(config);
                return;
            }
        }
        YeahkaLogUtil.d("从服务端获取广告位配置...");
        requestConfig();
    }


    private static Class<? extends YKAdsConfigManager> getManagerClass(int type) {
        return managerClasses.get(type);
    }

    /**
     * The registered class needs a public no-argument constructor. The new instance gets a fresh
     * SoftReference and the key, but this method sets neither adid nor the context field.
     * Reflection failures are logged and yield null.
     */
    public static YKAdsConfigManager getManagerByType(int type, Context context, String key) {
        try {
            YKAdsConfigManager manager = getManagerClass(type).getConstructor().newInstance();
            manager.setContextAndKey(new SoftReference<Context>(context), key);
            return manager;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            YeahkaLogUtil.e("getManagerByType" + e.toString());
        }
        return null;
    }

    /**
     * Registering a type again replaces the earlier class.
     */
    public static void addManagerClassByType(int type, Class<? extends YKAdsConfigManager> clazz) {
        managerClasses.put(type, clazz);
    }

    private void setContextAndKey(SoftReference<Context> contextRef, String key) {
        this.contextRef = contextRef;
        this.key = key;
    }

}
