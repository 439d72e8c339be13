/*
 * Callbacks that report whether switching the player's source succeeded or failed.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.playkit.localplayer;

public interface OnSwitchSourceListener {
    void onSwitchSourceSuccess();

    void onSwitchSourceFailure();
}
