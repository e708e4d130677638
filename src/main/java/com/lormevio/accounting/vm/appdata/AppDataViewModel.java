package com.lormevio.accounting.vm.appdata;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;

/**
 * 启动页与首页用的应用数据（广告配置与开屏广告）。
 */
public class AppDataViewModel extends ViewModel {
    private final DataHelp dataHelp;

    public AppDataViewModel(AppDataImpl appData) {
        this.dataHelp = appData.getDataHelp();
    }

    public void loadNetAdconfig(Runnable done) {
        dataHelp.loadNetAdconfig(done);
    }

    public void getLaunchCallBack(String rulerType, DataHelp.ADCallBack callBack) {
        dataHelp.getLaunchCallBack(rulerType, callBack);
    }

    public void getSerialNextAd(String rulerType, DataHelp.NextAdCallBack callBack) {
        dataHelp.getSerialNextAd(rulerType, callBack);
    }

    public void showSpleashAd(String adName, Activity activity, ViewGroup container, DataHelp.SerialShowAdCallBack callBack, long waitTime) {
        dataHelp.showSpleashAd(adName, activity, container, callBack, waitTime);
    }

    public void showParallelSpleashAd(Activity activity, ViewGroup container, DataHelp.ParallelShowAdCallBack callBack) {
        dataHelp.showParallelSpleashAd(activity, container, callBack);
    }

    public void clearAD() {
        dataHelp.clearAD();
    }
}
