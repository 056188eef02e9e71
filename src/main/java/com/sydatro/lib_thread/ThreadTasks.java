/*
 * Factory for single-use tasks, at NORMAL priority by default or at a given priority set before
 * any submission.
 */
package com.sydatro.lib_thread;

/**
 *
 * 创建一个任务， 用于在线程池里执行。
 *
 */
public class ThreadTasks {
    
    public static ThreadTask create() {
        return new BasicTask();
    }
    
    public static ThreadTask create(MyThreadPriority priority) {
        return new BasicTask(priority);
    }
    
    private static class BasicTask extends BaseThreadTask {
        public BasicTask() {
            super();
        }
        
        /**
         * The priority is set at construction, before execute can submit.
         */
        public BasicTask(MyThreadPriority priority) {
            super();
            setPriority(priority);
        }
        
    }
}
