package com.evvolin.bean;

import com.evvolin.util.AndroidUtils;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the app's package and version. */
public class AppBean {
    public String package_name = AndroidUtils.getPackageName();
    public String version = AndroidUtils.getVersionName();
}
