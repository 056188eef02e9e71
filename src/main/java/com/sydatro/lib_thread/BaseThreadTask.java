/*
 * Submits a runnable once, as a callable, to ThreadManager's executor with the task's name and
 * priority.
 */
package com.sydatro.lib_thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * 任务类（runnable）
 *
 **/
public class BaseThreadTask implements ThreadTask {
    /** 是否提交进线程池 */
    private boolean started = false;
    
    private Callable<?> callable;
    
    private MyThreadPriority priority = MyThreadPriority.NORMAL;
    private String name = null;
    
    protected BaseThreadTask() {
        super();
        started = false;
    }
    
    @Override
    public void execute(Runnable r) {
        
        // Later calls are ignored, so a task object runs at most one runnable.
        if (started == false) { // 防止多次提交
            callable = Executors.callable(r);
            ThreadManager.getExecutor().submit(callable, null, name, priority);
            started = true;
        }
    }
    
    public void setPriority(MyThreadPriority priority) {
        this.priority = priority;
    }
    
    @Override
    public ThreadTask named(final String name) {
        // Renaming after submission has no effect, since the name was already passed to the
        // executor.
        if (!started) {
            this.name = name;
        }
        return this;
    }
}
