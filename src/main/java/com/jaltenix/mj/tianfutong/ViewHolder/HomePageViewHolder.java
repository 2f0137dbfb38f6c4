/*
 * Holds the child views of one home page row. The constructor takes the row's view type number
 * from HomePageAdapter and looks up a different set of child views into the same generic fields.
 * For example, textView_1 is the "more" link in a header row but the first company name in a
 * company row. Fields that a type does not look up stay null, so the adapter may touch only the
 * fields its view type fills.
 */
package com.jaltenix.mj.tianfutong.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jaltenix.mj.tianfutong.R;

/**
 * [Description]
 * <p>首页View管理</p>
 */

public class HomePageViewHolder extends RecyclerView.ViewHolder {

    public ConvenientBanner convenientBanner;//顶部图片轮播
    /**
     * These generic fields are reused across view types; the constructor's switch shows which id
     * each one holds for each type.
     */
    public TextView textView_1;             //文字
    public TextView textView_2;             //文字
    public ImageView imageView_1;           //图片
    public ImageView imageView_2;           //图片
    public RelativeLayout relativeLayout_1;   //相对布局 used to company list
    public RelativeLayout relativeLayout_2;   //相对布局 used to company list
    /**
     * These numbers must match what HomePageAdapter.getItemViewType returns.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BANNER = 1;
    private static final int VIEW_POLICY = 2;
    private static final int VIEW_CAMPANY = 3;
    private static final int VIEW_ACTIVE = 4;
    private static final int VIEW_DIVIDER = 5;
    private static final int VIEW_POLICY_TOP = 6;

    /**
     * viewType must be the same number that chose the layout in onCreateViewHolder. Otherwise
     * findViewById looks for ids that the inflated layout lacks, and the fields come back null.
     */
    public HomePageViewHolder(View itemView, int viewType) {
        super(itemView);
        switch (viewType) {
            case VIEW_HEADER:
                textView_1 = (TextView) itemView.findViewById(R.id.header_more);
                imageView_1 = (ImageView) itemView.findViewById(R.id.title_left_logo);
                imageView_2 = (ImageView) itemView.findViewById(R.id.header_arrow);
                break;
            case VIEW_BANNER:
                convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
                break;
            case VIEW_POLICY:
                textView_1 = (TextView) itemView.findViewById(R.id.policy_textonly);
                break;
            case VIEW_CAMPANY:
                relativeLayout_1 = (RelativeLayout) itemView.findViewById(R.id.company_1);
                relativeLayout_2 = (RelativeLayout) itemView.findViewById(R.id.company_2);
                imageView_1 = (ImageView) itemView.findViewById(R.id.company_image_1);
                imageView_2 = (ImageView) itemView.findViewById(R.id.company_image_2);
                textView_1 = (TextView) itemView.findViewById(R.id.company_name_1);
                textView_2 = (TextView) itemView.findViewById(R.id.company_name_2);
                break;
            // ACTIVE and POLICY_TOP rows are inflated from the same layout, so both cases fill the
            // same three fields from the same ids.
            case VIEW_ACTIVE:
                imageView_1 = (ImageView) itemView.findViewById(R.id.top_image);
                textView_1 = (TextView) itemView.findViewById(R.id.top_text);
                textView_2 = (TextView) itemView.findViewById(R.id.bottom_text);
                break;
            case VIEW_POLICY_TOP:
                imageView_1 = (ImageView) itemView.findViewById(R.id.top_image);
                textView_1 = (TextView) itemView.findViewById(R.id.top_text);
                textView_2 = (TextView) itemView.findViewById(R.id.bottom_text);
                break;
            // Divider rows, and any unknown number, look up nothing and leave every field null.
            case VIEW_DIVIDER:
            default:
                break;

        }
    }
}
