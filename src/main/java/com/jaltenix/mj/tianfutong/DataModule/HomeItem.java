/*
 * One row of the home page list, tagged with a Type that is fixed at construction. HomePageAdapter
 * picks the row layout from that type and reads only the payload that matches it: the carousel
 * list for BANNER, the first one or two enterprise entries for COMPANY, the activity bean for
 * ACTIVE and the policy bean for POLICY. HEADER and DIVIDER rows carry no payload.
 */
package com.jaltenix.mj.tianfutong.DataModule;

import com.jaltenix.mj.tianfutong.DataModule.Home.AcitivityBean;
import com.jaltenix.mj.tianfutong.DataModule.Home.CarouseBean;
import com.jaltenix.mj.tianfutong.DataModule.Home.EntBean;
import com.jaltenix.mj.tianfutong.DataModule.Home.PolicyBean;

import java.util.List;

/**
 * [Description]
 * <p>数据的java类</p>
 */

public class HomeItem {
    private List<CarouseBean> carouseBeans;
    private List<EntBean> entBeans;
    private AcitivityBean acitivityBean;
    private PolicyBean policyBean;

    public List<CarouseBean> getCarouseBeans() {
        return carouseBeans;
    }

    public void setCarouseBeans(List<CarouseBean> carouseBeans) {
        this.carouseBeans = carouseBeans;
    }

    public List<EntBean> getEntBeans() {
        return entBeans;
    }

    public void setEntBeans(List<EntBean> entBeans) {
        this.entBeans = entBeans;
    }

    public AcitivityBean getAcitivityBean() {
        return acitivityBean;
    }

    public void setAcitivityBean(AcitivityBean acitivityBean) {
        this.acitivityBean = acitivityBean;
    }

    public PolicyBean getPolicyBean() {
        return policyBean;
    }

    public void setPolicyBean(PolicyBean policyBean) {
        this.policyBean = policyBean;
    }

    /**
     * HomePageAdapter.getItemViewType maps each constant to a view type number; a constant it does
     * not handle falls to the header view type there.
     */
    public static enum Type {
        HEADER, DIVIDER, POLICY, BANNER, COMPANY, ACTIVE
    }

    /**
     * Final, so a row cannot change kind; to change it, build a new HomeItem.
     */
    private final Type type;

    public HomeItem(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
