/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit.player.vr;

/**
 * Not kept: VR is never on (see VRUtil).
 */
public class VRSettings {
    public void setFlingEnabled(boolean flingEnabled) {
    }

    public void setVrModeEnabled(boolean vrModeEnabled) {
    }

    public void setInteractionMode(VRInteractionMode interactionMode) {
    }

    public void setZoomWithPinchEnabled(boolean zoomWithPinchEnabled) {
    }
}
