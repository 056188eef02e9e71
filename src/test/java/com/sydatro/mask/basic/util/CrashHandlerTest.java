/*
 * Swaps in a default uncaught-exception handler that records what it gets, and runs CrashHandler's
 * init. It then throws from a new thread and, after join, expects exactly one recorded exception.
 * The finally restores the previous default handler, so later tests in the same JVM keep it.
 */
package com.sydatro.mask.basic.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception is logged and still reaches the system's handler, which ends the process. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsHandedOnToTheSystemHandler() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> system = new ArrayList<>();
        // Set before init, so this recorder is the handler CrashHandler finds already in place.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> system.add(ex));
        try {
            CrashHandler.getInstance().init(); // as MyApplication does at start
            Thread crashing = new Thread(() -> { throw new IllegalStateException("crash"); });
            crashing.start();
            crashing.join();
            assertEquals(1, system.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
