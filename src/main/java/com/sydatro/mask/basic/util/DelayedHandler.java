/*
 * Runs Runnables after a delay on an Android Handler while each pending Runnable is held only by
 * an internal doubly linked list. postDelayed wraps the Runnable in a TaskNode placed right after
 * a sentinel head and gives the Handler that node's WeakTask, which holds only weak references.
 * When the task fires, it unlinks its node and runs the Runnable. removeCallbacks(null) clears
 * both the Handler queue and the list. One ReentrantLock is shared by every node, so all list
 * edits happen one at a time.
 */
package com.sydatro.mask.basic.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DelayedHandler {

    /**
     * Shared by head and by every node created later. It must be reentrant because removeCallbacks
     * holds it while unlink takes it again.
     */
    private Lock lock =new ReentrantLock();
    final TaskNode head =new TaskNode(lock,null);
    private final Handler.Callback callback = null;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * DelayedHandler, so tasks run on that thread.
     */
    private final CallbackHandler handler =new CallbackHandler();

    public final  boolean postDelayed(Runnable r,long delayedMillis){
      return  handler.postDelayed(createTask(r),delayedMillis);
    }

    /**
     * 移除任务
     * @param token
     */
    public final void removeCallbacks(Object token){
        // Only a null token, which Handler treats as matching every message, also empties the list
        // below; any other token leaves the nodes linked.
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            lock.lock();
            try {
                // Each unlink points head.next at the following node, so the loop walks the list
                // front to back and stops when head is the only node left.
                while (head.next != null) {
                    head.next.unlink();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    private WeakTask createTask(Runnable r){
        if(r==null){
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode node=new TaskNode(lock, r);
        // New nodes go straight after head, so the list runs from newest to oldest.
        head.insertAfter(node);
        return node.task;
    }

    private static class CallbackHandler extends Handler{
        private final WeakReference<Callback> callbackRef;

       CallbackHandler() {
            callbackRef = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) return;
            Callback callback = callbackRef.get();
            if (callback == null) return;
            callback.handleMessage(msg);
        }
    }

    static class TaskNode {
        final Runnable runnable;
        Lock lock;
        final WeakTask task;
        TaskNode prev;
        TaskNode next;
        public TaskNode(Lock lock,Runnable runnable){
            this.runnable =runnable;
            this.lock =lock;
            this.task = new WeakTask(new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }

        public WeakTask unlink(){
            lock.lock();
            try {
                if (prev != null){
                    prev.next =next;
                }
                if (next != null){
                    next.prev =prev;
                }
                prev = null;
                next = null;
            }finally {
                lock.unlock();
            }
            return task;
        }

        public void insertAfter(TaskNode node){
            lock.lock();
            try {
                if (next != null){
                    next.prev =node;
                }
                node.next = next;
                next =node;
                node.prev =this;
            }finally {
                lock.unlock();
            }
        }
    }

    /**
     * 弱引用
     */
    static class WeakTask implements Runnable {

        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        WeakTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable r = runnableRef.get();
            TaskNode node = nodeRef.get();
            // The node is unlinked before the Runnable runs, so the list no longer holds it while
            // it executes.
            if (node != null) node.unlink();
            if (r != null) r.run();
        }
    }
}
