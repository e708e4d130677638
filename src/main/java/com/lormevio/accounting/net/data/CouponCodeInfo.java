/*
 * Represents one coupon code with its ticket type, exchange type, name and expiry date. jsoniter
 * fills three fields from camel-case JSON keys that differ from the lowercase field names, and
 * Parcelable lets the object move between Android components. writeToParcel and the Parcel
 * constructor handle all five fields in the same order.
 */
package com.lormevio.accounting.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jsoniter.annotation.JsonProperty;

public class CouponCodeInfo implements Parcelable {

    private String code;
    /**
     * The JSON key is ticketType while the field and accessors use tickettype; the annotation is
     * what ties them.
     */
    @JsonProperty("ticketType")
    private int tickettype;
    @JsonProperty("exchangeType")
    private String exchangetype;
    private String name;
    @JsonProperty("expireDate")
    private String expiredate;

    public CouponCodeInfo() {
    }

    /**
     * Reads code, tickettype, exchangetype, name, expiredate, the order writeToParcel uses;
     * tickettype is the only int.
     */
    protected CouponCodeInfo(Parcel in) {
        code = in.readString();
        tickettype = in.readInt();
        exchangetype = in.readString();
        name = in.readString();
        expiredate = in.readString();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setTickettype(int tickettype) {
        this.tickettype = tickettype;
    }

    public int getTickettype() {
        return tickettype;
    }

    public void setExchangetype(String exchangetype) {
        this.exchangetype = exchangetype;
    }

    public String getExchangetype() {
        return exchangetype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getExpiredate() {
        return expiredate;
    }

    /**
     * Parcel calls this to rebuild instances and arrays of this type.
     */
    public static final Creator<CouponCodeInfo> CREATOR = new Creator<CouponCodeInfo>() {
        @Override
        public CouponCodeInfo createFromParcel(Parcel in) {
            return new CouponCodeInfo(in);
        }

        @Override
        public CouponCodeInfo[] newArray(int size) {
            return new CouponCodeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(tickettype);
        dest.writeString(exchangetype);
        dest.writeString(name);
        dest.writeString(expiredate);
    }
}
