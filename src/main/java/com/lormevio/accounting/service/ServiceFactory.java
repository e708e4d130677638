package com.lormevio.accounting.service;

/**
 * 旧版页面用的服务入口：各服务转到 APIServiceManager 里做同样事情的服务，结果以 RxJava 1 的 Observable 交出。
 */
public class ServiceFactory {
    private static final ServiceFactory instance = new ServiceFactory();
    private final ChargeService chargeService = new ChargeService();
    private final RecordService recordService = new RecordService();

    public static ServiceFactory getInstance() {
        return instance;
    }

    public ChargeService getChargeService() {
        return chargeService;
    }

    public RecordService getRecordService() {
        return recordService;
    }
}
