package com.jaltenix.mj.tianfutong.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its loadMoreListener for more once it is scrolled to its last item.
 * It then counts as loading until setLoading(false) arms it again.
 */
public class AutoLoadRecylerView extends RecyclerView {

    public interface loadMoreListener {
        void onLoadMore();
    }

    private loadMoreListener loadMoreListener;
    private boolean isLoading = false;

    private final OnScrollListener autoLoadScroller = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only a real scroll towards the end counts, not the call that follows a layout.
            if (loadMoreListener == null || isLoading || (dx <= 0 && dy <= 0)) {
                return;
            }
            if (lastVisiblePosition() == getAdapter().getItemCount() - 1) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
    };

    public AutoLoadRecylerView(Context context) {
        this(context, null);
    }

    public AutoLoadRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(autoLoadScroller);
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        int last = NO_POSITION;
        for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        return last;
    }

    public void setLoadMoreListener(loadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void removeAutoScroller() {
        removeOnScrollListener(autoLoadScroller);
    }
}
