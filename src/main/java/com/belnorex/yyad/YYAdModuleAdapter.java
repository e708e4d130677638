package com.belnorex.yyad;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 广告模块向宿主应用要的服务：Json 编解码、HTTP 请求、图片加载、皮肤、用户与登录、统计和页面跳转。
 * 宿主实现它并在 AdManager.init 时交给模块。
 */
public interface YYAdModuleAdapter {

    <T> T decodeJson(InputStream inputStream, Type type) throws IOException;

    <T> T decodeJson(byte[] jsonBytes, Type type) throws IOException;

    <T> void encodeJson(OutputStream outputStream, T data);

    /** method 为 1 时 POST，其余 GET；失败时返回 null */
    InputStream httpQuery(int method, String urlString, Map<String, Object> paraMap) throws IOException;

    void loadImageToView(String url, ImageView imageView, int placeholderId, Object tag);

    void loadImageToView(String url, ImageView imageView, int placeholderId, Object tag, float roundCornerRadius, Runnable afterRun);

    void cancelLoadImage(ImageView imageView);

    void cancelLoadImageByTag(Object tag);

    Integer getSkinColor(Context context, String colorName);

    Drawable getSkinDrawable(Context context, String drawableName);

    String getSource(Context context);

    String getChannel(Context context);

    boolean canShare(Context context);

    boolean isCurrentUserRegistered(Context context);

    Intent getOpenWebIntent(Context context, String webUrl, String title, String topicId, String topicPic, boolean config, Map<String, String> extraMap);

    void gotoLogin(Context context);

    void recordEvent(Context context, String category, String label, String code, String value);

    void gotoBindPhone(Context context, boolean modifyBind);

    void gotoTopicDetail(Context context, String topicId);

    void gotoNativeActivity(Context context, Uri uri);

    String getUserId();

    String getServiceAdPos();

    String getVersion(Context context);
}
