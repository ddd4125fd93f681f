/*
 * Checks SplashActivity's timing and launch counting. On creation it stores a start delay and
 * increments openingfor in Reg. After that delay it starts MainActivity with enter1 and zoomout
 * transitions and finishes. If it is destroyed before the delay, nothing opens. The delay is read
 * back from Reg, and the looper is advanced to exact uptimes to pin when the start happens.
 */
package com.lanvetix.namesofallah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void freshSettings() {
        // Clears Reg's cached preferences so each test starts with no stored delay or count.
        ReflectionHelpers.setStaticField(Reg.class, "pref", null);
    }

    /**
     * Runs the paused main looper up to an absolute uptime, so delays are measured from the moment
     * captured before launch.
     */
    private static void idleUntil(long uptime) {
        ShadowLooper.idleMainLooper(uptime - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Test
    public void firstLaunchWaits6500ThenOpensMain() {
        long launched = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With nothing stored, the saved delay is 6500 and the launch count becomes 1.
        assertEquals(6500, Reg.getSetting("StartDelay", 0));
        assertEquals(1, Reg.getSetting("openingfor", 0));

        // One millisecond before the delay nothing has started, and at exactly 6500 MainActivity
        // is started.
        idleUntil(launched + 6499);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleUntil(launched + 6500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.enter1, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.zoomout, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void delayNeverFallsBelow3000AndLaunchesAreCounted() {
        // Reg writes through Reg.context, so it is set before the earlier values are stored.
        Reg.context = RuntimeEnvironment.getApplication();
        Reg.putSetting("StartDelay", 3200);
        Reg.putSetting("openingfor", 4);
        long launched = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A stored 3200 is saved back as 3000, the floor, and count 4 becomes 5. The splash then
        // waits only 3000 ms.
        assertEquals(3000, Reg.getSetting("StartDelay", 0));
        assertEquals(5, Reg.getSetting("openingfor", 0));

        idleUntil(launched + 3000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashClosedEarlyOpensNothing() {
        // Destroying right after setup cancels the pending start: even 7 s later nothing opens and
        // finish was never called.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().destroy().get();
        ShadowLooper.idleMainLooper(7000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
