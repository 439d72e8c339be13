/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkitvr;

public interface VRController {
    boolean isVRModeEnabled();
}
