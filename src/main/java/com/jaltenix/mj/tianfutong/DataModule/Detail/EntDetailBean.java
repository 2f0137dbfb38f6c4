/*
 * Serializable holder for one enterprise detail record: eleven text fields, each with a plain
 * getter and setter and no other logic. The fixed serialVersionUID lets a serialized instance
 * still be read after fields change in compatible ways.
 */
package com.jaltenix.mj.tianfutong.DataModule.Detail;

import java.io.Serializable;

/**
 * [Description]
 * <p>企业s详情</p>
 */
public class EntDetailBean  implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields have package access, so code in this package can bypass the accessors; each starts as
     * null until a setter or direct assignment fills it.
     */
    String id;

    String pubTime;

    String lastOpTime;

    String userNo;

    String sourceTitle;

    /**
     * Kept as a String rather than a boolean; nothing here checks or converts its value.
     */
    String  hasHp;

    String sourceContent;

    String  imgUrl;

    String  hpImgurl;

    String  hpIntroduce;

    String  hpName;

    public String getHpName() {
        return hpName;
    }

    public void setHpName(String hpName) {
        this.hpName = hpName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getLastOpTime() {
        return lastOpTime;
    }

    public void setLastOpTime(String lastOpTime) {
        this.lastOpTime = lastOpTime;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getHasHp() {
        return hasHp;
    }

    public void setHasHp(String hasHp) {
        this.hasHp = hasHp;
    }

    public String getHpImgurl() {
        return hpImgurl;
    }

    public void setHpImgurl(String hpImgurl) {
        this.hpImgurl = hpImgurl;
    }

    public String getHpIntroduce() {
        return hpIntroduce;
    }

    public void setHpIntroduce(String hpIntroduce) {
        this.hpIntroduce = hpIntroduce;
    }
}
