/*
 * Holds one policy's or activity's detail as the server sends it: title, publish time, image URL
 * and body text. There are no setters, so the fields get values only through deserialization.
 */
package com.jaltenix.mj.tianfutong.DataModule.Detail;

import java.io.Serializable;

/**
 * [Description]
 * <p>政策、活动详情</p>
 */
public class PolActDetailBean implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    String sourceTitle;

    String pubTime;

    String imgUrl;

    String sourceContent;

    public String getSourceTitle() {
        return sourceTitle;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSourceContent() {
        return sourceContent;
    }
}
