/*
 * Exercises Reg's int and string settings and the DummyContent sample list and map in one test.
 */
package com.lanvetix.namesofallah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lanvetix.namesofallah.dummy.DummyContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegTest {
    @Test
    public void settingsKeepIntsAndStringsAndSampleItemsAreMapped() {
        // With the cached pref dropped and the context set, unset keys return the given defaults.
        ReflectionHelpers.setStaticField(Reg.class, "pref", null);
        Reg.context = RuntimeEnvironment.getApplication();
        assertEquals(7, Reg.getSetting("count", 7));
        // putSetting returns the value it stored, for ints and strings alike.
        assertEquals(3, Reg.putSetting("count", 3));
        assertEquals(3, Reg.getSetting("count", 7));
        assertEquals("b", Reg.putSetting("name", "b"));
        assertEquals("b", Reg.getSetting("name", "a"));

        assertEquals(25, DummyContent.ITEMS.size());
        // ITEM_MAP is keyed by id strings, and the item at index 2 maps to "3".
        assertSame(DummyContent.ITEMS.get(2), DummyContent.ITEM_MAP.get("3"));
    }
}
