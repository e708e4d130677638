/*
 * Holds the parameters of one ad request (merchant and order values, ad-slot size, device and
 * network traits and optional user profile data) and turns them into a flat key-value map. The
 * nested Builder fills a single shared instance through chained setters. Its build() method then
 * completes missing location and screen size from a Context. objectToMap() reads every instance
 * field by reflection and names each key by its @SerializedName value, or else by the Java field
 * name, dropping nulls. Values assigned at construction, such as the device model and brand, go
 * into the map unless they are replaced.
 */
package com.seldeno.sdk.ads.models.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * This is a plain mutable holder. Instances usually come from Builder.build(), but the implicit
 * public constructor and the setters below also allow direct use and later changes.
 */
public class YKAdsRequest {
    /**
     * It is marked transient, so objectToMap() skips it, and Gson by default skips it too.
     * Builder.build() reads it to look up location and display metrics.
     */
    private transient Context context;

    /** 商户应用的key
     */
    @SerializedName("app_key")
    private String appKey;
    /**
     * 广告位 ID
     */
    @SerializedName("adid")
    private Long adId;
    /**
     * 接口版本号
     */
    @SerializedName(value = "api_version")
    private String apiVersion = "1.0.0";

    /**  商品名称  */
    @SerializedName(value = "goods_name")
    private String goodsName;
    /**  交易金额  */
    @SerializedName(value = "transaction_amount")
    private Long transactionAmount;
    /**  设备id  */
    @SerializedName(value = "device_id")
    private String deviceId;
    /** 微信开发者账号中的应用标识
     * Wechat App ID
     */
    @SerializedName(value = "wx_app_id")
    private final String wxAppId = null;
    /**
     * 微信公众号用户的openid
     */
    @SerializedName(value = "wx_open_id")
    private final String wxOpenId = null;
    /**
     * 支付宝应用标识
     */
    @SerializedName(value = "ali_app_id")
    private final String aliAppId = null;
    /**
     * 支付宝用户标识
     */
    @SerializedName(value = "ali_user_id")
    private final String aliUserId = null;
    /**
     * 商家的交易号
     */
    @SerializedName(value = "order_id")
    private String orderId = "01234519022";
    /**
     * 商家 Id
     */
    @SerializedName(value = "mid")
    private String mid = "0000000018";
    /**
     * 商户的分类代码
     */
    @SerializedName(value = "mcc")
    private String mcc = "10001";
    // 商家在第三方平台的ID
    @SerializedName(value = "third_merchant_id")
    private String thirdMerchantId;
    /*
     * 商家的名称
     */
    @SerializedName(value = "merchant_name")
    private String merchantName;
    /*
     * 商家地址省
     */
    @SerializedName(value = "merchant_province")
    private String merchantProvince;
    /*
     * 商家地址市
     */
    @SerializedName(value = "merchant_city")
    private String merchantCity;
    /*
     *  商家地址县区
     */
    @SerializedName(value = "merchant_district")
    private String merchantDistrict;
    /* 商家地址具体地址
     */
    @SerializedName(value = "merchant_address")
    private String merchantAddress;

    /**
     * 第三方收钱码关联的 psp_id <br/>
     * 可空 <br/>
     */
    @SerializedName("agent_id")
    private String agentId;

    /**
     * 预留字段 <br/>
     * 可空 <br/>
     */
    @SerializedName("poi_name")
    private String poiName;
    private Integer  age;
    // 屏幕的物理尺寸
    @SerializedName(value = "screen_size")
    private String screenSize;
    // 屏幕的 DPI
    @SerializedName(value = "screen_dpi")
    private Integer screenDpi;
    // 屏幕的像素宽度
    @SerializedName(value = "screen_width")
    private Integer screenWidth;
    // 屏幕的像素高度
    @SerializedName(value = "screen_height")
    private Integer screenHeight;

