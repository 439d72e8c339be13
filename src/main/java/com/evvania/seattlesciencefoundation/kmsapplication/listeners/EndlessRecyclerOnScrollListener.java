package com.evvania.seattlesciencefoundation.kmsapplication.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the last row is in view. The first page is loaded by the caller,
 * so the first onLoadMore gives page 2; the next one waits until that page's rows have arrived.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;
    private int mPreviousTotal = 0;
    private boolean mLoading = true;
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        if (mLoading && totalItemCount > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = totalItemCount;
        }
        if (!mLoading && mLayoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            mLoading = true;
            mCurrentPage++;
            onLoadMore(mCurrentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}
