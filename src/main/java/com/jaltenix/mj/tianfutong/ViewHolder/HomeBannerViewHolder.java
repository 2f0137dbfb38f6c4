/*
 * One page of the home carousel. createView makes an ImageView that stretches its image to fill,
 * and UpdateUI has Glide load the page's URL into it. createView must run before UpdateUI, since
 * UpdateUI writes into the view createView saved.
 */
package com.jaltenix.mj.tianfutong.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.jaltenix.mj.tianfutong.R;

/**
 * [Description]
 * <p>首页轮播图的一页: one image, loaded from its URL</p>
 */
public class HomeBannerViewHolder implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The default ad image shows while the image loads, and stays if the load fails.
        Glide.with(context).load(data).placeholder(R.mipmap.ic_default_adimage).error(R.mipmap.ic_default_adimage).into(imageView);
    }
}
