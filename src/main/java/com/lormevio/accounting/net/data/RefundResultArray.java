/*
 * Holds three lists of plain records. Each record class has private fields with matching getter
 * and setter pairs and no other logic. The outer and nested classes all implement Serializable, so
 * an instance and its lists can pass through Java serialization when the List implementations are
 * serializable too. Nothing is computed or validated, and any field or list stays null until a
 * setter or a deserializer fills it.
 */
package com.lormevio.accounting.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * Only groups the three lists; an unset list stays null rather than empty, so callers must tell
 * the two apart.
 */
public class RefundResultArray implements Serializable {

    private List<ChargeListDTO> chargeList;
    private List<MemberChargeListDTO> memberChargeList;
    private List<UserImagesListDTO> userImagesList;

    /**
     * Getters return the stored reference itself, so changes made through it show up in this
     * object too.
     */
    public List<ChargeListDTO> getChargeList() {
        return chargeList;
    }

    /**
     * Keeps the caller's list without copying; passing null clears it.
     */
    public void setChargeList(List<ChargeListDTO> chargeList) {
        this.chargeList = chargeList;
    }

    public List<MemberChargeListDTO> getMemberChargeList() {
        return memberChargeList;
    }

    public void setMemberChargeList(List<MemberChargeListDTO> memberChargeList) {
        this.memberChargeList = memberChargeList;
    }

    public List<UserImagesListDTO> getUserImagesList() {
        return userImagesList;
    }

    public void setUserImagesList(List<UserImagesListDTO> userImagesList) {
        this.userImagesList = userImagesList;
    }

    /**
     * Static nested, so it can be built and serialized without an outer instance and carries no
     * reference to one.
     */
    public static class ChargeListDTO implements Serializable {
        /**
         * Boxed Integer and Double fields can be null, which keeps an absent value apart from
         * zero.
         */
        private Integer booksType;
        private String cadddate;
        private String caudiourl;
        private String cbilldate;
        private String cbooksid;
        private String cdetaildate;
        private Integer chargeType;
        private String cid;
        private String cimgurl;
        private String clientadddate;
        private String clocation;
        private String cmemo;
        private String coordinates;
        private String cuserid;
        private String cwritedate;
        private String drawback;
        private String ibillid;
        private String ichargeid;
        /**
         * The only primitive field here: it defaults to 0 and can never be null.
         */
        private int ichargetype;
        private String iconfigid;
        private String ifunsid;
        /**
         * Unboxing this Double while it is null throws a NullPointerException.
         */
        private Double imoney;
        private Integer ireorganizetype;

        /**
         * Declared among the fields, but field and method order does not matter in Java; all
         * fields start as null or zero alike.
         */
        public String getDrawback() {
            return drawback;
        }

        public void setDrawback(String drawback) {
            this.drawback = drawback;
        }

        private Integer itype;
        private String iversion;
        private String loanid;
        private Integer operatortype;
        private String targetfundid;
        private String thumburl;

        public Integer getBooksType() {
            return booksType;
        }

        public void setBooksType(Integer booksType) {
            this.booksType = booksType;
        }

        public String getCadddate() {
            return cadddate;
        }

        public void setCadddate(String cadddate) {
            this.cadddate = cadddate;
        }

        public String getCaudiourl() {
            return caudiourl;
        }

        public void setCaudiourl(String caudiourl) {
            this.caudiourl = caudiourl;
        }

        public String getCbilldate() {
            return cbilldate;
        }

        public void setCbilldate(String cbilldate) {
            this.cbilldate = cbilldate;
        }

        public String getCbooksid() {
            return cbooksid;
        }

        public void setCbooksid(String cbooksid) {
            this.cbooksid = cbooksid;
        }

        public String getCdetaildate() {
            return cdetaildate;
        }

        public void setCdetaildate(String cdetaildate) {
            this.cdetaildate = cdetaildate;
        }

        public Integer getChargeType() {
            return chargeType;
        }

