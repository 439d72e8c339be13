/*
 * Stand-in for the video player library: a plain player without a decoder.
 */
package com.kaltura.playkit.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Where the video would be drawn: a black frame that holds overlays.
 */
public class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
