/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.playkit.player;

import com.kaltura.playkit.player.vr.VRSettings;

public class PlayerSettings {
    private boolean mHideVideoViews;
    private VRSettings mVRSettings;

    public void setHideVideoViews(boolean hideVideoViews) {
        mHideVideoViews = hideVideoViews;
    }

    public void setVRSettings(VRSettings vrSettings) {
        mVRSettings = vrSettings;
    }
}
