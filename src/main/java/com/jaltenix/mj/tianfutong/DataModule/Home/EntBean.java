/*
 * One company entry for the home page: its id, title and image URL. It is read only through
 * getters and is Serializable, with a fixed serialVersionUID.
 */
package com.jaltenix.mj.tianfutong.DataModule.Home;

import java.io.Serializable;

/**
 * [Description]
 * <p>企业</p>
 */
public class EntBean implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    String id;

    String sourceTitle;

    String imgUrl;

    public String getId() {
        return id;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
