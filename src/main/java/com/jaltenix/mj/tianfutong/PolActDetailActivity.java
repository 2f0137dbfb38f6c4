/*
 * Shows the detail of a single policy or activity item. onCreate reads an id and a type from the
 * Intent extras, and getDetail requests the matching record from the detail API on an IO thread.
 * The shared Observer receives the result on the main thread, and initUI fills the title, publish
 * time, optional image and body. Only then does it reveal the scroll area that was hidden at
 * start. A failure shows a short toast, and the subscription is cancelled before each new request
 * and in onDestroy.
 */
package com.jaltenix.mj.tianfutong;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaltenix.mj.tianfutong.DataModule.Detail.PolActDetailBean;
import com.jaltenix.mj.tianfutong.network.Network;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PolActDetailActivity extends BaseActivity {
    @Bind(R.id.polact_back_btn) Button mBackBtn;
    @Bind(R.id.story_title) TextView mArticleTitle;
    @Bind(R.id.story_subtitle) TextView mArticleSubTitle;
    @Bind(R.id.story_photo) ImageView mArticlePhoto;
    @Bind(R.id.story_content) TextView mArticleCont;
    @Bind(R.id.pol_content) NestedScrollView mContentArea;
    /**
     * Current request, kept so unsubscribe can cancel it.
     */
    protected Subscription subscription;
    private String mId;
    private String mType;

    /**
     * One observer shared by both request kinds.
     */
    Observer<PolActDetailBean> subscriber = new Observer<PolActDetailBean>() {
        @Override
        public void onCompleted() {
            return;
        }

        @Override
        public void onError(Throwable throwable) {
            Toast.makeText(PolActDetailActivity.this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(PolActDetailBean polActDetailBean) {
            // A null result leaves the content area hidden.
            if(polActDetailBean != null)    initUI(polActDetailBean);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pol_act_detail);
        ButterKnife.bind(this);
        // Kept hidden so that empty fields are not shown before data arrives; initUI reveals it.
        mContentArea.setVisibility(View.INVISIBLE);
        Bundle bundle = this.getIntent().getExtras();
        mId = bundle.getString("id");
        // The type must be "0" for a policy or "1" for an activity; getDetail sends no request for
        // any other value.
        mType = bundle.getString("type");
        getDetail(mId, mType);
    }

    private void getDetail(String id, String type) {
        // Cancels any earlier request so that two results cannot both reach the shared observer.
        unsubscribe();
        if(type.equals("0")){//政策
            subscription = Network.getDetailApi().getPolDetail(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        }else if(type.equals("1")) {//活动
            subscription = Network.getDetailApi().getActDetail(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        }
    }

    @OnClick(R.id.polact_back_btn)
    public void back(Button button) {
        this.finish();
    }

    private void initUI(PolActDetailBean polact) {
        mArticleTitle.setText(polact.getSourceTitle());
        mArticleSubTitle.setText(polact.getPubTime());
        // Glide is called only for a non-empty URL; the default ad image shows while loading and
        // when loading fails.
        if (polact.getImgUrl() != null && !polact.getImgUrl().isEmpty())
            Glide
                .with(this)
                .load(polact.getImgUrl())
                .asBitmap()
                .fitCenter()
                .placeholder(R.mipmap.ic_default_adimage)
                .error(R.mipmap.ic_default_adimage)
                .into(mArticlePhoto);
        mArticleCont.setText(polact.getSourceContent());
        mContentArea.setVisibility(View.VISIBLE);
    }

    protected void unsubscribe() {
        // Skips a null or already finished subscription, so calling this twice is harmless.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribe();
    }
}