    // 广告位的宽
    @SerializedName(value = "ad_width")
    private Integer adWidth;
    // 广告位的高
    @SerializedName(value = "ad_height")
    private Integer adHeight;
    // 广告位播放时间,视频贴片广告
    @SerializedName(value = "ad_time")
    private Integer adTime;
    // 广告内容宽度*广告内容高度
    @SerializedName(value = "ad_size")
    private Integer adSize;
    // 经纬度
    private String geo_longitude;
    /**
     * build() reads this together with geo_longitude. If either one is null, both are refilled
     * from the last known location when one is available.
     */
    private String geo_latitude;

    // gps的时间戳
    private String geo_timestamp;
    // 移动/联通/电信
    private String operator;
    // GPRS/2G/3G/4G/Wifi
    private String network;
    // 手机型号
    private String model = Build.MODEL;
    // 手机品牌
    private String vendor = Build.BRAND;
    // imei的加密值
    private String imei_enc;
    // mac地址
    private String mac_address;
    // 安卓ID
    private String andorid_id;
    // oaid
    private String oaid;
    // imei
    private String imei;
    // ip
    private final String ip = null;
    // ua
    private String ua;
    // idfa
    private final String idfa = null;
    // 操作系统类型，Android = 1
    public Integer os_type = 1;
    // 操作系统版本号，根据操作系统类型决定，当os_type=1时，其值是Android的版本号
    public Integer os_version = YKAggUtil.getOSVersion();
    // 设备软硬件信息，当前有两个信息，语言和时区
    private String language = "zh_CN";  //语言
    /**
     * Defaults like this one and language always reach the map unless they are replaced, because
     * objectToMap() drops only null values.
     */
    private String time_zone = "GMT+08:00"; //时区
    /**
     * It has no default, so no "orientation" key is produced until it is set.
     */
    private String orientation;
    // --driver 屏幕像素密度
    private String ppi;
    // --driver SIM 卡运营商
    private String sim_operator;
    //（厂商提供的序列号）
    private String serialno;

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getPpi() {
        return ppi;
    }

    public void setPpi(String ppi) {
        this.ppi = ppi;
    }

    public String getSim_operator() {
        return sim_operator;
    }

    public void setSim_operator(String sim_operator) {
        this.sim_operator = sim_operator;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }




    /**
     * The backing field time is declared below these accessors. Declaration order has no effect on
     * objectToMap(), which fills an unordered HashMap.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    // 请求的时间戳
    private String time;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getGeo_timestamp() {
        return geo_timestamp;
    }

    public void setGeo_timestamp(String geo_timestamp) {
        this.geo_timestamp = geo_timestamp;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }


    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public String getAndorid_id() {
        return andorid_id;
    }

    public void setAndorid_id(String andorid_id) {
        this.andorid_id = andorid_id;
    }

    public String getImei_enc() {
        return imei_enc;
    }

    public void setImei_enc(String imei_enc) {
        this.imei_enc = imei_enc;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }


    /**  二维码场景值  */
    @SerializedName(value = "qr_scene")
    private String qrScene ;
    /**  二维码场景值  */
    @SerializedName(value = "qr_scene_str")
    private String qrSceneStr;
    /**
     * 应用的名称
     */
    @SerializedName(value = "app_name")
    private String appName;
    /**
     * 应用的版本
     */
    @SerializedName(value = "app_version")
    private String appVersion;

    @SerializedName(value = "app_package")
    private String appPackage;

    /*
     * 预留信息
     */
    private String remark;

    /**
     * This field has no annotation, so it is sent as "apps", while the next field is sent as
     * "apps_active_list" through its annotation.
     */
    private String apps;
    @SerializedName(value = "apps_active_list")
    private String appsActiveList;
    @SerializedName(value = "tagid")
    private String tagId;
    private Integer quantity;
    /**
     * The field is primitive, so it starts at 0, which equals GENDER_UNKNOWN. objectToMap() always
     * includes it because the boxed int it reads is never null.
     */
    private int gender;
    @SerializedName(value="phone_number")
    private String phoneNumber;

