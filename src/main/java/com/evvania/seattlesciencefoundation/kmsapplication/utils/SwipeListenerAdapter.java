package com.evvania.seattlesciencefoundation.kmsapplication.utils;

/**
 * A SwipeLayout.SwipeListener that does nothing; override what is needed.
 */
public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }
}
