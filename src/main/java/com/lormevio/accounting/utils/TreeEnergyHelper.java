package com.lormevio.accounting.utils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 记账树能量的请求：页面退出时 doUnSubscript 取消还在进行的订阅。
 */
public class TreeEnergyHelper {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void doUnSubscript() {
        disposables.clear();
    }
}
