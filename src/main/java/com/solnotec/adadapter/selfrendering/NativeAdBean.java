/*
 * Holds one native ad's price, source platform, display material and app details. It also holds
 * the listeners and view hooks that tie it to rendering code. The constructors set only the price
 * and some of platform name, image list and logo; all other fields are assigned directly, and
 * toString delegates to BeanUtil.
 */
package com.solnotec.adadapter.selfrendering;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.evvolin.util.BeanUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeAdBean {
    public int price;
    public String placementId;
    public String platformName;
    public int downloadStatus;
    public Bitmap logoBitmap;
    /**
     * Starts as an empty list, but the constructors that take imgList replace it with the caller's
     * reference, which may be null.
     */
    public List<String> imgList = new ArrayList<>();
    public IDownloadListener downloadListener;
    public AdapterCallBackListener callBackListener;
    public HashMap<String, String> extraMap = new HashMap<>();
    public String title;
    public String description;
    public String actButtonString;
    public String logoUrl;
    //图标
    public String iconUrl;
    //品牌名称
    public String brandName;
    //应用名称
    public String appName;
    //应用包大小
    public long appSize;
    //应用版本号
    public String appVersion;
    //开发者名
    public String publisher;
    //包含隐私协议和应用权限链接
    public String appDesc;
    //创意高
    public int containerHeight;
    //创意宽
    public int cntainerWidth;

    public String videoCoverImageUrl;
    //视频url
    public String videoUrl;
    //视频时长
    public int duration;
    public View videoView;
    //物料类型
    public int materialType;
    //广告互动类型
    public int interactionType;


    public IAdViews iAdViews;

    /**
     * 注册原生广告的关联容器
     */
    public static interface AdapterCallBackListener {
        void register(IRegisterNativeListView iRegisterNativeListView);
    }

    public IRegisterNativeListView iRegisterNativeView;

    public NativeAdBean() {

    }

    /**
     * Leaves imgList as the empty default and logoBitmap null.
     */
    public NativeAdBean(int price, String platformName) {
        this.price = price;
        this.platformName = platformName;
    }

    public NativeAdBean(int price, List<String> imgList, Bitmap logo) {
        this.price = price;
        this.imgList = imgList;
        this.logoBitmap = logo;
    }

    public NativeAdBean(int price, String platformName, List<String> imgList, Bitmap logo) {
        this.price = price;
        this.platformName = platformName;
        this.imgList = imgList;
        this.logoBitmap = logo;
    }


    /**
     * Only stores the listener in callBackListener; nothing in this class calls its register
     * method.
     */
    public void setRegisterNativeViewListener(AdapterCallBackListener listener) {
        this.callBackListener = listener;
    }

    public interface IAdViews {
        View getVideoView();

        WebView getWebView();
    }

    @Override
    public String toString() {
        return BeanUtil.toString(this);
    }
}
