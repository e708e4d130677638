package com.evvolin.bean;

import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;

import java.util.Locale;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: what the device is (from Build and the system resources). */
public class MobileBean {
    public int device_type = 1;
    public int os_type = 1;
    public String os_version = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    public String vendor = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    public String model = Build.MODEL == null ? "" : Build.MODEL;
    public String hw_machine = Build.HARDWARE == null ? "" : Build.HARDWARE;
    public String hw_model = Build.PRODUCT == null ? "" : Build.PRODUCT;
    public String language = Locale.getDefault().getLanguage();
    public int conn_type;
    public int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    public String device_name = Build.DEVICE == null ? "" : Build.DEVICE;
    public int orientation = Resources.getSystem().getConfiguration().orientation;
    public int carrier_type;
    public String carrier_code = "";
    public int cpu_num = Runtime.getRuntime().availableProcessors();
    public long disk_capacity;
    public long mem_capacity = Runtime.getRuntime().maxMemory();
    public int battery_power;
    public long startup_time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
}
