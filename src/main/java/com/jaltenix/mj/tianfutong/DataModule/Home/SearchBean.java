/*
 * One search hit: its id, a display name and a searchtype string. SearchActivity.openHit maps "1",
 * "2" and "3" to detail screens and ignores any other value.
 */
package com.jaltenix.mj.tianfutong.DataModule.Home;

import java.io.Serializable;

/**
 * [Description]
 * <p>搜索结果</p>
 */
public class SearchBean implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    String id;

    String searchname;

    String searchtype;

    public String getId() {
        return id;
    }

    public String getSearchname() {
        return searchname;
    }

    public String getSearchtype() {
        return searchtype;
    }
}
