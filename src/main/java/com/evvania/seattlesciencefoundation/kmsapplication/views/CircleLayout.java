package com.evvania.seattlesciencefoundation.kmsapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.seattlesciencefoundation.kmsapplication.adapters.CircleLayoutAdapter;

/**
 * A wheel: the adapter's views on a circle, clockwise by slot, the view of the current step at the
 * top. Turning the wheel changes the current step.
 */
public class CircleLayout extends ViewGroup
{
    private int current_step = 0;

    public CircleLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAdapter(CircleLayoutAdapter adapter)
    {
        adapter.parent = this;
        removeAllViews();
        for (int i = 0; i < adapter.getSize(); i++)
        {
            addView(adapter.get(i));
        }
    }

    public int getCurrent_step()
    {
        return current_step;
    }

    /**
     * Turns the wheel so that the view of this step is at the top.
     */
    public void setCurrent_step(int step)
    {
        current_step = step;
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
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            float radius = (Math.min(r - l, b - t) - Math.max(width, height)) / 2f;
            // Clockwise from the top, slot current_step first
            double angle = 2 * Math.PI * (i - current_step) / count;
            int x = (int) ((r - l) / 2f + radius * Math.sin(angle)) - width / 2;
            int y = (int) ((b - t) / 2f - radius * Math.cos(angle)) - height / 2;
            child.layout(x, y, x + width, y + height);
        }
    }
}