    @SerializedName(value = "personal_income")
    private Long personalIncome;
    @SerializedName(value ="household_income")
    private Long householdIncome;
    private Integer married;
    private Integer children;
    private Integer education;
    private Integer occupation;

    /**
     * These constants are static, so objectToMap() leaves them out of the map. They give the
     * gender values 1, 2 and 0, and 0 matches the field's default.
     */
    public static final int  GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_UNKNOWN = 0;

    public Context getContext() {
        return context;
    }

    /**
     * This is the only place context is assigned, because the Builder has no setter for it.
     * build() can use a context only when this was called on the instance the Builder holds, for
     * example on the object an earlier build() returned.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppKey() {
        return appKey;
    }

    public Long getAdId() {
        return adId;
    }

    public String getApiVersion() {
        return apiVersion;
    }


    public String getGoodsName() {
        return goodsName;
    }

    public Long getTransactionAmount() {
        return transactionAmount;
    }

    public String getOrderId() {
        return orderId;
    }


    public String getMid() {
        return mid;
    }


    public String getThirdMerchantId() {
        return thirdMerchantId;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantProvince() {
        return merchantProvince;
    }
    public String getMerchantCity() {
        return merchantCity;
    }
    public String getMerchantDistrict() {
        return merchantDistrict;
    }
    public String getMerchantAddress() {
        return merchantAddress;
    }


    public String getAgentId() {
        return agentId;
    }

    public String getPoiName() {
        return poiName;
    }

    // 屏幕的物理尺寸
    public String getScreenSize() {
        return screenSize;
    }
    public Integer getScreenDpi() {
        return screenDpi;
    }
    public Integer getScreenWidth() {
        return screenWidth;
    }
    public Integer getScreenHeight() {
        return screenHeight;
    }

    // 广告位的宽
    public Integer getAdWidth() {
        return adWidth;
    }
    // 广告位的高
    public Integer getAdHeight() {
        return adHeight;
    }
    // 广告位播放时间,视频贴片广告
    public Integer getAdTime() {
        return adTime;
    }
    // 广告内容宽度*广告内容高度
    public Integer getAdSize() {
        return adSize;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
    public Integer getAge() {
        return age;
    }
    public int getGender() {
        return gender;
    }
    public Long getPersonalIncome() {
        return personalIncome;
    }
    public Long getHouseholdIncome() {
        return householdIncome;
    }
    public Integer getMarried() {
        return married;
    }
    public Integer getChildren() {
        return children;
    }
    public Integer getEducation() {
        return education;
    }
    public Integer getOccupation() {
        return occupation;
    }

    public String getRemark() {
        return remark;
    }

    public String getTagId() {
        return tagId;
    }

    public String getQrScene() {
        return qrScene;
    }
    public String getQrSceneStr() {
        return qrSceneStr;
    }

    /**
     * This accessor exposes geo_longitude under a different name, but the map key stays
     * "geo_longitude", taken from the field.
     */
    public String getLongitude() {
        return geo_longitude;
    }

