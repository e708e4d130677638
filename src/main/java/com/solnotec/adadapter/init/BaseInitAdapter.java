package com.solnotec.adadapter.init;

import android.content.Context;

import com.solnotec.adadapter.AdParams2;

/**
 * 各广告平台 SDK 的初始化适配器，InitManger 按类名加载
 */
public abstract class BaseInitAdapter {
    public abstract void init(Context context, AdParams2 params, InitCallbackListener callback);
}
