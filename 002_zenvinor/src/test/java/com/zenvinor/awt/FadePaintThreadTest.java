/*
 * Checks that a second reStart on a FadePaintThread whose fade is already stepping returns between
 * steps, instead of waiting for the whole fade to run out.
 */
package com.zenvinor.awt;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** A page's second fading text starts while the first one fades. */
public class FadePaintThreadTest {

    @Test(timeout = 20000)
    public void aReStartGetsInBetweenTheStepsOfARunningFade() throws Exception {
        final AtomicInteger steps = new AtomicInteger();
        FadePaintThread fade = new FadePaintThread();
        fade.setFadeObject(new IAnimate() {
            public void setAnimating(boolean animate) { }
            // The fade keeps going until the 200th animate call, so it is still running when the
            // second reStart comes.
            public boolean animate() { return steps.incrementAndGet() < 200; }
            public void setAnimationComplete(boolean b) { }
            public boolean isAnimating() { return true; }
        });
        FadePaintThread.createThreadTask(20, "fade", Thread.NORM_PRIORITY, fade);
        fade.reStart();
        // The loop waits for three steps, so the first reStart is known to have started the fade
        // before the second one is made.
        while (steps.get() < 3) {
            Thread.sleep(5);
        }
        int before = steps.get();
        fade.reStart();
        // At most three steps may pass while reStart runs; waiting for the rest of the 200 would
        // fail here.
        assertTrue("steps before reStart returned: " + (steps.get() - before), steps.get() - before <= 3);
        FadePaintThread.stopThreadTask(fade);
        fade.exit();
    }
}
