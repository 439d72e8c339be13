package com.evvania.seattlesciencefoundation.kmsapplication.adapters;

import android.view.View;

import com.evvania.seattlesciencefoundation.kmsapplication.views.CircleLayout;

/**
 * Values and their views for a CircleLayout, which sets itself as parent and shows get(i) at slot i.
 */
public abstract class CircleLayoutAdapter
{
    public CircleLayout parent;

    public abstract void add(Object requestedData);

    public abstract Integer getRoundedIndex(Integer current);

    public abstract View get(int index);

    public abstract int getSize();
}
