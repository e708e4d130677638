/*
 * Holds SDK-wide settings: a version string, a set of endpoint URLs each built from a host prefix,
 * the shared domain and a path suffix, and a lazily created single instance that carries a debug
 * flag and an app name. The URL getters are static and return the public static fields as they
 * currently stand. The debug flag and app name live on the instance, and their setters return that
 * same object.
 */
package com.cat.sdk;

public class CatADConfig {

    private static CatADConfig ins = null;
    public static String sdkVersion="4.239";

    private static String domain = "t.com";
    /**
     * These URLs are concatenated once, when the class is initialized, so they keep the domain
     * value that was in place at that moment.
     */
    public static String apiEventCollectUrl = "http://count." + domain + "ad";
    public static String apiReportAppinitUrl = "http://count." + domain + "init";
    public static String apiReportErrorUrl = "http://count." + domain + "error";
    public static String apiPlaceAdDataUrl = "http://adx." + domain + "config";
    public static String apiKmADInfoUrl = "http://adx." + domain + "pars";
    public static String apiReportAppResume = "http://adx." + domain + "time";

    /**
     * Synchronized so that concurrent first calls still create only one instance, and every caller
     * shares its debug flag and app name.
     */
    public static synchronized CatADConfig getInstance(){

        if(ins == null){
            ins = new CatADConfig();
        }
        return ins;
    }

    public static String getPlaceAdDataUrl(){
        return apiPlaceAdDataUrl;
    }

    public static String getEventCollectUrl(){
        return apiEventCollectUrl;
    }

    public static String getReportAppInitUrl(){
        return apiReportAppinitUrl;
    }

    public static String getReportAppResumeUrl(){
        return apiReportAppResume;
    }

    public static String getReportErrorUrl(){
        return apiReportErrorUrl;
    }

    private boolean isDebug = false;
    private String appName;

    /**
     * Returns this so that calls like getInstance().setDebug(true).setAppName(name) can be chained
     * on the shared instance.
     */
    public CatADConfig setDebug(boolean isDebug){
        this.isDebug = isDebug;
        return this;
    }

    public boolean isDebug(){
        return isDebug;
    }

    public CatADConfig setAppName(String appName){
        this.appName = appName;
        return this;
    }

    public String getAppName(){
        return appName;
    }

    public static String getKmADInfoUrl(){
        return apiKmADInfoUrl;
    }
}
