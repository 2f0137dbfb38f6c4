/*
 * Shows a list of PolActBean entries in a RecyclerView, using one layout for every row: an image,
 * a title and a date line. ListViewHolder gets its three views through ButterKnife, and
 * onBindViewHolder fills them from the entry at that position. Row clicks go to an optional
 * OnItemClickLitener. changeData replaces the list with a copy and addData appends to it, and both
 * then redraw every row.
 */
package com.jaltenix.mj.tianfutong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltenix.mj.tianfutong.DataModule.PolicyAct.PolActBean;
import com.jaltenix.mj.tianfutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * [Description]
 * <p>最新活动</p>
 */
public class PolActAdapter extends RecyclerView.Adapter<PolActAdapter.ListViewHolder> {
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Starts as the constructor's list itself, not a copy, so until changeData runs, addData
     * appends to the caller's list.
     */
    private List<PolActBean> mPolActItems;
    private LayoutInflater layoutInflater;

    public PolActAdapter(Context context, List<PolActBean> polActBeens) {
        this.context = context;
        mPolActItems = polActBeens;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.home_policy_item_top, parent, false);

        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {

        PolActBean item = mPolActItems.get(position);

        String imageUrl = item.getImgUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(context).load(imageUrl).asBitmap().fitCenter().placeholder(R.mipmap.ic_default_adimage).error(R.mipmap.ic_default_adimage).into(holder.topImage);
        } else {
            // A recycled holder shows the default image, not the one from its last binding.
            Glide.clear(holder.topImage);
            holder.topImage.setImageResource(R.mipmap.ic_default_adimage);
        }
        holder.topText.setText(item.getSourceTitle());
        // The date line keeps only the text before the first space of pubTime, which must be
        // non-null.
        holder.bottomText.setText("时间：  " + item.getPubTime().split(" ")[0]);

        // Checked at bind time, so rows bound before a listener is set stay unclickable until they
        // are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(v, position);
                }
            });
        }

    }

    /**
     * Every row has the same type, so onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mPolActItems == null ? 0 : mPolActItems.size();
    }

    /**
     * Copies list into a new ArrayList, so later changes to the caller's list do not reach the
     * adapter; list must be non-null.
     */
    public void changeData(List<PolActBean> list) {
        mPolActItems = new ArrayList<>();
        mPolActItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Falls back to changeData when there is no list yet; otherwise it appends and redraws every
     * row rather than only the new range.
     */
    public void addData(List<PolActBean> list) {
        // Logs the row count before the append under the tag mainlist.
        Log.e("mainlist", String.valueOf(mPolActItems == null ? 0 : mPolActItems.size()));
        if (mPolActItems == null) {
            changeData(list);
        } else {
            mPolActItems.addAll(list);
            notifyDataSetChanged();
        }
    }


    class ListViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.top_image)
        ImageView topImage;
        @Bind(R.id.top_text)
        TextView topText;
        @Bind(R.id.bottom_text)
        TextView bottomText;

        public ListViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }
}
