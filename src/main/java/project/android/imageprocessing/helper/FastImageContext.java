/*
 * Wraps one EGL display, config, OpenGL ES 2 context and current surface, all created and swapped
 * from a single ProcessQueue worker thread, so the queued EGL work and GL blocks run there.
 * Callers post work through runSyncOnContextQueue or runAsyncOnContextQueue. While the context is
 * paused or has no surface, async blocks are buffered in preExcuteBlockQueue and later run in
 * order on the queue thread, once an attach creates and binds a surface. Each attach replaces the
 * previous surface, which may be a TextureView, a SurfaceView, a raw SurfaceTexture, a 1x1 pbuffer
 * or an internal off-screen SurfaceTexture. A lazily built process-wide instance comes from
 * sharedContext, and failures are reported through a read-and-clear error code.
 */
package project.android.imageprocessing.helper;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import project.android.imageprocessing.GLRenderer;

public class FastImageContext{
    /**
     * Process-wide instance, built by sharedContext while holding mSync and cleared by
     * destroySharedContext.
     */
    private static FastImageContext shared_Context = null;
    public static final String logTag = "FastImageContext";

    /**
     * Codes stored in mLastError by the init and surface paths; 0 means no failure has been
     * recorded since the last getLastError call.
     */
    public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_NO_ERROR = 0;
    public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE = 1;
    public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT = 2;
    public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_INITIALIZE = 3;
    public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_CHOOSE_CONFIG = 4;
    public static final int FAST_IMAGE_CONTEXT_ERROR_EGL_CONTEXT = 5;
    /**
     * Written by blocks on the queue thread and read by callers on other threads, hence volatile.
     * Only the latest failure is kept, so a later code overwrites an earlier one.
     */
    private volatile int mLastError;
    /**
     * Read on caller threads by runSyncOnContextQueue and runAsyncOnContextQueue, so a pause takes
     * effect without going through the queue.
     */
    private volatile boolean mPaused;
    /**
     * Static lock guarding creation of the shared instance.
     */
    private static Object mSync = new Object();

    /**
     * Off-screen SurfaceTexture helper owned by this context. Any previous one is destroyed before
     * a new one is made, and the current one is destroyed on teardown.
     */
    private SurfaceTextureUtil mSurafceTexture;
    private SurfaceView mSurfaceView;
    /**
     * Blocks posted while paused or surface-less. A concurrent deque lets caller threads add while
     * the queue thread polls during a flush.
     */
    private Queue<ProcessQueue.excuteBlock> preExcuteBlockQueue;
    // the view or texture currently used as the window surface, null when off-screen
    private volatile Object curDisplayWindow = null;
    private ArrayList<GLRenderer> mTargetToDestroyList = null;

    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig mEglConfig = null;
    /**
     * Volatile because runAsyncOnContextQueue reads it on caller threads to decide between
     * buffering and posting.
     */
    private volatile EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    /**
     * Context this one shares objects with when created; EGL_NO_CONTEXT means no sharing.
     */
    private EGLContext mSharedContext = EGL14.EGL_NO_CONTEXT;

    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private ProcessQueue mContextQueue;

    /**
     * EGL requires the surface to be current to the calling thread, so this belongs inside a block
     * running on the context queue.
     */
    public void swapBuffer() {
        EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
    }
    /**
     * Passes -1 as the queue type straight to ProcessQueue.
     */
    public FastImageContext(){
        this(-1);
    }

