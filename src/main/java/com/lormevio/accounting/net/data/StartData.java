/*
 * Mutable response model for app start. It holds one advert with target links, type and flag, a
 * text block, an invitation entry, a list of other advert slots with a percent and a display code,
 * and a list of map keys. Each nested class is a plain holder with getter/setter pairs and no
 * logic or validation. cacheFilePath and cacheBgImgPath are not among the keys listed in the field
 * comment. They carry setters so callers can record a locally stored file path next to the server
 * values.
 */
package com.lormevio.accounting.net.data;

import java.util.List;

public class StartData {
    /**
     *      "brinerioAdverts":{//必须	JSON Object	广告内容
     "fileLocation":https://www.baidu.com/xxxxx.jpg,//必须	String	广告下载地址。标清图地址，地址为空表示不需要下载
     "androidTarget":https://www.baidu.com/xxxxx,//必须	String	访问地址
     "iosTarget":https://www.baidu.com/xxxxx,//必须	String	访问地址 20：启动图片广告；30：精选活动广告；
     "type":20,//必须	Int
     "advertsFlag":xxxxx,//必须	int	用户报表统计需要的标志：前端收到后要缓存广告相关的flag，在请求启动页广告和每日一图的时候要上传，以便统计
     },

     "brinerioWord":{//必须	JSON Object	右韵语录内容
     "color":xxx,//必须	String	字体颜色
     "fontSize":xxx,//必须	Int	字体大小：和App的设置保持一致
     "textAuthor":xxxxxx,//必须	String	语录作者
     "textContent":xxxx,//必须	String	语录内容
     },

     "invitation": {//必须	JSON Object	邀请有礼的按钮显示
     "state"	1	Int	是否显示右上角的入口（0为不显示，1为显示）
     "url	https://api.app.example/Share.html	String	点击后跳转的地址
     },
     */
    private BrinerioAdverts brinerioAdverts;

    /**
     * Unlike StartAdData.BrinerioWordDTO, fontSize here is a primitive int, so a missing value
     * becomes zero.
     */
    private BrinerioWord brinerioWord;

    /**
     * state is an int, so it reads as 0 when not set, which the comment above treats as hidden.
     */
    private Invitation invitation;

    /**
     * Here otherAdverts is a list of named slots. In StartAdData, otherAdverts is an object
     * holding lists.
     */
    private List<OtherAdverts> otherAdverts;


    /**
     * The accessors getAMapKey/setAMapKey use a capital A, while the field is aMapKey.
     */
    private List<String> aMapKey;

    public BrinerioAdverts getBrinerioAdverts() {
        return brinerioAdverts;
    }

    public void setBrinerioAdverts(BrinerioAdverts brinerioAdverts) {
        this.brinerioAdverts = brinerioAdverts;
    }


    public BrinerioWord getBrinerioWord() {
        return brinerioWord;
    }

    public void setBrinerioWord(BrinerioWord brinerioWord) {
        this.brinerioWord = brinerioWord;
    }

    public Invitation getInvitation() {
        return invitation;
    }

    public void setInvitation(Invitation invitation) {
        this.invitation = invitation;
    }

    public List<OtherAdverts> getOtherAdverts() {
        return otherAdverts;
    }

    public void setOtherAdverts(List<OtherAdverts> otherAdverts) {
        this.otherAdverts = otherAdverts;
    }

    public List<String> getAMapKey() {
        return aMapKey;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    public void setAMapKey(List<String> key) {
        this.aMapKey = key;
    }

    /**
     * An empty fileLocation means nothing needs downloading, per the comment above. cacheFilePath
     * is set on the client through setCacheFilePath. type and advertsFlag read as 0 until set.
     */
    public static class BrinerioAdverts {
        private String fileLocation;
        private String androidTarget;
        private String iosTarget;
        private int type;
        private int advertsFlag;
        private String cacheFilePath;

        public String getFileLocation() {
            return fileLocation;
        }

        public void setFileLocation(String fileLocation) {
            this.fileLocation = fileLocation;
        }

        public String getAndroidTarget() {
            return androidTarget;
        }

        public void setAndroidTarget(String androidTarget) {
            this.androidTarget = androidTarget;
        }

        public String getIosTarget() {
            return iosTarget;
        }

        public void setIosTarget(String iosTarget) {
            this.iosTarget = iosTarget;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAdvertsFlag() {
            return advertsFlag;
        }

        public void setAdvertsFlag(int advertsFlag) {
            this.advertsFlag = advertsFlag;
        }

        public String getCacheFilePath() {
            return cacheFilePath;
        }

        public void setCacheFilePath(String cacheFilePath) {
            this.cacheFilePath = cacheFilePath;
        }
    }

    /**
     * color is kept as a String, and fontSize is an int that reads 0 when unset. isVipAuthor holds
     * "1" or "0" and must be compared with equals.
     */
    public static class BrinerioWord {
        private String color;
        private int fontSize;
        private String textAuthor;
        private String textContent;
        private String bgImg;
        private String isVipAuthor;  // 标记作者是否是VIP"1"：VIP    "0"：非VIP
        private String cacheBgImgPath;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public String getTextAuthor() {
            return textAuthor;
        }

        public void setTextAuthor(String textAuthor) {
            this.textAuthor = textAuthor;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public String getIsVipAuthor() {
            return isVipAuthor;
        }

        public void setIsVipAuthor(String isVipAuthor) {
            this.isVipAuthor = isVipAuthor;
        }

        public String getCacheBgImgPath() {
            return cacheBgImgPath;
        }

        public void setCacheBgImgPath(String cacheBgImgPath) {
            this.cacheBgImgPath = cacheBgImgPath;
        }
    }

    public static class Invitation {
        private int state;
        private String url;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Each entry pairs a name with a double percent and an int display code. No range is enforced,
     * so percent can be any double, including negative values or values above 100.
     */
    public static class OtherAdverts
    {
        private String name;
        private double percent;
        private int display;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public double getPercent()
        {
            return percent;
        }

        public void setPercent(double percent)
        {
            this.percent = percent;
        }

        public int getDisplay()
        {
            return display;
        }

        public void setDisplay(int display)
        {
            this.display = display;
        }
    }

}
