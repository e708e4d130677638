/*
 * Wraps a loaded ad with its position id, price and priority, plus a free tag, so that cached ads
 * can be compared. getCachePosIds and pickBest take the raw List<Object> lists used by the cache
 * helper, skip null entries and cast every other entry to CacheAd. pickBest both chooses the
 * winner and removes it from the list it is given, so each call uses up one ad.
 */
package com.syvaren.sdk.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describe: 缓存广告对象
 */

public class CacheAd<T> {

    public final T ad; // 广告对象
    public final String posId; // 广告id
    public final double price; // 价格
    public final int priority; // 优先级
    /**
     * The only mutable field. setTag and getTag read and write it without checks, so the caller
     * that stores a tag decides its type.
     */
    public Object mTag; // 标记

    public CacheAd(String posId, double price, int priority, T ad) {
        this.posId = posId;
        this.price = price;
        this.priority = priority;
        this.ad = ad;
    }

    /**
     * 获取缓存列表cachedAds中的posIds
     *
     * @param cachedAds 缓存广告列表
     * @return posId 列表
     */
    public static List<String> getCachePosIds(List<Object> cachedAds) {
        List<String> posIds = new ArrayList<>();
        if (cachedAds != null) {
            for (Object cacheAdItem : cachedAds) {
                if (cacheAdItem == null) {
                    continue;
                }
                // A non-null entry that is not a CacheAd throws ClassCastException here, and this
                // method does not catch it.
                CacheAd<?> cacheAd = (CacheAd<?>) cacheAdItem;
                posIds.add(cacheAd.getPosId());
            }
        }
        return posIds;
    }

    /**
     * 选取最佳广告并从列表中移除：有价格时取价格最高者，否则按优先级选取
     *
     * @param adList cacheAds
     * @return 最佳广告，没有时返回 null
     */
    public static <T> CacheAd<T> pickBest(List<Object> adList) {
        if (adList == null || adList.isEmpty()) {
            return null;
        }

        try {
            // Because priceMax starts at 0 and the test is <=, an ad priced 0 still becomes
            // priceBestAd, and the later ad wins among equal prices. For example, prices 2.0, 3.0,
            // 3.0 pick the third entry.
            double priceMax = 0;
            CacheAd<T> priceBestAd = null;
            CacheAd<T> priorityBestAd = null;
            Iterator<Object> iterator = adList.iterator();
            while (iterator.hasNext()) {
                Object objectItem = iterator.next();
                if (objectItem == null) {
                    continue;
                }
                CacheAd<T> cacheAd = (CacheAd<T>) objectItem;
                // 找到价格最高的
                if (priceMax <= cacheAd.getPrice()) {
                    priceMax = cacheAd.getPrice();
                    priceBestAd = cacheAd;
                }
                // 记录 priority 最小（优先级最高）的广告（首个广告总会被记录）
                if (priorityBestAd == null || cacheAd.getPriority() < priorityBestAd.getPriority()) {
                    // The strict < keeps the earliest ad among equal priorities.
                    priorityBestAd = cacheAd;
                }
            }
            // 有价格时取价格最高者，否则按优先级选取
            CacheAd<T> cacheBestAd = (priceMax == 0) ? priorityBestAd : priceBestAd;
            // priceMax stays 0 only when no ad has a positive price, and that includes the case
            // where every price is negative. For example, prices 0, 0 with priorities 3, 1 pick
            // the ad with priority 1.
            if (cacheBestAd != null) {
                try {
                    // remove matches by equals, and this class does not override equals, so the
                    // exact chosen object is removed. If removal throws, the error is ignored and
                    // the ad is still returned.
                    adList.remove(cacheBestAd);
                } catch (Exception e) {
                }
            }
            return cacheBestAd;
        } catch (Exception pickException) {
            // Any cast or iteration failure, such as a foreign object in the list, yields null
            // instead of an exception.
            return null;
        }
    }

    public T getAd() {
        return ad;
    }

    /**
     * 获取广告id
     *
     * @return String
     */
    public String getPosId() {
        return posId;
    }

    /**
     * 获取价格
     *
     * @return double
     */
    public double getPrice() {
        return price;
    }

    /**
     * 获取优先级
     *
     * @return int
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 获取标记
     *
     * @param <O> O
     * @return O
     */
    @SuppressWarnings("unchecked")
    public <O> O getTag() {
        // This is an unchecked cast. The caller's expected type is checked only where the result
        // is used.
        return (O) mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }
}
