/*
 * Feeds decoded video from an IMediaPlayer into an image-processing graph and shows it on an
 * EMLiveVideoViewOld. With hardware decode, the player renders into a Surface made by
 * FastImageSurfaceInput. Otherwise the IjkMediaPlayer pushes RGBA frames to onDrawFrameBuffer,
 * which loads them into FastImageBufferInput. mAdapter aliases whichever input is active, and the
 * view is bound to it as its source. So enableHardwareDecode must precede bindMediaPlayer, and
 * setPlayerView binds whatever adapter exists at that moment. captureVideoFrame briefly adds an
 * image output to the adapter and waits for imageOutput to deliver a bitmap.
 */
package com.elveza.emlivesdkandroid.graph;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import com.elveza.emlivesdkandroid.ui.IRenderView;

import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.input.FastImageBufferInput;
import project.android.imageprocessing.input.FastImageSurfaceInput;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.FastImageImageOutput;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayerPresentBufferListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The synchronized (this) blocks in destroy, onDrawFrameBuffer, imageOutput and the capture loop
 * share one lock over the inputs and mCaptureBitmap.
 */
public class EMPlayerGraphManager  implements IRenderView.IEMViewCallback,FastImageImageOutput.ImageOutputHandler,IMediaPlayerPresentBufferListener
{
    public interface EMPlayerGraphListener
    {
        void onEMViewDrawFirstFrame();
    }
    private IMediaPlayer mMediaPlayer = null;
    public final static String logTag = "EMPlayerGraphManager";
    private EMLiveVideoViewOld mVideoView = null;
    /**
     * Read only when a player is bound or a view is created, so changing it later only affects the
     * next bindMediaPlayer.
     */
    private boolean mHardwareDecode = false;
    private FastImageSurfaceInput mSurfaceInput = null;
    private FastImageBufferInput mBufferinput = null;
    /**
     * Not a third object but an alias of mSurfaceInput or mBufferinput; views and capture outputs
     * attach to it.
     */
    private GLTextureOutputRenderer mAdapter = null;
    /**
     * Written by imageOutput under the instance lock and polled by captureVideoFrame, which clears
     * it first so a stale frame is not returned.
     */
    private Bitmap mCaptureBitmap = null;
    private EMPlayerGraphListener mPlayerListener = null;
    /**
     * Cached by setPlayerImageSize; 0 means unknown, and a surface input created later takes the
     * size only when both values are non-zero.
     */
    private int mVWidth = 0;
    private int mVHeight = 0;
    /**
     * nanoTime at the last bind, the baseline for both first-frame timing logs.
     */
    private long mBindMediaPlayerTime = 0;
    /**
     * Reset on every bind so only the first decoded buffer after it is logged.
     */
    private boolean mFirstFrameBufferTimeStatistic = false;
    public EMPlayerGraphManager()
    {
    }

    public void enableHardwareDecode(boolean hwDecode)
    {
        mHardwareDecode = hwDecode;
    }

    public void bindMediaPlayer(IMediaPlayer mediaPlayer)
    {
        mMediaPlayer = mediaPlayer;
        if(mMediaPlayer != null)
        {
            if(mHardwareDecode)
            {
                // An existing surface input is reused and only asked for a new Surface.
                if(mSurfaceInput == null)
                {
                    mSurfaceInput = new FastImageSurfaceInput();
                    if(mVWidth != 0 && mVHeight != 0)
                    {
                        mSurfaceInput.setInputSize(mVWidth,mVHeight);
                    }
                }
                Surface surface = mSurfaceInput.createInputSurface();
                if(surface != null)
                {
                    mMediaPlayer.setSurface(surface);
                }
                else
                {
                    // With no Surface the input is dropped, so mAdapter becomes null and
                    // EMViewCreated later builds a new one.
                    mSurfaceInput = null;
                }
                mAdapter = mSurfaceInput;
            }
            else
            {
                if(mBufferinput == null)
                {
                    mBufferinput = new FastImageBufferInput();
                }
                // This path casts the player to IjkMediaPlayer, which must be its real type, and
                // then receives frames through onDrawFrameBuffer.
                mAdapter = mBufferinput;
                ((IjkMediaPlayer)mMediaPlayer).setMediaPlayerPresentBufferListener(this);
            }
            mBindMediaPlayerTime = System.nanoTime();
            mFirstFrameBufferTimeStatistic = false;
        }
    }

