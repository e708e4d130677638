/*
 * Models the skin catalogue: SkinListData holds a list of SkinGroupList groups, and each group
 * holds SkinData entries. Two factory methods build the built-in default skin and the
 * custom-background entry, which belong to no group. SkinData carries one skin's catalogue fields
 * plus local state (hasDownload, savePos) and an itemType that tells callers which of the three
 * kinds an entry is. SkinData and its nested Imgs preview record are Parcelable, so an entry can
 * pass between Android components. Each Parcel constructor reads its fields in exactly the order
 * the matching writeToParcel writes them.
 */
package com.lormevio.accounting.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.SkinListData.SkinGroupList.SkinData;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SkinListData {


    /**
     * Null until setSkinGroupList is called; the getter returns the stored list object itself, not
     * a copy.
     */
    private List<SkinGroupList> skinGroupList;

    public List<SkinGroupList> getSkinGroupList() {
        return skinGroupList;
    }

    public void setSkinGroupList(List<SkinGroupList> skinGroupList) {
        this.skinGroupList = skinGroupList;
    }


    /**
     * Builds a new default skin entry on each call: skinId 0, marked downloaded, "--" as a
     * placeholder for savePos and androidHref, and itemType TYPE_DEF. That type lets callers tell
     * it from catalogue entries, whose itemType stays TYPE_ITEM_NORMAL. Its images are app
     * drawables turned into resource URIs, not remote URLs.
     */
    public static SkinData getDefaultSkin(){
        SkinData skinData = new SkinData();
        skinData.skinId = 0;
        skinData.hasDownload = true;
        skinData.savePos = "--";
        skinData.skinName = "官方白";
        skinData.skinSize = "0M";
        skinData.androidHref = "--";
        skinData.description = "官方默认皮肤，羞羞萌萌的小猫伴你走过记账囧途，简约的初心设计与你一路相随。";
        skinData.itemType = SkinData.TYPE_DEF;
        // Seven drawables are resolved: the first two become the detail and list images, and the
        // other five become the preview list.
        Uri res1 =  Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_img1);
        Uri res2 =  Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_img2);
        Uri res3 =  Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_1);
        Uri res4 =  Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_2);
        Uri res5 =  Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_3);
        Uri res6 =  Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_4);
        Uri res7 =  Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_5);
        // A null URI leaves the matching url null instead of throwing on toString.
        skinData.imgUrl = (res1==null)?null:res1.toString();
        skinData.thumbUrl = (res2==null)?null:res2.toString();
        Uri[] res = {res3, res4, res5, res6, res7};
        ArrayList<SkinData.Imgs> list = new ArrayList<>(5);
        // Null URIs are skipped, so imgs holds between 0 and 5 entries; for example, if one of the
        // five preview URIs comes back null, imgs holds 4 and the rest keep their order.
        for (Uri r : res) {
            if(r != null)
                list.add(new SkinData.Imgs(r.toString()));
        }
        skinData.imgs = list;
        return skinData;
    }

    /**
     * Builds the entry for a user-chosen background: skinId -1 keeps it apart from the default
     * skin's 0, and itemType is TYPE_CUSTOM. Only id, download flag, savePos, name and type are
     * set, so imgUrl, thumbUrl and imgs stay null, and anything reading this entry must allow for
     * that.
     */
    public static SkinData getCustomSkin(){
        SkinData skinData = new SkinData();
        skinData.skinId = -1;
        skinData.hasDownload = true;
        skinData.savePos = "--";
        skinData.skinName = "自定义背景";
        skinData.itemType = SkinData.TYPE_CUSTOM;
        return skinData;

    }

    /**
     * One named series of skins; the list is stored as given, with no copy or null check, so an
     * unset group returns null from getSkinList.
     */
    public static class SkinGroupList {

        private String groupName;
        private List<SkinData> skinList;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<SkinData> getSkinList() {
            return skinList;
        }

        public void setSkinList(List<SkinData> skinList) {
            this.skinList = skinList;
        }

        /**
         * One skin as listed in the catalogue, or one of the two built-in entries made by the
         * factory methods above.
         */
        public static class SkinData implements Parcelable{



            /**
             * Values for itemType. A new SkinData starts as TYPE_ITEM_NORMAL through the field
             * initializer; the factory methods, setItemType and the Parcel constructor can change
             * it.
             */
            public static final int TYPE_CUSTOM = 0;
            public static final int TYPE_DEF = 1;
            public static final int TYPE_ITEM_NORMAL = 2;

            /**
             * 皮肤ID
             */
            private int skinId;

            /**
             * 版本号
             */

            private String version;

            /**
             * 皮肤名字
             */

            private String skinName;

            /**
             * 皮肤大小，如：0M
             */

            private String skinSize;

            /**
             * 主题详情图片url
             */
            private String imgUrl;

            /**
             * 主题列表图片url
             */

            private String thumbUrl;

            /**
             * 皮肤说明
             */

            private String description;

            /**
             * ios用
             */

            private String iosHref;

            /**
             * Link used on Android; the default skin sets it to the same "--" placeholder as its
             * savePos.
             */
            private String androidHref;

            /**
             * 皮肤类型
             */

            private int skinType;

            /**
             * 皮肤级别
             */

            private int skinLevel;

            /**
             * 创建时间
             */

            private String createTime;

            /**
             * 更新时间
             */

            private String updateTime;

            /**
             * 询问标识
             */

            private int query;

            /**
             * 皮肤分组名(系列)
             */

            private String groupName;

            /**
             * vip标识
             */

            private int vip;

            /**
             * 状态
             */

            private String status;

            /**
             * 定价
             */

            private double price;

            /**
             * 预览图列表
             */

            private ArrayList<Imgs> imgs;

            /**
             * True for both built-in entries; it travels through a Parcel as a single byte, 1 for
             * true and 0 for false.
             */
            private boolean hasDownload;

            /**
             * 保存路径
             */
            private String savePos;

            /**
             * 条目类型：TYPE_CUSTOM、TYPE_DEF 或 TYPE_ITEM_NORMAL
             */
            private int itemType = TYPE_ITEM_NORMAL;

            /**
             * Leaves every field at its default, except itemType, which starts as
             * TYPE_ITEM_NORMAL.
             */
            public SkinData(){

            }
            /**
             * Reads the 22 fields in the same order writeToParcel writes them. Each int, string,
             * double, typed list and byte is read back in sequence, so adding, removing or
             * reordering a field in one method but not the other makes every later field read the
             * wrong data.
             */
            protected SkinData(Parcel in) {
                skinId = in.readInt();
                version = in.readString();
                skinName = in.readString();
                skinSize = in.readString();
                imgUrl = in.readString();
                thumbUrl = in.readString();
                description = in.readString();
                iosHref = in.readString();
                androidHref = in.readString();
                skinType = in.readInt();
                skinLevel = in.readInt();
                createTime = in.readString();
                updateTime = in.readString();
                query = in.readInt();
                groupName = in.readString();
                vip = in.readInt();
                status = in.readString();
                price = in.readDouble();
                // Uses Imgs.CREATOR to rebuild each preview; a list written as null comes back
                // null, so a custom skin still has imgs null after a round trip.
                imgs = in.createTypedArrayList(Imgs.CREATOR);
                // Any nonzero byte reads as true, matching the 1 or 0 that is written.
                hasDownload = in.readByte() != 0;
                savePos = in.readString();
                itemType = in.readInt();
            }

            /**
             * Required by Parcelable so Android can rebuild SkinData instances and arrays from a
             * Parcel.
             */
            public static final Creator<SkinData> CREATOR = new Creator<SkinData>() {
                @Override
                public SkinData createFromParcel(Parcel in) {
                    return new SkinData(in);
                }

                @Override
                public SkinData[] newArray(int size) {
                    return new SkinData[size];
                }
            };

            public int getSkinId() {
                return skinId;
            }

            public void setSkinId(int skinId) {
                this.skinId = skinId;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getSkinName() {
                return skinName;
            }

            public void setSkinName(String skinName) {
                this.skinName = skinName;
            }

            public String getSkinSize() {
                return skinSize;
            }

            public void setSkinSize(String skinSize) {
                this.skinSize = skinSize;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getThumbUrl() {
                return thumbUrl;
            }

            public void setThumbUrl(String thumbUrl) {
                this.thumbUrl = thumbUrl;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getIosHref() {
                return iosHref;
            }

            public void setIosHref(String iosHref) {
                this.iosHref = iosHref;
            }

            public String getAndroidHref() {
                return androidHref;
            }

            public void setAndroidHref(String androidHref) {
                this.androidHref = androidHref;
            }

            public int getSkinType() {
                return skinType;
            }

            public void setSkinType(int skinType) {
                this.skinType = skinType;
            }

            public int getSkinLevel() {
                return skinLevel;
            }

            public void setSkinLevel(int skinLevel) {
                this.skinLevel = skinLevel;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public int getQuery() {
                return query;
            }

            public void setQuery(int query) {
                this.query = query;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public double getPrice() {
                return price;
            }

            /**
             * Lets integer prices be stored; the int widens to double, e.g. 6 becomes 6.0.
             */
            public void setPrice(int price) {
                this.price = price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public ArrayList<Imgs> getImgs() {
                return imgs;
            }

            public void setImgs(ArrayList<Imgs> imgs) {
                this.imgs = imgs;
            }

            public boolean isHasDownload() {
                return hasDownload;
            }

            public void setHasDownload(boolean hasDownload) {
                this.hasDownload = hasDownload;
            }

            public String getSavePos() {
                return savePos;
            }

            public void setSavePos(String savePos) {
                this.savePos = savePos;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int type) {
                this.itemType = type;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the fields in the fixed order the Parcel constructor reads them; flags is not
             * used, because every field is written inline.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(skinId);
                dest.writeString(version);
                dest.writeString(skinName);
                dest.writeString(skinSize);
                dest.writeString(imgUrl);
                dest.writeString(thumbUrl);
                dest.writeString(description);
                dest.writeString(iosHref);
                dest.writeString(androidHref);
                dest.writeInt(skinType);
                dest.writeInt(skinLevel);
                dest.writeString(createTime);
                dest.writeString(updateTime);
                dest.writeInt(query);
                dest.writeString(groupName);
                dest.writeInt(vip);
                dest.writeString(status);
                dest.writeDouble(price);
                // Writes the preview list's size and then each Imgs through its own writeToParcel;
                // a null list is written as a marker that reads back as null.
                dest.writeTypedList(imgs);
                dest.writeByte((byte) (hasDownload ? 1 : 0));
                dest.writeString(savePos);
                dest.writeInt(itemType);
            }

            /**
             * One preview image, made of its url and an optional name. The one-argument
             * constructor, used by getDefaultSkin, sets only the url and leaves name null.
             */
            public static class Imgs implements Parcelable {

                private String imgUrl;
                private String name;

                public Imgs(){}

                public Imgs(String imgUrl){
                    this.imgUrl = imgUrl;
                }

                /**
                 * Reads imgUrl and then name, the same order writeToParcel writes them.
                 */
                protected Imgs(Parcel in) {
                    imgUrl = in.readString();
                    name = in.readString();
                }

                public static final Creator<Imgs> CREATOR = new Creator<Imgs>() {
                    @Override
                    public Imgs createFromParcel(Parcel in) {
                        return new Imgs(in);
                    }

                    @Override
                    public Imgs[] newArray(int size) {
                        return new Imgs[size];
                    }
                };

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(imgUrl);
                    dest.writeString(name);
                }
            }
        }
    }



}
