package com.lormevio.accounting.utils;

import android.text.TextUtils;

import com.jz.base_api.PreferenceUtil;
import com.lormevio.accounting.jz.JZApp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;

/**
 * 点开过的推送消息 id，按键存在本机（逗号分隔），未读数 = 推送数 - 点开过的数。
 */
public class PushMessageHelper {
    private static final PushMessageHelper instance = new PushMessageHelper();

    public static PushMessageHelper getInstance() {
        return instance;
    }

    public Single<Set<String>> getClickedItems(final String key) {
        return Single.fromCallable(() -> {
            String saved = PreferenceUtil.getSpData(JZApp.getAppContext(), key);
            Set<String> ids = new HashSet<>();
            if (!TextUtils.isEmpty(saved)) {
                ids.addAll(Arrays.asList(saved.split(",")));
            }
            return ids;
        });
    }

    public void cacheList(String key, List<String> ids) {
        PreferenceUtil.setSpData(JZApp.getAppContext(), key, TextUtils.join(",", ids));
    }
}
