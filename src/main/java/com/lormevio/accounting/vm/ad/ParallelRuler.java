/*
 * Filters the server's splash ad list down to the networks that may still be requested today,
 * using per-network request counts kept in shared preferences. A shared instance loads today's
 * counts on construction into a map keyed by ad type and network name. check compares those counts
 * with each item's configured limit, and update raises a count and writes the whole map back under
 * a key ending in today's date, deleting yesterday's key. The date is fixed when the instance is
 * built, so a new day's counts only start after destory and a fresh getInstance.
 */
package com.lormevio.accounting.vm.ad;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.utils.LogUtil;
import com.jz.base_api.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

//该类用以控制广告的 并行规则
public class ParallelRuler {
    /**
     * Holds the application context rather than the one passed in, so it is not tied to the
     * activity that created the instance.
     */
    private Context context;
    /**
     * Both are set once in the constructor as yyyyMMdd strings; today names the preference key
     * that is read and written, and yesterday names the key that saveRecords deletes.
     */
    private String today, yesterday;
    /**
     * Static and assigned only in getInstance, when the first instance is created; check logs
     * through it.
     */
    private static LogUtil logger;
    private static ParallelRuler instance;
    /**
     * Today's per-network records keyed by buildKey, for example ruler_splash_csj; only each
     * record's count is read here.
     */
    private HashMap<String, OpenDTO> openDtos;
    /**
     * Raw JSON last read from preferences, kept so getCounts can rebuild the map without another
     * read.
     */
    private String savedData;
    /**
     * Wait time of the first default item seen by the last check, as a string; it keeps its value
     * when check finds no default item.
     */
    private String adNextWaitTime = "3";

