package com.evvania.seattlesciencefoundation.kmsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvania.seattlesciencefoundation.kmsapplication.adapters.InspireMeCircleLayoutAdapter;
import com.evvania.seattlesciencefoundation.kmsapplication.views.CircleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The index rules of the Inspire Me wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class InspireMeWheelTest {

    private static InspireMeCircleLayoutAdapter adapter(int size) {
        InspireMeCircleLayoutAdapter adapter = new InspireMeCircleLayoutAdapter(KMSApplication.get());
        for (int i = 0; i < size; i++) {
            adapter.add(10 * i);
        }
        return adapter;
    }

    @Test
    public void roundedIndexNegatesAndWraps() {
        InspireMeCircleLayoutAdapter adapter = adapter(5);
        assertEquals(0, (int) adapter.getRoundedIndex(0));
        assertEquals(3, (int) adapter.getRoundedIndex(2));
        assertEquals(2, (int) adapter.getRoundedIndex(-7));
        assertEquals(4, (int) adapter.getRoundedIndex(11));
        assertEquals(-1, (int) adapter(0).getRoundedIndex(2));
    }

    @Test
    public void startingIndexIsSetOnce() {
        InspireMeCircleLayoutAdapter adapter = adapter(5);
        assertTrue(adapter.setStartingIndex(2));
        assertFalse(adapter.setStartingIndex(4));
        new CircleLayout(KMSApplication.get(), null).setAdapter(adapter);
        assertEquals(20, (int) adapter.getCurrentMinutes());
    }

    /** The chosen minutes follow the step and are the ones shown at the top of the wheel. */
    @Test
    public void currentMinutesAreTheValueAtTheStep() {
        InspireMeCircleLayoutAdapter adapter = adapter(5);
        adapter.setStartingIndex(2);
        CircleLayout wheel = new CircleLayout(KMSApplication.get(), null);
        wheel.setAdapter(adapter);
        int[] expected = {20, 30, 40, 0, 10, 20};
        for (int step = 0; step < 6; step++) {
            wheel.setCurrent_step(step);
            assertEquals(expected[step], (int) adapter.getCurrentMinutes());
            assertEquals(String.valueOf(expected[step]), ((TextView) wheel.getChildAt(step % 5)).getText());
        }
        wheel.setCurrent_step(-1);
        assertEquals(10, (int) adapter.getCurrentMinutes());
    }
}
