/*
 * Feeds the home page RecyclerView from a list of HomeItem rows. getItemViewType turns each row's
 * Type, and for POLICY also its position, into a view type number. onCreateViewHolder inflates the
 * matching layout and passes that number to HomePageViewHolder, which looks up the layout's child
 * views. onBindViewHolder then fills those views from the row's payload and attaches click
 * handlers. Every click goes to the single OnItemClickLitener with the adapter position and a
 * sub-position telling which part was tapped.
 */
package com.jaltenix.mj.tianfutong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.jaltenix.mj.tianfutong.DataModule.Home.CarouseBean;
import com.jaltenix.mj.tianfutong.DataModule.Home.EntBean;
import com.jaltenix.mj.tianfutong.DataModule.HomeItem;
import com.jaltenix.mj.tianfutong.R;
import com.jaltenix.mj.tianfutong.ViewHolder.HomeBannerViewHolder;
import com.jaltenix.mj.tianfutong.ViewHolder.HomePageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * [Description]
 * <p>首页recyclerview 的 adapter</p>
 */

public class HomePageAdapter   extends RecyclerView.Adapter<HomePageViewHolder> {
    /**
     * Used for resources, screen metrics and as the Glide context.
     */
    private Context context;
    /**
     * Held by reference, not copied; may be null, in which case getItemCount reports no rows.
     */
    private List<HomeItem> mHomeItems;
    /**
     * These numbers also appear in HomePageViewHolder. Both places must stay in step.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BANNER = 1;
    private static final int VIEW_POLICY = 2;
    private static final int VIEW_CAMPANY = 3;
    private static final int VIEW_ACTIVE = 4;
    private static final int VIEW_DIVIDER = 5;
    private static final int VIEW_POLICY_TOP = 6;
    private LayoutInflater layoutInflater;
    /**
     * The inflater is taken from this context once and reused for every row.
     */
    public HomePageAdapter(Context context, List<HomeItem> homeItems) {
        this.context = context;
        mHomeItems = homeItems;
        layoutInflater = LayoutInflater.from(context);
    }
    /**
     * Receives every row and banner click. It is called without a null check, so it must be set
     * before the user can tap a row.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    /**
     * ACTIVE and POLICY_TOP rows share one layout; only their binding differs.
     */
    @Override
    public HomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =null;
        switch (viewType) {

            case VIEW_HEADER:
                view = layoutInflater.inflate(R.layout.home_policy_item_title, parent, false);
                break;
            case VIEW_BANNER:
                view = layoutInflater.inflate(R.layout.home_banner, parent, false);
                break;
            case VIEW_POLICY:
                view = layoutInflater.inflate(R.layout.home_policy_item_textonly, parent, false);
                break;
            case VIEW_CAMPANY:
                view = layoutInflater.inflate(R.layout.home_company_item, parent, false);
                break;
            case VIEW_ACTIVE:
                view = layoutInflater.inflate(R.layout.home_policy_item_top, parent, false);
                break;
            case VIEW_DIVIDER:
                view = layoutInflater.inflate(R.layout.home_item_divider, parent, false);
                break;
            case VIEW_POLICY_TOP:
                view = layoutInflater.inflate(R.layout.home_policy_item_top, parent, false);
                break;

        }

