package project.android.imageprocessing.helper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * One worker thread running blocks in order. queueType &gt; 0 caps the pending async blocks (runAsync
 * answers false when full); other values leave the queue unbounded.
 */
public class ProcessQueue {
    public interface excuteBlock { void excute(); }

    private final String mName;
    private final int mMaxPending;
    private final LinkedBlockingDeque<excuteBlock> mTasks = new LinkedBlockingDeque<>();
    private volatile Thread mThread;
    private Thread mStopped;

    public ProcessQueue(String name) { this(name, -1); }

    public ProcessQueue(String name, int queueType) {
        mName = name;
        mMaxPending = queueType;
    }

    public synchronized void Start() {
        if (mThread != null) return;
        final Thread previous = mStopped;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A worker stopped without waiting may still run its pending blocks: they go first.
                try {
                    if (previous != null) previous.join();
                } catch (InterruptedException e) {
                    return;
                }
                while (true) {
                    try {
                        mTasks.take().excute();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, mName);
        mThread.start();
    }

    public void Stop() { Stop(true); }

    /** Pending blocks still run; wait also joins the thread before returning. */
    public void Stop(boolean wait) {
        Thread t;
        synchronized (this) { t = mThread; mThread = null; mStopped = t; }
        if (t == null) return;
        // Ends only the worker that runs it: its next take() sees the interrupt.
        mTasks.add(new excuteBlock() { public void excute() { Thread.currentThread().interrupt(); } });
        if (wait && t != Thread.currentThread()) {
            try { t.join(); } catch (InterruptedException ignored) { }
        }
    }

    public void runSync(final excuteBlock block) {
        Thread t = mThread;
        if (t == null || t == Thread.currentThread()) {
            block.excute();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        mTasks.add(new excuteBlock() {
            public void excute() {
                try { block.excute(); } finally { done.countDown(); }
            }
        });
        try { done.await(); } catch (InterruptedException ignored) { }
    }

    public boolean runAsync(excuteBlock block) {
        if (mThread == null || (mMaxPending > 0 && mTasks.size() >= mMaxPending)) return false;
        return mTasks.offer(block);
    }

    public void emptyTask() { mTasks.clear(); }
}
