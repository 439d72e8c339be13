/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit.player.vr;

public enum VRInteractionMode {
    MotionWithTouch, CardboardMotionWithTouch
}
