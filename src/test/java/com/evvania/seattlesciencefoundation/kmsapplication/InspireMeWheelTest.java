/*
 * Checks the wheel adapter against values 0, 10, 20, 30 and 40. setStartingIndex succeeds only on
 * the first call. Each step then shows and reports the value at (start + step) mod 5. For example,
 * with start 2 and step 3 the index is 5 mod 5, which is 0, so the minutes are 0. Step 5 wraps
 * back to child 0 and to 20 minutes.
 */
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
 * The Inspire Me wheel: the chosen minutes follow the step from the starting index, set once.
 */
@RunWith(RobolectricTestRunner.class)
public class InspireMeWheelTest {
    @Test
    public void currentMinutesAreTheValueAtTheStep() {
        InspireMeCircleLayoutAdapter adapter = new InspireMeCircleLayoutAdapter(KMSApplication.get());
        for (int i = 0; i < 5; i++) {
            adapter.add(10 * i);
        }
        assertTrue(adapter.setStartingIndex(2));
        // The second call returns false, and the start stays at 2.
        assertFalse(adapter.setStartingIndex(4));
        CircleLayout wheel = new CircleLayout(KMSApplication.get(), null);
        wheel.setAdapter(adapter);
        int[] expected = {20, 30, 40, 0, 10, 20};
        for (int step = 0; step < 6; step++) {
            wheel.setCurrentStep(step);
            assertEquals(expected[step], (int) adapter.getCurrentMinutes());
            // The child at position step mod 5 shows the same minutes that the adapter reports.
            assertEquals(String.valueOf(expected[step]), ((TextView) wheel.getChildAt(step % 5)).getText());
        }
    }
}
