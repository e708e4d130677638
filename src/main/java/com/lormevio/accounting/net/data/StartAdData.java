/*
 * Models the startup advertising payload: advert lists grouped by slot, a list of map keys, and a
 * styled text block with colour, size and background. Every class here implements Serializable, so
 * the whole tree can be written with Java object serialization. ToolBean also uses that
 * serialization to deep-copy itself. Fields are public and assigned directly, and the only
 * accessors are for ToolBean's private login flag.
 */
package com.lormevio.accounting.net.data;

import com.lormevio.accounting.vm.ad.OpenDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 启动开机广告数据类
 */

public class StartAdData implements Serializable {


    /**
     * otherAdverts : {"banner":[{"bgColour":"#c9023","buttonColour":"","buttonText":"","color":"","description":"","endDate":"","endTime":"","fileLocation":"xxxxxxxxx","skipTitle":"","skipUrl":"只限和右韵理财链接结合用","skipWay":1,"title":"","videoImage":"","videoTime":0,"videoUrl":"https://www.baidu.com"},{"bgColour":"#c9023","buttonColour":"","buttonText":"","color":"","description":"","endDate":"","endTime":"","fileLocation":"xxxxxxxxx","skipTitle":"","skipUrl":"只限和右韵理财链接结合用","title":"","videoImage":"","videoTime":0,"videoUrl":"https://www.baidu.com"}],"open":[{"bgColour":"#c9023","buttonColour":"","buttonText":"","color":"","description":"","endDate":"","endTime":"","fileLocation":"xxxxxxxxx","skipTitle":"","skipUrl":"只限和右韵理财链接结合用","skipWay":1,"title":"","videoImage":"","videoTime":0,"videoUrl":"https://www.baidu.com"},{"bgColour":"#c9023","buttonColour":"","buttonText":"","color":"","description":"","endDate":"","endTime":"","fileLocation":"xxxxxxxxx","skipTitle":"","skipUrl":"只限和右韵理财链接结合用","title":"","videoImage":"","videoTime":0,"videoUrl":"https://www.baidu.com"}],"video":[{"bgColour":"#c9023","buttonColour":"","buttonText":"","color":"","description":"","endDate":"","endTime":"","fileLocation":"xxxxxxxxx","skipTitle":"","skipUrl":"只限和右韵理财链接结合用","title":"","videoImage":"","videoTime":0,"videoUrl":"https://www.baidu.com"},{"bgColour":"#c9023","buttonColour":"","buttonText":"","color":"","description":"","endDate":"","endTime":"","fileLocation":"xxxxxxxxx","skipTitle":"","skipUrl":"只限和右韵理财链接结合用","title":"","videoImage":"","videoTime":0,"videoUrl":"https://www.baidu.com"}]}
     */

    public OtherAdvertsDTO otherAdverts;
    /**
     * apiKey : ["YOUR_AMAP_KEY_1","YOUR_AMAP_KEY_2","YOUR_AMAP_KEY_3"]
     */

    public List<String> aMapKey;
    /**
     * androidCacheFilePath :
     * androidTarget :
     * color : #FFFFFF
     * fontSize : 16
     * textAuthor :
     * textContent : 实例
     */

    public BrinerioWordDTO brinerioWord;

    /**
     * Groups adverts by slot. The banner, open and video lists hold OpenDTO items, while
     * mineBanner and mineTool hold ToolBean items. Any list that is not set stays null.
     */
    public static class OtherAdvertsDTO implements Serializable {
        /**
         * bgColour : #c9023
         * buttonColour :
         * buttonText :
         * color :
         * description :
         * endDate :
         * endTime :
         * fileLocation : xxxxxxxxx
         * skipTitle :
         * skipUrl : 只限和右韵理财链接结合用
         * skipWay : 1
         * title :
         * videoImage :
         * videoTime : 0
         * videoUrl : https://www.baidu.com
         */

        public List<OpenDTO> banner;
        public List<ToolBean> mineBanner;
        public List<ToolBean> mineTool;
        public List<OpenDTO> open;
        public List<OpenDTO> video;

    }



    /**
     * Copies are made with deepClone, which round-trips through Java serialization. Every nested
     * field, including extra, must therefore stay Serializable.
     */
    public static class ToolBean implements Serializable, Cloneable {

        public String title;     //工具名称
        public String url;       //工具地址
        public String androidTarget; //安卓跳转地址
        public String subtitle;     //副标题
        public String tagName;      //角标文字
        public String isNew;        //是否显示New
        public String isHot;        //是否显示热门
        public String icon;         //小图标
        public String endTime;      //活动结束时间，0表示不限时
        @Deprecated
        public boolean needDraw;     //宝箱是否需要领取，1表示需要领取，是

        public boolean isNeedlogin = true;
        /**
         * Two login flags coexist: the public isNeedlogin field and this private one behind
         * isNeedLogin()/setNeedLogin(). They are independent, both start true, and toString prints
         * only the public one.
         */
        private boolean isNeedLogin = true;     // 0:表示不需要登录， 1：表示需要登录
        public boolean isSafri = false;         // 是否在新的浏览器中打开


        public FinanicalExtra extra;//理财利息

        public boolean isNeedLogin() {
            return isNeedLogin;
        }

        public void setNeedLogin(boolean needLogin) {
            isNeedLogin = needLogin;
        }


        /**
         * Writes this object into an in-memory byte array and reads it back, producing an
         * independent copy of the whole object graph, including extra. It throws IOException if
         * any reachable field is not Serializable. The caller must cast the returned Object to
         * ToolBean.
         */
        public Object deepClone() throws IOException, ClassNotFoundException {
            // 将对象写到流里
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);

            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            return (oi.readObject());
        }

        /**
         * The output leaves out androidTarget, tagName and the private login flag, so two beans
         * that differ only in those fields print the same.
         */
        @Override
        public String toString() {
            return "ToolBean{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", isNew='" + isNew + '\'' +
                    ", isHot='" + isHot + '\'' +
                    ", icon='" + icon + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", needDraw=" + needDraw +
                    ", isNeedlogin=" + isNeedlogin +
                    ", isSafri=" + isSafri +
                    ", extra=" + extra +
                    '}';
        }
    }

    /**
     * fontSize is a boxed Integer, so it is null rather than 0 when not set. isVipAuthor is a
     * string code and must be compared with equals.
     */
    public static class BrinerioWordDTO implements Serializable{
        public String textContent;
        public String color;
        public Integer fontSize;
        public String textAuthor;
        public String bgImg;
        public String isVipAuthor;  // 标记作者是否是VIP"1"：VIP    "0"：非VIP
        public String cacheBgImgPath;
    }

    /**
     * Holds the price as a String inside ToolBean.extra. It must remain Serializable for deepClone
     * to succeed.
     */
    public static class FinanicalExtra implements Serializable{
        public String price;
    }
}
