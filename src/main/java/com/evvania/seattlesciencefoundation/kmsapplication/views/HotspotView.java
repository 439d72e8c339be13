/*
 * Shows one hotspot as a text view with its label on the hotspot background colour, and keeps the
 * hotspot so code holding the view can get it back. place turns the hotspot's stage rectangle into
 * pixels: x and width are multiplied by scaleX, y and height by scaleY, and each result is rounded
 * on its own. The margins only position the view inside a FrameLayout parent.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.views;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.data.rapt.Hotspot;

public class HotspotView extends AppCompatTextView {
    private final Hotspot mHotspot;

    public HotspotView(Context context, Hotspot hotspot) {
        super(context);
        mHotspot = hotspot;
        setText(hotspot.getLabel());
        setBackgroundColor(ContextCompat.getColor(context, R.color.hotspot_background));
    }

    public Hotspot getHotspot() {
        return mHotspot;
    }

    /**
     * Sizes and places it from the stage coordinates times the scales.
     */
    public void place(float scaleX, float scaleY) {
        // With a stage 1280 wide shown in a view 640 wide, scaleX is 0.5, so an x of 80 becomes a
        // left margin of 40 and a width of 480 becomes 240.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(mHotspot.getWidth() * scaleX),
                Math.round(mHotspot.getHeight() * scaleY));
        params.leftMargin = Math.round(mHotspot.getX() * scaleX);
        params.topMargin = Math.round(mHotspot.getY() * scaleY);
        setLayoutParams(params);
    }
}
