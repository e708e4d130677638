/*
 * Holds a boolean download flag and one nested SkinInfo with a theme number, name, description and
 * separate page targets for two platforms. Both classes expose getters only, so their values are
 * filled in from outside their public methods.
 */
package com.lormevio.accounting.net.data;

/**
 * 皮肤信息实体类
 * */
public class SkinInfoData {

    private boolean whetherDownload;//0表示下载过，1表示还未下载
    private SkinInfo skinInfo;

    public boolean isWhetherDownload() {
        return whetherDownload;
    }

    public SkinInfo getSkinInfo() {
        return skinInfo;
    }

    public static class SkinInfo {

        private int flag;//	主题号，唯一标识换肤版本有哪些（与之前升级的版本号完全不同）
        private String name;//	主题名称，如果”皮肤“未加载好时候显示
        private String description;//	主题介绍字符串
        private String iosTarget;//进入主题的页面标识  苹果
        private String target;  // 进入主题的页面标识 安卓
        /**
         * The explicit no-arg constructor leaves flag at 0 and every string null.
         */
        public SkinInfo() { }

        public int getFlag() {
            return flag;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getIosTarget() {
            return iosTarget;
        }

        public String getTarget() {
            return target;
        }

    }
}
