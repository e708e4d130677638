/*
 * Turns an encrypted reward-video ad response into a VideoAdEntity. parse decrypts the response
 * text with CipherUtil and CipherConfig.KEY, parses the result as a JSON object, reads the status
 * code and message from the top level, then steps into the data object and copies scalar fields
 * and string arrays of tracking URLs into the entity. The nested tracking-events object is read
 * last, because the same json variable is then pointed at it and later reads would resolve against
 * it. Any exception stops parsing at that step, and the entity is returned with whatever was
 * filled before it.
 */
package com.zenretra.hads.ad.hrewardvideo;

import com.zenretra.common.crypto.CipherConfig;
import com.zenretra.common.crypto.CipherUtil;
import com.zenretra.hads.common.protocol.AdKeys;
import com.zenretra.hads.common.protocol.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own; each parse call builds a fresh entity, so separate calls never share
 * or append to the same lists.
 */
public final class VideoAdParser extends BaseParser<VideoAdEntity> {
    /**
     * The result is declared as Object, but the only return hands back a VideoAdEntity and never
     * null, so callers can cast it directly.
     */
    @Override
    public final Object parse(Object response) {
        // Created before the try so it can still be returned when decryption or parsing fails; its
        // list fields start empty, so a missing key leaves the matching list empty rather than
        // null.
        VideoAdEntity entity = new VideoAdEntity();
        try {
            // A null response makes toString throw inside the try, which the catch below handles,
            // so the caller gets an entity with default values: code 0, null strings and empty
            // lists.
            String decrypted = CipherUtil.decrypt(response.toString(), CipherConfig.KEY);
            // String.valueOf turns a null decryption result into the text "null", which is not a
            // JSON object, so the constructor throws and the same default-entity path is taken.
            JSONObject json = new JSONObject(String.valueOf(decrypted));
            // code and msg are read from the outer object before json is narrowed, so they are
            // filled even when the data object below is missing.
            entity.code = getInt(json, new String(AdKeys.CODE));
            entity.msg = getString(json, new String(AdKeys.MSG));
            // getJSONObject throws when the data key is absent or not an object, and the entity
            // then carries only code and msg. From here on, every read is relative to the data
            // object.
            json = json.getJSONObject(new String(AdKeys.DATA));
            entity.clickUrl = getString(json, new String(AdKeys.CLICK_URL));
            // Scratch variables reused by every copy loop below: j is the element index, k the
            // array length re-read on each pass, and url the element just read.
            JSONArray array;
            int j;
            String url;
            int k;
            // Each optional array follows the same pattern: if the key is present, every element
            // is read as a string and appended in index order. An array of three URLs adds them at
            // positions 0, 1 and 2, an empty array adds nothing, and duplicate URLs are kept. A
            // value that is not an array makes getJSONArray throw, which ends parsing for every
            // later field.
            if (json.has(new String(AdKeys.APP_ACTIVE_FINISH_FOLLOW_URL))) {
                array = json.getJSONArray(new String(AdKeys.APP_ACTIVE_FINISH_FOLLOW_URL));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    // The element is added before the next one is read, so a failure part-way
                    // through leaves the earlier elements of this array already in the list.
                    url = array.getString(j);
                    entity.appActiveFinishFollowUrls.add(url);
                    ++j;
                }
            }
            entity.mainImg = getString(json, new String(AdKeys.MAIN_IMG));
            if (json.has(new String(AdKeys.VIDEO_LOADED))) {
                array = json.getJSONArray(new String(AdKeys.VIDEO_LOADED));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    url = array.getString(j);
                    entity.videoLoadedUrls.add(url);
                    ++j;
                }
            }
            if (json.has(new String(AdKeys.VIDEO_END_URL))) {
                array = json.getJSONArray(new String(AdKeys.VIDEO_END_URL));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    url = array.getString(j);
                    entity.videoEndUrls.add(url);
                    ++j;
                }
            }
            if (json.has(new String(AdKeys.DOWNLOAD_FINISH_FOLLOW_URL))) {
                array = json.getJSONArray(new String(AdKeys.DOWNLOAD_FINISH_FOLLOW_URL));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    url = array.getString(j);
                    entity.downloadFinishFollowUrls.add(url);
                    ++j;
                }
            }
            if (json.has(new String(AdKeys.INSTALL_START_FOLLOW_URL))) {
                array = json.getJSONArray(new String(AdKeys.INSTALL_START_FOLLOW_URL));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    url = array.getString(j);
                    entity.installStartFollowUrls.add(url);
                    ++j;
                }
            }
            entity.prefetch = getBoolean(json, new String(AdKeys.PREFETCH));
            if (json.has(new String(AdKeys.ERROR))) {
                array  = json.getJSONArray(new String(AdKeys.ERROR));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    url = array.getString(j);
                    entity.errorUrls.add(url);
                    ++j;
                }
            }
            entity.mainImg = getString(json, new String(AdKeys.MAIN_IMG));
            entity.title = getString(json, new String(AdKeys.TITLE));
            entity.reportType = getInt(json, new String(AdKeys.REPORT_TYPE));
            entity.adType = getInt(json, new String(AdKeys.AD_TYPE));
            entity.videoUrl = getString(json, new String(AdKeys.VIDEO_URL));
            entity.isHtml = getBoolean(json, new String(AdKeys.IS_HTML));
            entity.showType = getString(json, new String(AdKeys.SHOW_TYPE));
            entity.htmlSnippet = getString(json, new String(AdKeys.HTML_SNIPPET));
            entity.adInfo = getString(json, new String(AdKeys.AD_INFO));
            entity.packageName = getString(json, new String(AdKeys.PACKAGE_NAME));
            // This key is a literal string rather than an AdKeys constant; its value is stored as
            // endCardHtml.
            entity.endCardHtml = getString(json, "hxMediaFalg");
            entity.iocImg = getString(json, new String(AdKeys.IOC_IMG));
            // The order of the key reads does not change any single value, since each key is
            // independent. It does matter on failure: a throw here skips everything read later,
            // such as appName, touch, deepLink and all tracking events.
            if (json.has(new String(AdKeys.VIDEO_START_URL)))  {
                array  = json.getJSONArray(new String(AdKeys.VIDEO_START_URL));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    url = array.getString(j);
                    entity.videoStartUrls.add(url);
                    ++j;
                }
            }
            if (json.has(new String(AdKeys.DOWNLOAD_START_FOLLOW_URL))) {
                array = json.getJSONArray(new String(AdKeys.DOWNLOAD_START_FOLLOW_URL));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k) {
                        break;
                    }
                    url = array.getString(j);
                    entity.downloadStartFollowUrls.add(url);
                    ++j;
                }
            }
            entity.appName = getString(json, new String(AdKeys.APP_NAME));
            entity.touch = getBoolean(json, new String(AdKeys.TOUCH));
            // events is a second array variable; it serves the show list here and every
            // tracking-event list below, while array serves the remaining top-level lists.
            JSONArray events;
            if (json.has(new String(AdKeys.SHOW_FOLLOW_URL))) {
                events = json.getJSONArray(new String(AdKeys.SHOW_FOLLOW_URL));
                j = 0;
                while (true) {
                    k = events.length();
                    if (j >= k)
                        break;
                    url = events.getString(j);
                    entity.showFollowUrls.add(url);
                    ++j;
                }
            }
            if (json.has(new String(AdKeys.INSTALL_FINISH_FOLLOW_URL)))  {
                array  = json.getJSONArray(new String(AdKeys.INSTALL_FINISH_FOLLOW_URL));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    url = array.getString(j);
                    entity.installFinishFollowUrls.add(url);
                    ++j;
                }
            }
            if (json.has(new String(AdKeys.CLICK_FOLLOW_URL)))  {
                array  = json.getJSONArray(new String(AdKeys.CLICK_FOLLOW_URL));
                j = 0;
                while (true) {
                    k = array.length();
                    if (j >= k)
                        break;
                    url = array.getString(j);
                    entity.clickFollowUrls.add(url);
                    ++j;
                }
            }
            // deepLink is the last value read from the data object. It must stay ahead of the
            // reassignment below, because anything read after that point would be looked up in the
            // tracking-events object instead.
            entity.deepLink = getString(json, new String(AdKeys.DEEP_LINK));
            if (json.has(new String(AdKeys.TRACKING_EVENTS))) {
                // json is pointed at the nested tracking-events object and not restored, so every
                // block below reads its key from it. When the tracking-events key is absent, none
                // of the event lists are touched and parsing ends normally.
                json = json.getJSONObject(new String(AdKeys.TRACKING_EVENTS));

                // Each event array under tracking events is copied the same way as the top-level
                // arrays. If one of these keys holds a non-array, the exception skips that list
                // and every later list in this object, while the lists filled before it are kept.
                if (json.has(new String(AdKeys.RESUME)) && json.has(new String(AdKeys.RESUME))) {
                    events = json.getJSONArray(new String(AdKeys.RESUME));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k)
                            break;
                        url = events.getString(j);
                        entity.resumeUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.UP_SCROLL)) && json.has(new String(AdKeys.UP_SCROLL))) {
                    events = json.getJSONArray(new String(AdKeys.UP_SCROLL));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k) {
                            break;
                        }
                        url = events.getString(j);
                        entity.upScrollUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.CREATIVE_VIEW)) && json.has(new String(AdKeys.CREATIVE_VIEW))) {
                    events = json.getJSONArray(new String(AdKeys.CREATIVE_VIEW));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k) {
                            break;
                        }
                        url = events.getString(j);
                        entity.creativeViewUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.MUTE)) && json.has(new String(AdKeys.MUTE))) {
                    events = json.getJSONArray(new String(AdKeys.MUTE));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k)
                            break;
                        url = events.getString(j);
                        entity.muteUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.SKIP)) && json.has(new String(AdKeys.SKIP))) {
                    events = json.getJSONArray(new String(AdKeys.SKIP));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k) {
                            break;
                        }
                        url = events.getString(j);
                        entity.skipUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.REPLAY)) && json.has(new String(AdKeys.REPLAY))) {
                    events = json.getJSONArray(new String(AdKeys.REPLAY));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k) {
                            break;
                        }
                        url = events.getString(j);
                        entity.replayUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.PAUSE)) && json.has(new String(AdKeys.PAUSE))) {
                    events = json.getJSONArray(new String(AdKeys.PAUSE));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k) {
                            break;
                        }
                        url = events.getString(j);
                        entity.pauseUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.EXIT_FULLSCREEN)) && json.has(new String(AdKeys.EXIT_FULLSCREEN))) {
                    events = json.getJSONArray(new String(AdKeys.EXIT_FULLSCREEN));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k) {
                            break;
                        }
                        url = events.getString(j);
                        entity.exitFullscreenUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.DOWN_SCROLL)) && json.has(new String(AdKeys.DOWN_SCROLL))) {
                    events = json.getJSONArray(new String(AdKeys.DOWN_SCROLL));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k)
                            break;
                        url = events.getString(j);
                        entity.downScrollUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.FULLSCREEN)) && json.has(new String(AdKeys.FULLSCREEN))) {
                    events = json.getJSONArray(new String(AdKeys.FULLSCREEN));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k)
                            break;
                        url = events.getString(j);
                        entity.fullscreenUrls.add(url);
                        ++j;
                    }
                }


                if (json.has(new String(AdKeys.UNMUTE)) && json.has(new String(AdKeys.UNMUTE))) {
                    events = json.getJSONArray(new String(AdKeys.UNMUTE));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k)
                            break;
                        url = events.getString(j);
                        entity.unmuteUrls.add(url);
                        ++j;
                    }
                }


                // The video-close list is the last one filled, so it is also the first to be lost
                // when any earlier tracking-event array fails to parse.
                if (json.has(new String(AdKeys.VIDEO_CLOSE)) && json.has(new String(AdKeys.VIDEO_CLOSE)))  {
                    events = json.getJSONArray(new String(AdKeys.VIDEO_CLOSE));
                    j = 0;
                    while (true) {
                        k = events.length();
                        if (j >= k)
                            break;
                        url = events.getString(j);
                        entity.videoCloseUrls.add(url);
                        ++j;
                    }
                }
            }
        } catch (Exception ex) {
            // The exception is printed and not rethrown. Execution falls through to the return, so
            // the caller receives the entity as filled up to the failing step and must judge
            // completeness from its fields, for example code 0 with empty lists.
            ex.printStackTrace();
        }
        return entity;
    }
}
