/*
 * Lists search results, each row showing the result's name and a bracketed Chinese label for its
 * kind. getItemViewType maps each item's search type string to one of three kinds, and
 * onBindViewHolder uses that kind only to choose the label, since every kind inflates the same
 * layout. setData swaps in a new list and redraws everything, and clicks go to an optional
 * listener with the bound position.
 */
package com.jaltenix.mj.tianfutong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltenix.mj.tianfutong.DataModule.Home.SearchBean;
import com.jaltenix.mj.tianfutong.R;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SeachViewHolder> {

    /**
     * Row kinds returned by getItemViewType; RecyclerView also keeps a separate pool of recycled
     * holders for each kind.
     */
    private static final int VIEW_CAMPANY = 0;
    private static final int VIEW_POLICY = 1;
    private static final int VIEW_ACTIVE = 2;
    private LayoutInflater layoutInflater;
    private Context context;
    private List<SearchBean> mSearchItems;
    private  OnItemClickLitener mOnItemClickLitener;

    public SearchResultAdapter(Context context, List<SearchBean> searchBeens) {
        this.context = context;
        this.mSearchItems = searchBeens;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @Override
    public SeachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.search_result_item, parent, false);
        return new SeachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeachViewHolder holder, final int position) {
        int type = getItemViewType(position);
        holder.searchResultName.setText(mSearchItems.get(position).getSearchname());

        // VIEW_ACTIVE falls to the last branch, so any kind other than the first two shows the
        // activity label.
        if (type == VIEW_CAMPANY) {
            holder.searchResultType.setText("(企业)");
        } else if (type == VIEW_POLICY) {
            holder.searchResultType.setText("(政策)");
        } else {
            holder.searchResultType.setText("(活动)");
        }

        if(mOnItemClickLitener != null)
        {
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
        int vieType;
        // Type "3" maps to company and "2" to activity; any other value, such as "1", maps to
        // policy. The search type must not be null, since equals is called on it.
        if (mSearchItems.get(position).getSearchtype().equals("3")) {
            vieType = VIEW_CAMPANY;
        } else if (mSearchItems.get(position).getSearchtype().equals("2")) {
            vieType = VIEW_ACTIVE;
        } else {
            vieType = VIEW_POLICY;
        }
        return vieType;
    }

    @Override
    public int getItemCount() {
        return mSearchItems == null ? 0 : mSearchItems.size();
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    class SeachViewHolder extends RecyclerView.ViewHolder {
        TextView searchResultName;
        TextView searchResultType;

        public SeachViewHolder(View itemView) {
            super(itemView);
            searchResultName = (TextView)itemView.findViewById(R.id.search_result_name);
            searchResultType = (TextView)itemView.findViewById(R.id.search_result_type);
        }
    }

    public void setData(List<SearchBean> searchBeens){
        // Announces the removal of the old row count before the list reference is replaced; the
        // new list is kept as given, not copied.
        notifyItemRangeRemoved(0, getItemCount());
        this.mSearchItems = searchBeens;
        notifyDataSetChanged();
    }
}
