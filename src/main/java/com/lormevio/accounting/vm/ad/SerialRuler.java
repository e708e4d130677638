/*
 * Picks which ad network to request for splash, banner or reward-video slots. It walks the
 * server's list in order and takes the first network whose locally counted requests today are
 * below its configured limit. Counts live in a map keyed by ad type and network, loaded from
 * shared preferences under a key ending in today's date and written back whole by update, which
 * also deletes yesterday's key. check also stores in shared fields which network follows the
 * chosen one and its wait time, for callers to read afterwards through the getters. check only
 * reads counts; they rise only when update is called with the ask action.
 */
package com.lormevio.accounting.vm.ad;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.LogUtil;
import com.jz.base_api.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SerialRuler {
    /**
     * Ad type names; each one is also the prefix of the record keys built by buildKey.
     */
    public static String RULER_TYPE_SPLASH = "ruler_splash";
    public static String RULER_TYPE_BANNER = "ruler_banner";
    public static String RULER_TYPE_REWARD_VIDEO = "ruler_reward_video";
    /**
     * The only action that update counts; any other action string creates a record without raising
     * it.
     */
    public static String RULER_ASK = "ask";
    public static String RULER_AAD_NAME_XINWU = "xinwu";
    public static String RULER_AAD_NAME_CSJ = "csj";
    public static String RULER_AAD_NAME_GDT = "gdt";
    public static String RULER_AAD_NAME_ONEWAY = "oneway";
    public static String RULER_AAD_NAME_HONGJING = "hongjing";
    public static String RULER_AAD_NAME_ADTOUCH = "adtouch";
    public static String RULER_AAD_NAME_CBX = "cbx";
    public static String RULER_AAD_NAME_LESHUA = "leshua";
    public static String RULER_AAD_NAME_UBIX = "ubix";
    public static String RULER_AAD_NAME_WANGMAI = "wangmai";
    /**
     * Holds the application context, not the one passed in.
     */
    private Context context;
    private String today;
    private String yesterday;
    private LogUtil logger = new LogUtil();
    /**
     * Shared instance built by getInstance and cleared by destory.
     */
    private static SerialRuler instance;
    /**
     * Today's records keyed as rulerType_channel, for example ruler_banner_gdt; check compares
     * each record's count with the configured limit.
     */
    private HashMap<String, OpenDTO> openDtos;
    /**
     * Raw JSON last read from preferences, reused by getCounts when the map has to be rebuilt.
     */
    private String savedData;
    /**
     * Network to try after the one check returned, or null when that next one is already at its
     * limit. Paths in check that do not assign it leave it as it was, so it can still hold a value
     * from an earlier call.
     */
    private String adNext;
    /**
     * Wait time that goes with adNext, where "3" marks no valid next ad. Banner and video picks
     * leave it alone, and only their fallback paths set it.
     */
    private String adNextWaitTime = "3";

    public SerialRuler(Context context) {
        this.context = context.getApplicationContext();
        // Seconds since the epoch; 86400000 ms on the next line is 24 hours, giving the previous
        // calendar day.
        today = getDateNoLineToString(System.currentTimeMillis() / 1000);
        yesterday = getDateNoLineToString((System.currentTimeMillis() - 86400000) / 1000);
        openDtos = new HashMap<>();
        try {
            // Uses the ruler prefix, separate from the ruler_parallel keys of ParallelRuler, so
            // serial and parallel counts are stored apart.
            savedData = PreferenceUtil.getSpData(this.context, "ruler" + today, null);
            if (savedData != null) {
                openDtos = parseMap(savedData);
            }
        } catch (Exception e) {
            openDtos = new HashMap<>();
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls build a single instance; later context
     * arguments are ignored.
     */
    public synchronized static SerialRuler getInstance(Context context) {
        if (instance == null) {
            instance = new SerialRuler(context);
        }
        return instance;
    }

    /**
     * Clearing the instance makes the next getInstance recompute the dates and reload today's
     * counts.
     */
    public static void destory() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Holds a value only after a check call has set it, and null before the first one.
     */
    public String getAdNext() {
        return adNext;
    }

    public String getAdNextWaitTime() {
        return adNextWaitTime;
    }

    /**
     * 串行规则：按下发顺序查找本地请求次数未达到下发次数的广告；
     * 全部超出限制时返回打底广告（defaultX == 1），同时记录下一条广告 adNext
     *
     * @param rulerType     业务类型：开屏、banner 或激励视频
     * @param startAd       接口下发的广告配置
     * @param defaultAdName 无可用配置时返回的广告名称
     * @return 包含 name 与 waitTime 的结果
     */
    public HashMap<String, String> check(String rulerType, StartAdData.OtherAdvertsDTO startAd, String defaultAdName) {
        // Every return puts both name and waitTime; waitTime is a string, and it is "4" whenever
        // defaultAdName is used.
        HashMap<String, String> result = new HashMap<>();
        // A null default becomes an empty string, so the fallbacks to defaultAdName never put null
        // in name.
        if (defaultAdName == null) {
            defaultAdName = "";
        }
        try {
            // With no config at all, the default network is used.
            if (startAd == null) {
                result.put("name", defaultAdName);
                result.put("waitTime", "4");
                return result;
            } else {
                if (rulerType.equals(RULER_TYPE_SPLASH)) {
                    if (startAd.open != null && startAd.open.size() > 0) {
                        for (int i = 0; i < startAd.open.size(); i++) {
                            OpenDTO openDto = startAd.open.get(i);
                            // A null entry stops the walk and falls back to the default, even if
                            // later entries could be used.
                            if (openDto == null) {
                                result.put("name", defaultAdName);
                                result.put("waitTime", "4");
                                return result;
                            }
                            int[] vals = getCounts(rulerType, openDto.name);
                            logger.d("|**  " + openDto.name + "串行规则   vals= " + Arrays.toString(vals));
                            // Worked example: open = [csj limit 2, gdt limit 3, default], local
                            // counts csj 1 and gdt 3. At i = 0, 1 < 2 so csj is returned, and gdt,
                            // already at 3, makes adNext null with wait time 3.
                            if (vals[0] < openDto.count) {
                                try {
                                    // When the chosen item is the last one, the next ad is the
                                    // first item flagged default, with its wait time; if none is
                                    // flagged, adNext and its wait time keep their earlier values.
                                    if (i == startAd.open.size() - 1) {
                                        for (int j = 0; j < startAd.open.size(); j++) {
                                            OpenDTO item = startAd.open.get(j);
                                            if (item.getDefaultX() == 1) {
                                                adNext = startAd.open.get(j).name;
                                                adNextWaitTime = startAd.open.get(j).waitTime;
                                                break;
                                            }
                                        }
                                    } else {
                                        // This is the next item in server order, not the next one
                                        // with quota left; when it is already at its limit it is
                                        // dropped and no further item is tried.
                                        adNext = startAd.open.get(i + 1).name;//就是下一条
                                        adNextWaitTime = startAd.open.get(i + 1).waitTime;//下一条的waitTime
                                        int[] valsNext = getCounts(rulerType, adNext);
                                        if (valsNext[0] >= startAd.open.get(i + 1).count) {//下一条也超出限制，则无效
                                            adNext = null;
                                            adNextWaitTime = "3";//无效的waitTime
                                        }
                                    }
                                    logger.d("|** getAdNext  " + openDto.name + "串行规则   打底广告为= " + adNext);
                                } catch (Exception e) {
                                    adNext = null;
                                    adNextWaitTime = "3";//无效的waitTime
                                }
                                result.put("name", openDto.name);
                                result.put("waitTime", openDto.waitTime);
                                return result;
                            } else {
                                // Used-up items before the last are skipped, and only at the last
                                // one does the default come in, returned even if its own count is
                                // over its limit. Example: counts csj 2 and gdt 3 with the list
                                // above give gdt, which also becomes adNext. With no item flagged
                                // default, the method falls through to defaultAdName.
                                if (i == startAd.open.size() - 1) {//最后一条也不行了
                                    for (int j = 0; j < startAd.open.size(); j++) {
                                        OpenDTO item = startAd.open.get(j);
                                        if (item.getDefaultX() == 1) {
                                            adNext = startAd.open.get(j).name;
                                            adNextWaitTime = startAd.open.get(j).waitTime;
                                            logger.d("|** getAdNext  " + openDto.name + "串行规则   最后一条也超出限制  " + adNext);
                                            result.put("name", adNext);
                                            result.put("waitTime", adNextWaitTime);
                                            return result;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty or missing open list is reported as an analytics event whose
                        // empty value is the list as JSON, or the text null when it is absent,
                        // before falling back.
                        Map<String, String> map = new HashMap<>();
                        if (startAd == null || startAd.open == null) {
                            map.put("empty", "null");
                        } else {
                            map.put("empty", JSON.toJSONString(startAd.open));
                        }
                        JZSS.onEvent(JZApp.getAppContext(), "S2_start_app_emptylist", map, "开启配置请求空数组");
                        result.put("name", defaultAdName);
                        result.put("waitTime", "4");
                        return result;
                    }
                } else if (rulerType.equals(RULER_TYPE_BANNER)) {
                    // Same walk as for splash over the banner list; here any exception is caught
                    // locally and then falls through to the final default.
                    try {
                        if (startAd.banner == null || startAd.banner.size() <= 0) {
                            result.put("name", defaultAdName);
                            result.put("waitTime", "4");
                            return result;
                        } else {
                            for (int i = 0; i < startAd.banner.size(); i++) {
                                OpenDTO openDto = startAd.banner.get(i);
                                if (openDto == null) {
                                    result.put("name", defaultAdName);
                                    result.put("waitTime", "4");
                                    return result;
                                }
                                int[] vals = getCounts(rulerType, openDto.name);
                                logger.d("|**  " + openDto.name + "串行规则  vals= " + Arrays.toString(vals));
                                if (vals[0] < openDto.count) {
                                    try {
                                        // On a banner pick only adNext is set, and adNextWaitTime
                                        // keeps its previous value.
                                        if (i == startAd.banner.size() - 1) {
                                            for (int j = 0; j < startAd.banner.size(); j++) {
                                                OpenDTO item = startAd.banner.get(j);
                                                if (item.getDefaultX() == 1) {
                                                    adNext = startAd.banner.get(j).name;
                                                    break;
                                                }
                                            }
                                        } else {
                                            // Next banner in order; it is dropped when already at
                                            // its limit, with no look beyond it.
                                            adNext = startAd.banner.get(i + 1).name;
                                            int[] nextVals = getCounts(rulerType, adNext);
                                            if (nextVals[0] >= startAd.banner.get(i + 1).count) {//下一条也超出限制，则无效
                                                adNext = null;
                                            }
                                        }
                                    } catch (Exception e) {
                                        adNext = null;
                                    }
                                    result.put("name", openDto.name);
                                    result.put("waitTime", openDto.waitTime);
                                    return result;
                                } else {
                                    // Last banner used up: the first item flagged default wins,
                                    // and its wait time is also written to adNextWaitTime.
                                    if (i == startAd.banner.size() - 1) {
                                        for (int j = 0; j < startAd.banner.size(); j++) {
                                            OpenDTO item = startAd.banner.get(j);
                                            if (item.getDefaultX() == 1) {
                                                adNext = startAd.banner.get(j).name;
                                                logger.d("|**  " + openDto.name + "串行规则   最后一条也超出限制  " + adNext);
                                                result.put("name", adNext);
                                                adNextWaitTime = startAd.banner.get(j).waitTime;
                                                // The default item's own wait time is returned.
                                                result.put("waitTime", adNextWaitTime);
                                                return result;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {

                    }

                } else if (rulerType.equals(RULER_TYPE_REWARD_VIDEO)) {
                    // Reward video follows the banner rules, but exceptions here are caught only
                    // by the outer try around the whole method.
                    if (startAd.video == null || startAd.video.size() <= 0) {
                        result.put("name", defaultAdName);
                        result.put("waitTime", "4");
                        return result;
                    } else {
                        for (int i = 0; i < startAd.video.size(); i++) {
                            OpenDTO openDto = startAd.video.get(i);
                            if (openDto == null) {
                                result.put("name", defaultAdName);
                                result.put("waitTime", "4");
                                return result;
                            }
                            int[] vals = getCounts(rulerType, openDto.name);
                            logger.d("|**  " + openDto.name + "串行规则  vals= " + Arrays.toString(vals));
                            if (vals[0] < openDto.count) {
                                try {
                                    // A pick at the last video takes the first item flagged
                                    // default as adNext and leaves adNextWaitTime unchanged.
                                    if (i == startAd.video.size() - 1) {
                                        for (int j = 0; j < startAd.video.size(); j++) {
                                            OpenDTO item = startAd.video.get(j);
                                            if (item.defaultX == 1) {
                                                adNext = startAd.video.get(j).name;
                                                break;
                                            }
                                        }
                                    } else {
                                        adNext = startAd.video.get(i + 1).name;
                                        int[] nextVals = getCounts(rulerType, adNext);
                                        if (nextVals[0] >= startAd.video.get(i + 1).count) {//下一条也超出限制，则无效
                                            adNext = null;
                                        }
                                    }
                                } catch (Exception e) {
                                    adNext = null;
                                }
                                result.put("name", openDto.name);
                                result.put("waitTime", openDto.waitTime);
                                return result;
                            } else {
                                // Last video used up: the first item flagged default is returned
                                // regardless of its own count.
                                if (i == startAd.video.size() - 1) {
                                    for (int j = 0; j < startAd.video.size(); j++) {
                                        OpenDTO item = startAd.video.get(j);
                                        if (item.defaultX == 1) {
                                            adNext = startAd.video.get(j).name;
                                            logger.d("|**  " + openDto.name + "串行规则   最后一条也超出限制  打底广告： " + adNext);
                                            result.put("name", adNext);
                                            adNextWaitTime = startAd.video.get(j).waitTime;
                                            // As with banners, the default item's own wait time
                                            // is returned.
                                            result.put("waitTime", adNextWaitTime);
                                            return result;
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
            }
        } catch (Exception e) {

        }

        // 未找到可用广告或出现异常时返回默认广告
        result.put("name", defaultAdName);
        // Also reached for an unrecognized rulerType, and when all items are used up with none
        // flagged default.
        result.put("waitTime", "4");
        return result;
    }

    /**
     * 数组第一个值为本地记录的请求广告(ask)次数
     */
    private int[] getCounts(String rulerType, String channel) {
        // Rebuilds the map from the cached or freshly read preference JSON when it has been
        // cleared.
        if (openDtos == null) {
            if (savedData == null) {
                savedData = PreferenceUtil.getSpData(context, "ruler" + today, null);
            }
            openDtos = parseMap(savedData);
        }
        // Only slot 0 is filled, with the stored count or 0 for an unseen network; slots 1 and 2
        // stay 0.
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
            // Every call is logged with its ad type, network and action before the record is
            // touched.
            logger.d("|** 更新下发轮询策略  rulerType= " + rulerType + "  channel= " + channel + "  action= " + action);
            OpenDTO openDto = getOpenDto(rulerType, channel);
            String key = buildKey(rulerType, channel);
            if (openDto == null) {
                try {
                    JSONObject o = new JSONObject();
                    // The first action for a network creates its record from a JSON object with
                    // ask set to 1 for an ask and 0 otherwise.
                    if (action.equals(RULER_ASK)) {
                        o.put(RULER_ASK, 1);
                    } else {
                        o.put(RULER_ASK, 0);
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
                // An existing record rises by one per ask; any other action only causes a rewrite.
                if (action.equals(RULER_ASK)) {
                    ++openDto.count;
                }
                if (openDtos == null) {
                    openDtos = new HashMap<>();
                }
                openDtos.put(key, openDto);
            }
            // Writes the entire map and removes yesterday's key on every call; any exception in
            // update is swallowed.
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
        PreferenceUtil.setSpData(context, "ruler" + today, datas);
        // Only the previous day's key is removed; keys from older days stay in preferences.
        PreferenceUtil.removeToSP(context, "ruler" + yesterday);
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
     * getOpenDto treats like a missing record.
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
     * Input is seconds since the epoch; output is eight digits of year, month and day in the
     * device's default time zone.
     */
    public static String getDateNoLineToString(long timeSmp) {
        long lt = new Long(timeSmp);
        Date date = new Date(lt * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    /**
     * Same conversion, with dashes between year, month and day.
     */
    public static String getDateLineToString(long timeSmp) {
        long lt = new Long(timeSmp);
        Date date = new Date(lt * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Example: ruler_reward_video and csj give ruler_reward_video_csj.
     */
    private String buildKey(String rulerType, String channel) {
        return rulerType + "_" + channel;
    }
}
