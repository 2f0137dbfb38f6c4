/*
 * One home carousel slide from the server: its id, a type string and an image URL. It has
 * read-only getters and is Serializable, with a fixed serialVersionUID.
 */
package com.jaltenix.mj.tianfutong.DataModule.Home;

import java.io.Serializable;

/**
 * [Description]
 * <p>轮播图</p>
 */
public class CarouseBean implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    String id;

    String type;

    String imgUrl;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
