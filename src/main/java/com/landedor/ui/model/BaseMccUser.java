/*
 * Serializable user profile record with int code constants for account status, authentication,
 * follow relation, gender and VIP status. Identity rests on uid alone: equals and hashCode both
 * use it, so two instances with the same uid but different nicknames count as the same user in
 * sets and maps. The static hasFollow helper reads a relation code, isAuth and setAuth read and
 * normalize the authentication flag, and the remaining members are plain accessors for fields
 * filled from outside.
 */
package com.landedor.ui.model;

import java.io.Serializable;

/**
 * 基础用户信息
 */
public class BaseMccUser implements Serializable {

    /**
     * 账号被封
     */
    public static final int ACCOUNT_STATUS_BAN = -2;
    /**
     * 账号被冻结
     */
    public static final int ACCOUNT_STATUS_FROZEN = -1;
    /**
     * 账号正常
     */
    public static final int ACCOUNT_STATUS_NORMAL = 1;
    /**
     * 未认证
     */
    public static final int AUTH_NO = 0;
    /**
     * 已认证
     */
    public static final int AUTH = 1;
    /**
     * 未关注
     */
    public static final int FOLLOW_ALL_NO = 0;
    /**
     * 关注单向（对方关注自己）
     */
    public static final int FOLLOW_HE_TO_ME = 1;
    /**
     * 关注单向（自己关注对方）
     */
    public static final int FOLLOW_ME_TO_HE = 2;
    /**
     * 互相关注
     */
    public static final int FOLLOW_ALL = 3;
    /**
     * 关注自己（当前用户）
     */
    public static final int FOLLOW_SELF = 4;
    /**
     * 女
     */
    public static final int SEX_FEMALE = 0;
    /**
     * 男
     */
    public static final int SEX_MALE = 1;
    /**
     * 普通用户
     */
    public static final int VIP_STATUS_COMMON_USER = 0;
    /**
     * VIP用户
     */
    public static final int VIP_STATUS_VIP = 1;
    /**
     * VIP（包年）用户
     */
    public static final int VIP_STATUS_VIP_ANNUAL = 2;
    /**
     * VIP 到期（包年）
     */
    public static final int VIP_STATUS_VIP_ANNUAL_EXPIRED = -2;
    /**
     * VIP到期
     */
    public static final int VIP_STATUS_VIP_EXPIRED = -1;

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -576598962222873145L;

    /**
     * Equality by uid only, matching hashCode; because the check uses instanceof, a subclass
     * instance with the same uid also compares equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof BaseMccUser)) {
            return false;
        }

        BaseMccUser user = (BaseMccUser)obj;

        return uid == user.uid;
    }

    @Override
    public int hashCode() {
        // Uses uid directly as the hash, so equal objects always share a hash code.
        return uid;
    }

    /**
     * 是否有关注关系（自己关注对方或互相关注）
     */
    public static boolean hasFollow(int followStatus) {

        // Only codes 2 (FOLLOW_ME_TO_HE) and 3 (FOLLOW_ALL) count as following; for example 1
        // (FOLLOW_HE_TO_ME), where only the other side follows, and 4 (FOLLOW_SELF) both return
        // false.
        if (followStatus == FOLLOW_ME_TO_HE || followStatus == FOLLOW_ALL) {
            return true;
        }

        return false;
    }

    /**
     * 添加时间
     */
    protected long addtime;
    /**
     * 认证理由
     */
    protected String authreason;
    /**
     * 头像修改时间戳
     */
    protected String avatartime;
    /**
     * 绑定的手机号
     */
    private String bindphone;
    /**
     * 生日
     */
    protected String birth;
    /**
     * 性别
     */
    protected int gender;

    /**
     * Kept as a string and not interpreted anywhere in this class.
     */
    private String is_showname;
    /**
     * 是否认证
     */
    protected int isauth;

