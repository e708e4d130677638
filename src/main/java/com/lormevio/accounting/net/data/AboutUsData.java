/*
 * Holds a set of contact and group strings, an annual bill number, a released int and a nested App
 * record with upgrade text and a package address, as a plain bean with getters and setters. It is
 * Parcelable, so it can be passed between Android components: writeToParcel writes app, eleven
 * strings, annualBill and released in one fixed sequence, and the Parcel constructor reads them
 * back in the same sequence. The nested App class follows the same pattern for its four strings.
 * Any change to the parceled fields must be made in both methods at the same position, or values
 * will be read into the wrong fields.
 */
package com.lormevio.accounting.net.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AboutUsData implements Parcelable {

    /**
     * Starts at 0 when built with the no-argument constructor; the Parcel constructor overwrites
     * it with the last int in the parcel.
     */
    private int released = 0;

    /**
     * 商务合作
     */
    private String business_cooperation;

    /**
     * 品牌合作
     */
    private String brand_cooperation;

    /**
     * 邮箱
     */
    private String mail;

    private String companyName;

    private int annualBill;

    private App app;

    private String qq_group;

    private String wechat_group;

    private String wechat_gzh;

    private String telephone;

    private String mqgid;

    private String sina_blog;

    private String sina_blog_id;

    private String group_key_android;

    private String qq_group_vip;

    private String group_key_android_vip;

    private String wechat_group_vip;

    public AboutUsData() {
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; each read consumes the next
     * value, so this sequence must mirror the writes one for one. Fields that writeToParcel does
     * not write, such as mail and companyName, keep their Java defaults here.
     */
    protected AboutUsData(Parcel in) {
        // The App class loader is passed so the Parcel can find App's CREATOR when rebuilding the
        // nested object; a null app written by writeParcelable comes back as null.
        app = in.readParcelable(App.class.getClassLoader());
        qq_group = in.readString();
        wechat_group = in.readString();
        wechat_gzh = in.readString();
        telephone = in.readString();
        mqgid = in.readString();
        sina_blog = in.readString();
        sina_blog_id = in.readString();
        group_key_android = in.readString();
        // annualBill is an int read between the string reads, matching its position right after
        // group_key_android in writeToParcel; moving it on one side alone shifts every later
        // field.
        annualBill = in.readInt();
        qq_group_vip = in.readString();
        group_key_android_vip = in.readString();
        wechat_group_vip = in.readString();
        // released is the final value, matching the last write in writeToParcel.
        released = in.readInt();
    }

    public String getBusiness_cooperation() {
        return business_cooperation;
    }

    public void setBusiness_cooperation(String business_cooperation) {
        this.business_cooperation = business_cooperation;
    }

    public String getBrand_cooperation() {
        return brand_cooperation;
    }

    public void setBrand_cooperation(String brand_cooperation) {
        this.brand_cooperation = brand_cooperation;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public int getAnnualBill() {
        return annualBill;
    }

    public void setAnnualBill(int annualBill) {
        this.annualBill = annualBill;
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public String getQQGroup() {
        return qq_group;
    }

    public void setQQGroup(String qqGroup) {
        this.qq_group = qqGroup;
    }

    public String getWechatGroup() {
        return wechat_group;
    }

    public void setWechatGroup(String wechatGroup) {
        this.wechat_group = wechatGroup;
    }

    public String getWechatGzh() {
        return wechat_gzh;
    }

    public void setWechatGzh(String wechatGzh) {
        this.wechat_gzh = wechatGzh;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMqgid() {
        return mqgid;
    }

    public void setMqgid(String mqgid) {
        this.mqgid = mqgid;
    }

    public String getSinaBlog() {
        return sina_blog;
    }

    public void setSinaBlog(String sinaBlog) {
        this.sina_blog = sinaBlog;
    }

    public String getSinaBlogId() {
        return sina_blog_id;
    }

    public void setSinaBlogId(String sinaBlogId) {
        this.sina_blog_id = sinaBlogId;
    }

    public String getGroupKey() {
        return group_key_android;
    }

    public void setGroupKey(String groupKey) {
        this.group_key_android = groupKey;
    }

    public String getQq_group_vip() {
        return qq_group_vip;
    }

    public void setQq_group_vip(String qq_group_vip) {
        this.qq_group_vip = qq_group_vip;
    }

    public String getGroup_key_android_vip() {
        return group_key_android_vip;
    }

    public void setGroup_key_android_vip(String group_key_android_vip) {
        this.group_key_android_vip = group_key_android_vip;
    }

    public String getWechat_group_vip() {
        return wechat_group_vip;
    }

    public void setWechat_group_vip(String wechat_group_vip) {
        this.wechat_group_vip = wechat_group_vip;
    }

    public int getReleased() {
        return released;
    }

    public void setReleased(int released) {
        this.released = released;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Android's Parcel code calls createFromParcel to rebuild single objects and newArray to size
     * arrays of this type; the field must stay public, static and named CREATOR.
     */
    public static final Creator<AboutUsData> CREATOR = new Creator<AboutUsData>() {
        @Override
        public AboutUsData createFromParcel(Parcel in) {
            return new AboutUsData(in);
        }

        @Override
        public AboutUsData[] newArray(int size) {
            return new AboutUsData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed through so the nested App is written under the same conditions as its
        // parent.
        dest.writeParcelable(app, flags);
        dest.writeString(qq_group);
        dest.writeString(wechat_group);
        dest.writeString(wechat_gzh);
        dest.writeString(telephone);
        dest.writeString(mqgid);
        dest.writeString(sina_blog);
        dest.writeString(sina_blog_id);
        dest.writeString(group_key_android);
        dest.writeInt(annualBill);
        dest.writeString(qq_group_vip);
        dest.writeString(group_key_android_vip);
        dest.writeString(wechat_group_vip);
        dest.writeInt(released);
    }

    /**
     * app对象
     */
    public static class App implements Parcelable {

        /**
         * anum and type are kept as strings; nothing in this class parses them.
         */
        private String anum;

        private String type;

        /**
         * 新版本升级内容描述
         */
        private String content;

        /**
         * 新版安装包地址
         */
        private String url;

        public App() {
        }

        public String getAnum() {
            return anum;
        }

        public void setAnum(String anum) {
            this.anum = anum;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Reads the four strings in the order App.writeToParcel writes them: anum, type, content,
         * url.
         */
        protected App(Parcel in) {
            anum = in.readString();
            type = in.readString();
            content = in.readString();
            url = in.readString();
        }

        public static final Creator<App> CREATOR = new Creator<App>() {
            @Override
            public App createFromParcel(Parcel in) {
                return new App(in);
            }

            @Override
            public App[] newArray(int size) {
                return new App[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(anum);
            dest.writeString(type);
            dest.writeString(content);
            dest.writeString(url);
        }
    }
}
