/*
 * Drives the rating screen under Robolectric by clicking its buttons by position and checking
 * which activity, if any, was started and that the screen is finishing.
 */
package com.lanvetix.namesofallah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeforeRatingTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own freshly set-up screen.
     */
    private BeforeRating screen = Robolectric.buildActivity(BeforeRating.class).setup().get();
    /**
     * The content frame's first child is the inflated layout. Its children at index 1 and 2 are
     * clicked as rate and later, so reordering that layout breaks these tests.
     */
    private ViewGroup layout = screen.findViewById(android.R.id.content);

    @Test
    public void rateButtonOpensStorePageAndCloses() {
        ((ViewGroup) layout.getChildAt(0)).getChildAt(1).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The URL ends in the package name from getPackageName, so the expected id follows the
        // app's package.
        assertEquals("http://play.google.com/store/apps/details?id=com.lanvetix.namesofallah", store.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterButtonJustCloses() {
        ((ViewGroup) layout.getChildAt(0)).getChildAt(2).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