        public void setChargeType(Integer chargeType) {
            this.chargeType = chargeType;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCimgurl() {
            return cimgurl;
        }

        public void setCimgurl(String cimgurl) {
            this.cimgurl = cimgurl;
        }

        public String getClientadddate() {
            return clientadddate;
        }

        public void setClientadddate(String clientadddate) {
            this.clientadddate = clientadddate;
        }

        public String getClocation() {
            return clocation;
        }

        public void setClocation(String clocation) {
            this.clocation = clocation;
        }

        public String getCmemo() {
            return cmemo;
        }

        public void setCmemo(String cmemo) {
            this.cmemo = cmemo;
        }

        public String getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(String coordinates) {
            this.coordinates = coordinates;
        }

        public String getCuserid() {
            return cuserid;
        }

        public void setCuserid(String cuserid) {
            this.cuserid = cuserid;
        }

        public String getCwritedate() {
            return cwritedate;
        }

        public void setCwritedate(String cwritedate) {
            this.cwritedate = cwritedate;
        }

        public String getIbillid() {
            return ibillid;
        }

        public void setIbillid(String ibillid) {
            this.ibillid = ibillid;
        }

        public String getIchargeid() {
            return ichargeid;
        }

        public void setIchargeid(String ichargeid) {
            this.ichargeid = ichargeid;
        }

        /**
         * Returns 0 when never set, unlike the boxed getters, which return null.
         */
        public int getIchargetype() {
            return ichargetype;
        }

        public void setIchargetype(int ichargetype) {
            this.ichargetype = ichargetype;
        }

        public String getIconfigid() {
            return iconfigid;
        }

        public void setIconfigid(String iconfigid) {
            this.iconfigid = iconfigid;
        }

        public String getIfunsid() {
            return ifunsid;
        }

        public void setIfunsid(String ifunsid) {
            this.ifunsid = ifunsid;
        }

        /**
         * Callers doing arithmetic unbox this value and throw if it was never set.
         */
        public Double getImoney() {
            return imoney;
        }

        public void setImoney(Double imoney) {
            this.imoney = imoney;
        }

        public Integer getIreorganizetype() {
            return ireorganizetype;
        }

        public void setIreorganizetype(Integer ireorganizetype) {
            this.ireorganizetype = ireorganizetype;
        }

        public String getIversion() {
            return iversion;
        }

        public void setIversion(String iversion) {
            this.iversion = iversion;
        }

        public String getLoanid() {
            return loanid;
        }

        public void setLoanid(String loanid) {
            this.loanid = loanid;
        }

        public Integer getOperatortype() {
            return operatortype;
        }

        public void setOperatortype(Integer operatortype) {
            this.operatortype = operatortype;
        }

        public String getTargetfundid() {
            return targetfundid;
        }

        public void setTargetfundid(String targetfundid) {
            this.targetfundid = targetfundid;
        }

        public String getThumburl() {
            return thumburl;
        }

        public void setThumburl(String thumburl) {
            this.thumburl = thumburl;
        }

        public Integer getItype() {
            return itype;
        }

        public void setItype(Integer itype) {
            this.itype = itype;
        }
    }

    /**
     * Shares several field names with ChargeListDTO but is a separate type; instances of the two
     * are not linked in any way.
     */
    public static class MemberChargeListDTO implements Serializable {
        private Integer booksType;
        private Integer chargeType;
        private String cmemberid;
        private String cuserid;
        private String cwritedate;
        private String ichargeid;
        /**
         * Boxed, so null when absent and unsafe to unbox without a check.
         */
        private Double imoney;
        private String iversion;
        private Integer operatortype;

        public Integer getBooksType() {
            return booksType;
        }

        public void setBooksType(Integer booksType) {
            this.booksType = booksType;
        }

        public Integer getChargeType() {
            return chargeType;
        }

        public void setChargeType(Integer chargeType) {
            this.chargeType = chargeType;
        }

        public String getCmemberid() {
            return cmemberid;
        }

        public void setCmemberid(String cmemberid) {
            this.cmemberid = cmemberid;
        }

        public String getCuserid() {
            return cuserid;
        }

        public void setCuserid(String cuserid) {
            this.cuserid = cuserid;
        }

        public String getCwritedate() {
            return cwritedate;
        }

        public void setCwritedate(String cwritedate) {
            this.cwritedate = cwritedate;
        }

        public String getIchargeid() {
            return ichargeid;
        }

        public void setIchargeid(String ichargeid) {
            this.ichargeid = ichargeid;
        }

        public Double getImoney() {
            return imoney;
        }

        public void setImoney(Double imoney) {
            this.imoney = imoney;
        }

        public String getIversion() {
            return iversion;
        }

        public void setIversion(String iversion) {
            this.iversion = iversion;
        }

        public Integer getOperatortype() {
            return operatortype;
        }

        public void setOperatortype(Integer operatortype) {
            this.operatortype = operatortype;
        }
    }

    /**
     * Every field is a String except operatortype, which is a nullable Integer.
     */
    public static class UserImagesListDTO implements Serializable {
        private String cuserid;
        private String cwritedate;
        private String imageid;
        private String imgtype;
        private String imgurl;
        private String iversion;
        /**
         * Boxed Integer, so null stays distinct from 0 after deserialization.
         */
        private Integer operatortype;
        private String pid;

        public String getCuserid() {
            return cuserid;
        }

        public void setCuserid(String cuserid) {
            this.cuserid = cuserid;
        }

        public String getCwritedate() {
            return cwritedate;
        }

        public void setCwritedate(String cwritedate) {
            this.cwritedate = cwritedate;
        }

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getImgtype() {
            return imgtype;
        }

        public void setImgtype(String imgtype) {
            this.imgtype = imgtype;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getIversion() {
            return iversion;
        }

        public void setIversion(String iversion) {
            this.iversion = iversion;
        }

        public Integer getOperatortype() {
            return operatortype;
        }

        public void setOperatortype(Integer operatortype) {
            this.operatortype = operatortype;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
