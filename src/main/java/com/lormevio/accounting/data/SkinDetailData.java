/*
 * Describes one skin: its identity, display text, download link, preview images, price and access
 * fields, and its local download state. Objects come from JSON through jsoniter's @JsonProperty
 * mappings, from getDefaultSkin for the built-in skin, or from a Parcel. The Parcelable round trip
 * carries only id, name, size, url, desc, imgUrl, thumbUrl, images, hasDownload and savePos, in
 * that order. Every other field comes back at its default.
 */
package com.lormevio.accounting.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.utils.Utility;
import com.jsoniter.annotation.JsonProperty;

/**
 * 皮肤详情
 */
public class SkinDetailData implements Parcelable {

	public int getLevel() {
		return level;
	}

	public int getVip() {
		return vip;
	}

	@JsonProperty("skinId")
	private int id;
	@JsonProperty("skinName")
	private String name;
	@JsonProperty("skinSize")
	private String size;
	@JsonProperty("androidHref")
	private String url;
	@JsonProperty("description")
	private String desc;
	private String imgUrl;
	private String thumbUrl;
	private String savePos; //下载保存路径
	@JsonProperty("imgs")
	private Images[] images;
	@JsonProperty("skinLevel")
	private int level;
	private int vip;
	private double price;
	private int status;		// 皮肤状态 0待定义  1去使用  2去充值  3去支付   4去升级 5去登录
	private int skinType;	// 皮肤类型 1普通  2VIP  3按量付费皮肤

	private String title; // 占位符
	private int query; // 查询参数

	private boolean hasDownload;
	private String groupName; //皮肤分组


	/**
	 * Builds the built-in skin in memory: id 0, already marked as downloaded, with "--" in savePos
	 * and url, and with images taken from bundled drawables through Utility.getResourceUri.
	 */
	public static SkinDetailData getDefaultSkin() {
		SkinDetailData data = new SkinDetailData();
		int id = 0;
		data.id = id;
		data.hasDownload = true;
		data.savePos = "--";
		data.name = "官方白";
		data.size = "0M";
		data.url = "--";
		data.desc = "官方默认皮肤，羞羞萌萌的小猫伴你走过记账囧途，简约的初心设计与你一路相随。";
		Uri imgUrl1 = Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_img1);
		Uri thumbUrl2 = Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_img2);
		Uri skin1 = Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_1);
		Uri skin2 = Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_2);
		Uri skin3 = Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_3);
		Uri skin4 = Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_4);
		Uri skin5 = Utility.getResourceUri(JZApp.getAppContext(), R.drawable.defskin_preview_5);
		// A null URI from getResourceUri leaves imgUrl or thumbUrl null instead of failing on
		// toString.
		data.imgUrl = imgUrl1 != null ? imgUrl1.toString() : null;
		data.thumbUrl = thumbUrl2 != null ? thumbUrl2.toString() : null;
		Uri[] defskins = {skin1,skin2,skin3,skin4,skin5};
		// The array always has 5 slots; a slot whose URI is null stays null, so code that walks
		// images must allow null entries.
		data.images = new Images[defskins.length];
		for (int i = 0, len = defskins.length; i < len; i++) {
			if (defskins[i] != null) {
				data.images[i] = new Images(defskins[i].toString());
			}
		}

		return data;
	}

	public SkinDetailData() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes; a mismatch would shift every later
	 * field.
	 */
	protected SkinDetailData(Parcel in) {
		id = in.readInt();
		name = in.readString();
		size = in.readString();
		url = in.readString();
		desc = in.readString();
		imgUrl = in.readString();
		thumbUrl = in.readString();
		Parcelable[] parcelables = in.readParcelableArray(Images.class.getClassLoader());
		// A null array in the parcel becomes a length-0 array, so images is never null after
		// unparcelling, even if it was null before.
		if (parcelables == null) parcelables = new Parcelable[0];
		images = new Images[parcelables.length];
		// arraycopy copies from Parcelable[] into Images[] and checks each element's type at
		// runtime, so every element must be an Images or null.
		System.arraycopy(parcelables, 0, images, 0, parcelables.length);
		// hasDownload travels as an int; only 1 reads back as true, which matches the 1 or 0
		// written below.
		hasDownload = in.readInt() == 1;
		savePos = in.readString();
	}

	public static final Creator<SkinDetailData> CREATOR = new Creator<SkinDetailData>() {
		@Override
		public SkinDetailData createFromParcel(Parcel in) {
			return new SkinDetailData(in);
		}

		@Override
		public SkinDetailData[] newArray(int size) {
			return new SkinDetailData[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public Images[] getImages() {
		return images;
	}

	public boolean hasDownload() {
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

	public int getQuery() {
		return query;
	}

	public void setQuery(int query) {
		this.query = query;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(size);
		dest.writeString(url);
		dest.writeString(desc);
		dest.writeString(imgUrl);
		dest.writeString(thumbUrl);
		dest.writeParcelableArray(images, flags);
		dest.writeInt(hasDownload ? 1 : 0);
		dest.writeString(savePos);
	}

	/**
	 * A preview image entry; the String constructor sets only imgUrl, so name stays null for
	 * entries built by getDefaultSkin.
	 */
	public static class Images implements Parcelable {

		private String name;
		private String imgUrl;

		public Images() {
		}

		public Images(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		/**
		 * Reads name and then imgUrl, the same order writeToParcel uses.
		 */
		protected Images(Parcel in) {
			name = in.readString();
			imgUrl = in.readString();
		}

		public static final Creator<Images> CREATOR = new Creator<Images>() {
			@Override
			public Images createFromParcel(Parcel in) {
				return new Images(in);
			}

			@Override
			public Images[] newArray(int size) {
				return new Images[size];
			}
		};

		public String getName() {
			return name;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(imgUrl);
		}
	}

}
