/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkitvr;

import android.content.Context;

import com.kaltura.playkit.player.vr.VRInteractionMode;

public class VRUtil {
    /** No VR mode: the device has no motion sensors for it. */
    public static boolean isModeSupported(Context context, VRInteractionMode mode) {
        return false;
    }
}
