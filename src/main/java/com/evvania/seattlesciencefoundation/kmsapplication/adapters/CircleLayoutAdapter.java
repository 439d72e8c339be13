package com.evvania.seattlesciencefoundation.kmsapplication.adapters;

import android.view.View;

import com.evvania.seattlesciencefoundation.kmsapplication.views.CircleLayout;

/**
 * Values and their views for a CircleLayout. The layout sets itself as parent when it takes the
 * adapter, and shows get(i) at slot i for each slot from 0 to getSize() - 1.
 */
public abstract class CircleLayoutAdapter
{
    public CircleLayout parent;

    public abstract void add(Object requestedData);

    /**
     * Maps any step to an index into the values.
     */
    public abstract Integer getRoundedIndex(Integer current);

    public abstract View get(int index);

    public abstract int getSize();
}
