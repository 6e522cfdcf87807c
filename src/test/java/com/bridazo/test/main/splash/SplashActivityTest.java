/*
 * Robolectric tests of the splash screen and its security circle animation. Frame callbacks are
 * paused and the main looper is advanced in 50 ms steps, so animations move with simulated time.
 * One test checks that the progress text is not yet 100% after 5 s, reaches it by 11 s, and that
 * the splash then finishes, starting MainActivity only when it is the task root. The other checks
 * that the circle reports six cycles and a finish, that stopping it silences later callbacks, and
 * that it can be started again.
 */
package com.bridazo.test.main.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.teltator.speed.cleaner.boost.apps.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Frames follow the clock; otherwise one idle() runs a whole animation. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
    }

    private static void idle(int s) {
        // One second is 20 steps of 50 ms, matching the frame delay so each step can run one
        // frame.
        for (int i = 0; i < s * 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void startOpensMainPageAndScanReturnOnlyFinishes() {
        for (boolean root : new boolean[]{true, false}) {
            ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class);
            // Task root decides the exit path: true expects MainActivity next, false expects no
            // activity started.
            shadowOf(c.get()).setIsTaskRoot(root);
            SplashActivity a = c.setup().get();
            TextView percent = (TextView) a.findViewById(R.id.percent);
            idle(5);
            assertNotEquals("100%", percent.getText().toString());
            assertFalse(a.isFinishing());
            idle(6);
            assertEquals("100%", percent.getText().toString());
            assertTrue(a.isFinishing());
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(root ? MainActivity.class.getName() : null, next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void circleRunsSixCyclesStopIsSilentAndBeginRunsAgain() {
        final StringBuilder log = new StringBuilder();
        SecurityCircleView v = new SecurityCircleView(RuntimeEnvironment.getApplication());
        v.setSecurityCircleViewListener(new SecurityCircleView.CircleListener() {
            public void onMeasured() {}
            public void onCycleEnd(int cycle) { log.append(cycle); }
            public void onProgress(int percent) {}
            public void onAnimationFinished() { log.append('F'); }
        });
        v.beginRingAnimation();
        idle(11);
        assertEquals("123456F", log.toString());
        v.stopRingAnimation();
        // Restarted at once after a stop: within 2 s only cycle 1 is logged, and the second stop
        // keeps the next 11 s silent, so no F follows.
        v.beginRingAnimation();
        idle(2);
        v.stopRingAnimation();
        idle(11);
        assertEquals("123456F1", log.toString());
    }
}
