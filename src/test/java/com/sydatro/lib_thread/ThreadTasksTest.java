/*
 * Checks two ways of running work off the calling thread: a task built with a priority and a name
 * must run on a thread carrying that name, and a Callable submitted to the shared executor must
 * hand its return value to the given callback as the Message's obj. Latches signal completion, and
 * the second part drives Robolectric's main looper so the callback's message gets delivered.
 */
package com.sydatro.lib_thread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreadTasksTest {

    @Test
    public void taskRunsOnANamedThreadAndReportsItsResult() throws Exception {
        final AtomicReference<String> threadName = new AtomicReference<>();
        final CountDownLatch ran = new CountDownLatch(1);
        ThreadTasks.create(MyThreadPriority.HIGH).named("worker-x").execute(new Runnable() {
            @Override public void run() {
                threadName.set(Thread.currentThread().getName());
                ran.countDown();
            }
        });
        // The wait is bounded at 5 s; if the task never ran, threadName stays null and the
        // assertion below fails.
        ran.await(5, TimeUnit.SECONDS);
        assertEquals("worker-x", threadName.get());

        final AtomicReference<Object> reported = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // Arguments: the work, the callback that receives its result, null, and the priority.
        ThreadManager.getExecutor().submit(new Callable<Object>() {
            @Override public Object call() {
                return 42;
            }
        }, (Message msg) -> {
            reported.set(msg.obj);
            done.countDown();
            return true;
        }, null, MyThreadPriority.NORMAL);
        // Robolectric does not run the main looper's messages by itself, so each pass idles it; up
        // to 100 passes of 20 ms.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The callback got the Callable's 42 as msg.obj, boxed as an Integer.
        assertEquals(42, reported.get());
    }
}
