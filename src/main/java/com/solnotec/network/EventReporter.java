package com.solnotec.network;

import android.content.Context;
import android.util.Log;

import com.evvolin.UbixAdManger;
import com.evvolin.bean.AdConstant;
import com.evvolin.bean.AppBean;
import com.evvolin.bean.DeviceIdBean;
import com.evvolin.bean.EventBean;
import com.evvolin.bean.MobileBean;
import com.evvolin.data.daq.ABTest;
import com.evvolin.data.daq.Event;
import com.evvolin.data.daq.SDKDaq;
import com.evvolin.util.AndroidUtils;
import com.evvolin.util.EncryptionUtil;
import com.evvolin.util.UGPSUtils;
import com.evvolin.util.ULog;
import com.evvolin.util.USharePreUtil;
import com.solnotec.network.ResponseCallback.RawResponseCallback;
import com.solnotec.pb.api.SdkConfig;
import com.solnotec.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Process-wide singleton that batches events and uploads them, keeping up to 50 failed events in
 * preference slots numbered 0 to 49.
 */
public class EventReporter {
    private static EventReporter instance;
    /**
     * An upload starts once this many events are pending.
     */
    public static int maxBatchSize = 3;
    /**
     * Mode 2 stops both recording and uploading.
     */
    public static int reportMode = 1;
    public static HashMap<String, ABTest> abTestMap = new HashMap<>();
    public List<Event> events = new ArrayList<>();
    public List<Event> cachedEvents = new ArrayList<>();
    private Context appContext;
    private long firstReportDone = 0;

