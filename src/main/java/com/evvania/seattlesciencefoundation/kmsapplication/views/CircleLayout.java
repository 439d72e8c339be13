/*
 * Places every child on a circle that fits the view, evenly spaced and clockwise, rotated so the
 * child at index currentStep sits at the top. setAdapter adds the adapter's views in order and
 * links the adapter back through its parent field. setCurrentStep turns the wheel by requesting a
 * new layout.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.seattlesciencefoundation.kmsapplication.adapters.CircleLayoutAdapter;

/**
 * A wheel: the adapter's views clockwise on a circle, the view of the current step at the top.
 */
public class CircleLayout extends ViewGroup
{
    private int currentStep = 0;

    public CircleLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAdapter(CircleLayoutAdapter adapter)
    {
        adapter.parent = this;
        // Each call appends; views added earlier stay.
        for (int i = 0; i < adapter.getSize(); i++)
        {
            addView(adapter.get(i));
        }
    }

    public int getCurrentStep()
    {
        return currentStep;
    }

    public void setCurrentStep(int step)
    {
        // Any int works, since the placement repeats every child count: with 4 children, step 5
        // lays them out as step 1.
        currentStep = step;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // The radius keeps each child inside the shorter side: a 400 by 600 view with 100-wide
            // children gives radius 150.
            float radius = (Math.min(r - l, b - t) - size) / 2f;
            // For 4 children at step 1: child 1 sits at angle 0, child 2 a quarter turn clockwise,
            // and child 0 a quarter turn back. With no children the loop never runs, so nothing
            // divides by zero.
            double angle = 2 * Math.PI * (i - currentStep) / count;
            int x = (int) ((r - l - size) / 2f + radius * Math.sin(angle));
            // The cosine is subtracted because screen y grows downward, so angle 0 is the top and
            // growing angles go clockwise.
            int y = (int) ((b - t - size) / 2f - radius * Math.cos(angle));
            child.layout(x, y, x + size, y + size);
        }
    }
}
