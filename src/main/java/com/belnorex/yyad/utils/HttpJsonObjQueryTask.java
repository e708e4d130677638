package com.belnorex.yyad.utils;

import com.belnorex.yyad.AdManager;
import com.belnorex.yyad.AdUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 经宿主的 YYAdModuleAdapter 以 POST 请求 url，把返回的 Json 解析成 type；
 * 请求失败（没有返回内容）时交给 onPostException。
 */
public class HttpJsonObjQueryTask<T> extends ParalAsyncTask<Void, Void, T> {
    private final Type type;
    private final String url;
    private final Map<String, Object> paramMap;

    public HttpJsonObjQueryTask(Type type, String url, Map<String, ?> paramMap) {
        this.type = type;
        this.url = url;
        this.paramMap = paramMap == null ? null : new HashMap<String, Object>(paramMap);
    }

    @Override
    protected T doInBackground(Void... voids) throws IOException {
        InputStream in = AdManager.getModuleAdapter().httpQuery(1, url, paramMap);
        if (in == null) {
            throw new IOException("no response from " + url);
        }
        try {
            return AdManager.getModuleAdapter().decodeJson(in, type);
        } finally {
            AdUtils.closeSilent(in);
        }
    }
}
