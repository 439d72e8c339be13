/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.playkit.player.vr;

public enum VRInteractionMode {
    MotionWithTouch, CardboardMotionWithTouch
}
