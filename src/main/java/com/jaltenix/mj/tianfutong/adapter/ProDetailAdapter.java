/*
 * Shows a list of product details as rows with a photo and a title, loading each photo by URL with
 * Glide. The list may start as null and then be filled by changeData or extended by addData, and
 * both redraw every row. Clicks go to an optional listener along with the row's position from when
 * it was bound.
 */
package com.jaltenix.mj.tianfutong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltenix.mj.tianfutong.DataModule.Detail.ProductDetailBean;
import com.jaltenix.mj.tianfutong.R;

import java.util.ArrayList;
import java.util.List;

public class ProDetailAdapter extends RecyclerView.Adapter<ProDetailAdapter.ListViewHolder> {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<ProductDetailBean> mProItems;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Keeps the caller's list itself, which may be null; getItemCount then reports no rows, so
     * nothing is bound.
     */
    public ProDetailAdapter(Context context, List<ProductDetailBean> productDetailBeens) {
        this.context = context;
        mProItems = productDetailBeens;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.product_item, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {

        getItemViewType(position);
        ProductDetailBean listItem = mProItems.get(position);
        String imgUrl = listItem.getImgUrl();
        // With no URL a recycled holder shows the default image, not the one from its last binding.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            Glide.with(context).load(listItem.getImgUrl())
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.mipmap.ic_default_adimage)
                    .error(R.mipmap.ic_default_adimage)
                    .into(holder.proPhoto);
        } else {
            Glide.clear(holder.proPhoto);
            holder.proPhoto.setImageResource(R.mipmap.ic_default_adimage);
        }
        holder.proName.setText(listItem.getSourceTitle());
        // The listener is read at bind time, so rows bound before setOnItemClickLitener get no
        // click handler until they are bound again; the captured position is the one from this
        // binding.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mProItems == null ? 0 : mProItems.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Copies the given rows into a new list, so later addData calls grow this copy and not the
     * caller's list; data must not be null, since addAll is called on it.
     */
    public void changeData(List<ProductDetailBean> data) {
        mProItems = new ArrayList<>();
        mProItems.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<ProductDetailBean> proDetailBeens) {
        // With no list yet, the first batch goes through changeData, which creates the backing
        // list.
        if (mProItems == null) {
            changeData(proDetailBeens);
        } else {
            mProItems.addAll(proDetailBeens);
            notifyDataSetChanged();
        }
    }

    /**
     * Its two view fields are filled by ButterKnife.bind in the constructor, through the matching
     * view binder.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.product_photo)
        ImageView proPhoto;
        @Bind(R.id.product_name)
        TextView proName;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
