/*
 * Shows the home screen. When the fragment is created it makes one portal request, flattens the
 * response into a single list of typed rows on an IO thread, and hands that list to the
 * RecyclerView adapter on the main thread. The same list is kept in a field, so a click can be
 * mapped back to its bean. The adapter reports each click as a row position plus a sub-position
 * inside that row. Policy, activity and company clicks go through one dispatch method that opens a
 * detail screen, header clicks ask the host activity to switch lists, and the search bar opens the
 * search screen.
 */
package com.jaltenix.mj.tianfutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltenix.mj.tianfutong.ComDetailActivity;
import com.jaltenix.mj.tianfutong.DataModule.Home.AcitivityBean;
import com.jaltenix.mj.tianfutong.DataModule.Home.EntBean;
import com.jaltenix.mj.tianfutong.DataModule.Home.PolicyBean;
import com.jaltenix.mj.tianfutong.DataModule.Home.PortalBean;
import com.jaltenix.mj.tianfutong.DataModule.HomeItem;
import com.jaltenix.mj.tianfutong.PolActDetailActivity;
import com.jaltenix.mj.tianfutong.R;
import com.jaltenix.mj.tianfutong.SearchActivity;
import com.jaltenix.mj.tianfutong.adapter.HomePageAdapter;
import com.jaltenix.mj.tianfutong.network.Network;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PortalFragment extends BaseFragment {

    private RecyclerView mHomePage = null;
    private HomePageAdapter homePageAdapter = null;
    /**
     * Holds the list last given to the adapter. Click positions index into it, so it must always
     * be replaced together with the adapter data.
     */
    private List<HomeItem> mHomeItems = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops any earlier subscription before a new one is assigned to the inherited field.
        unsubscribe();

        subscription = Network.getPortalApi()
                .getPortal()
                .map(new Func1<PortalBean, List<HomeItem>>() {
                    @Override
                    public List<HomeItem> call(PortalBean portalBean) {
                        // Rows are built in this order: banner at 0, policy header at 1, policies,
                        // divider, activity header, activities, divider, company header, then
                        // company rows. The header click handler relies on the policy header being
                        // at position 1.
                        List<HomeItem> items = new ArrayList<>();
                        HomeItem bannerItem = new HomeItem(HomeItem.Type.BANNER);
                        // The banner is one row holding the whole carousel list. On click, the
                        // adapter's sub-position picks the slide.
                        bannerItem.setCarouseBeans(portalBean.getCarousels());
                        items.add(bannerItem);

                        items.add(new HomeItem(HomeItem.Type.HEADER));
                        // One divider instance is added in both places, and no bean is set on it.
                        HomeItem dividerItem = new HomeItem(HomeItem.Type.DIVIDER);
                        for (PolicyBean policy :
                                portalBean.getPolicys()) {
                            HomeItem item = new HomeItem(HomeItem.Type.POLICY);
                            item.setPolicyBean(policy);
                            items.add(item);
                        }
                        items.add(dividerItem);

                        items.add(new HomeItem(HomeItem.Type.HEADER));
                        for (AcitivityBean activity :
                                portalBean.getAcitivitys()) {
                            HomeItem item = new HomeItem(HomeItem.Type.ACTIVE);
                            item.setAcitivityBean(activity);
                            items.add(item);
                        }
                        items.add(dividerItem);

                        items.add(new HomeItem(HomeItem.Type.HEADER));
                        // Companies are shown two per row
                        for (int i = 0; i < portalBean.getEnts().size(); i += 2) {
                            // Row n holds companies 2n and 2n+1, so six companies give three rows;
                            // with an odd count the last row holds one.
                            HomeItem item = new HomeItem(HomeItem.Type.COMPANY);
                            List<EntBean> entsBean = new ArrayList<>();
                            entsBean.add(portalBean.getEnts().get(i));
                            // Guards the odd tail. With five companies, i reaches 4, and 5 is not
                            // less than 5, so the last row gets one entry.
                            if (i + 1 < portalBean.getEnts().size()) {
                                entsBean.add(portalBean.getEnts().get(i + 1));
                            }
                            item.setEntBeans(entsBean);
                            items.add(item);
                        }
                        return items;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Receives the mapped rows. A failure only shows a short toast and leaves the current list
     * unchanged.
     */
    Observer<List<HomeItem>> subscriber = new Observer<List<HomeItem>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(getActivity(), R.string.loading_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(List<HomeItem> homeItems) {
            // The adapter data and the stored list are set from the same object, so click
            // positions stay aligned with the beans.
            homePageAdapter.setData(homeItems);
            mHomeItems = homeItems;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.firstfragment, container, false);
        // Starts with no data, and rows appear once the subscriber's onNext supplies them.
        homePageAdapter = new HomePageAdapter(getActivity(), null);
        homePageAdapter.setOnItemClickLitener(new HomePageAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, int subposition) {
                // Here position is the row in the flattened list, and subposition is the slide in
                // a banner or the column (0 or 1) in a company row.
                HomeItem item = mHomeItems.get(position);
                switch (item.getType()) {
                    case BANNER:
                        // Carousel entries carry their own type code, which goNewActivity reads
                        // like the fixed codes used below.
                        goNewActivity(item.getCarouseBeans().get(subposition).getType(),
                                item.getCarouseBeans().get(subposition).getId());
                        break;
                    case HEADER:
                        String switchType;
                        // Given the row order built in onCreate, position 1 is the policy header
                        // and sends "0". The activity and company headers both send "1".
                        if (position == 1) {
                            switchType = "0";
                        }else {
                            switchType = "1";
                        }
                        // If the host activity does not implement SwitchListener, the switch
                        // request is dropped.
                        if (getActivity() instanceof SwitchListener) {
                            ((SwitchListener)getActivity()).onSwitch(switchType);
                        }
                        break;
                    case POLICY:
                        goNewActivity("1", item.getPolicyBean().getId());
                        break;
                    case ACTIVE:
                        goNewActivity("2", item.getAcitivityBean().getId());
                        break;
                    case COMPANY:
                        goNewActivity("3", item.getEntBeans().get(subposition).getId());
                        break;
                    default:
                        break;
                }
            }
        });
        mHomePage = (RecyclerView) rootView.findViewById(R.id.home_page);
        mHomePage.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHomePage.setAdapter(homePageAdapter);

        RelativeLayout searchbar = (RelativeLayout) rootView.findViewById(R.id.search_bar);
        searchbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * Maps a type code to a detail screen. Code "1" (policy) and code "2" (activity) share
     * PolActDetailActivity and are told apart by the extra type "0" or "1", while "3" opens
     * ComDetailActivity. Any other code returns without starting anything, so a banner whose type
     * is "5" does nothing.
     */
    private void goNewActivity(String type, String id){
        Intent intent = new Intent();
        switch (type) {
            case "1":
                intent.setClass(getActivity(), PolActDetailActivity.class);
                intent.putExtra("type", "0");
                break;
            case "2":
                intent.setClass(getActivity(), PolActDetailActivity.class);
                intent.putExtra("type", "1");
                break;
            case "3":
                intent.setClass(getActivity(), ComDetailActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Implemented by the host activity to change lists when a section header is tapped. The policy
     * header sends "0" and the other headers send "1".
     */
    public interface SwitchListener {
        void onSwitch(String switchType);
    }
}