    private EventReporter(Context context) {
        // The wrapper returned here is discarded, so events itself stays unsynchronized; access is
        // guarded by the synchronized methods instead.
        Collections.synchronizedList(events);
        // Reload events stored by an earlier failed upload so the next flush sends them again.
        for (int i = 0; i < 50; i++) {
            if (USharePreUtil.getObject(context, "ubix_unite_value" + i) != null) {
                EventBean eventBean = (EventBean) USharePreUtil.getObject(context, "ubix_unite_value" + i);
                Event event = EventBean.getEvent(eventBean);
                cachedEvents.add(event);
            }
        }
        this.appContext = context;
    }

    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            // Locks on UbixAdManger.class rather than this class; the first caller's context is
            // kept for the life of the process.
            synchronized (UbixAdManger.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    private void logEvent(String eventCode, Map<String, String> attr) {
        if (ULog.c) {
            String ads_id = attr.get("ads_id");
            if (ads_id != null)
                try {
                    ads_id = SdkConfig.Platform.valueOf(Integer.parseInt(ads_id)).name();
                } catch (NumberFormatException e) {
                    Log.e("------埋点----", "异常！！！");
                    e.printStackTrace();
                }

            ULog.eNoClassName("------埋点---- eventCode:", eventCode + "   平台[" + ads_id + "] " + "ads_bid_cpm " + "[" + attr.get("ads_bid_cpm") + "] " + "slot_id " + "[" + attr.get("ads_slot_id") + "] " + "status type【" + attr.get("status_type") + "】" + "  attrs 【" + attr.toString() + "]");
        }
    }

    /**
     * Counts calendar-day boundaries from smallDate to now; 0 or negative input means now and
     * gives 0, and a future date also gives 0.
     */
    public int daysBetween(long smallDate) {
        Calendar smallCal = Calendar.getInstance();
        if (smallDate > 0) {
            smallCal.setTime(new Date(smallDate));
        }
        Calendar larger = Calendar.getInstance();
        int days = 0;
        while (smallCal.before(larger)
                && (smallCal.get(Calendar.YEAR) != larger.get(Calendar.YEAR)
                || smallCal.get(Calendar.DAY_OF_YEAR) != larger.get(Calendar.DAY_OF_YEAR))) {
            smallCal.add(Calendar.DATE, 1);
            days++;
        }
        return days;
    }

    public SDKDaq buildSdkData(final List<Event> events) {
        try {
            AppBean appBean = new AppBean();
            DeviceIdBean deviceIdBean = new DeviceIdBean();
            MobileBean mobileBean = new MobileBean();
            // A lazy view over the list, so addAllEvents reads whatever events holds at build
            // time.
            Iterable<Event> list = new Iterable<Event>() {
                @Override
                public Iterator<Event> iterator() {
                    final int[] index = {0};
                    return new Iterator() {
                        @Override
                        public boolean hasNext() {
                            return events.size() > 0 && index[0] < events.size();
                        }

                        @Override
                        public Object next() {
                            return nextEvent();
                        }

                        public Event nextEvent() {
                            Event event = events.get(index[0]);
                            index[0]++;
                            return event;
                        }
                    };

                }
            };
            SDKDaq.Builder daqBuilder = SDKDaq.newBuilder();
            SDKDaq daq = daqBuilder
                    .setClientId(AndroidUtils.getClientId())
                    .setImei(deviceIdBean.imei)
                    .setOaid(deviceIdBean.oaid)
                    .setAndroidId(deviceIdBean.android_id)
                    .setMac(deviceIdBean.mac)
                    .setImsi(deviceIdBean.imsi)
                    .setGaid("UNKNOWN")
                    .setSdkVer("1.1.84")
                    .setDeviceType(mobileBean.device_type)
                    .setDeviceBrand(mobileBean.vendor.toLowerCase())
                    .setDeviceModel(mobileBean.model)
                    .setOsType(mobileBean.os_type)
                    .setOsVer(mobileBean.os_version)
                    .setLanguage(mobileBean.language)
                    .setScreenSize(AndroidUtils.getScreenSizeX())
                    .setScreenPixel(mobileBean.dpi + "")
                    .setAccountId("UNKNOWN")
                    .setAppId(com.solnotec.bean.AdConstant.appId)
                    .setAppCode(appBean.package_name)
                    .setAppVer(appBean.version)
                    .setUploadTime(System.currentTimeMillis())
                    .setTimeZone(UGPSUtils.getRawOffset())
                    .setUseragent(AndroidUtils.getUserAgent())
                    .setChannelStore(AdConstant.adSetting.publisherId)
                    .setEnv(0)
                    .addAllEvents(list)
                    .build();
            return daq;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adding the third event (with the default batch size) triggers a flush, which clears events
     * on a successful build.
     */
    public synchronized List<Event> addEvent(Event event) {
        events.add(event);
        if (events.size() >= maxBatchSize) {
            flushEvents(null);
        }
        return events;
    }

    public synchronized void clearEvents() {
        if (events != null) {
            events.clear();
        }
    }

    /**
     * The callback runs on the sender thread, outside this object's lock.
     */
    public synchronized void flushEvents(final RawResponseCallback raw) {
        try {
            final List sentEvents = new ArrayList();
            if (getEvents().size() > 0 && reportMode != 2) {
                // This is the live events list, so appending cached events adds them to the
                // pending batch until clearEvents runs.
                final List waitForSend = getEvents();
                // Only the newly pending events are copied here, before cached ones are appended;
                // these are what a failure re-caches.
                sentEvents.addAll(waitForSend);
                if (cachedEvents.size() > 0) {
                    waitForSend.addAll(cachedEvents);
                    cachedEvents.clear();
                }
                SDKDaq daq = null;
                try {
                    daq = buildSdkData(waitForSend);
                    clearEvents();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // When the batch cannot be built, nothing is sent and the callback is never
                // invoked.
                if (daq == null) return;

                HttpSender.send(appContext, UrlConfig.getReportUrl(),
                        EncryptionUtil.base64(daq.toByteArray()), new RawResponseCallback() {
                            @Override
                            public void onFailure(int code, String message) {
                                if (raw != null) {
                                    raw.onFailure(code, message);
                                }
                                // keep the unsent events in free preference slots for a later upload
                                try {
                                    cachedEvents.addAll(sentEvents);
                                    int written = 0;
                                    // Fills empty slots in order with the cached events; once all
                                    // are written the in-memory cache is cleared.
                                    for (int i = 0; i < 50; i++) {
                                        if (USharePreUtil.getObject(appContext, "ubix_unite_value" + i) == null && written < cachedEvents.size()) {
                                            EventBean eventBean = EventBean.getEventBean(cachedEvents.get(written));
                                            USharePreUtil.putObject(appContext, "ubix_unite_value" + i, eventBean);
                                            written++;
                                        } else {
                                            if (written == cachedEvents.size()) {
                                                cachedEvents.clear();
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleResult((HttpResult) result);
                            }

                            public void handleResult(HttpResult result) {
                                if (raw != null) {
                                    raw.onSuccess(result);
                                }
                                try {
                                    // Clears slots from 0 upward and stops at the first empty one,
                                    // so later filled slots after a gap remain.
                                    int i = 0;
                                    while (i < 50) {
                                        if (USharePreUtil.getObject(appContext, "ubix_unite_value" + i) != null) {
                                            USharePreUtil.putObject(appContext, "ubix_unite_value" + i, null);
                                        } else {
                                            break;
                                        }
                                        i++;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                cachedEvents.clear();
                            }
                        });
            }
        } catch (Exception e) {

        }


    }

    public synchronized void trackEvent(String eventCode, Map<String, String> attr) {
        if (attr == null) return;
        try {
            if (reportMode == 2) return;
            String adType = attr.get("ad_type");
            String adSlotId = attr.get("ads_slot_id");
            logEvent(eventCode, attr);
            // Random 32-character hex id for this event.
            String eventguid = UUID.randomUUID().toString().replace("-", "");
            double[] locations = UGPSUtils.getInstance(appContext).getLatAndLog();
            DeviceIdBean deviceIdBean = new DeviceIdBean();
            MobileBean mobileBean = new MobileBean();
            ABTest abTest;
            // Events whose ad type has no registered A/B test carry an empty ABTest.
            if ((abTest = abTestMap.get(adType)) == null) {
                abTest = ABTest.newBuilder().build();
            }
            Event.Builder builder = Event.newBuilder()
                    .setUserId(AdConstant.adSetting.userId)
                    .setAge(AdConstant.adSetting.age)
                    .setWifiMac(deviceIdBean.wifi_mac)
                    .setSsid(deviceIdBean.ssid)
                    .setCarrierCode(mobileBean.carrier_code)
                    .setConnType(mobileBean.conn_type)
                    .setScreenOrient(mobileBean.orientation)
                    .setDayFirst(daysBetween(com.solnotec.util.PrefsUtil.getLong(appContext, "firsttime")))
                    .setDayBefore(daysBetween(com.solnotec.util.PrefsUtil.getLong(appContext, "lasttime")))
                    .setLatitude(locations[0])
                    .setLongitude(locations[1])
                    .setEventTime(System.currentTimeMillis())
                    .setEventGuid(eventguid)
                    .setEventCode(eventCode)
                    .putAllAttrs(attr)
                    .addAbTest(abTest)
                    .setLaunchGuid(EncryptionUtil.generateClientId() + PrefsUtil.getInt(appContext, "opentimes", 0));

            Event event = builder.build();
            // Records "lasttime" only on the first event per process, after dayBefore has been
            // computed from the previous value.
            if (firstReportDone == 0) {
                PrefsUtil.putLong(appContext, "lasttime", System.currentTimeMillis());
                firstReportDone++;
            }
            addEvent(event);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized List<Event> getEvents() {
        return events;
    }


}
