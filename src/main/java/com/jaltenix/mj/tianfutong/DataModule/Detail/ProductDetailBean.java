/*
 * Serializable holder for one product detail: three text fields (a title, an image URL and
 * proSaleurl), each with a plain getter and setter, plus a fixed serialVersionUID.
 */
package com.jaltenix.mj.tianfutong.DataModule.Detail;

import java.io.Serializable;

/**
 * [Description]
 * <p>产品详情</p>
 */
public class ProductDetailBean  implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Package-access fields that stay null until they are set.
     */
    String sourceTitle;

    String  imgUrl;

    String proSaleurl;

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

    public String getProSaleurl() {
        return proSaleurl;
    }

    public void setProSaleurl(String proSaleurl) {
        this.proSaleurl = proSaleurl;
    }
}
