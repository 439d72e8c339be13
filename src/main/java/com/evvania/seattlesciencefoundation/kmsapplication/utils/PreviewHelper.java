/*
 * Moves one preview as the list scrolls. attachScrollParent registers a listener that reruns
 * requestPreview on every scroll and returns it so detachScrollParent can remove it.
 * requestPreview picks the child with the tallest on-screen part that the PreviewProvider maps to
 * a Viewable.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvania.seattlesciencefoundation.kmsapplication.views.preview.PreviewProvider;
import com.evvania.seattlesciencefoundation.kmsapplication.views.preview.Viewable;

/**
 * Gives the preview to the row that shows the most of itself.
 */
public class PreviewHelper {
    /**
     * The Viewable previewing now, shared by every RecyclerView attached to this helper, so at
     * most one preview runs at a time.
     */
    private Viewable mCurrent;

    public RecyclerView.OnScrollListener attachScrollParent(RecyclerView parent, PreviewProvider provider) {
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            private final Rect mRect = new Rect();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                requestPreview(recyclerView, mRect, provider);
            }
        };
        parent.addOnScrollListener(listener);
        return listener;
    }

    public void detachScrollParent(RecyclerView parent, RecyclerView.OnScrollListener listener) {
        parent.removeOnScrollListener(listener);
    }

    public void requestPreview(RecyclerView parent, Rect rect, PreviewProvider provider) {
        Viewable best = null;
        int bestHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Viewable viewable = provider.getPreviewChild(parent.getChildAdapterPosition(child));
            // A child must be at least partly on screen and strictly taller in view than the best
            // so far, so on equal heights the earlier child wins. For example, visible heights 120
            // and 300 pick the second.
            if (viewable != null && child.getGlobalVisibleRect(rect) && rect.height() > bestHeight) {
                best = viewable;
                bestHeight = rect.height();
            }
        }
        // With no child qualifying, best is null and the running preview is stopped. The same
        // winner twice does nothing, so startPreview is not repeated while scrolling.
        if (best != mCurrent) {
            if (mCurrent != null) {
                mCurrent.stopPreview();
            }
            mCurrent = best;
            if (best != null) {
                best.startPreview();
            }
        }
    }
}
