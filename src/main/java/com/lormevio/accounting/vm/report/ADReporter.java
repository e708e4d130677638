package com.lormevio.accounting.vm.report;

import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.LogUtil;

import io.reactivex.schedulers.Schedulers;

/**
 * 广告与登录统计上报：每次上报一条（类型、名称、值），在后台线程发给后端，失败只记日志。
 * 开屏广告：request 请求次数；status 1 加载成功、2 加载失败；control 1 展示、2 点击、4 曝光。
 */
public class ADReporter {
    private static final ADReporter instance = new ADReporter();
    private final LogUtil logger = new LogUtil();

    public static ADReporter getInstance() {
        return instance;
    }

    public void runOpenAdReportRequest(String adName) {
        report("open_request", adName, "1");
    }

    public void runOpenAdReportRequestStatus(String adName, String status) {
        report("open_status", adName, status);
    }

    public void runOpenAdReportControl(String adName, String action) {
        report("open_control", adName, action);
    }

    public void finanicalReport(String key) {
        report("financial", key, "1");
    }

    public void loginReport(String step) {
        report("login", "login", step);
    }

    private void report(String type, String name, String value) {
        JZApp.getJzNetApi().adReport(type, name, value)
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                }, e -> logger.e("ADReporter " + type + " " + name + " " + e.getMessage()));
    }
}