    public void setPlayerImageSize(int iw,int ih)
    {
        // The buffer path needs no stored size because each frame carries its own width and
        // height; the values are still cached for a surface input made later.
        if(mHardwareDecode && mSurfaceInput != null)
        {
            mSurfaceInput.setInputSize(iw,ih);
        }
        mVWidth = iw;
        mVHeight = ih;
    }

    public void destroy()
    {
        if(mVideoView != null)
        {
            mVideoView.bindToFastImageSource(null);
            mVideoView.setEMLiveViewCallback(null);
            mVideoView = null;
        }
        // The view is unbound before the lock is taken; the lock then keeps onDrawFrameBuffer from
        // loading a frame into a buffer input while it is destroyed.
        synchronized (this)
        {
            // mAdapter is the same object as one of the two inputs below, and it is torn down
            // first.
            if(mAdapter != null)
            {
                mAdapter.removeAllTarget();
                FastImageContext.sharedContext().destroyTarget(mAdapter);
                mAdapter = null;
            }

            if(mSurfaceInput != null)
            {
                mSurfaceInput.removeAllTarget();
                FastImageContext.sharedContext().destroyTarget(mSurfaceInput);
                mSurfaceInput = null;
            }

            if(mBufferinput != null)
            {
                mBufferinput.removeAllTarget();
                FastImageContext.sharedContext().destroyTarget(mBufferinput);
                mBufferinput = null;
            }
        }
    }

    public void setPlayerView(EMLiveVideoViewOld videoView)
    {
        // Only a different view is detached, so passing the current view again just rebinds it.
        if(mVideoView != videoView)
        {
            if(mVideoView != null)
            {
                mVideoView.setEMLiveViewCallback(null);
                mVideoView.bindToFastImageSource(null);
            }
        }
        mVideoView = videoView;
        if(mVideoView != null)
        {
            mVideoView.bindToFastImageSource(mAdapter);
            mVideoView.setEMLiveViewCallback(this);
            mVideoView.useAsCurrentView();
        }
        else
        {
            // Without a view the adapter's targets are removed, so decoded frames reach nothing
            // until a view is set again.
            if(mAdapter != null)
            {
                mAdapter.removeAllTarget();
            }
        }
    }

    /**
     * Blocks the calling thread while waiting, and returns null when the player is not playing or
     * no bitmap arrives in time.
     */
    public Bitmap captureVideoFrame(int iw,int ih, int timeout) // timeout :seconds
    {
        Bitmap bitmap = null;
        if(mMediaPlayer.isPlaying())
        {
            mCaptureBitmap = null;
            // A fresh output is attached to the adapter for this call only and removed after the
            // wait.
            FastImageImageOutput imageOutput = new FastImageImageOutput(0,this);
            if(iw > 0 && ih > 0)
            {
                imageOutput.setCaptureSize(iw,ih);
            }
            if(mAdapter != null)
            {
                mAdapter.addTarget(imageOutput);
            }
            imageOutput.startCapture();
            int timeSpent = 0;
            int waitingMs = 100;
            while(true)
            {
                synchronized (this)
                {
                    if(mCaptureBitmap != null)
                    {
                        break;
                    }
                }
                timeSpent++;
                // Polling every 100 ms with timeout 2, the loop ends after the 21st check (2100 >
                // 2000), about 2 s; timeout 0 gives up on the first check without sleeping.
                if(timeSpent * waitingMs > 1000 * timeout)
                {
                    Log.e(logTag,"read mbitmap timeout");
                    break;
                }
                try
                {
                    Thread.sleep(waitingMs);
                }
                catch (InterruptedException e)
                {
                    // An interrupt only cuts the current sleep short; polling continues.
                    e.printStackTrace();
                }
            }
            if(mAdapter != null)
            {
                mAdapter.removeTarget(imageOutput);
            }
            // Read after the output is removed; null here means the timeout path was taken.
            bitmap = mCaptureBitmap;
        }
        else
        {
            Log.e(logTag,"media player is not playing.");
        }
        return bitmap;
    }

