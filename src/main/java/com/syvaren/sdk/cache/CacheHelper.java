/*
 * Keeps two caches keyed by position id: lists of ad objects in mCacheData, and single non-ad
 * values in mCacheSimpleData, whose keys get a "_Simple" suffix. add and put create these maps on
 * first use, and destroy nulls them. destroy also runs when SdkLifecycle reports destruction,
 * through the listener the constructor registers. Expiry deadlines for both caches live in
 * mValidityMap. get, has, hasSimple and opt call checkValidityAndRemove first, so entries past
 * their deadline are dropped before the lookup.
 */
package com.syvaren.sdk.cache;

import android.text.TextUtils;

import com.syvaren.sdk.SdkLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Describe: 缓存辅助类
 */

public class CacheHelper implements SdkLifecycle.OnDestroyedListener {

    /**
     * Holds an absolute deadline in epoch milliseconds for each cache key. Ad keys are stored as
     * given and simple keys carry the suffix. A key with no entry here never expires.
     */
    public final Map<String, Long> mValidityMap = new ConcurrentHashMap<>();
    /**
     * Each value is a plain ArrayList created by add; get returns that same list object.
     */
    public Map<String, List<Object>> mCacheData;
    public Map<String, Object> mCacheSimpleData;

    private static class CacheHelperHolder {
        private static final CacheHelper INSTANCE = new CacheHelper();
    }

    public static CacheHelper getInstance() {
        return CacheHelperHolder.INSTANCE;
    }

    public CacheHelper() {
        // Every instance built registers itself as a destroy listener, the getInstance singleton
        // included.
        SdkLifecycle.getInstance().addListener(this);
    }

    public void add(String positionId, Object ad) {
        add(positionId, ad, 0);
    }

