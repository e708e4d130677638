package com.lormevio.accounting.vm.appdata;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lormevio.accounting.net.data.StartAdData;

import java.util.ArrayList;
import java.util.List;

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

    /** 串行规则为该位置选出的广告名称 */
    public LiveData<String> getLaunchInfo(String rulerType) {
        MutableLiveData<String> name = new MutableLiveData<>();
        dataHelp.getLaunchCallBack(rulerType, admap -> name.setValue(admap.get("name")));
        return name;
    }

    /** “我的”页的轮播图 */
    public LiveData<List<StartAdData.ToolBean>> getBannerList() {
        return mineList(true);
    }

    /** “我的”页的工具位 */
    public LiveData<List<StartAdData.ToolBean>> getMineTools() {
        return mineList(false);
    }

    private LiveData<List<StartAdData.ToolBean>> mineList(boolean banner) {
        MutableLiveData<List<StartAdData.ToolBean>> list = new MutableLiveData<>();
        dataHelp.getOtherAdverts(adverts -> {
            List<StartAdData.ToolBean> beans = adverts == null ? null : banner ? adverts.mineBanner : adverts.mineTool;
            list.setValue(beans == null ? new ArrayList<>() : beans);
        });
        return list;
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