        // The holder needs viewType too, since it finds different child views in each layout.
        return new HomePageViewHolder(view, viewType);
    }
    @Override
    public void onBindViewHolder(final HomePageViewHolder holder, final int position) {
        // The type is recomputed from the position, so header rows and the top policy row are told
        // apart by where they sit.
        int viewType = getItemViewType(position);
        final HomeItem item = mHomeItems.get(position);
        // item.getCarouseBeans() must be non-null.
        if (viewType == VIEW_BANNER) {
            List<String> arry = new ArrayList<>();
            for (CarouseBean carouseBean : item.getCarouseBeans()) {
                arry.add(carouseBean.getImgUrl());
            }
            // The banner spans the full screen width at a 2:1 ratio; a 1080-pixel-wide screen
            // gives a 540-pixel-tall banner.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int w_screen = dm.widthPixels;
            ViewGroup.LayoutParams para;
            para = holder.convenientBanner.getLayoutParams();
            para.width = w_screen;
            para.height = (int) (w_screen * 0.5);
            holder.convenientBanner.setLayoutParams(para);
            // Each bind rebuilds the pages from the URL list, one page per carousel entry, with
            // HomeBannerViewHolder drawing each page.
            holder.convenientBanner.setPages(new CBViewHolderCreator<HomeBannerViewHolder>() {
                @Override
                public HomeBannerViewHolder createHolder() {
                    return new HomeBannerViewHolder();
                }

            }, arry)
                    .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int subposition) {
                            // subposition is the index of the tapped banner page, passed on beside
                            // the banner row's own position.
                            mOnItemClickLitener.onItemClick(holder.itemView, position,subposition);
                        }
                    });
            //开启自动翻页
            holder.convenientBanner.startTurning(5000);
        } else {
            // Starts empty so that each branch below sets its own URL.
            String imageUrl ="";
            // Only a policy row at position 2 gets this type, so it is the single policy row that
            // shows an image.
            if (viewType == VIEW_POLICY_TOP) {
                imageUrl = item.getPolicyBean().getPolicyImgUrl();
                // A null or empty URL skips Glide; clearImage then stops any load still aimed at
                // this recycled view and shows the default image.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Glide.with(context).load(imageUrl).asBitmap().fitCenter().placeholder(R.mipmap.ic_default_adimage).error(R.mipmap.ic_default_adimage).into(holder.imageView_1);
                } else {
                    clearImage(holder.imageView_1);
                }

                holder.textView_1.setText(item.getPolicyBean().getPolicyTitle());
                // The bottom line is blanked because the shared layout also serves activity rows,
                // whose date text a recycled view would otherwise keep.
                holder.textView_2.setText("");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // subPosition is 0 for every row that has a single tap target.
                        mOnItemClickLitener.onItemClick(holder.itemView, position, 0);
                    }
                });
            } else if (viewType == VIEW_POLICY) {

                holder.textView_1.setText(item.getPolicyBean().getPolicyTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position, 0);
                    }
                });
            } else if (viewType == VIEW_HEADER) {
                // Header rows are told apart only by position. Position 1 gets the policy icon
                // with its link, positions 2 through 6 get the activity icon with the link, and
                // any later header gets the company icon with no link.
                if (position == 1) {
                    holder.textView_1.setVisibility(View.VISIBLE);
                    holder.imageView_2.setVisibility(View.VISIBLE);
                    holder.imageView_1.setImageResource(R.mipmap.zcfg);
                    holder.textView_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickLitener.onItemClick(holder.itemView, position, 0);
                        }
                    });
                }else if(position>1&&position<=6){
                    // A recycled company header comes with its link hidden.
                    holder.textView_1.setVisibility(View.VISIBLE);
                    holder.imageView_2.setVisibility(View.VISIBLE);
                    holder.imageView_1.setImageResource(R.mipmap.dqhd);
                    holder.textView_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickLitener.onItemClick(holder.itemView, position, 0);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE hides the link and arrow but keeps their space in
                    // the layout.
                    holder.imageView_1.setImageResource(R.mipmap.tjqy);
                    holder.textView_1.setVisibility(View.INVISIBLE);
                    holder.imageView_2.setVisibility(View.INVISIBLE);
                }
            } else if (viewType == VIEW_ACTIVE) {
                // Unlike the other image rows, this load sets only an error image and no
                // placeholder.
                imageUrl = item.getAcitivityBean().getActivityImgUrl();
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Glide.with(context).load(imageUrl).asBitmap().fitCenter().error(R.mipmap.ic_default_adimage).into(holder.imageView_1);

                } else {
                    clearImage(holder.imageView_1);
                }

                holder.textView_1.setText(item.getAcitivityBean().getActivityTitle());
                // Shows a fixed label followed by the text before the first space of publicTime,
                // which must be non-null.
                holder.textView_2.setText("时间：  " + item.getAcitivityBean().getPublicTime().split(" ")[0]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position, 0);
                    }
                });
            } else if (viewType == VIEW_CAMPANY) {
                    // A company row shows two companies; the last row of an odd count shows one
                    // and hides the second place.
                    imageUrl = item.getEntBeans().get(0).getImgUrl();
                // Only entry 0 is read unconditionally, so a COMPANY row's list must hold at least
                // one entry.
                if(imageUrl!=null&&!imageUrl.isEmpty()) {
                    Glide.with(context).load(imageUrl).asBitmap().fitCenter().placeholder(R.mipmap.ic_default_adimage).error(R.mipmap.ic_default_adimage).into(holder.imageView_1);
                } else {
                    clearImage(holder.imageView_1);
                }
                holder.textView_1.setText(item.getEntBeans().get(0).getSourceTitle());

                // The second slot is filled only when a second entry exists. In a one-company row
                // its old text stays in place but is hidden, and INVISIBLE keeps its space.
                holder.relativeLayout_2.setVisibility(item.getEntBeans().size() > 1 ? View.VISIBLE : View.INVISIBLE);
                if (item.getEntBeans().size() > 1) {
                    String imageUrl2 = item.getEntBeans().get(1).getImgUrl();
                    if(imageUrl2!=null&&!imageUrl2.isEmpty()) {
                        Glide.with(context).load(imageUrl2).asBitmap().fitCenter().placeholder(R.mipmap.ic_default_adimage).error(R.mipmap.ic_default_adimage).into(holder.imageView_2);
                    } else {
                        clearImage(holder.imageView_2);
                    }
                    holder.textView_2.setText(item.getEntBeans().get(1).getSourceTitle());
                }
                // The two halves report sub-positions 0 and 1, matching their index into
                // getEntBeans().
                holder.relativeLayout_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position, 0);
                    }
                });
                holder.relativeLayout_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position, 1);
                    }
                });
            }
        }
    }

    /**
     * A row without an image shows the default one, not the image of the row it was recycled from.
     */
    private static void clearImage(ImageView imageView) {
        // Glide.clear cancels any pending load for this view first, so a late result from an
        // earlier binding cannot overwrite the default image.
        Glide.clear(imageView);
        imageView.setImageResource(R.mipmap.ic_default_adimage);
    }

    /**
     * A POLICY row at position 2 becomes VIEW_POLICY_TOP, and every other POLICY row becomes
     * VIEW_POLICY. For example, policy rows at positions 2, 3 and 4 map to 6, 2 and 2.
     */
    @Override
    public int getItemViewType(int position) {
        // Stays VIEW_HEADER if no case matches.
        int viewType = VIEW_HEADER;
        switch (mHomeItems.get(position).getType()) {
            case BANNER:
                viewType = VIEW_BANNER;
                break;
            case HEADER:
                viewType = VIEW_HEADER;
                break;
            case POLICY:
                if (position == 2) {
                    viewType = VIEW_POLICY_TOP;
                } else {
                    viewType = VIEW_POLICY;
                }
                break;
            case COMPANY:
                viewType = VIEW_CAMPANY;
                break;
            case DIVIDER:
                viewType = VIEW_DIVIDER;
                break;
            case ACTIVE:
                viewType = VIEW_ACTIVE;
                break;
        }
        return viewType;

    }

    /**
     * Replaces the list reference without copying it, then redraws every row; passing null shows
     * an empty list.
     */
    public void setData(List<HomeItem> homeItems){
        mHomeItems = homeItems;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mHomeItems == null ? 0 : mHomeItems.size();
    }

    /**
     * position is the adapter position. subPosition is the banner page index in the banner row, 0
     * or 1 in company rows, and 0 in all other rows.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position, int subPosition);
    }
}
