/*
 * One policy entry for the home page: its id, title and image URL. It has read-only getters and no
 * setters, so deserialization alone fills the fields.
 */
package com.jaltenix.mj.tianfutong.DataModule.Home;

import java.io.Serializable;

/**
 * [Description]
 * <p>政策</p>
 */
public class PolicyBean implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    String id;

    String policyTitle;

    String policyImgUrl;

    public String getId() {
        return id;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public String getPolicyImgUrl() {
        return policyImgUrl;
    }
}
