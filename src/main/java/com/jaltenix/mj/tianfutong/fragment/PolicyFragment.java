/*
 * Shows a paged list of policy items fetched over the network, ten per page, with pull-to-refresh
 * and load-more on scroll. getPolicyData requests the page number held in page, and the shared
 * subscriber either replaces the rows when page is 0 or appends them. It raises page only when a
 * full page arrives. A copy of the rows is kept in mPolActBeens so that a clicked position maps to
 * an item id passed to the detail screen.
 */
package com.jaltenix.mj.tianfutong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltenix.mj.tianfutong.DataModule.PolicyAct.PolActBean;
import com.jaltenix.mj.tianfutong.PolActDetailActivity;
import com.jaltenix.mj.tianfutong.R;
import com.jaltenix.mj.tianfutong.adapter.PolActAdapter;
import com.jaltenix.mj.tianfutong.network.Network;
import com.jaltenix.mj.tianfutong.view.AutoLoadRecylerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PolicyFragment extends BaseFragment {


    @Bind(R.id.policy_list)
    AutoLoadRecylerView policyRecycler;
    @Bind(R.id.swipefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private PolActAdapter mPolActAdapter;
    private List<PolActBean> mPolActBeens;
    /**
     * Index of the next page to request; pull-to-refresh sets it back to 0, and each response of
     * exactly 10 rows adds one.
     */
    private int page = 0;
    int i = 0;

    /**
     * One observer handles every request, so the first load, a refresh and a scroll load all end
     * up in the same onNext and onError.
     */
    Observer<List<PolActBean>> subscriber = new Observer<List<PolActBean>>() {
        @Override
        public void onCompleted() {
            Log.e("error", "onComplete: ");
        }

        @Override
        public void onError(Throwable e) {
//                挂掉了
            swipeRefreshLayout.setRefreshing(false);
            // a failed page may be asked for again on the next scroll
            policyRecycler.setLoading(false);
            Toast.makeText(getActivity(), R.string.loading_failed, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onNext(List<PolActBean> polActBeens) {
            swipeRefreshLayout.setRefreshing(false);
            Log.e("error", "onNext: ");
            //获取返回的list集合大小,方便判断是否是第一次或者还有下一页
            int size = polActBeens.size();
            // When page is 0 the copy is rebuilt from scratch even if it exists, so a refresh
            // drops the rows that were shown before.
            if (mPolActBeens != null && page != 0) {
                //如果不是第一次传输进数据而且还有下一页
                mPolActBeens.addAll(polActBeens);
                mPolActBeens.size();

            } else {
//                如果是第一次则重新创建一个post的list
                mPolActBeens = new ArrayList<>();
                mPolActBeens.addAll(polActBeens);
            }
            if (page == 0) {
//                如果是第一次则更改数据
                mPolActAdapter.changeData(polActBeens);
            } else {
//                不是第一次加载数据则添加数据并且通知更新
                mPolActAdapter.addData(polActBeens);
            }
            // Ten is the full page size. With a first response of 10 rows, page goes from 0 to 1
            // and the next scroll asks for "1". A response of, say, 6 rows keeps page unchanged
            // and leaves the loading flag set.
            if (size == 10) {
//                请求到10条时重置加载事件监听并且自增page
                policyRecycler.setLoading(false);
                page++;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.secondfragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
//         先初始化Recycler设置显示样式再绑定适配器
        policyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created without a list; the first response fills it through changeData.
        mPolActAdapter = new PolActAdapter(getActivity(), null);
        policyRecycler.setAdapter(mPolActAdapter);
//        请求第一页数据
        getPolicyData(page);
//        设置加载事件
        policyRecycler.setLoadMoreListener(new AutoLoadRecylerView.loadMoreListener() {
            @Override
            public void onLoadMore() {
                getPolicyData(page);
            }
        });

        mPolActAdapter.setOnItemClickLitener(new PolActAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PolActDetailActivity.class);
                // mPolActBeens holds the same rows in the same order as the adapter, so the
                // clicked position picks the matching item; this list sends type "0" where the
                // activity list sends "1".
                intent.putExtra("id", mPolActBeens.get(position).getId());
                intent.putExtra("type","0");
                startActivity(intent);
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                getPolicyData(page);
            }
        });
    }

    private void getPolicyData(int page) {
        // Called before the stored subscription is replaced by the new request.
        unsubscribe();
        subscription = Network.getPolicyApi()
                .getPolAct(String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread because of the subscribeOn after it, while the
                        // request itself is subscribed on the io scheduler chosen above.
                        swipeRefreshLayout.setRefreshing(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the list drop its auto scroller once the fragment's views are gone; the null check
        // covers a view that was never bound.
        removeAutoScroller();
    }

    private void removeAutoScroller() {
        if (policyRecycler != null) {
            policyRecycler.removeAutoScroller();
        }
    }
}
