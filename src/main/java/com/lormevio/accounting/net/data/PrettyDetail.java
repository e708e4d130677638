/*
 * A Parcelable item describing one piece of text content with its color, font size, author, VIP
 * flag, types, date and URL. The Parcel constructor and writeToParcel must handle the ten fields
 * in exactly the same order and with the same types, so adding or moving a field means changing
 * both together. CREATOR rebuilds instances through that constructor.
 */
package com.lormevio.accounting.net.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PrettyDetail implements Parcelable {
    private String textcontent;
    private String color;
    private int fontsize;
    private int pid;
    private String textauthor;
    private String isvip;
    private int iutype;
    private String cdate;
    private int itype;
    private String curl;

    /**
     * Empty constructor for binders and for callers that fill fields through setters.
     */
    public PrettyDetail(){

    }

    /**
     * Reads in the order writeToParcel writes: string, string, int, int, string, string, int,
     * string, int, string; any mismatch shifts every later value.
     */
    protected PrettyDetail(Parcel in) {
        textcontent = in.readString();
        color = in.readString();
        fontsize = in.readInt();
        pid = in.readInt();
        textauthor = in.readString();
        isvip = in.readString();
        iutype = in.readInt();
        cdate = in.readString();
        itype = in.readInt();
        curl = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild instances and create typed arrays.
     */
    public static final Creator<PrettyDetail> CREATOR = new Creator<PrettyDetail>() {
        @Override
        public PrettyDetail createFromParcel(Parcel in) {
            return new PrettyDetail(in);
        }

        @Override
        public PrettyDetail[] newArray(int size) {
            return new PrettyDetail[size];
        }
    };

    public String getTextcontent() {
        return textcontent;
    }

    public void setTextcontent(String textcontent) {
        this.textcontent = textcontent;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTextauthor() {
        return textauthor;
    }

    public void setTextauthor(String textauthor) {
        this.textauthor = textauthor;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public int getIutype() {
        return iutype;
    }

    public void setIutype(int iutype) {
        this.iutype = iutype;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getItype() {
        return itype;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the order here is the contract that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textcontent);
        dest.writeString(color);
        dest.writeInt(fontsize);
        dest.writeInt(pid);
        dest.writeString(textauthor);
        dest.writeString(isvip);
        dest.writeInt(iutype);
        dest.writeString(cdate);
        dest.writeInt(itype);
        dest.writeString(curl);
    }
}
