/*
 * Circular layout adapter holding integer values with one InspireMeCircularLayoutItem per value at
 * the same list position. Layout indices map to data positions by negating and wrapping them to
 * the list size and then shifting by a starting index that can be set once. Each get reuses the
 * stored view for that slot, updating its background and index.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.adapters;

import android.content.Context;

import com.evvania.seattlesciencefoundation.kmsapplication.views.InspireMeCircularLayoutItem;

import java.util.LinkedList;

/**
 * Circle layout adapter
 * <p>
 * A mixture between a data adapter and a view adapter.
 */

public class InspireMeCircleLayoutAdapter extends  CircleLayoutAdapter
{
    private LinkedList<Integer>   dataAdapter = new LinkedList<>();
    private LinkedList<InspireMeCircularLayoutItem> viewAdapter = new LinkedList<>();
    private final Context mContext;
    private int startingIdIndex = 0;
    private boolean isStartingIndexSet = false;
    
    
    public InspireMeCircleLayoutAdapter(Context context) {
        mContext = context;
    }
    
    /**
     * Only the first call takes effect and returns true; later calls return false and keep the
     * first index.
     */
    public boolean setStartingIndex(int index){
        if(!isStartingIndexSet){
            isStartingIndexSet = true;
            startingIdIndex = index;
            return true;
        }
        return false;
    }
    
    /**
     * The value must be an Integer or the cast throws; each value gets its own new view.
     */
    @Override
    public void add(Object requestedData) {
        dataAdapter.add((Integer) requestedData);
        viewAdapter.add(new InspireMeCircularLayoutItem(mContext));
    }
    
    @Override
    public Integer getRoundedIndex(Integer current) {
        try {
            // Negate and wrap into [0, size); an empty list ends in -1
            return (current * (-1) % dataAdapter.size() + dataAdapter.size()) % dataAdapter.size();
        }
        catch (Exception e){
            return -1;
        }
    }
    
    public Integer getCurrentMinutes() {
        // Same mapping as getCurrentIndex, applied to the parent's current step.
        return dataAdapter.get(getRoundedIndex(getRoundedIndex(this.parent.getCurrentStep()) - startingIdIndex));
    }
    
    public int getCurrentIndex() {
        return getRoundedIndex(getRoundedIndex(this.parent.getCurrentStep()) - startingIdIndex);
    }
    
    /**
     * Example with 5 values and starting index 1: index 2 gives getRoundedIndex(2) = 3, then 3 - 1
     * = 2, then getRoundedIndex(2) = 3, so slot 3 is returned with its index set to 2.
     */
    @Override
    public InspireMeCircularLayoutItem get(int index) {
    
        Integer desiredId = getRoundedIndex(getRoundedIndex(index) - startingIdIndex);
        
        Integer value = dataAdapter.get(desiredId);
    
        InspireMeCircularLayoutItem view = viewAdapter.get(desiredId);
    
        view.setBackground(value);
    
        view.setIndex(index);
    
        return view;
    }
    
    public int getSize(){
        return dataAdapter.size();
    }
}
