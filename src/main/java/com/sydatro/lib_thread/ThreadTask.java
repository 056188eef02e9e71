package com.sydatro.lib_thread;

/**
 *
 * User interface of thread pool task which used as a task executor.
 *
 */
public interface ThreadTask {
    /**
     * execute
     * 
     * @param runnable
     *            用于执行的任务
     */
    void execute(Runnable runnable);
    
    /**
     * 设置任务名称.
     */
    ThreadTask named(String name);
   
}
