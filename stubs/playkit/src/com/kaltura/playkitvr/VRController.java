/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.playkitvr;

public interface VRController {
    boolean isVRModeEnabled();
}
