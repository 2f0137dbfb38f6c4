/*
 * Serializable container for the home page payload: four lists, of carousel, policy, activity and
 * enterprise beans. Each list has a getter and setter that store and return the same list
 * reference. Serializing it succeeds only if the element types are serializable as well;
 * AcitivityBean is.
 */
package com.jaltenix.mj.tianfutong.DataModule.Home;

import java.io.Serializable;
import java.util.List;

/**
 * [Description]
 * <p>首页需要的数据</p>
 */
public class PortalBean implements Serializable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Each list starts as null, not empty, until it is set.
     */
    List<CarouseBean> carousels;

    List<PolicyBean> policys;

    List<AcitivityBean> acitivitys;

    List<EntBean> ents;

    public List<CarouseBean> getCarousels() {
        return carousels;
    }

    public void setCarousels(List<CarouseBean> carousels) {
        this.carousels = carousels;
    }

    public List<PolicyBean> getPolicys() {
        return policys;
    }

    public void setPolicys(List<PolicyBean> policys) {
        this.policys = policys;
    }

    public List<AcitivityBean> getAcitivitys() {
        return acitivitys;
    }

    public void setAcitivitys(List<AcitivityBean> acitivitys) {
        this.acitivitys = acitivitys;
    }

    public List<EntBean> getEnts() {
        return ents;
    }

    public void setEnts(List<EntBean> ents) {
        this.ents = ents;
    }
}
