/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit.player;

import com.kaltura.playkit.player.vr.VRSettings;

/**
 * Not kept: the stand-in draws no video.
 */
public class PlayerSettings {
    public void setHideVideoViews(boolean hideVideoViews) {
    }

    public void setVRSettings(VRSettings vrSettings) {
    }
}
