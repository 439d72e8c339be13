/*
 * A SwipeListener whose onOpen does nothing.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.utils;

public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }
}
