package com.renmevik.buraqvoip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.util.ReflectionHelpers;

/**
 * Shared by the tests: work on Rx's io threads, HTTP calls and the pjsua2 stand-in's worker runs
 * beside the paused main looper, so a test idles the looper until what it waits for shows.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Idles the main looper until the condition holds; fails after five seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 5 s");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Opens ButterKnife's click debounce: a static flag that stays shut when a test ends before
     * the looper ran the click's re-enable, which would drop the next test's first click.
     */
    public static void reopenClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
