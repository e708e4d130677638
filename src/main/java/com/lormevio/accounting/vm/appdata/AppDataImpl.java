package com.lormevio.accounting.vm.appdata;

/**
 * 应用数据的来源：广告数据由 DataHelp 提供。
 */
public class AppDataImpl {
    private final DataHelp dataHelp;

    public AppDataImpl(DataHelp dataHelp) {
        this.dataHelp = dataHelp;
    }

    public DataHelp getDataHelp() {
        return dataHelp;
    }
}
