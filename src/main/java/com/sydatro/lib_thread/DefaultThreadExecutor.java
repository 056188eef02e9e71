/*
 * Runs submitted Callables on one shared pool created on first use. Waiting work is taken in
 * priority order and, within a priority, by a submission number from a shared counter. Each call
 * is wrapped in a Task, and the pool's PriorityBlockingQueue orders waiting Tasks through
 * compareTo. While a task runs, run gives the worker thread the task's name. When the work ends,
 * FutureTask calls done, which posts the result or failure to the callback on the main thread.
 */
package com.sydatro.lib_thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The executor used when none is set: one pool whose waiting tasks run by priority
 * (IMMEDIATE first, then in submission order). A task's name becomes its thread's name while it
 * runs; with a callback, the result (or the exception) is handed to it on the main thread.
 */
public class DefaultThreadExecutor implements ThreadExecutor {
    /**
     * Core and maximum size are equal. While fewer threads than this are running, a new task
     * starts a thread at once and skips the queue, so priority only orders tasks that have to
     * wait.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile DefaultThreadExecutor instance;

    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    private DefaultThreadExecutor() {
        // Lets even core threads end after 30 idle seconds, so an idle pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
    }

    public static ThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (DefaultThreadExecutor.class) {
                if (instance == null) {
                    instance = new DefaultThreadExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void submit(final Callable<?> callable, final Handler.Callback callback, final String name,
            MyThreadPriority priority) {
        // execute rather than submit, so the queue holds the Task itself, which is Comparable;
        // ThreadPoolExecutor.submit would wrap it in a plain FutureTask. A null priority counts as
        // NORMAL.
        pool.execute(new Task(callable, callback, name, priority == null ? MyThreadPriority.NORMAL : priority,
                sequence.getAndIncrement()));
    }

    private static class Task extends FutureTask<Object> implements Comparable<Task> {
        private final Handler.Callback callback;
        private final String name;
        private final MyThreadPriority priority;
        private final long order;

        @SuppressWarnings("unchecked")
        Task(Callable<?> callable, Handler.Callback callback, String name, MyThreadPriority priority, long order) {
            super((Callable<Object>) callable);
            this.callback = callback;
            this.name = name;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            String oldName = thread.getName();
            if (name != null) {
                thread.setName(name);
            }
            try {
                super.run();
            } finally {
                // Restored in finally because pool threads are reused; otherwise the next task
                // would run under this task's name.
                thread.setName(oldName);
            }
        }

        @Override
        protected void done() {
            if (callback == null) {
                return;
            }
            Object result;
            try {
                result = get();
            } catch (Exception e) {
                // A thrown exception arrives wrapped in an ExecutionException, and its cause is
                // passed on. A cancelled task gives a CancellationException with no cause, which
                // is passed as it is. In either case message.obj holds a Throwable rather than a
                // result.
                result = e.getCause() != null ? e.getCause() : e;
            }
            final Message message = Message.obtain();
            message.obj = result;
            // done runs on the thread that finished or cancelled the task, so the callback is
            // moved to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.handleMessage(message);
                }
            });
        }

        @Override
        public int compareTo(Task other) {
            // The arguments are swapped, so a constant declared later in MyThreadPriority sorts
            // first. Equal priorities fall back to the lower order, which is the earlier
            // submission.
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
