/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.playkit;

public interface PKEvent {
    Enum eventType();

    interface Listener {
        void onEvent(PKEvent event);
    }
}
