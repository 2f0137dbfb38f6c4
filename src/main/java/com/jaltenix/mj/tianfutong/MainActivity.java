/*
 * Hosts four tab fragments in the id_content container and switches among them from a bottom
 * button bar, with a separate button that launches ARActivity. Each tab button carries its index,
 * 0 to 3, as a tag that matches its position in itemList. onClick compares that tag with
 * mCurrentBtnId and hides every fragment already held. It then adds the chosen fragment on first
 * use or shows it again, and moves the red selected style to the new button. The current tab index
 * is saved in onSaveInstanceState and reapplied in onCreate, while onAttachFragment picks up the
 * restored fragments. PortalFragment can switch tabs through onSwitch, which simulates a button
 * click.
 */
package com.jaltenix.mj.tianfutong;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.jaltenix.mj.tianfutong.AR.chujiar.AR.ARActivity;
import com.jaltenix.mj.tianfutong.fragment.AboutFragment;
import com.jaltenix.mj.tianfutong.fragment.ActiveFragment;
import com.jaltenix.mj.tianfutong.fragment.PolicyFragment;
import com.jaltenix.mj.tianfutong.fragment.PortalFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, PortalFragment.SwitchListener {

    private FragmentManager fragmentManager;
    private Button mPolicyButton;//政策
    private Button mActiveButton;//活动
    private Button mHomeButton;//门户
    private Button mAboutButton;//关于
    private PolicyFragment policyFragment;
    private ActiveFragment activeFragment;
    private PortalFragment portalFragment;
    private AboutFragment fourthFragment;
    /**
     * Tab buttons in tag order, so a tag value is also the index used by setSelectedState and
     * setNormalState.
     */
    private List<Button> itemList;
    private static final int TAG_0 = 0;
    private static final int TAG_1 = 1;
    private static final int TAG_2 = 2;
    private static final int TAG_3 = 3;
    private Button mARButton;
    /**
     * Index of the selected tab, not a view id; it is 0 on a new instance.
     */
    private int mCurrentBtnId;
    private static final String KEY_CURRENT_TAB = "current_tab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getFragmentManager();
        mHomeButton = (Button) findViewById(R.id.btn_first_menu);
        // Each tag value must equal the button's position in itemList.
        mHomeButton.setTag(TAG_0);
        mHomeButton.setOnClickListener(this);
        mPolicyButton = (Button) findViewById(R.id.btn_second_menu);
        mPolicyButton.setTag(TAG_1);
        mPolicyButton.setOnClickListener(this);
        mARButton = (Button) findViewById(R.id.img_ar_button);
        // The AR button has no tag and is not in itemList, so it never passes through onClick or
        // changes the selected tab.
        mARButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ARActivity.class);
                startActivity(intent);
            }
        });
        mActiveButton = (Button) findViewById(R.id.btn_third_menu);
        mActiveButton.setTag(TAG_2);
        mActiveButton.setOnClickListener(this);
        mAboutButton = (Button) findViewById(R.id.btn_fourth_menu);
        mAboutButton.setTag(TAG_3);
        mAboutButton.setOnClickListener(this);
        itemList = new ArrayList<>();
        itemList.add(mHomeButton);
        itemList.add(mPolicyButton);
        itemList.add(mActiveButton);
        itemList.add(mAboutButton);
        // A fresh start adds the portal tab; after recreation the FragmentManager restores the
        // fragments itself, so only the button styles are reset here.
        if (savedInstanceState == null) {
            setDefaultFragment();
        } else {
            // mCurrentBtnId is still 0 on a new instance, so this clears the home button's style
            // before the saved index is marked selected.
            setNormalState(mCurrentBtnId);
            setSelectedState(savedInstanceState.getInt(KEY_CURRENT_TAB));
        }
    }

    /**
     * The FragmentManager attaches each fragment it restores after recreation here, so the tabs
     * hide and show those instead of adding new ones.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof PortalFragment) {
            portalFragment = (PortalFragment) fragment;
        } else if (fragment instanceof PolicyFragment) {
            policyFragment = (PolicyFragment) fragment;
        } else if (fragment instanceof ActiveFragment) {
            activeFragment = (ActiveFragment) fragment;
        } else if (fragment instanceof AboutFragment) {
            fourthFragment = (AboutFragment) fragment;
        }
    }

    @Override
    public void onClick(View v) {
        // Every view sent here needs an Integer tag; the four tab buttons get theirs in onCreate.
        int tag = (int) v.getTag();
        Log.e("---", "onClick: " + tag);
        // Clicking the tab that is already selected does nothing, so no empty transaction is
        // committed.
        if (tag == mCurrentBtnId) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every known fragment before showing or adding one leaves only the chosen tab
        // visible, whichever tab was shown before.
        hideFragments(transaction);
        switch (v.getId()) {
            case R.id.btn_first_menu:
                // A fragment is created and added only on its first visit; later visits show the
                // kept instance, so its state survives tab switches.
                if (portalFragment == null) {
                    portalFragment = new PortalFragment();
                    transaction.add(R.id.id_content, portalFragment);
                } else {
                    transaction.show(portalFragment);
                }
                // The old button's style is cleared before setSelectedState overwrites
                // mCurrentBtnId.
                setNormalState(mCurrentBtnId);
                setSelectedState(tag);
                break;
            case R.id.btn_second_menu:
                if (policyFragment == null) {
                    policyFragment = new PolicyFragment();
                    transaction.add(R.id.id_content, policyFragment);
                } else {
                    transaction.show(policyFragment);
                }
                setNormalState(mCurrentBtnId);
                setSelectedState(tag);
                break;
            case R.id.btn_third_menu:
                if (activeFragment == null) {
                    activeFragment = new ActiveFragment();
                    transaction.add(R.id.id_content, activeFragment);
                } else {
                    transaction.show(activeFragment);
                }
                setNormalState(mCurrentBtnId);
                setSelectedState(tag);
                break;
            case R.id.btn_fourth_menu:
                if (fourthFragment == null) {
                    fourthFragment = new AboutFragment();
                    transaction.add(R.id.id_content, fourthFragment);
                } else {
                    transaction.show(fourthFragment);
                }
                setNormalState(mCurrentBtnId);
                setSelectedState(tag);
                break;
            default:
                break;
        }
        // The hides and the single add or show are applied together in this one commit.
        transaction.commit();
    }

    /**
     *设置选中状态
     */
    public void setSelectedState(int index) {
        // An index of -1 is ignored.
        if (index != -1) {
            if (index > itemList.size()) {
                throw new RuntimeException("the value of default bar item can not bigger than string array's length");
            }
            itemList.get(index).setSelected(true);
            itemList.get(index).setTextColor(getResources().getColor(R.color.tab_selected_red));
            // Apart from setDefaultFragment, this is the only place that changes mCurrentBtnId.
            mCurrentBtnId = index;
        }
    }
    /**
     * Mirrors setSelectedState but leaves mCurrentBtnId unchanged; callers update it afterwards.
     */
    private void setNormalState(int index) {
        if (index != -1) {
            if (index > itemList.size()) {
                throw new RuntimeException("the value of default bar item can not bigger than string array's length");
            }
            itemList.get(index).setSelected(false);
            itemList.get(index).setTextColor(getResources().getColor(R.color.tab_unselected_gray));
        }
    }


    /**
     * 设置默认显示Fragment
     */
    private void setDefaultFragment() {
        // Home is marked selected by its flag only; its text color is not set here.
        mCurrentBtnId = TAG_0;
        mHomeButton.setSelected(true);
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        portalFragment = new PortalFragment();
        // replace removes whatever is already in id_content before adding the portal fragment.
        transaction.replace(R.id.id_content, portalFragment);
        transaction.commit();
    }


    private void hideFragments(FragmentTransaction transaction) {
        // Fragments not yet created are skipped, so hiding works before every tab has been
        // visited.
        if (portalFragment != null) {
            transaction.hide(portalFragment);
        }
        if (policyFragment != null) {
            transaction.hide(policyFragment);
        }
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }
        if (fourthFragment != null) {
            transaction.hide(fourthFragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved index is read back in the restore branch of onCreate.
        outState.putInt(KEY_CURRENT_TAB, mCurrentBtnId);
    }

    @Override
    public void onSwitch(String type) {

        // Type "0" opens the policy tab and any other value opens the activity tab; performClick
        // runs onClick, so the usual switching and styling apply.
        if (type.equals("0")) {
            mPolicyButton.performClick();
        } else {
            mActiveButton.performClick();
        }
    }
}