    public String getLatitude() {
        return geo_latitude;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getApps() {
        return apps;
    }

    public String getAppsActiveList() {
        return appsActiveList;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }
    public String getAppPackage() {
        return appPackage;
    }
    /**
     * These setters write the same fields as the Builder setters. They can change a request after
     * build(), because build() returns the Builder's own instance rather than a copy.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }


    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setTransactionAmount(Long transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setThirdMerchantId(String thirdMerchantId) {
        this.thirdMerchantId = thirdMerchantId;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantProvince(String merchantProvince) {
        this.merchantProvince = merchantProvince;
    }
    public void setMerchantCity(String merchantCity) {
        this.merchantCity = merchantCity;
    }

    public void setMerchantDistrict(String merchantDistrict) {
        this.merchantDistrict = merchantDistrict;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }


    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }
    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    // 屏幕的物理尺寸
    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setScreenDpi(Integer screenDpi) {
        this.screenDpi = screenDpi;
    }

    public void setScreenWidth(Integer screenWidth) {
        this.screenWidth = screenWidth;
    }
    public void setScreenHeight(Integer screenHeight) {
        this.screenHeight = screenHeight;
    }
    // 广告位的宽
    public void setAdWidth(Integer adWidth) {
        this.adWidth = adWidth;
    }
    // 广告位的高
    public void setAdHeight(Integer adHeight) {
        this.adHeight = adHeight;
    }
    // 广告位播放时间,视频贴片广告
    public void setAdTime(Integer adTime) {
        this.adTime = adTime;
    }
    // 广告内容宽度*广告内容高度
    public void setAdSize(Integer adSize) {
        this.adSize = adSize;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAge(Integer age) {
        this.age = age;
    }
    public void setGender(int gender) {
        this.gender = gender;
    }
    public void setPersonalIncome(Long personalIncome) {
        this.personalIncome = personalIncome;
    }
    public void setHouseholdIncome(Long householdIncome) {
        this.householdIncome = householdIncome;
    }
    public void setMarried(Integer  married) {
        this.married = married;
    }
    public void setChildren(Integer children) {
        this.children = children;
    }

    public void setEducation(Integer education) {
        this.education = education;
    }
    public void setOccupation(Integer occupation) {
        this.occupation = occupation;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
    public void setQrScene(String qrScene) {
        this.qrScene = qrScene;
    }
    public void setQrSceneStr(String qrSceneStr) {
        this.qrSceneStr = qrSceneStr;
    }

    /**
     * The coordinate is stored as text. When build() fills it, it uses String.valueOf(double), so
     * 116.4 becomes "116.4".
     */
    public void setLongitude(String longitude) {
        this.geo_longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.geo_latitude = latitude;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }

    public void setAppsActiveList(String appsActiveList) {
        this.appsActiveList = appsActiveList;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    // 对象的属性与值转化为键值
    public  HashMap<String, Object> objectToMap() {
        // getClass() returns the runtime class, so on a subclass only that subclass's own declared
        // fields are read. getDeclaredFields() does not include inherited ones.
        Field[] declaredFields = getClass().getDeclaredFields();
        // The field count serves only as a capacity hint. Transient, static and null-valued fields
        // are skipped, so the map ends up with fewer entries.
        HashMap<String, Object> hashMap = new HashMap<>(declaredFields.length);
        for (Field field : declaredFields) {
            // This is needed for the private fields. Without it, field.get throws
            // IllegalAccessException, which the catch below would turn into a missing key.
            field.setAccessible(true);
            //过滤掉transient修饰的字段
            if (Modifier.isTransient(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // No field here carries @Expose, so expose is null for each one and every field passes
            // this check. A field annotated @Expose(serialize = false) would be left out, as Gson
            // does.
            Expose expose = field.getAnnotation(Expose.class);
            if (expose == null || expose.serialize()) {
                // The key defaults to the Java field name. For example, screenWidth becomes
                // "screen_width" through its annotation, while imei_enc stays "imei_enc".
                String key = field.getName();
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                if (serializedName != null && !TextUtils.isEmpty(serializedName.value())) {
                    key = serializedName.value();
                }
                Object obj = null;
                try {
                    // If reading fails, the stack trace is printed and obj stays null. That one
                    // key is then omitted, and the rest of the conversion carries on.
                    obj = field.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Unset boxed fields produce no entry, while gender and preset defaults always do.
                // An empty string still counts as a value and is included.
                if(obj!=null){
                    hashMap.put(key, obj);
                }
            }
        }
        // The values are the field objects themselves, such as Integer 1080 or String "zh_CN", and
        // are not converted to text.
        return hashMap;
    }

    /**
     * All setters write straight into one YKAdsRequest created with the Builder. Each returns
     * this, so calls can be chained.
     */
    public static class Builder{
        /**
         * The instance is created eagerly, so construction-time values such as model, vendor and
         * os_version are captured when the Builder is made, not at build().
         */
        private YKAdsRequest config = new YKAdsRequest();

        /**
         * This method fills in missing location and screen values, then returns the held instance
         * itself. A second build() returns the same object, and later setter calls on this Builder
         * change requests already returned.
         */
        public YKAdsRequest build(){
            // The lookup runs only when at least one coordinate is missing and a context exists.
            // For example, if latitude is "30.5" and longitude is null, both are replaced when a
            // fix is found.
            boolean requestLocation = (config.geo_latitude == null || config.geo_longitude == null) && config.context !=null;
            if(requestLocation) {
                Location location = getLocation(config.context);
                // With no permission or no cached fix, the coordinates stay as they were, possibly
                // null, and objectToMap() then leaves them out.
                if (location != null) {
                    config.geo_longitude = String.valueOf(location.getLongitude());
                    config.geo_latitude = String.valueOf(location.getLatitude());
                }
            }

            // The screen follows the same rule: if width or height is missing, both are
            // overwritten. A caller-supplied width of 720 with no height is therefore replaced by
            // the display's pixel width.
            boolean requestScreenWH = (config.screenWidth==null || config.screenHeight==null) && config.context!=null;
            if(requestScreenWH){
                // Both sizes come from the context's resources, in pixels, through two separate
                // getDisplayMetrics() calls.
                config.screenWidth =  config.context.getResources().getDisplayMetrics().widthPixels;
                config.screenHeight =  config.context.getResources().getDisplayMetrics().heightPixels;
            }

            return config;
        }


        /**
         * This returns a cached fix or null. It never starts a new location request, so the result
         * can be old or missing.
         */
        private Location getLocation(Context context) {
            // It returns null only when both fine and coarse location permissions are missing.
            // Either permission alone lets the lookup go ahead.
            if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context.getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            // The application context is used for both the permission check and the system
            // service, so the passed context itself is not held.
            LocationManager locationManager = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // GPS is preferred whenever its provider is enabled, even if it has no cached fix. In
            // that case null is returned without trying the network provider.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // This is reached only when GPS is disabled, and the network provider's last fix may
            // also be null.
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        /**
         * Each Builder setter assigns one field of config and returns this. Passing null clears
         * that field, so its key drops out of objectToMap().
         */
        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }
        public Builder setAdId(Long adId) {
            config.adId = adId;
            return this;
        }

        /**
         * This replaces the "1.0.0" default. Passing null removes the api_version key from the map
         * altogether.
         */
        public Builder setApiVersion(String apiVersion) {
            config.apiVersion = apiVersion;
            return this;
        }


        public Builder setGoodsName(String goodsName) {
            config.goodsName = goodsName;
            return this;
        }

        public Builder setTransactionAmount(Long transactionAmount) {
            config.transactionAmount = transactionAmount;
            return this;
        }

        /**
         * This replaces the preset order id. If it is never called, the preset value is sent.
         */
        public Builder setOrderId(String orderId) {
            config.orderId = orderId;
            return this;
        }


        /**
         * mid, and mcc below, also carry preset values until they are replaced through these
         * setters.
         */
        public Builder setMid(String mid) {
            this.config.mid = mid;
            return this;
        }

        public Builder setThirdMerchantId(String thirdMerchantId) {
            config.thirdMerchantId = thirdMerchantId;
            return this;
        }

        public Builder setMcc(String mcc) {
            config.mcc = mcc;
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            config.merchantName = merchantName;
            return this;
        }

        public Builder setMerchantProvince(String merchantProvince) {
            config.merchantProvince = merchantProvince;
            return this;
        }
        public Builder setMerchantCity(String merchantCity) {
            config.merchantCity = merchantCity;
            return this;
        }

        public Builder setMerchantDistrict(String merchantDistrict) {
            config.merchantDistrict = merchantDistrict;
            return this;
        }

        public Builder setMerchantAddress(String merchantAddress) {
            config.merchantAddress = merchantAddress;
            return this;
        }


        public Builder setAgentId(String agentId) {
            config.agentId = agentId;
            return this;
        }
        public Builder setPoiName(String poiName) {
            config.poiName = poiName;
            return this;
        }



        // 屏幕的物理尺寸
        public Builder setScreenSize(String screenSize) {
            config.screenSize = screenSize;
            return this;
        }
        // 屏幕的 DPI
        public Builder setScreenDpi(Integer screenDpi) {
            config.screenDpi = screenDpi;
            return this;
        }
        // 屏幕的像素宽度
        public Builder setScreenWidth(Integer screenWidth) {
            // Setting both width and height here stops build() from reading display metrics.
            // Setting only one of them does not.
            config.screenWidth = screenWidth;
            return this;
        }
        // 屏幕的像素高度
        public Builder setScreenHeight(Integer screenHeight) {
            // This pairs with setScreenWidth. A height given alone still leaves build() to
            // overwrite both values when a context is present.
            config.screenHeight = screenHeight;
            return this;
        }
        // 广告位的宽
        public Builder setAdWidth(Integer adWidth) {
            config.adWidth = adWidth;
            return this;
        }
        // 广告位的高
        public Builder setAdHeight(Integer adHeight) {
            config.adHeight = adHeight;
            return this;
        }
        // 广告位播放时间,视频贴片广告
        public Builder setAdTime(Integer adTime) {
            config.adTime = adTime;
            return this;
        }
        // 广告内容宽度*广告内容高度
        public Builder setAdSize(Integer adSize) {
            config.adSize = adSize;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            config.phoneNumber = phoneNumber;
            return this;
        }



        public Builder setAge(Integer age) {
            config.age = age;
            return this;
        }
        /**
         * Any int is stored unchecked. The class defines 1, 2 and 0 as GENDER_MALE, GENDER_FEMALE
         * and GENDER_UNKNOWN, and 0 is sent if this is never called.
         */
        public Builder setGender(int gender) {
            config.gender = gender;
            return this;
        }
        public Builder setPersonalIncome(Long personalIncome) {
            config.personalIncome = personalIncome;
            return this;
        }
        public Builder setHouseholdIncome(Long householdIncome) {
            config.householdIncome = householdIncome;
            return this;
        }
        public Builder setMarried(Integer married) {
            config.married = married;
            return this;
        }
        public Builder setChildren(Integer children) {
            config.children = children;
            return this;
        }

        public Builder setEducation(Integer education) {
            config.education = education;
            return this;
        }
        public Builder setOccupation(Integer occupation) {
            config.occupation = occupation;
            return this;
        }

        public Builder setRemark(String remark) {
            config.remark = remark;
            return this;
        }


        public Builder setTagId(String tagId) {
            this.config.tagId = tagId;
            return this;
        }
        public Builder setQrScene(String qrScene) {
            config.qrScene = qrScene;
            return this;
        }
        public Builder setQrSceneStr(String qrSceneStr) {
            config.qrSceneStr = qrSceneStr;
            return this;
        }

        /**
         * Setting both coordinates keeps build() from querying the last known location. Setting
         * one alone does not.
         */
        public Builder setLongitude(String longitude) {
            this.config.geo_longitude = longitude;
            return this;
        }

        /**
         * This pairs with setLongitude, and the text is passed on as given, with no parsing or
         * range check.
         */
        public Builder setLatitude(String latitude) {
            this.config.geo_latitude = latitude;
            return this;
        }

        public Builder setQuantity(Integer quantity) {
            config.quantity = quantity;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setApps(String apps) {
            config.apps = apps;
            return this;
        }

        public Builder setAppsActiveList(String appsActiveList) {
            config.appsActiveList = appsActiveList;
            return this;
        }

        /**
         * The value is stored under the key "oaid", since the field has no annotation.
         */
        public Builder setOaid(String oaid) {
            config.oaid = oaid;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        /**
         * This is the last chained setter. Location and screen size are completed only when
         * build() is called afterwards.
         */
        public Builder setAppPackage(String appPackage) {
            config.appPackage = appPackage;
            return this;
        }
    }

}
