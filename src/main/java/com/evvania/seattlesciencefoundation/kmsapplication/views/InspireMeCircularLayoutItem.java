package com.evvania.seattlesciencefoundation.kmsapplication.views;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

/**
 * A minutes value on the Inspire Me wheel. A tap turns the wheel to it.
 */
public class InspireMeCircularLayoutItem extends AppCompatTextView
{
    private int mIndex;

    public InspireMeCircularLayoutItem(Context context)
    {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(Utils.dpToPx(48), Utils.dpToPx(48)));
        setTextColor(Color.WHITE);
        setOnClickListener(v -> ((CircleLayout) getParent()).setCurrentStep(mIndex));
    }

    /**
     * A badge in the app colour with the minutes on it.
     */
    public void setBackground(Integer minutes)
    {
        setBackgroundColor(Utils.getAppColor(getContext()));
        setText(String.valueOf(minutes));
    }

    public void setIndex(int index)
    {
        mIndex = index;
    }
}
