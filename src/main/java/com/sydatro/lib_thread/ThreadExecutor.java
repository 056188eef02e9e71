package com.sydatro.lib_thread;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 *
 * Interface for where every task will be submitted to.
 *
 */
public interface ThreadExecutor {
    
    /**
     * submit
     * 
     * @param callable
     *            the callable to be submitted to the executor service
     */
    public void submit(final Callable<?> callable, Handler.Callback callback,
            String name,
            MyThreadPriority priority);

}
