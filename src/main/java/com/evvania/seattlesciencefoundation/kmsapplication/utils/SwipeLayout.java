/*
 * The surface is the last child, moved only by slideTo through translationX and clamped by the
 * widths of the enabled Left and Right menus. onInterceptTouchEvent records where the finger
 * started and takes the gesture once the horizontal move passes the touch slop. onTouchEvent then
 * drags the surface, and on release snaps it open or shut.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Its last child slides sideways off the menus given to addDrag; let go past half a menu, it stays open.
 */
public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown }

    public enum DragEdge { Left, Right, Top, Bottom }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    /**
     * One menu per edge: a second addDrag for an edge replaces the first. Only the Left and Right
     * menus are read when sliding.
     */
    private final Map<DragEdge, View> mDragViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private boolean mLeftSwipeEnabled;
    private boolean mRightSwipeEnabled;
    /**
     * The side last slid toward: Left for a positive translation, Right for a negative one.
     * Release uses this side's menu width.
     */
    private DragEdge mDragEdge = DragEdge.Right;
    private float mDownX;
    /**
     * The translation at ACTION_DOWN, so a drag that starts on an open row continues from where it
     * is.
     */
    private float mDownTranslation;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    public void addDrag(DragEdge edge, View child) {
        mDragViews.put(edge, child);
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public DragEdge getDragEdge() {
        return mDragEdge;
    }

    /**
     * Needs at least one child; the earlier children lie beneath the surface.
     */
    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownTranslation = getSurfaceView().getTranslationX();
        }
        boolean dragging = event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop;
        if (dragging) {
            // Keeps a scrolling parent from taking the gesture back mid-swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // For example, down at x 300 on a closed row, then a move to x 180, asks for -120.
                slideTo(mDownTranslation + event.getX() - mDownX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float translation = getSurfaceView().getTranslationX();
                View menu = mDragViews.get(mDragEdge);
                // For example, with a right menu 200 wide and the surface at -150, 150 exceeds
                // 100, so it snaps to -200 and the listeners get onOpen. At -80 it snaps back to
                // 0. onOpen fires on every release that ends open.
                boolean open = menu != null && Math.abs(translation) > menu.getWidth() / 2f;
                slideTo(open ? Math.signum(translation) * menu.getWidth() : 0);
                if (open) {
                    for (SwipeListener listener : mSwipeListeners) {
                        listener.onOpen(this);
                    }
                }
                break;
        }
        // Always consumes, so the rest of the gesture keeps coming here.
        return true;
    }

    private void slideTo(float translation) {
        View left = mLeftSwipeEnabled ? mDragViews.get(DragEdge.Left) : null;
        View right = mRightSwipeEnabled ? mDragViews.get(DragEdge.Right) : null;
        // Clamped to [-right width, left width], with 0 for a side that is disabled or has no
        // menu. With right 200 enabled and left disabled, -250 gives -200 and 40 gives 0.
        translation = Math.max(right == null ? 0 : -right.getWidth(), Math.min(left == null ? 0 : left.getWidth(), translation));
        // At 0 the previous side is kept.
        if (translation != 0) {
            mDragEdge = translation > 0 ? DragEdge.Left : DragEdge.Right;
        }
        getSurfaceView().setTranslationX(translation);
    }
}
