/*
 * Calls a player makes into the hotspot logic: new data together with the current node, position
 * updates, the end of the media, and teardown.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.controller;

import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Node;
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.RaptData;

public interface IRaptController {
    void onDataChanged(RaptData raptData, Node currentNode);

    /** Positions and duration in milliseconds. */
    void onPlaybackPositionChanged(long position, long bufferedPosition, long duration);

    void onMediaEnded();

    void onDestroy();
}
