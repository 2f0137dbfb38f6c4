/*
 * Shows one company's details and a paged horizontal list of its products. onCreate reads the
 * company id from the intent and calls getEntDetail, which fetches the company record, stores it
 * in mEntD and chains into the first product page. Every page goes through the shared subscriber
 * on the main thread. The subscriber fills the header through initUI on the first page, appends
 * each page to mProD and the adapter, and counts full pages in times. The load-more listener
 * passes times as the next page value. Each fetch, and onDestroy, unsubscribes the previous
 * subscription.
 */
package com.jaltenix.mj.tianfutong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaltenix.mj.tianfutong.DataModule.Detail.EntDetailBean;
import com.jaltenix.mj.tianfutong.DataModule.Detail.ProductDetailBean;
import com.jaltenix.mj.tianfutong.adapter.ProDetailAdapter;
import com.jaltenix.mj.tianfutong.network.Network;
import com.jaltenix.mj.tianfutong.view.AutoLoadRecylerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ComDetailActivity extends BaseActivity{
    @Bind(R.id.com_back_btn)
    Button mBackBtn;
    @Bind(R.id.company_name)
    TextView mEntName;
    @Bind(R.id.successor)
    LinearLayout mSuccessorLay;
    @Bind(R.id.succesor_image)
    ImageView mSucPhoto;
    @Bind(R.id.succesor_name)
    TextView mSucName;
    @Bind(R.id.succesor_intro)
    TextView mSucIntro;
    @Bind(R.id.company_intro_title)
    TextView mComName;
    @Bind(R.id.company_intro)
    TextView mComIntro;
    @Bind(R.id.product_detail)
    AutoLoadRecylerView mProductRecycler;
    @Bind(R.id.com_area)
    NestedScrollView mContentArea;
    private String mComID;
    private EntDetailBean mEntD;
    private List<ProductDetailBean> mProD;
    private ProDetailAdapter mProAdapter;
    protected Subscription subscription;
    /**
     * Count of full pages received; it is both the next page value requested and the first-page
     * test in onNext.
     */
    private int times=0;

    @OnClick(R.id.com_back_btn)
    public void back(Button btn){
        finish();
    }


    /**
     * One observer serves the chained first request and every later page request.
     */
    Observer<List<ProductDetailBean>> subscriber = new Observer<List<ProductDetailBean>>() {


        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

            Log.e("error", "onError: ",e);
            // Errors only show a toast; if the first request fails, the content area stays
            // invisible.
            Toast.makeText(ComDetailActivity.this, R.string.loading_failed,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(List<ProductDetailBean> productDetailBeans) {
            // times is still 0 when the first page arrives, so the header is filled then from the
            // company record stored during flatMap.
            if (mEntD!=null&&times==0){
                initUI(mEntD);
            }
            int len = productDetailBeans.size();
            Log.e("product",String.valueOf(len));
            if (mProD == null){
                mProD = new ArrayList<>();
                mProD.addAll(productDetailBeans);
            }else {
                mProD.addAll(productDetailBeans);
            }
            mProAdapter.addData(productDetailBeans);
            // a full page of 10 means more pages may follow
            if(len==10){
                mProductRecycler.setLoading(false);
                times++;
            }

        }


    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_detail);
        ButterKnife.bind(this);
        // Stays invisible until initUI has filled the header texts.
        mContentArea.setVisibility(View.INVISIBLE);
        // getExtras returns null for an intent without extras, which throws here; the "id" extra
        // is expected.
        mComID = getIntent().getExtras().getString("id");
        getEntDetail(mComID);
        // The adapter is created after the request starts, which works because results are
        // observed on the main thread and cannot be delivered before onCreate returns.
        mProAdapter = new ProDetailAdapter(this,null);
        mProAdapter.setOnItemClickLitener(new ProDetailAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every product item opens the same activity, whatever its position.
                Intent i = new Intent(ComDetailActivity.this,WellcomeActivity.class);
                startActivity(i);
            }
        });
        // Two rows that scroll horizontally.
        mProductRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        mProductRecycler.setAdapter(mProAdapter);
        mProductRecycler.setLoadMoreListener(new AutoLoadRecylerView.loadMoreListener() {
            @Override
            public void onLoadMore() {
                getProData(times);
            }
        });
    }


    private void getEntDetail(String id){
        unsubscribe();
        subscription = Network.getDetailApi().getEntDetail(id).flatMap(new Func1<EntDetailBean, Observable<List<ProductDetailBean>>>() {
            @Override
            public Observable<List<ProductDetailBean>> call(EntDetailBean entDetailBean) {
                mEntD = entDetailBean;
                // The first page is requested as "0", matching the starting value of times.
                return Network.getDetailApi().getProductDetail("0",mComID);
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    private void getProData(int times){
        unsubscribe();
        subscription = Network.getDetailApi().getProductDetail(String.valueOf(times),mComID).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void initUI(EntDetailBean ent){
        // A getHasHp value of "0" hides the whole successor block; any other value fills it.
        if (ent.getHasHp().equals("0")){
            //如果当前企业没有继任者，隐藏继任者板块...
            mSuccessorLay.setVisibility(View.GONE);
        }else {
            mSucName.setText(ent.getHpName());
            mSucIntro.setText(ent.getHpIntroduce());
            // The image is loaded only for a non-empty URL; the default image shows while loading
            // and on error.
            if(ent.getHpImgurl()!=null && !ent.getHpImgurl().isEmpty())
                Glide.with(this).load(ent.getHpImgurl()).asBitmap().fitCenter()
                    .placeholder(R.mipmap.ic_default_adimage) .error(R.mipmap.ic_default_adimage).into(mSucPhoto);

        }
        mComName.setText(ent.getSourceTitle());
        mEntName.setText(ent.getSourceTitle());
        mComIntro.setText(ent.getSourceContent());
        mContentArea.setVisibility(View.VISIBLE);
    }

    protected void unsubscribe(){
        // Skips the call before any request exists and when the subscription has already ended.
        if(subscription!=null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribe();
        removeAutoScroller();
    }

    private void removeAutoScroller(){
        if (mProductRecycler != null){
            mProductRecycler.removeAutoScroller();
        }
    }
}