    /**
     * 检查有效期并移除缓存
     */
    public void checkValidityAndRemove(String positionId) {
        if (!TextUtils.isEmpty(positionId)) {
            try {
                if (mCacheData != null) {
                    for (String keyPosId : mCacheData.keySet()) {
                        // Keys are matched with contains, so a position id also checks every key
                        // that includes it as a substring; for example, "12" also checks "123".
                        // Removing entries while iterating a ConcurrentHashMap key set does not
                        // throw.
                        if (!TextUtils.isEmpty(keyPosId) && keyPosId.contains(positionId)) {
                            if (mValidityMap.containsKey(keyPosId)) {
                                // An entry expires only when the current time is strictly past its
                                // stored deadline.
                                if (System.currentTimeMillis() > mValidityMap.get(keyPosId)) {
                                    mCacheData.remove(keyPosId);
                                    mValidityMap.remove(keyPosId);
                                }
                            }
                        }
                    }
                }
                if (mCacheSimpleData != null) {
                    // Simple keys carry the suffix, so the substring match uses positionId plus
                    // "_Simple".
                    String simplePosId = positionId + "_Simple";
                    for (String keyPosId : mCacheSimpleData.keySet()) {
                        if (!TextUtils.isEmpty(keyPosId) && keyPosId.contains(simplePosId)) {
                            if (mValidityMap.containsKey(keyPosId)) {
                                if (System.currentTimeMillis() > mValidityMap.get(keyPosId)) {
                                    mCacheSimpleData.remove(keyPosId);
                                    mValidityMap.remove(keyPosId);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable checkRemoveException) {
            }
        }
    }

    public void destroy() {
        try {
            mValidityMap.clear();
            if (mCacheData != null) {
                mCacheData.clear();
                // Once the maps are null, get, has, hasSimple and opt return null or false until
                // add or put creates a map again.
                mCacheData = null;
            }
            if (mCacheSimpleData != null) {
                mCacheSimpleData.clear();
                mCacheSimpleData = null;
            }
        } catch (Throwable destroyException) {
        }
    }

    /**
     * 获取广告对象列表
     *
     * @param positionId positionId
     * @return <br>广告对象列表
     */
    public List<Object> get(String positionId) {
        if (mCacheData == null) {
            return null;
        }
        // The expiry check runs before the lookup, so an expired list has already been removed and
        // null comes back.
        checkValidityAndRemove(positionId);
        try {
            return mCacheData.get(positionId);
        } catch (Exception retrieveCacheAdException) {
            return null;
        }
    }

    /**
     * 是否有指定的positionId（广告对象）
     *
     * @param positionId positionId
     * @return <br>true/false
     */
    public boolean has(String positionId) {
        if (TextUtils.isEmpty(positionId) || mCacheData == null) {
            return false;
        }
        checkValidityAndRemove(positionId);
        try {
            List<Object> cachedAds = mCacheData.get(positionId);
            // A list emptied by pickBest or remove counts as absent.
            return cachedAds != null && !cachedAds.isEmpty();
        } catch (Exception hasCacheAdException) {
            return false;
        }
    }

    /**
     * 是否有指定的positionId（非广告对象）
     *
     * @param positionId positionId
     * @return <br>true/false
     */
    public boolean hasSimple(String positionId) {
        if (TextUtils.isEmpty(positionId) || mCacheSimpleData == null) {
            return false;
        }
        checkValidityAndRemove(positionId);
        try {
            positionId = positionId + "_Simple";
            return mCacheSimpleData.containsKey(positionId);
        } catch (Exception hasSimpleCacheAdException) {
            return false;
        }
    }

    @Override
    public void onDestroyed() {
        destroy();
    }

    /**
     * 取出指定的广告数据（非广告对象）
     *
     * @param positionId positionId
     * @return <br>广告数据
     */
    public <T> T opt(String positionId) {
        if (mCacheSimpleData == null) {
            return null;
        }
        checkValidityAndRemove(positionId);
        try {
            positionId = positionId + "_Simple";
            // opt consumes the value: both its deadline and its entry are removed, so a second
            // call returns null.
            mValidityMap.remove(positionId);
            // This is an unchecked cast. A wrong T fails only where the caller uses the result.
            return (T) mCacheSimpleData.remove(positionId);
        } catch (Exception optSimpleCacheAdException) {
            return null;
        }
    }

    /**
     * 添加非广告数据
     *
     * @param positionId positionId
     * @param ad         广告
     */
    public void put(String positionId, Object ad) {
        put(positionId, ad, 0);
    }

    /**
     * 移除指定广告数据
     *
     * @param positionId positionId
     * @param ad         广告
     */
    public void remove(String positionId, Object ad) {
        if (TextUtils.isEmpty(positionId) || mCacheData == null) {
            return;
        }
        try {
            for (String keyPosId : mCacheData.keySet()) {
                // Uses the same substring matching as the expiry check. The ad is removed from
                // every list whose key contains positionId, with removal decided by the ad's
                // equals.
                if (!TextUtils.isEmpty(keyPosId) && keyPosId.contains(positionId)) {
                    List<Object> cachedAds = mCacheData.get(keyPosId);
                    if (cachedAds != null) {
                        cachedAds.remove(ad);
                    }
                }
            }
        } catch (Throwable removeAdException) {
        }
    }

    /**
     * 添加广告
     *
     * @param positionId                positionId
     * @param ad                        广告
     * @param validityDurationOfAdCache 有效时长（ms）
     */
    public void add(String positionId, Object ad, long validityDurationOfAdCache) {
        // A null ad is ignored. No list is created and no deadline is set.
        if (ad == null) {
            return;
        }
        // 缓存容器
        if (mCacheData == null) {
            // The map is created on the first add, and again after destroy.
            mCacheData = new ConcurrentHashMap<>();
        }
        // 缓存列表
        List<Object> cachedAds = mCacheData.get(positionId);
        if (cachedAds == null) {
            // 新建列表
            cachedAds = new ArrayList<>();
            mCacheData.put(positionId, cachedAds);
        }
        cachedAds.add(ad);
        // 添加有效时长
        if (validityDurationOfAdCache > 0) {
            // Each position key has one deadline, reset by every add with a positive duration. For
            // example, an add at 1000 ms with duration 500 sets 1500, and the whole list expires
            // after that. A zero or negative duration leaves any earlier deadline in place.
            mValidityMap.put(positionId, System.currentTimeMillis() + validityDurationOfAdCache);
        }
    }

    /**
     * 移除指定的positionId（广告数据）
     *
     * @param positionId positionId
     */
    public void remove(String positionId) {
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        try {
            if (mCacheData != null) {
                // Removes the exact key only, together with its deadline. remove(positionId, ad)
                // instead matches keys by substring.
                mCacheData.remove(positionId);
            }
            mValidityMap.remove(positionId);
            if (mCacheSimpleData != null) {
                positionId = positionId + "_Simple";
                mCacheSimpleData.remove(positionId);
                mValidityMap.remove(positionId);
            }
        } catch (Throwable removeException) {
        }
    }

    /**
     * 添加非广告数据
     *
     * @param positionId                positionId
     * @param ad                        广告
     * @param validityDurationOfAdCache 有效时长（ms）
     */
    public void put(String positionId, Object ad, long validityDurationOfAdCache) {
        if (ad == null) {
            return;
        }
        // 缓存容器
        if (mCacheSimpleData == null) {
            mCacheSimpleData = new ConcurrentHashMap<>();
        }
        // 缓存对象
        positionId = positionId + "_Simple";
        // A new put replaces any earlier value for the same key.
        mCacheSimpleData.put(positionId, ad);
        // 添加有效时长
        if (validityDurationOfAdCache > 0) {
            mValidityMap.put(positionId, System.currentTimeMillis() + validityDurationOfAdCache);
        }
    }
}
