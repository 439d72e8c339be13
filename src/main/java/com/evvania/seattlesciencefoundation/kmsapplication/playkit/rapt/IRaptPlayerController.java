/*
 * What the hotspot logic needs from the player: adding and removing hotspot views over the player
 * view, reading the position and duration, seeking, replaying and pausing, reporting full-screen
 * and VR state, switching to another node's entry and opening a link.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt;

import com.kaltura.playkit.player.PlayerView;
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Node;
import com.evvania.seattlesciencefoundation.kmsapplication.views.HotspotView;

public interface IRaptPlayerController {
    boolean onAddHotspotView(HotspotView hotspotView);

    boolean onRemoveHotspotView(HotspotView hotspotView);

    PlayerView getPlayerView();

    long getCurrentPosition();

    void seekTo(long seekTo);

    long getDuration();

    void replay();

    void pause();

    boolean isFullScreen();

    boolean isVREnable();

    void switchEntry(Node node);

    void openUrl(String url);
}