    public ParallelRuler(Context context) {
        this.context = context.getApplicationContext();
        // Seconds since the epoch; formatDateNoLine multiplies back to milliseconds.
        today = formatDateNoLine(System.currentTimeMillis() / 1000);
        // 86400000 ms is 24 hours, so this is the calendar day before today in the device time
        // zone.
        yesterday = formatDateNoLine((System.currentTimeMillis() - 86400000) / 1000);
        openDtos = new HashMap<>();
        try {
            // A missing key gives null and leaves the empty map; parse failures inside parseMap
            // also end as an empty map.
            savedData = PreferenceUtil.getSpData(this.context, "ruler_parallel" + today, null);
            if (savedData != null) {
                openDtos = parseMap(savedData);
            }
        } catch (Exception e) {
            openDtos = new HashMap<>();
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls build a single instance; only the
     * context of the first call is ever used.
     */
    public synchronized static ParallelRuler getInstance(Context context) {
        if (instance == null) {
            instance = new ParallelRuler(context);
            logger = new LogUtil();
        }
        return instance;
    }

    /**
     * Clearing the instance makes the next getInstance recompute today and yesterday and reload
     * counts; the static logger is kept.
     */
    public static void destory() {
        if (instance != null) {
            instance = null;
        }
    }

    public String getAdNextWaitTime() {
        return adNextWaitTime;
    }


    /**
     * Only the splash type is handled; any other type, a null config or an empty open list gives
     * an empty list. Items at or over their limit are removed from startAdData.open itself, so the
     * caller's list changes. Example: open = [csj limit 5, local 5; gdt limit 3, local 1, default]
     * gives names [gdt], and open shrinks to [gdt].
     */
    public List<String> check(String rulerType, StartAdData.OtherAdvertsDTO startAdData) {
        List<String> names = new ArrayList<>();
        if (startAdData == null) return names;
        if (rulerType.equals(SerialRuler.RULER_TYPE_SPLASH)) {
            if (startAdData.open != null && startAdData.open.size() > 0) {
                Iterator<OpenDTO> iterator = startAdData.open.iterator();
                String defaultOne = "";
                while (iterator.hasNext()) {
                    OpenDTO item = iterator.next();
                    int[] vals = getCounts(rulerType, item.name);
                    logger.e("|** ParallelRuler:  " + item.name + "并行规则   vals= " + Arrays.toString(vals) + " item= " + JSON.toJSONString(item));
                    // The first item flagged default is remembered even when it is then removed
                    // for being over its limit.
                    if (item.defaultX == 1 && TextUtils.isEmpty(defaultOne)) {
                        defaultOne = item.name;
                        adNextWaitTime = item.waitTime;
                    }
                    // A local count equal to the limit already counts as used up, so a limit of 0
                    // removes the item on first sight.
                    if (vals[0] >= item.count) {
                        iterator.remove();
                    } else {
                        names.add(item.name);
                    }
                }
                // When every item is used up, the default is returned anyway; with no default item
                // the list holds a single empty string.
                if (names.size() == 0) {
                    names.add(defaultOne);
                }
            }
        }
        return names;
    }

    /**
     * 数组第一个值为本地记录的请求广告(ask)次数
     */
    private int[] getCounts(String rulerType, String channel) {
        // Rebuilds the map from the cached or freshly read preference JSON when it has been
        // cleared.
        if (openDtos == null) {
            if (savedData == null) {
                savedData = PreferenceUtil.getSpData(context, "ruler_parallel" + today, null);
            }
            openDtos = parseMap(savedData);
        }
        // Only slot 0 is filled, with the stored count or 0 for a network not yet seen; the other
        // two slots stay 0.
        int[] vals = new int[3];
        OpenDTO openDto = getOpenDto(rulerType, channel);
        if (openDto == null) {
            vals[0] = 0;
        } else {
            vals[0] = openDto.count;
        }
        return vals;
    }

    /**
     * 在sp 中更新保存结果
     */
    public void update(String rulerType, String channel, String action) {
        try {
            OpenDTO openDto = getOpenDto(rulerType, channel);
            String key = buildKey(rulerType, channel);
            // The first action for a network creates its record from a JSON object holding ask = 1
            // for an ask or 0 otherwise; later asks add one to the count, and other actions leave
            // it.
            if (openDto == null) {
                try {
                    JSONObject o = new JSONObject();
                    if (action.equals(SerialRuler.RULER_ASK)) {
                        o.put(SerialRuler.RULER_ASK, 1);
                    } else {
                        o.put(SerialRuler.RULER_ASK, 0);
                    }
                    openDto = new OpenDTO(o);
                    if (openDtos == null) {
                        openDtos = new HashMap<>();
                    }
                    openDtos.put(key, openDto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (action.equals(SerialRuler.RULER_ASK)) {
                    ++openDto.count;
                }
                if (openDtos == null) {
                    openDtos = new HashMap<>();
                }
                openDtos.put(key, openDto);
            }
            // The whole map is persisted on every update, even when the action changed nothing;
            // any exception is swallowed.
            saveRecords(rulerType, channel, action);
        } catch (Exception e) {

        }
    }

    private void saveRecords(String rulerType, String channel, String action) {
        if (openDtos == null) {
            openDtos = new HashMap<>();
        }
        // fastjson writes the map as one JSON object of records, the shape parseMap reads back.
        String datas = JSON.toJSONString(openDtos);
        PreferenceUtil.setSpData(context, "ruler_parallel" + today, datas);
        // Only the previous day's key is removed; keys from older days are not touched here.
        PreferenceUtil.removeToSP(context, "ruler_parallel" + yesterday);
    }

    private OpenDTO getOpenDto(String rulerType, String channel) {
        String key = buildKey(rulerType, channel);
        if (openDtos == null) {
            openDtos = new HashMap<>();
        }
        if (openDtos.containsKey(key)) {
            return openDtos.get(key);
        }
        return null;
    }

    /**
     * Any failure, such as malformed JSON or a value that is not an object, discards everything
     * parsed so far and returns an empty map.
     */
    private static HashMap<String, OpenDTO> parseMap(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            HashMap<String, OpenDTO> maps = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                maps.put(key,
                        parseJson(((JSONObject) jsonObject.get(key)).toString(),
                                OpenDTO.class));
            }
            return maps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * Returns null when fastjson rejects the string, so a map entry can hold null, which
     * getOpenDto then hands back like a missing record.
     */
    private static <T> T parseJson(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = JSON.parseObject(jsonString, cls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Takes seconds, not milliseconds, and formats eight digits of year, month and day in the
     * device's default time zone.
     */
    private static String formatDateNoLine(long timeSmp) {
        long lt = new Long(timeSmp);
        Date date = new Date(lt * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    /**
     * Same conversion as formatDateNoLine, with dashes between year, month and day.
     */
    private static String formatDateLine(long timeSmp) {
        long lt = new Long(timeSmp);
        Date date = new Date(lt * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Example: ruler_splash and csj give ruler_splash_csj.
     */
    private String buildKey(String rulerType, String channel) {
        return rulerType + "_" + channel;
    }
}
