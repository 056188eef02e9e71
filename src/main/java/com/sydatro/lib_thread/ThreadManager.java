package com.sydatro.lib_thread;

/**
 *
 * The class in which every task will be submitted to.
 *
 */
public class ThreadManager {
    
    private static ThreadExecutor executor;
    
    /**
     * Returns the configured executor, or the default one if none is set.
     */
    public static ThreadExecutor getExecutor() {
        if (executor == null) {
            // Falls back to the DefaultThreadExecutor singleton when no executor is set.
            return DefaultThreadExecutor.getInstance();
        }
        return executor;
    }
    
}
