/*
 * Keeps three values across scroll calls: the item count last seen, whether a page is loading, and
 * the page number. It starts in the loading state with a count of 0, so the first growth of the
 * list clears the flag. Trace: 20 rows arrive, so loading clears and the previous count becomes
 * 20. Scrolling to row 19 asks for page 2, and loading stays set until the count passes 20.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page (first page 2) once the last row is in view and the last page's rows came.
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

    public abstract void onLoadMore(int currentPage);
}