    @Override
    public void EMViewCreated(int iw, int ih)
    {
        if(mMediaPlayer != null)
        {
            if (mHardwareDecode)
            {
                // A surface input is built here only when none exists, for example after
                // createInputSurface returned null during binding, and the view is rebound to it;
                // an existing one is left alone.
                if (mSurfaceInput == null) {
                    mSurfaceInput = new FastImageSurfaceInput();
                    Surface surface = mSurfaceInput.createInputSurface();
                    if(surface != null)
                    {
                        mMediaPlayer.setSurface(surface);
                    }
                    if(mVWidth != 0 && mVHeight != 0)
                    {
                        mSurfaceInput.setInputSize(mVWidth,mVHeight);
                    }
                    mAdapter = mSurfaceInput;
                    if(mVideoView != null)
                    {
                        mVideoView.bindToFastImageSource(mAdapter);
                    }
                }
            }
            else
            {
                // The buffer input is created if missing, but the player listener is registered
                // only in bindMediaPlayer.
                if (mBufferinput == null)
                {
                    mBufferinput = new FastImageBufferInput();
                }
                mAdapter = mBufferinput;
            }
        }
    }

    @Override
    public void EMViewUpdated(int iw, int ih) {

    }

    @Override
    public void EMViewFirstDrawFrame()
    {
        long nowTime = System.nanoTime();
        // The nanoTime difference divided by 1,000,000 gives milliseconds since the last bind.
        Log.i(logTag,"first draw frame takes time:" + (nowTime - mBindMediaPlayerTime)/1000000);
        if(mPlayerListener != null)
            mPlayerListener.onEMViewDrawFirstFrame();
    }

    @Override
    public void EMViewDestroyed() {

    }

    @Override
    public boolean onViewTouched(int tag, float x, float y) {
        return false;
    }

    @Override
    public void imageOutput(int dataType, int imageWidth, int imageHeight, Object image) {
        switch (dataType)
        {
            // Only data type 0 is stored as the capture bitmap; other types are ignored.
            case 0:
            {
                synchronized (this)
                {
                    mCaptureBitmap = (Bitmap) image;
                }
            }
            break;
        }

    }

    @Override
    public void onDrawFrameBuffer(int stride, byte[] rgba, int width, int height)
    {
        // Uses the same lock as destroy, so a frame is not loaded into an input being torn down;
        // frames arriving after destroy are dropped because mBufferinput is null.
        synchronized (this)
        {
            if(mBufferinput != null)
            {
                mBufferinput.setInputBuffer(rgba, width, height, stride);
                // Logs once per bind how many milliseconds passed before the first decoded buffer
                // arrived.
                if(!mFirstFrameBufferTimeStatistic)
                {
                    long nowTime = System.nanoTime();
                    Log.i(logTag,"first decoded frame buffer come takes time:" + (nowTime - mBindMediaPlayerTime)/1000000);
                    mFirstFrameBufferTimeStatistic = true;
                }
            }
        }
    }

    /**
     * Audio buffers from the player are ignored.
     */
    @Override
    public void onPostAudioFrameBuffer(byte[] pcm, int length, int timeStampUs, int sampleRate, int isBase){}

    public void setGraphManagerListener(EMPlayerGraphListener listener)
    {
        mPlayerListener = listener;
    }
}