    /**
     * Falls back to an empty string if reading Build.MODEL throws, so callers never receive null.
     */
    public static String getDeviceModel(){
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            model = "";
        }
        return model;
    }

    /**
     * Read-and-clear: a second call right after a failure returns
     * FAST_IMAGE_CONTEXT_ERROR_EGL_NO_ERROR.
     */
    public int getLastError(){
        int err = mLastError;
        mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_NO_ERROR;
        return err;
    }

    /**
     * Besides setting the flag, this discards tasks already posted to the queue. Async blocks
     * posted afterwards are buffered rather than run.
     */
    public void pause(){
        mPaused = true;
        mContextQueue.emptyTask();
    }

    /**
     * Only clears the flag. Blocks buffered during the pause stay queued until the next successful
     * surface attach flushes them.
     */
    public void resume(){
        mPaused = false;
    }

    /**
     * Runs destroy on the queue thread and waits, so the renderer's GL objects are released where
     * this context is current; a null renderer is ignored.
     */
    public void destroyTarget(final GLRenderer glRenderer){
        if(glRenderer!=null) {
            mContextQueue.runSync(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    glRenderer.destroy();
                }
            });
        }
    }

    /**
     * While paused the block is dropped silently rather than buffered, unlike
     * runAsyncOnContextQueue.
     */
    public void runSyncOnContextQueue(ProcessQueue.excuteBlock block){
        if(!mPaused) {
            mContextQueue.runSync(block);
        }
    }

    public Object getCurDisplayObject(){
        return curDisplayWindow;
    }

    /**
     * Starts the worker thread at once but creates no EGL objects. init, initAsync or
     * sharedContext must run initEGLContext before any surface attach can succeed.
     */
    public FastImageContext(int queueType)
    {
        mContextQueue = new ProcessQueue("FastImage context queue",queueType);
        preExcuteBlockQueue = new LinkedBlockingDeque<>();
        mContextQueue.Start();
        mPaused = false;
    }

    public void destroy()
    {
        // Pending tasks are discarded first, so teardown is not delayed behind queued rendering.
        mContextQueue.emptyTask();
        mContextQueue.runSync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                destroyEGLContext();
                if(mSurafceTexture !=null) {
                    mSurafceTexture.destroy();
                    mSurafceTexture = null;
                }
            }
        });
        // The queue reference is nulled after stopping, so this instance cannot be reused.
        mContextQueue.Stop();
        mContextQueue = null;
    }

    /**
     * Runs on the queue thread. It also terminates the display and releases that thread's EGL
     * state, so a fresh initEGLContext is required before further use.
     */
    private void destroyEGLContext(){
        if (!EGL14.eglDestroyContext(mEglDisplay, mEglContext)) {
            Log.e(logTag, "eglDestroyContext:" + EGL14.eglGetError());
        }
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);

        mEglSurface = EGL14.EGL_NO_SURFACE;
        mEglContext = EGL14.EGL_NO_CONTEXT;

        EGL14.eglTerminate(mEglDisplay);
        EGL14.eglReleaseThread();
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglConfig = null;
        if(mSurafceTexture!=null) {
            mSurafceTexture.destroy();
            mSurafceTexture = null;
        }
    }

    /**
     * Returns true when the block is buffered, without running it. Buffered blocks execute later
     * on the queue thread, in insertion order, as part of the next successful attach. Otherwise
     * the ProcessQueue result is returned.
     */
    public boolean runAsyncOnContextQueue(ProcessQueue.excuteBlock block) {
        if(mPaused){
            Log.e(logTag,"fastimage context paused.");
            preExcuteBlockQueue.add(block);
            return true;
        }else if(mEglSurface == EGL14.EGL_NO_SURFACE){
            preExcuteBlockQueue.add(block);
            Log.e(logTag,"EGLSurface is null, enqueue the excute block");
            return true;
        }else {
            return mContextQueue.runAsync(block);
        }
    }

    /**
     * Binds on the calling thread, not the queue thread, and failure is only logged.
     */
    public void makeCurrent(){
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e(logTag,"make default" + EGL14.eglGetError());
        }
    }

    /**
     * The first call builds the instance, initializes EGL synchronously so display, config and
     * context exist on return, and then queues an off-screen surface attach. Async blocks posted
     * before that attach runs are buffered and flushed by it.
     */
    public static FastImageContext sharedContext()
    {
        synchronized (mSync) {
            if (shared_Context == null) {
                Log.i(logTag, "create fastimage shared context.");
                shared_Context = new FastImageContext(5);
                //init shared context eagerly
                shared_Context.mContextQueue.runSync(new ProcessQueue.excuteBlock() {
                    @Override
                    public void excute() {
                        shared_Context.initEGLContext();
                    }
                });
                // The recursive call is safe: mSync is reentrant and shared_Context is already
                // set, so it returns the same instance.
                sharedContext().attchOffScreenSurface();
            }
        }
        return shared_Context;
    }

    /**
     * Destroys the instance and clears the static, so the next sharedContext call builds a new
     * one.
     */
    public static void destroySharedContext(){
        if(shared_Context !=null){
            shared_Context.destroy();
            shared_Context = null;
        }
    }

    /**
     * When no share context was supplied, this caches whatever context is current on the queue
     * thread (normally this instance's own after an attach). While paused the sync block is
     * skipped and mSharedContext keeps its previous value.
     */
    public long getNativeSharedEGLContext(){
        if(mSharedContext == EGL14.EGL_NO_CONTEXT){
            runSyncOnContextQueue(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    mSharedContext = EGL14.eglGetCurrentContext();
                }
            });
        }

        // getNativeHandle returns a long from API 21; older releases only offer the int getHandle,
        // widened here.
        if (Build.VERSION.SDK_INT >= 21) {
            return mSharedContext.getNativeHandle();
        } else
            return (long) mSharedContext.getHandle();
    }

    /**
     * mSharedContext is assigned before queuing because initEGLContext reads it in createContext.
     * The caller does not wait for EGL setup.
     */
    public void initAsync(EGLContext sharedContext) {
        mSharedContext = sharedContext;
        mContextQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute()
            {
                initEGLContext();
            }
        });
    }

    /**
     * Same as initAsync but blocks until EGL setup finishes on the queue thread.
     */
    public void init(EGLContext sharedContext){
        mSharedContext = sharedContext;
        mContextQueue.runSync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute()
            {
                initEGLContext();
            }
        });
    }

    /**
     * Replaces the current surface with a window surface over the given SurfaceTexture. It leaves
     * curDisplayWindow unchanged.
     */
    public void createSurfaceFromSurfaceTexture(final SurfaceTexture texture) {
        mContextQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
                    mEglSurface = EGL14.EGL_NO_SURFACE;
                }
                int surfaceAttribs[] = {EGL14.EGL_NONE};
                try {
                    mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, texture, surfaceAttribs, 0);
                } catch (IllegalArgumentException e) {
                    Log.e(logTag, "eglCreateWindowSurface:" + e);
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                } catch (UnsupportedOperationException e) {
                    Log.e(logTag, "eglCreateWindowSurface:" + e);
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                }

                if (mEglSurface == EGL14.EGL_NO_SURFACE) {
                    Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                }
                // value[0] is reused for both queries, so each log line prints the value just
                // read.
                int[] value = new int[2];
                EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
                Log.e(logTag, "width:" + value[0]);
                EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
                Log.e(logTag, "height:" + value[0]);
                // A make-current failure is only logged here, and the buffered blocks below still
                // run.
                if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                    Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
                }

                Log.e(logTag, "pre excute block queue size:" + preExcuteBlockQueue.size());
                // Drains blocks buffered while no surface was bound, on the queue thread, now that
                // one is current.
                while (preExcuteBlockQueue.size() > 0) {
                    ProcessQueue.excuteBlock block = preExcuteBlockQueue.poll();
                    block.excute();
                }
            }
        });
    }

    /**
     * True only when both the thread and its thread group are named "main"; a null group yields
     * false.
     */
    public static boolean checkCallFromMainThread(){
        Thread currentThread = Thread.currentThread();
        ThreadGroup group = currentThread.getThreadGroup();
        if(group!=null){
            if(group.getName().contentEquals("main") && currentThread.getName().contentEquals("main")){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Acts only when window is the very object attached (identity compare). One queued block
     * checks, releases the window surface and attaches the off-screen one, so no block queued
     * meanwhile runs without a surface.
     */
    public void detachFromView(Object window){
        final Object target = window;
        mContextQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                if(curDisplayWindow == target)
                {
                    if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
                        mEglSurface = EGL14.EGL_NO_SURFACE;
                    }
                    // The off-screen attach also drains any buffered blocks once its surface is
                    // current.
                    attachOffScreenSurfaceInternal();
                    curDisplayWindow = null;
                }
            }
        });
    }

    /**
     * Builds a 1x1 pbuffer and binds it. Unlike createPbufferSurface, it neither flushes buffered
     * blocks nor touches curDisplayWindow, and a make-current failure returns false.
     */
    private boolean createPbufferSurfaceInternal(){
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }

        // Width and height of 1 give the smallest surface the context can be bound to when nothing
        // is displayed.
        int surfaceAttribs[] =
                {
                        EGL14.EGL_WIDTH,
                        1,
                        EGL14.EGL_HEIGHT,
                        1,
                        EGL14.EGL_NONE
                };
        try {
            mEglSurface = EGL14.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttribs, 0);

        } catch (IllegalArgumentException e) {
            Log.e(logTag, "eglCreateWindowSurface:" + e);
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
            return false;
        }

        if (mEglSurface == EGL14.EGL_NO_SURFACE) {
            Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
            return false;
        }

        int[] value = new int[2];
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
        Log.i(logTag, "width:" + value[0]);
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
        Log.i(logTag, "height:" + value[0]);
        if(!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)){
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT;
            Log.w(logTag,"eglMakeCurrent:"+EGL14.eglGetError());
            return false;
        }
        return true;
    }

    /**
     * Shared by the off-screen attach. It returns false only when surface creation fails; a
     * make-current failure is logged and still returns true.
     */
    private boolean attachSurfaceTextureInternal(SurfaceTexture window){
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
        int surfaceAttribs[] = {EGL14.EGL_NONE};
        try {
            mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, window, surfaceAttribs, 0);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "eglCreateWindowSurface:" + e);
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
            return false;
        } catch (UnsupportedOperationException e) {
            Log.e(logTag, "eglCreateWindowSurface:" + e);
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
            return false;
        }

        if (mEglSurface == EGL14.EGL_NO_SURFACE) {
            Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
            return false;
        }
        int[] value = new int[2];
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
        Log.e(logTag, "width:" + value[0]);
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
        Log.e(logTag, "height:" + value[0]);
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
        }
        return true;
    }

    /**
     * The attach runs later on the queue thread, but curDisplayWindow is cleared immediately on
     * the caller thread. The result reflects mLastError at call time, so it reports earlier
     * failures rather than this attach.
     */
    public boolean attchOffScreenSurface() {
        mContextQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute(){
                attachOffScreenSurfaceInternal();
            }
        });
        curDisplayWindow = null;
        return mLastError == FAST_IMAGE_CONTEXT_ERROR_EGL_NO_ERROR;
    }

    /**
     * Destroys any previous helper before creating a new SurfaceTextureUtil and a window surface
     * over its texture. Buffered blocks are flushed only if that surface was created.
     */
    private void attachOffScreenSurfaceInternal() {
        if(mSurafceTexture !=null) {
            mSurafceTexture.destroy();
            mSurafceTexture = null;
        }
        mSurafceTexture = new SurfaceTextureUtil();
        if(!attachSurfaceTextureInternal(mSurafceTexture.getSurfaceTexture())){
            Log.e(logTag, "create surface texture surface failed.");
            return;
        }

        while(preExcuteBlockQueue!=null &&preExcuteBlockQueue.size()>0){
            ProcessQueue.excuteBlock block = preExcuteBlockQueue.poll();
            block.excute();
        }
    }

    /**
     * Replaces the current surface with a 1x1 pbuffer and marks no display window. Even after a
     * make-current failure, which records FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT, it still
     * drains buffered blocks.
     */
    public void createPbufferSurface(){
        mContextQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute(){
                if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
                    mEglSurface = EGL14.EGL_NO_SURFACE;
                }

                int surfaceAttribs[] =
                        {
                                EGL14.EGL_WIDTH,
                                1,
                                EGL14.EGL_HEIGHT,
                                1,
                                EGL14.EGL_NONE
                        };
                try {
                    mEglSurface = EGL14.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttribs, 0);

                } catch (IllegalArgumentException e) {
                    Log.e(logTag, "eglCreateWindowSurface:" + e);
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                }

                if (mEglSurface == EGL14.EGL_NO_SURFACE) {
                    Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                }

                int[] value = new int[2];
                EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
                Log.i(logTag, "width:" + value[0]);
                EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
                Log.i(logTag, "height:" + value[0]);
                if(!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)){
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT;
                    Log.w(logTag,"eglMakeCurrent:"+EGL14.eglGetError());
                }
                curDisplayWindow = null;
                ProcessQueue.excuteBlock block;
                while((block = preExcuteBlockQueue.poll()) != null)
                {
                    block.excute();
                }
            }
        });
    }

    /**
     * Binds the context to the TextureView's SurfaceTexture on the queue thread, replacing
     * whatever surface was bound before.
     */
    public void attchTextureView(final TextureView textureView){
        mContextQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute(){
                // Identity check: re-attaching the same view returns early and keeps the existing
                // surface.
                if(curDisplayWindow !=null && curDisplayWindow == textureView){
                    Log.i(logTag,"already attached to this surface view.");
                    return;
                }else if(curDisplayWindow !=null){
                    Log.i(logTag,"detach from window:"+curDisplayWindow.getClass().getName());
                }

                if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
                    mEglSurface = EGL14.EGL_NO_SURFACE;
                }
                int surfaceAttribs[] = {EGL14.EGL_NONE};
                try {
                    mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, textureView.getSurfaceTexture(), surfaceAttribs, 0);
                } catch (IllegalArgumentException e) {
                    Log.e(logTag, "eglCreateWindowSurface:" + e);
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                } catch (UnsupportedOperationException e) {
                    Log.e(logTag, "eglCreateWindowSurface:" + e);
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                }

                if (mEglSurface == EGL14.EGL_NO_SURFACE) {
                    Log.e(logTag, "egl attach texture view failed." + EGL14.eglGetError());
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                }
                int[] value = new int[2];
                EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
                Log.e(logTag, "width:" + value[0]);
                EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
                Log.e(logTag, "height:" + value[0]);
                // On make-current failure it returns before setting curDisplayWindow or flushing,
                // leaving buffered blocks queued.
                if(!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)){
                    Log.w(logTag,"eglMakeCurrent:"+EGL14.eglGetError());
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT;
                    return;
                }

                // Set only after the surface is current, so detachFromView matches this view only
                // once the attach has fully succeeded.
                curDisplayWindow = textureView;
                Log.e(logTag,"pre excute block queue size:"+preExcuteBlockQueue.size());
                ProcessQueue.excuteBlock block;
                while((block = preExcuteBlockQueue.poll()) != null)
                {
                    block.excute();
                }
            }
        });
    }

    /**
     * Same flow as attchTextureView, but the window surface is created from the SurfaceView's
     * holder.
     */
    public void attchSurfaceView(final SurfaceView surfaceView){
        mContextQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute(){
                if(curDisplayWindow !=null && curDisplayWindow == surfaceView){
                    Log.i(logTag,"already attached to this surface view.");
                    return;
                }else if(curDisplayWindow !=null){
                    Log.i(logTag,"detach from window:"+curDisplayWindow.getClass().getName());
                }

                if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
                    mEglSurface = EGL14.EGL_NO_SURFACE;
                }
                int surfaceAttribs[] = {EGL14.EGL_NONE};
                try {
                    mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, surfaceView.getHolder(), surfaceAttribs, 0);
                } catch (IllegalArgumentException e) {
                    Log.e(logTag, "eglCreateWindowSurface:" + e);
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                } catch (UnsupportedOperationException e) {
                    Log.e(logTag, "eglCreateWindowSurface:" + e);
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                }

                if (mEglSurface == EGL14.EGL_NO_SURFACE) {
                    Log.e(logTag, "egl create pbuffer surface failed." + EGL14.eglGetError());
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_SURAFCE;
                    return;
                }
                int[] value = new int[2];
                EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, value, 0);
                Log.e(logTag, "width:" + value[0]);
                EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, value, 0);
                Log.e(logTag, "height:" + value[0]);
                if(!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)){
                    Log.w(logTag,"eglMakeCurrent:"+EGL14.eglGetError());
                    mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_MAKE_CURRENT;
                    return;
                }

                curDisplayWindow = surfaceView;
                ProcessQueue.excuteBlock block;
                while((block = preExcuteBlockQueue.poll()) != null)
                {
                    block.excute();
                }
            }
        });
    }

    /**
     * Runs on the queue thread and throws RuntimeException on display, initialize, config or
     * context failure. For the last three it first records the matching error code.
     */
    private boolean initEGLContext()
    {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if(mEglDisplay == EGL14.EGL_NO_DISPLAY){
            throw new RuntimeException("eglGetDisplay failed.");
        }
        // eglInitialize writes the major version into index 0 and the minor version into index 1,
        // overwriting these initial values.
        int[] version = {1, 4};
        // initialize
        if(!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)){
            mEglDisplay =  EGL14.EGL_NO_DISPLAY;
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_INITIALIZE;
            throw new RuntimeException("eglInitialize failed.");
        }
        // Selects OpenGL ES as the client API for the context created below.
        EGL14.eglBindAPI(EGL14.EGL_OPENGL_ES_API);

        // Requests no depth buffer and a recordable config, so surfaces can feed recording
        // consumers where the platform supports it.
        mEglConfig = getConfig(false, true);
        if(mEglConfig == null){
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_CHOOSE_CONFIG;
            throw new RuntimeException("choose config failed");
        }

        mEglContext = createContext(mSharedContext);
        if (mEglContext == EGL14.EGL_NO_CONTEXT) {
            mLastError = FAST_IMAGE_CONTEXT_ERROR_EGL_CONTEXT;
            throw new RuntimeException("create egl context failed." + EGL14.eglGetError());
        }

        return true;
    }

    /**
     * Builds an attribute list for an 8-bit RGBA ES2 config and appends optional pairs.
     * eglChooseConfig then returns the first match.
     */
    private EGLConfig getConfig(boolean withDepth, boolean recordable){
        int index = 0;
        int attributes[] = new int[]
        {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE
        };
        // Slot 10 is the first free slot after the five RGBA and renderable pairs. For example,
        // with no depth and a recordable config on API 18 or later, slots 10 and 11 take
        // EGL_RECORDABLE_ANDROID and 1, and slot 12 onward stays EGL_NONE.
        index = 10;

        if(withDepth)
        {
            attributes[index++] = EGL14.EGL_DEPTH_SIZE;
            attributes[index++] = 16;
        }
        // The recordable attribute is only added from Jelly Bean MR2; older releases get the plain
        // RGBA list.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && recordable)
        {
            attributes[index++] = EGL_RECORDABLE_ANDROID;
            attributes[index++] = 1;
        }
        // Fills every slot from index to the end with EGL_NONE, so the list is terminated right
        // after the last pair written.
        for(int i = (attributes.length - 1); i >= index; i--)
        {
            attributes[i] = EGL14.EGL_NONE;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config. A successful call that matches nothing leaves configs[0]
        // null, which initEGLContext treats as a choose-config failure.
        if (!EGL14.eglChooseConfig(mEglDisplay, attributes, 0, configs, 0,
                configs.length, numConfigs, 0)) {
            Log.w(logTag, "unable to find RGBA8888 /  EGLConfig");
            return null;
        }
        return configs[0];
    }


    /**
     * Requests an ES 2 context, matching the ES2 renderable bit in the config. With share_context
     * set to EGL_NO_CONTEXT, nothing is shared.
     */
    private EGLContext createContext(EGLContext share_context)
    {
        int[] attrib_list =
                {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                };
        return EGL14.eglCreateContext(mEglDisplay, mEglConfig, share_context, attrib_list, 0);
    }

    /**
     * Returns this instance's own context, for other contexts to share with, not mSharedContext.
     */
    public EGLContext getSharedContext(){
        return mEglContext;
    }
}
