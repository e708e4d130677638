package com.lormevio.accounting.dialogs;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 网页给出的多份分享内容（JSON 数组，每项 title、content、url、image）：分享第一份。
 */
public class MultiShareDialog extends ShareDialog {

    public MultiShareDialog(Activity activity, String shareJson) {
        this(activity, JSONArray.parseArray(shareJson).getJSONObject(0));
    }

    private MultiShareDialog(Activity activity, JSONObject item) {
        super(activity, item.getString("title"), item.getString("content"), item.getString("url"), item.getString("image"));
    }

    public interface IClickShareListener extends ShareDialog.IClickShareListener {
    }
}
