/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

public enum WatchLaterMode {
    WATCH_LATER_DEFAULT, WATCH_LATER_ACTIVE
}
