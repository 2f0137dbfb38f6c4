/*
 * Serializable holder for one activity entry, with five text fields and plain accessors.
 * HomePageAdapter reads the image URL, title and publicTime from it to fill an activity row.
 */
package com.jaltenix.mj.tianfutong.DataModule.Home;

import java.io.Serializable;

/**
 * [Description]
 * <p>活动样式</p>
 */
public class AcitivityBean implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;


    String id;

    String activityTitle;

    String  activityImgUrl;

    String activityContent;

    /**
     * HomePageAdapter splits this on spaces and shows only the first piece, so it must be non-null
     * when bound. For a value "a b" the row shows "a"; a value without a space is shown whole.
     */
    String publicTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }
}
