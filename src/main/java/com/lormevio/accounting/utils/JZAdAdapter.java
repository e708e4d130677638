/*
 * Supplies an ad module with the host app's services through the YYAdModuleAdapter interface.
 * These cover JSON decoding and encoding with jsoniter and the app's config, HTTP through the
 * app's OkHttpClient, and Glide image loading. They also cover skin colors and drawables, source,
 * channel and user state, and intents to web, login, phone-binding, topic and native screens. The
 * one piece of shared state is viewsByTag: loadImageToView fills it with the views loaded under a
 * tag, and cancelLoadImageByTag clears those loads and drops the tag.
 */
package com.lormevio.accounting.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lormevio.accounting.BuildConfig;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.TopicDetailActivity;
import com.lormevio.accounting.jz.WebX5Activity;
import com.lormevio.accounting.jz.setup.BindInputPhoneActivity;
import com.lormevio.accounting.vm.login.LoginHelp;
import com.jsoniter.JsonIterator;
import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.TypeLiteral;
import com.belnorex.yyad.AdManager;
import com.belnorex.yyad.AdUtils;
import com.belnorex.yyad.YYAdModuleAdapter;
import com.belnorex.yyad.utils.GlideCompat;
import com.zhy.changeskin.SkinManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JZAdAdapter implements YYAdModuleAdapter {

    /**
     * Maps a caller's tag to weak references of the image views loaded under it, so the map does
     * not keep views alive. It is an unsynchronized HashMap, so load and cancel calls need to stay
     * on one thread.
     */
    private Map<Object, List<WeakReference<ImageView>>> viewsByTag;

    public JZAdAdapter() {
        viewsByTag = new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T decodeJson(InputStream inputStream, Type type) throws IOException {
        // Reads the whole stream into memory first. TypeLiteral.create lets generic targets such
        // as a List of some type be decoded.
        return (T) JsonIterator.deserialize(JZApp.getJsoniterConfig(), Utility.readBytesFromStream(inputStream), TypeLiteral.create(type));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T decodeJson(byte[] jsonBytes, Type type) throws IOException {
        return (T) JsonIterator.deserialize(JZApp.getJsoniterConfig(), jsonBytes, TypeLiteral.create(type));
    }

    @Override
    public <T> void encodeJson(OutputStream outputStream, T data) {
        JsonStream.serialize(data, outputStream);
    }

    @Override
    public InputStream httpQuery(int method, String urlString, Map<String, Object> paraMap) throws IOException {
        // An empty or null URL returns null without sending a request.
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        OkHttpClient okHttpClient = JZApp.getOkHttpClient();

        // The URL passes through Utility.fillUrl before parameters are attached.
        Uri sourceUri = Uri.parse(Utility.fillUrl(urlString));
        Request request;
        // 1 为 POST，其余按 GET 处理
        if (method == 1) {
            FormBody.Builder builder = new FormBody.Builder();
            if (paraMap != null && paraMap.size() > 0) {
                for (Map.Entry<String, Object> element : paraMap.entrySet()) {
                    if (element.getValue() != null) {
                        builder.add(element.getKey(), String.valueOf(element.getValue()));
                    }
                }
            }
            request = new Request.Builder().url(sourceUri.toString()).post(builder.build()).build();
        } else {
            // For GET, the same entries are appended as query parameters, e.g. ...?page=2.
            Uri.Builder urlBuilder = sourceUri.buildUpon();
            if (paraMap != null && paraMap.size() > 0) {
                for (Map.Entry<String, Object> element : paraMap.entrySet()) {
                    if (element.getValue() != null) {
                        urlBuilder.appendQueryParameter(element.getKey(), String.valueOf(element.getValue()));
                    }
                }
            }
            request = new Request.Builder().url(urlBuilder.build().toString()).get().build();
        }

        // The call is synchronous and IOExceptions propagate. On success the open body stream is
        // returned, and the caller must close it to free the connection. On failure the response
        // is closed here and null is returned.
        Response response = okHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().byteStream();
        } else {
            AdUtils.closeSilent(response);
            return null;
        }
    }

    @Override
    public void loadImageToView(String url, ImageView imageView, int placeholderId, Object tag) {
        // Delegates with no corner rounding and no completion callback.
        loadImageToView(url, imageView, placeholderId, tag, 0, null);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void loadImageToView(String url, ImageView imageView, int placeholderId, Object tag, float roundCornerRadius, final Runnable afterRun) {
        // An empty URL returns early, and in that case the view is not recorded under the tag.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //noinspection SimplifiableIfStatement
        if (!GlideCompat.canDoRequest(imageView)) {
            return;
        }
        RequestBuilder<Drawable> loader = Glide.with(imageView.getContext()).load(url);
        //有占位图或圆角
        if (placeholderId != 0 || roundCornerRadius != 0) {
            RequestOptions options = new RequestOptions();
            if (placeholderId != 0) {
                options = options.placeholder(placeholderId).error(placeholderId);
            }
            if (roundCornerRadius != 0) {
                options = options.transform(new RoundedCorners((int) roundCornerRadius));
            }
            loader = loader.apply(options);
        }
        if (afterRun != null) {
            // A custom target runs afterRun right after the drawable is set. It runs only on
            // success, not when the error placeholder is shown.
            loader.into(new DrawableImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                    afterRun.run();
                }
            });
        } else
            loader.into(imageView);
        // Each call appends the view under its tag, so a view loaded twice with one tag is listed
        // twice.
        if (tag != null) {
            List<WeakReference<ImageView>> list = viewsByTag.get(tag);
            if (list != null) {
                list.add(new WeakReference<>(imageView));
            } else {
                list = new ArrayList<>();
                list.add(new WeakReference<>(imageView));
                viewsByTag.put(tag, list);
            }
        }
    }

    @Override
    public void cancelLoadImage(ImageView imageView) {
        // Clears through the request manager of the application context rather than the view's own
        // context.
        Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
    }

    @Override
    public void cancelLoadImageByTag(Object tag) {
        // Views already garbage-collected are skipped. The tag's whole entry is then removed, so a
        // second call with the same tag finds nothing.
        List<WeakReference<ImageView>> list = viewsByTag.get(tag);
        if (list != null) {
            for (WeakReference<ImageView> element : list) {
                ImageView imageView = element.get();
                if (imageView != null) {
                    Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
                    element.clear();
                }
            }
            viewsByTag.remove(tag);
        }
    }

    @Override
    public Integer getSkinColor(Context context, String colorName) {
        return SkinManager.getInstance().getResourceManager().getColor(colorName);
    }

    @Override
    public Drawable getSkinDrawable(Context context, String drawableName) {
        Drawable drawable;
        try {
            // Any lookup failure is logged and turned into null. getSkinColor above has no such
            // guard.
            drawable = SkinManager.getInstance().getResourceManager().getDrawableByName(drawableName);
        } catch (Exception e) {
            AdManager.logE("JZAdAdapter getSkinDrawable failed!, drawableName=" + drawableName, null);
            drawable = null;
        }
        return drawable;
    }

    @Override
    public String getSource(Context context) {
        return "" + Utility.getUmengSourceMsg(context).getCurSource();
    }

    @Override
    public String getChannel(Context context) {
        return Utility.getUmengSourceMsg(context).getUmengChannel();
    }

    @Override
    public boolean canShare(Context context) {
        // Sharing is allowed unless the build sets CONFIG_LONG_TAIL.
        return !BuildConfig.CONFIG_LONG_TAIL;
    }

    @Override
    public boolean isCurrentUserRegistered(Context context) {
        return JZApp.getCurrentUser().isUserRegistered();
    }

    @Override
    public Intent getOpenWebIntent(Context context, String webUrl, String title, String topicId, String topicPic, boolean config, Map<String, String> extraMap) {
        Intent intent = new Intent(context, WebX5Activity.class);
        intent.putExtra("WEBPAGE_URL", webUrl);
        intent.putExtra("WEBPAGE_TITLE", title);
        intent.putExtra("WEBPAGE_CONTENT", topicId);
        // The boolean goes in as the string "true" or "false".
        intent.putExtra("WEBPAGE_DRAW", String.valueOf(config));
        intent.putExtra("WEBPAGE_IMAGE", topicPic);
        // Extras are added after the five fixed keys, so an entry with the same name overwrites
        // them.
        if (extraMap != null && extraMap.size() > 0) {
            for (Map.Entry<String, String> element : extraMap.entrySet()) {
                intent.putExtra(element.getKey(), element.getValue());
            }
        }
        return intent;
    }

    @Override
    public void gotoLogin(Context context) {
        LoginHelp.getInstance().checkLogin(context, 0, false);
    }

    @Override
    public void recordEvent(Context context, String category, String label, String code, String value) {
        // Without a code the event is recorded by category and label only; with a code, addUM also
        // receives it.
        if (TextUtils.isEmpty(code)) {
            JZSS.onEvent(context, category, label);
        } else {
            JZSS.addUM(context, category, code, label);
        }
    }

    @Override
    public void gotoBindPhone(Context context, boolean modifyBind) {
        // modifyBind selects start mode 3, otherwise mode 1.
        context.startActivity(BindInputPhoneActivity.getStartIntent(context, modifyBind ? 3 : 1));
    }

    @Override
    public void gotoTopicDetail(Context context, String topicId) {
        context.startActivity(TopicDetailActivity.getIntent(context, topicId));
    }

    @Override
    public void gotoNativeActivity(Context context, Uri uri) {
        context.startActivity(Utility.parseJumpActivityUri(context, uri));
    }

    @Override
    public String getUserId() {
        return JZApp.getCurrentUserId();
    }

    @Override
    public String getServiceAdPos() {
        return "service";
    }

    @Override
    public String getVersion(Context context) {
        return "5.1.4";
    }

}
