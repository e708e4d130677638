/*
 * Plain data holder for a logged-in user's profile, with identity and contact strings,
 * account-binding flags, VIP fields and timestamps. Each field has a getter and a setter with no
 * validation. isVip is the only value it derives, and it reads only userType. Several fields start
 * with non-zero defaults, which callers see until a setter replaces them.
 */
package com.lormevio.accounting.net.data;

public class ILoginResultUserBean {

    /**
     * The string fields below start as null until set; no getter substitutes a default.
     */
    private String cuserid;

    private String cmobileno;

    private int isource;

    private String cimei;

    private String cusername;

    private String cidcard;

    private String cicon;

    private int state;

    private String cactivedate;

    private String userSource;

    private String cwritedate;

    private String usersignature;

    private long iversion;

    private int operatortype;

    private String crealname;

    /**
     * Starts at -1 rather than 0, so an instance that never had this set returns -1.
     */
    private int category_flag = -1;

    /**
     * Defaults to 2 and is independent of userType; isVip does not read it.
     */
    private int vipType = 2;

    /**
     * Kept separately from the long expireTime field declared below; setting one does not change
     * the other.
     */
    private String expire_time;//到期时间


    /**
     * The default of 0 makes isVip return false until a non-zero type is set.
     */
    private int userType = 0;//0:非vip 1:vip


    private String birthday;//出生日期
    /**
     * Stored as a string with the default "0", not as a number.
     */
    private String medalgrade = "0";//当前用户勋章等级


    private long  vipBuyRecordTime;//vip购买记录更新时间

    /**
     * Plain long with no unit enforced here; it defaults to 0 when never set.
     */
    private long registerTime;

    /**
     * The getter appears before its field at the declaration of expireTime further down, which
     * Java allows inside a class body.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    private long expireTime;

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public long getVipBuyRecordTime(){
        return vipBuyRecordTime;
    }

    public void setVipBuyRecordTime(long vipBuyRecordTime){
        this.vipBuyRecordTime = vipBuyRecordTime;
    }

    /**
     * Any non-zero userType counts: 1 returns true, as would 2 or -1, while 0 returns false.
     */
    public boolean isVip(){
        if(userType != 0){
            return true;
        }
        return false;
    }

    public String getCrealname() {
        return crealname;
    }

    public void setCrealname(String crealname) {
        this.crealname = crealname;
    }

    /**
     * Both nickname fields stay null until set.
     */
    private String nickNameWechat;//微信昵称

    private String nickNameQQ;//QQ昵称

    /**
     * The three binding flags default to false.
     */
    private boolean isBindAppleId;//是否已绑定apple id

    private boolean isBindQQ;//是否已绑定qq

    private boolean isBindWechat;//是否已绑定微信

    public String getNickNameWechat() {
        return nickNameWechat;
    }

    public void setNickNameWechat(String nickNameWechat) {
        this.nickNameWechat = nickNameWechat;
    }

    public String getNickNameQQ() {
        return nickNameQQ;
    }

    public void setNickNameQQ(String nickNameQQ) {
        this.nickNameQQ = nickNameQQ;
    }

    public boolean isBindAppleId() {
        return isBindAppleId;
    }

    /**
     * Follows the bean naming pair isBindAppleId/setBindAppleId, so the field keeps its "is"
     * prefix while the setter drops it.
     */
    public void setBindAppleId(boolean bindAppleId) {
        isBindAppleId = bindAppleId;
    }

    public boolean isBindQQ() {
        return isBindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        isBindQQ = bindQQ;
    }

    public boolean isBindWechat() {
        return isBindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        isBindWechat = bindWechat;
    }

    public String getCuserid() {
        return cuserid;
    }

    public void setCuserid(String cuserid) {
        this.cuserid = cuserid;
    }

    public String getCmobileno() {
        return cmobileno;
    }

    public void setCmobileno(String cmobileno) {
        this.cmobileno = cmobileno;
    }

    /**
     * Numeric, so an unset value reads 0.
     */
    public int getIsource() {
        return isource;
    }

    public void setIsource(int isource) {
        this.isource = isource;
    }

    public String getCimei() {
        return cimei;
    }

    public void setCimei(String cimei) {
        this.cimei = cimei;
    }

    public String getCusername() {
        return cusername;
    }

    public void setCusername(String cusername) {
        this.cusername = cusername;
    }

    public String getCidcard() {
        return cidcard;
    }

    public void setCidcard(String cidcard) {
        this.cidcard = cidcard;
    }

    public String getCicon() {
        return cicon;
    }

    public void setCicon(String cicon) {
        this.cicon = cicon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCactivedate() {
        return cactivedate;
    }

    public void setCactivedate(String cactivedate) {
        this.cactivedate = cactivedate;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getCwritedate() {
        return cwritedate;
    }

    public void setCwritedate(String cwritedate) {
        this.cwritedate = cwritedate;
    }

    public String getUsersignature() {
        return usersignature;
    }

    public void setUsersignature(String usersignature) {
        this.usersignature = usersignature;
    }

    /**
     * Held as a long, so an unset value reads 0.
     */
    public long getIversion() {
        return iversion;
    }

    public void setIversion(long iversion) {
        this.iversion = iversion;
    }

    public int getOperatortype() {
        return operatortype;
    }

    public void setOperatortype(int operatortype) {
        this.operatortype = operatortype;
    }

    public int getCategory_flag() {
        return category_flag;
    }

    /**
     * Accepts any int, including -1, without a range check.
     */
    public void setCategory_flag(int category_flag) {
        this.category_flag = category_flag;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        // Changing this does not affect isVip, which depends only on userType.
        this.vipType = vipType;
    }


    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        // This is the only setter that changes the result of isVip.
        this.userType = userType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMedalgrade() {
        return medalgrade;
    }

    public void setMedalgrade(String medalgrade) {
        // Any string is accepted, including null, which then replaces the "0" default.
        this.medalgrade = medalgrade;
    }
}
