/*
 * One row of the policy or activity list: its id, title, image URL and publish time. It is read
 * only through getters and is Serializable, with a fixed serialVersionUID.
 */
package com.jaltenix.mj.tianfutong.DataModule.PolicyAct;

import java.io.Serializable;

/**
 * [Description]
 * <p>政策、活动列表</p>
 */
public class PolActBean implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    String id;

    String sourceTitle;

    String imgUrl;

    String pubTime;

    public String getId() {
        return id;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPubTime() {
        return pubTime;
    }
}
