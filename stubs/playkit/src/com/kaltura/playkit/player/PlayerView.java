/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        super(context);
        // Black only; no video drawn.
        setBackgroundColor(Color.BLACK);
    }
}