    /**
     * True only when isauth equals AUTH (1); any other stored value, including one written
     * straight into the protected field by a subclass, reads as not authenticated.
     */
    public boolean isAuth() {
        return isauth == AUTH;
    }
    /**
     * 昵称
     */
    protected String nickname;

    /**
     * Stored and returned as given; nothing in this class derives it from nickname.
     */
    protected String nicknamemd5;
    /**
     * 融云Token
     */
    protected String rctoken;
    /**
     * 关注标识
     */
    private int relation;

    /**
     * 用户等级
     */
    protected int richlevel;
    /**
     * 签名
     */
    protected String sign;
    /**
     * 用户状态
     */
    protected int status;
    /**
     * 用户的编号
     */
    protected int uid;
    /**
     * 用户实名认证信息
     */
    protected int userauth;
    /*
     * vip到期时间
     */
    private String vipenddate;

    /**
     * 用户vip状态
     */
    private int vipstatus;

    public long getAddtime() {
        return addtime;
    }

    public String getAuthreason() {
        return authreason;
    }

    public String getAvatartime() {
        return avatartime;
    }

    public String getBindphone() {
        return bindphone;
    }

    public String getBirth() {
        return birth;
    }

    public int getGender() {
        return gender;
    }

    public String getIs_showname() {
        return is_showname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNicknamemd5() {
        return nicknamemd5;
    }

    public String getRctoken() {
        return rctoken;
    }

    /**
     * Returned raw and unchecked; hasFollow is the helper that interprets the FOLLOW_* codes.
     */
    public int getRelation() {
        return relation;
    }

    public int getRichlevel() {
        return richlevel;
    }

    public String getSign() {
        return sign;
    }

    public int getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }


    public int getUserauth() {
        return userauth;
    }

    public String getVipenddate() {
        return vipenddate;
    }

    public int getVipstatus() {
        return vipstatus;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    /**
     * Normalizes the flag: 1 is kept, and anything else, such as 2 or -1, is stored as AUTH_NO
     * (0), so values set here are only ever 0 or 1.
     */
    public void setAuth(int isauth) {
        this.isauth = isauth == AUTH ? isauth : AUTH_NO;
    }

    public void setAuthreason(String authreason) {
        this.authreason = authreason;
    }

    public void setAvatartime(String avatartime) {
        this.avatartime = avatartime;
    }

    public void setBindphone(String bindphone) {
        this.bindphone = bindphone;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIs_showname(String is_showname) {
        this.is_showname = is_showname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNicknamemd5(String nicknamemd5) {
        this.nicknamemd5 = nicknamemd5;
    }

    public void setRctoken(String rctoken) {
        this.rctoken = rctoken;
    }

    /**
     * Stores the code without validation, so values outside the FOLLOW_* codes are kept as they
     * are.
     */
    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setRichlevel(int richlevel) {
        this.richlevel = richlevel;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserauth(int userauth) {
        this.userauth = userauth;
    }

    public void setVipenddate(String vipenddate) {
        this.vipenddate = vipenddate;
    }

    /**
     * No range check; note that the VIP_STATUS_* codes include the negative values -1 and -2 for
     * expiry.
     */
    public void setVipstatus(int vipstatus) {
        this.vipstatus = vipstatus;
    }

    /**
     * Lists only some fields: bindphone, is_showname, userauth, vipenddate and vipstatus are left
     * out, birth is labelled birthday, and the numeric addtime is printed inside quotes.
     */
    @Override
    public String toString() {
        return "BaseMccUser{" +
                "uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", avatartime='" + avatartime + '\'' +
                ", rctoken='" + rctoken + '\'' +
                ", nicknamemd5='" + nicknamemd5 + '\'' +
                ", gender=" + gender +
                ", isauth=" + isauth +
                ", authreason='" + authreason + '\'' +
                ", richlevel=" + richlevel +
                ", sign='" + sign + '\'' +
                ", birthday='" + birth + '\'' +
                ", status=" + status +
                ", addtime='" + addtime + '\'' +
                ", relation=" + relation +
                '}';
    }




}
