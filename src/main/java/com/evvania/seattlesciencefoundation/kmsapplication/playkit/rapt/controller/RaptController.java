/*
 * onDataChanged drops the old views and builds one HotspotView per hotspot of the new node. These
 * views are kept in mHotspotViews but not yet attached. Each position update attaches, through the
 * player controller, the views whose time window holds the position, detaches the others, and
 * scales all shown views from stage size to player size. A click switches to the hotspot's
 * destination node, or else opens its url.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.controller;

import android.content.Context;

import com.kaltura.playkit.player.PlayerView;
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Hotspot;
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Node;
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.RaptData;
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.IRaptPlayerController;
import com.evvania.seattlesciencefoundation.kmsapplication.playkit.rapt.NodeListKt;
import com.evvania.seattlesciencefoundation.kmsapplication.views.HotspotView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current node's hotspots over the player in their time window and acts on their clicks.
 */
public class RaptController implements IRaptController {
    private final Context mContext;
    private final IRaptPlayerController mPlayerController;
    private final List<HotspotView> mHotspotViews = new ArrayList<>();
    private RaptData mRaptData;

    public RaptController(Context context, IRaptPlayerController playerController) {
        mContext = context;
        mPlayerController = playerController;
    }

    @Override
    public void onDataChanged(RaptData raptData, Node currentNode) {
        // The old views must leave the player before the list is cleared, or they would stay
        // attached with nothing left to remove them.
        removeHotspotViews();
        mRaptData = raptData;
        // A null node leaves no hotspots until the next data change.
        if (currentNode != null) {
            for (Hotspot hotspot : currentNode.getHotspots()) {
                HotspotView hotspotView = new HotspotView(mContext, hotspot);
                hotspotView.setOnClickListener(v -> onHotspotClick(hotspot));
                mHotspotViews.add(hotspotView);
            }
        }
    }

    private void onHotspotClick(Hotspot hotspot) {
        // A destination takes priority over a url when both are set, and a hotspot with neither
        // does nothing on click.
        if (hotspot.getDestinationNodeId() != null) {
            // findNode gives null when no node has that id, and that null is passed to switchEntry
            // as is.
            mPlayerController.switchEntry(NodeListKt.findNode(mRaptData.getNodes(), hotspot.getDestinationNodeId()));
        } else if (hotspot.getUrl() != null) {
            mPlayerController.openUrl(hotspot.getUrl());
        }
    }

    @Override
    public void onPlaybackPositionChanged(long position, long bufferedPosition, long duration) {
        PlayerView playerView = mPlayerController.getPlayerView();
        for (HotspotView hotspotView : mHotspotViews) {
            Hotspot hotspot = hotspotView.getHotspot();
            // The window is half-open: with showAt 1000 and hideAt 5000, the view shows from 1000
            // ms through 4999 ms and is removed at 5000 ms.
            if (position >= hotspot.getShowAt() && position < hotspot.getHideAt()) {
                // Scale is player size divided by stage size; a 1920-pixel-wide player on a
                // 960-wide stage gives 2.0. It is recomputed on every update, so the views follow
                // changes in player size.
                hotspotView.place((float) playerView.getWidth() / mRaptData.getStageWidth(),
                        (float) playerView.getHeight() / mRaptData.getStageHeight());
                // The parent check keeps a view that is already shown from being added a second
                // time.
                if (hotspotView.getParent() == null) {
                    mPlayerController.onAddHotspotView(hotspotView);
                }
            } else if (hotspotView.getParent() != null) {
                mPlayerController.onRemoveHotspotView(hotspotView);
            }
        }
    }

    /** The end's hotspots stay for a choice. */
    @Override
    public void onMediaEnded() {
    }

    @Override
    public void onDestroy() {
        removeHotspotViews();
    }

    /**
     * Only views that are currently attached are removed from the player, but all of them are
     * dropped from the list.
     */
    private void removeHotspotViews() {
        for (HotspotView hotspotView : mHotspotViews) {
            if (hotspotView.getParent() != null) {
                mPlayerController.onRemoveHotspotView(hotspotView);
            }
        }
        mHotspotViews.clear();
    }
}
