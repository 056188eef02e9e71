/*
 * Wraps a video-source graph manager and a video writer into one streaming or recording session
 * with a camera or screen source, event reporting and background music. Public calls take the
 * instance lock, feed settings from EMLivePushConfig to the graph manager for preview and to the
 * writer for output, and must follow setConfig. Callbacks from the graph manager, writer and PCM
 * player post numeric codes to a main-looper Handler. The Handler turns them into listener events.
 * Cleanup and reconnect work goes to a single ProcessQueue, which runs each block under the same
 * lock. After a connect succeeds, a Timer polls writer statistics every 500 ms until the writer is
 * stopped.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.emlivesdkandroid.graph.EMLiveGraphManager;
import com.elveza.emlivesdkandroid.media.EMLivePCMPlayer;
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter;
import com.elveza.emlivesdkandroid.media.IEMVideoWriterListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;

import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.helper.ProcessQueue;

/**
 * Implements the graph manager, PCM player and writer listener interfaces, so the objects it
 * creates call back into this instance from their own threads; every such callback only posts to
 * mHandler or mMsgProcessQueue.
 */
public class EMLivePusherOld implements EMLiveGraphManager.EMLiveGraphManagerListener, EMLivePCMPlayer.PublishPCMPlayerListener, IEMVideoWriterListener {

    /**
     * Returns the array held in EMLiveConstants itself, not a copy.
     */
    public static int[] getSDKVersion()
    {
        return EMLiveConstants.sdkVersion;
    }

    /**
     * The context supplies the Handler's looper and is passed on to the graph manager and writer.
     * A null context falls back to the process main looper.
     */
    public EMLivePusherOld(Context context)
    {
        // The flag lives in EMLiveBase, so the native library is loaded at most once per process
        // however many pushers are built. The check and the set are not under a lock.
        if(!EMLiveBase.mNativeLoaded){
            System.loadLibrary("emlivenative");
            EMLiveBase.mNativeLoaded = true;
        }

        mContext = context;
        mPreviewStarted = false;
        mPublishing = false;
        mVideoRecordSupported = true;
        mVideoPushSupported = true;
        mTakePhotoSupported = true;

        // Listener events always reach the app on a main looper, whatever thread raised them.
        if(mContext != null)
            mHandler = new PushEventHandler(context.getMainLooper());
        else
            mHandler = new PushEventHandler(Looper.getMainLooper());

        // A single named queue started here serializes cleanup, reconnect and post-connect work.
        // destroy stops it, and runOnQueue then drops new blocks.
        mMsgProcessQueue = new ProcessQueue("emlive pusher queue");
        mMsgProcessQueue.Start();
    }

    /**
     * Must run before startCameraPreview, startScreenCapture or startPusher, since they read
     * mConfig without a null check. Preset resolutions are rounded up to multiples of 16 here,
     * while custom sizes are taken as given.
     */
    public void setConfig(EMLivePushConfig config)
    {
        synchronized (EMLivePusherOld.this)
        {
            mConfig = config;
            // Both flags are reset on each call, so a previous 1080p setting does not keep push
            // and record disabled. The next lines map mFrontCamera to camera position 0 and
            // anything else to 1.
            mVideoRecordSupported = true;
            mVideoPushSupported = true;

            //设置前置摄像头
            if (mConfig.mFrontCamera)
                mCameraPos = 0;
            else
                mCameraPos = 1;

            //设置分辨率
            if (!mConfig.mEnableCustomVideoResolution)
            {
                // Codes 0 to 2 and 7 give portrait sizes and codes 3 to 6 give landscape sizes.
                // For example, code 1 yields 540x960 before rounding.
                switch (mConfig.mVideoResolution)
                {
                    case 0:
                        mVideoWidth = 360;
                        mVideoHeight = 640;
                        break;
                    case 1:
                        mVideoWidth = 540;
                        mVideoHeight = 960;
                        break;
                    case 2:
                        mVideoWidth = 720;
                        mVideoHeight = 1280;
                        break;
                    case 3:
                        mVideoWidth = 640;
                        mVideoHeight = 360;
                        break;
                    case 4:
                        mVideoWidth = 960;
                        mVideoHeight = 540;
                        break;
                    case 5:
                        mVideoWidth = 1280;
                        mVideoHeight = 720;
                        break;
                    case 6:
                        mVideoWidth = 1920;
                        mVideoHeight = 1080;
                        break;
                    case 7:
                        mVideoWidth = 1080;
                        mVideoHeight = 1920;
                        break;
                    default:
                        // Any code outside 0 to 7 fails the call. mConfig has already been
                        // replaced by then.
                        throw new RuntimeException("unsupported video resolution.");
                }
                //设置录制和推流
                if(mVideoHeight*mVideoWidth > 921600)
                {
                    // 921600 is 1280 x 720, so only the 1920x1080 and 1080x1920 presets land here.
                    // startPusherInternal then refuses both push type 0 and push type 1 for them.
                    mVideoRecordSupported = false;
                    mVideoPushSupported = false;
                }

                // Rounds each side up to a multiple of 16 by adding 15 and clearing the low four
                // bits. 540 becomes 555 >> 4 = 34, then 34 << 4 = 544. 1080 becomes 1088. 640
                // stays 640.
                mVideoWidth =  ((mVideoWidth + 15) >> 4) << 4;
                mVideoHeight = ((mVideoHeight + 15) >> 4) << 4;
            }
            else
            {
                // Custom sizes skip the 16-alignment and the pixel-count check, so push and record
                // stay enabled for any size.
                mVideoWidth = mConfig.mCustomeVideoWidth;
                mVideoHeight = mConfig.mCustomeVideoHeight;
            }
        }
    }

    /**
     * Has an effect only while a preview runs. The config value is applied anew by
     * startCameraPreview.
     */
    public void enableTouchFocus(final boolean tf)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPreviewStarted && mGraphManager != null) {
                mGraphManager.enableTouchFocus(tf);
            }
        }
    }

    public void enableAutoFocus(final boolean af)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPreviewStarted) {
                mGraphManager.enableAutoFocus(af);
            }
        }
    }

    /**
     * Values outside [-1, 1] return false without reaching the graph manager.
     */
    public boolean setCameraExposureCompensation(float compensation)
    {
        synchronized (EMLivePusherOld.this) {
            if(mGraphManager != null && compensation >= -1 && compensation <= 1) {
                return mGraphManager.setCameraExposureCompensation(compensation);
            }
        }

        return false;
    }

    /**
     * Read by the BGM callbacks and by the Handler. Set it before playing music, since the
     * callbacks post nothing while it is null.
     */
    public void setBGMNotify(IEMLiveOnBGMNotify notify)
    {
        mBGMLisener = notify;
    }

    public EMLivePushConfig getConfig()
    {
        return mConfig;
    }

    /**
     * Read on the main looper by handleMessage. Several callbacks also skip posting when it is
     * null.
     */
    public void setPushListener(IEMLivePushListener listener)
    {
        mPushListener = listener;
    }

    /**
     * Caller must hold the lock. Returns -1 when no preview or capture is running, when already
     * publishing, or when the preset resolution disabled the requested mode. Otherwise it
     * configures a writer, starts it on url and returns 0. Connect results come back later through
     * onRtmpConnectSuccess or onRtmpConnectFailed.
     */
    private int startPusherInternal(String url)
    {
        if (!mPreviewStarted || mPublishing)
            return -1;

        if (mConfig.mPushType == 0 && !mVideoPushSupported) {
            Log.e("TAG", "current config don't support rtmp push.");
            return -1;
        }

        if (mConfig.mPushType == 1 && !mVideoRecordSupported) {
            Log.e("TAG", "current config don't support video record.");
            return -1;
        }

        // Set before the writer exists, so a second start during this call already sees a
        // publishing session.
        mPublishing = true;
        // stopPusherInternal always nulls the writer, so a new one is built here after each stop
        // or reconnect. Its size is the one setConfig computed.
        if (mVideoWriter == null) {

            // 0: software encoder, 1: hardware encoder (API 18), 2: hardware encoder (API 14)
            int hardwareAccelerate = 0;
            if (mConfig.mHardwareAccel) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    hardwareAccelerate = 1;
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    hardwareAccelerate = 2;
                } else {
                    // No hardware encoder is available below API 14. The value stays 0 (software),
                    // and the Handler reports code 1103 as listener event -1303.
                    mHandler.sendEmptyMessage(1103);
                }
            }

            mVideoWriter = new EMLiveVideoWriter(mContext, mVideoWidth, mVideoHeight, mConfig.mPushType, hardwareAccelerate, 10);
            mVideoWriter.setVideoWriterListener(this);
        }

        mVideoWriter.setHomeOritation(mConfig.mHomeOrientation);
        // Config bitrates are multiplied by 1000 before reaching the writer. A config value of 800
        // becomes 800000, and audio follows the same rule.
        mVideoWriter.setWriteBitrate(mConfig.mVideoBitrate * 1000);
        mVideoWriter.setWriteAudioParam(mConfig.mAudioChannels, mConfig.mAudioSample, 16, mConfig.mAudioBitrate * 1000);
        mVideoWriter.setVideoEncodeGOP(mConfig.mVideoEncodeGop);
        mVideoWriter.setVideoFPS(mConfig.mVideoFPS);
        mVideoWriter.setRtmpReconnectParam(mConfig.mConnectRetryCount, mConfig.mConnectRetryInterval);
        // Binds the writer to the running graph manager. mGraphManager must exist here, which a
        // started preview or capture ensures.
        mVideoWriter.bindSourceGraphManager(mGraphManager);
        mVideoWriter.setVideoSourceType(mGraphManager.getVideoSourceType());
        mVideoWriter.startWrite(url);
        // Applied after startWrite with the stored rate, so a rate set before the writer existed
        // still takes effect.
        mVideoWriter.setPushRate(mPushRate);
        return 0;
    }

    /**
     * Resets the retry budget and stores the address that the reconnect loop in
     * onRtmpConnectFailed reuses.
     */
    public int startPusher(String url)
    {
        synchronized (EMLivePusherOld.this) {
            mRetryCount = 0;
            mConnectAddr = url;

            return startPusherInternal(mConnectAddr);
        }
    }

    /**
     * Caller must hold the lock. Safe to call when nothing is publishing; the timer is still
     * cancelled and the writer and BGM track cleared in that case.
     */
    private void stopPusherInternal()
    {
        if(mPublishing && mVideoWriter != null) {
            mPublishing = false;

            // The writer is unbound from the graph manager before stopping, so the graph can keep
            // feeding the preview without a writer.
            mVideoWriter.unbindSourceGraphManager();
            mVideoWriter.stopWrite();
        }

        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        // Dropped even when not publishing, so the next startPusherInternal always builds a fresh
        // writer.
        mVideoWriter = null;
        // The BGM track belonged to the dropped writer, so its index no longer refers to anything.
        mBGMTrackIndex = -1;
    }

    public void stopPusher()
    {
        synchronized (EMLivePusherOld.this) {
            // No address is left for a reconnect attempt to go back to.
            mConnectAddr = null;
            stopPusherInternal();
        }
    }

    /**
     * The rate is stored even without a writer, and true is returned then. When a writer exists,
     * the result is the writer's.
     */
    public boolean setPushRate(float rate) {
        synchronized (EMLivePusherOld.this) {
            mPushRate = rate;

            if(mVideoWriter != null)
                return mVideoWriter.setPushRate(rate);
            else
                return true;
        }
    }

    /**
     * The writer pauses in both modes. Only push type 0 also switches the graph to the configured
     * pause image, duration and frame rate, and mutes audio if mPauseMute is set.
     */
    public void pausePusher()
    {
        Log.e(TAG, "pause Pusher");

        synchronized (EMLivePusherOld.this) {
            //录制模式，直接暂停即可
            if (mVideoWriter != null) {
                mVideoWriter.pauseWrite();
            }

            //推流模式，要根据情况粘贴后台图片
            if (mConfig.mPushType == 0) {
                // Without a graph manager, push mode pauses only the writer.
                if (mGraphManager != null) {
                    mGraphManager.pause(mConfig.mPauseImg, mConfig.mPauseTime, mConfig.mPauseFps);

                    if (mConfig.mPauseMute) {
                        mGraphManager.muteAudio(true);
                    }
                }
            }
        }
    }

    /**
     * Segment calls apply only to push type 1 with a live writer. Otherwise they answer false, and
     * the count and duration calls answer -1.
     */
    public boolean deleteVideoSegment(int index)
    {
        synchronized (EMLivePusherOld.this) {
            if (mConfig == null || mConfig.mPushType != 1 || mVideoWriter == null)
                return false;
            return mVideoWriter.deleteVideoSegment(index);
        }
    }

    public int getVideoSegmentCount()
    {
        synchronized (EMLivePusherOld.this) {
            if (mConfig == null || mConfig.mPushType != 1 || mVideoWriter == null)
                return -1;
            return mVideoWriter.getVideoSegmentCount();
        }
    }

    public int getVideoSegmentDuration(int index)
    {
        synchronized (EMLivePusherOld.this) {
            if (mConfig == null || mConfig.mPushType != 1 || mVideoWriter == null)
                return -1;
            return mVideoWriter.getVideoSegmentDuration(index);
        }
    }


    /**
     * Reverses pausePusher. Unmuting depends on mPauseMute as it is now, so changing the config
     * between pause and resume can leave audio muted. The graph resume here runs only for the
     * screen source.
     */
    public void resumePusher()
    {
        synchronized (EMLivePusherOld.this) {
            Log.e(TAG, "resumePusher");
            if (mConfig.mPushType == 0 && mGraphManager != null) {
                if (mConfig.mPauseMute)
                    mGraphManager.muteAudio(false);

                //如果是截屏推流，直接开启resume
                if (mPushSourceType == EM_RTMP_PUSH_SOURCE_SCREEN)
                    mGraphManager.resume();
            }

            // The writer resumes in both push types, matching the unconditional pause.
            if (mVideoWriter != null) {
                mVideoWriter.resumeWrite();
            }
        }
    }

    /**
     * Synchronous capture straight from the render view. Returns null when no view was passed to
     * startCameraPreview, or when no preview runs.
     */
    public Bitmap takePhoto()
    {
        synchronized (EMLivePusherOld.this) {
            if (!mTakePhotoSupported || !mPreviewStarted || mRenderView == null)
                return null;

            return mRenderView.captureViewPicture();
        }
    }

    /**
     * Asks the graph manager for a width x height frame and returns true once the request is
     * queued. The listener is later called on the Handler's looper through a
     * MESSAGE_RUN_HANDLER_THREAD Runnable, not on the capture thread.
     */
    public boolean takePhoto(final int width, final int height, final IEMLiveTakePictureListener outputListenner)
    {
        synchronized (EMLivePusherOld.this) {
            if (!mTakePhotoSupported || !mPreviewStarted || mGraphManager == null)
                return false;

            mGraphManager.captureVideoFrame(width, height, 0, new IEMLiveTakePictureListener() {
                @Override
                public void onPictureTaked(final Bitmap bmp, final int width, final int height) {
                    if (outputListenner != null) {
                        if (mHandler != null) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    outputListenner.onPictureTaked(bmp, width, height);
                                }
                            };

                            // Uses the same Runnable message path as runOnHandlerThread, handled
                            // by the last case in handleMessage.
                            Message msg = new Message();
                            msg.obj = runnable;
                            msg.what = MESSAGE_RUN_HANDLER_THREAD;
                            mHandler.sendMessage(msg);
                        } else {
                            outputListenner.onPictureTaked(bmp, width, height);
                        }
                    }
                }
            });

            return true;
        }
    }

    public boolean isPushing()
    {
        return mPublishing;
    }

    /**
     * Ignored while a preview or screen capture is running, since both set mPreviewStarted. The
     * camera result arrives later through onStartCameraPreviewed as event 1003 or -1301.
     */
    public void startCameraPreview(EMLiveVideoViewOld view)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPreviewStarted) {
                Log.e(TAG, "preview is already started.");
                return;
            }

            if (view != null)
                view.setDisplayType(2);

            int videoWidth = mVideoWidth;
            int videoHeight = mVideoHeight;

            // The graph manager outlives stopCameraPreview and stopScreenCapture. A later start
            // resumes it with the current size and frame rate instead of building a new one.
            if (mGraphManager == null)
                mGraphManager = new EMLiveGraphManager(mContext, videoWidth, videoHeight, mConfig.mVideoFPS);
            else {
                mGraphManager.resume();
                mGraphManager.setVideoParams(videoWidth, videoHeight, mConfig.mVideoFPS);
            }
            // Uses the position chosen by setConfig or toggled by switchCamera, so a restarted
            // preview keeps the last used camera.
            mGraphManager.setupCamera(mCameraPos, mCameraOritation);

            mGraphManager.setAudioParams(mConfig.mAudioChannels, mConfig.mAudioSample, 16);
            // Registered on each start, including when the manager is reused. The camera, screen
            // and face callbacks below depend on it.
            mGraphManager.setGraphManagerListener(this);
            mGraphManager.muteVideo(mConfig.mMuteVideo, 10, mConfig.mMuteVideoImg, -1);
            mGraphManager.muteAudio(mConfig.mMuteAudio);
            mGraphManager.setBeautyValue(mConfig.mBeautyLevel, mConfig.mWhiteningLevel);
            mGraphManager.setFaceBeautyParam(mConfig.mEnlargeEyeLevel, mConfig.mShrinkFaceLevel);
            mGraphManager.enablefaceDetect(mConfig.mFaceDetect, mConfig.mShowFacePoints);
            mGraphManager.enableAutoFocus(mConfig.mAutoFocus);
            mGraphManager.enableTouchFocus(mConfig.mTouchFocus);
            mGraphManager.enableHandDraw(mConfig.mHandDraw);
            mGraphManager.setHandDrawProperty(mConfig.mHandDrawColor, mConfig.mHandDrawRadius, mConfig.mHandDrawType);
            mGraphManager.setWaterMark(mConfig.mWaterMarkImg, mConfig.mWatermarkX, mConfig.mWatermarkY, mConfig.mWatermarkWidth);
            // All settings are applied before startPreview, so the first frames already carry the
            // configured beauty, mute and watermark state.
            mGraphManager.startPreview(view);
            mRenderView = view;
            if (mRenderView != null) {
                mRenderView.onResume();
            }

            // These two fields drive many checks elsewhere: effect setters act only for the camera
            // source, and push needs mPreviewStarted.
            mPushSourceType = EM_RTMP_PUSH_SOURCE_CAMERA;
            mPreviewStarted = true;
        }
    }

    /**
     * bShowBackgroundImg clears the view's last frame after the graph stops. The graph manager and
     * any writer are left running.
     */
    public void stopCameraPreview(boolean bShowBackgroundImg)
    {
        synchronized (EMLivePusherOld.this) {
            stopCameraPreviewInternal(bShowBackgroundImg);
        }
    }

    private void stopCameraPreviewInternal(boolean bShowBackgroundImg)
    {
        // Does nothing while the screen is the source, so stopScreenCapture must be used in that
        // case.
        if (mPreviewStarted && mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
            if (mGraphManager != null) {
                mGraphManager.stopPreview();
            }
            if (bShowBackgroundImg) {
                if (mRenderView != null) {
                    mRenderView.clearLastFrame();
                }
            }

            // The view is forgotten, so takePhoto() returns null until the next startCameraPreview
            // supplies one.
            mRenderView = null;
            mPreviewStarted = false;
        }
    }

    /**
     * Acts only while a camera preview runs. Position 0 turns into 1 and 1 turns into 0, keeping
     * mCameraPos in step with the camera the graph manager switched to.
     */
    public void switchCamera()
    {
        synchronized (EMLivePusherOld.this) {
            if (mPushSourceType != EM_RTMP_PUSH_SOURCE_CAMERA || !mPreviewStarted)
                return;

            if (mGraphManager != null) {
                mGraphManager.switchCamera();
                mCameraPos = 1 - mCameraPos;
            }
        }
    }

    /**
     * Uses frame rate 10 and the configured mute image, the same values startCameraPreview and
     * startScreenCapture pass. Returns false without a graph manager.
     */
    public boolean muteVideo(boolean mute)
    {
        synchronized (EMLivePusherOld.this) {
            if (mGraphManager != null) {
                return mGraphManager.muteVideo(mute, 10, mConfig.mMuteVideoImg, -1);
            }
        }

        return false;
    }

    public boolean turnOnFlashLight(boolean open)
    {
        synchronized (EMLivePusherOld.this) {
            if (mGraphManager != null) {
                return mGraphManager.setFlashLight(open);
            }
        }

        return false;
    }

    public void setMute(boolean mute)
    {
        synchronized (EMLivePusherOld.this) {
            if (mGraphManager != null) {
                mGraphManager.muteAudio(mute);
            }

        }
    }

    /**
     * Returns true whether or not anything was applied. For a screen source the call is skipped
     * but still reports success.
     */
    public boolean setBeautyFilter(int beautyLevel, int whiteLevel)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPushSourceType != EM_RTMP_PUSH_SOURCE_CAMERA)
                return true;

            if (mGraphManager != null)
                mGraphManager.setBeautyValue(beautyLevel, whiteLevel);
        }

        return true;
    }

    /**
     * Works only while a preview runs. Unlike the setters around it, it does not take the instance
     * lock.
     */
    public void setVideoEffect(int type)
    {
        if (!mPreviewStarted || mGraphManager == null)
            return;

		mGraphManager.setupVideoEffect(type);
    }
    
    public void setLogLevel(int logLevel)
    {

    }

    public void setFilter(Bitmap bmp)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPushSourceType != EM_RTMP_PUSH_SOURCE_CAMERA)
                return;

            if (mGraphManager != null)
                mGraphManager.setVideoFilter(bmp);
        }
    }

    /**
     * Like the beauty setter, reports true even when the screen is the source or no graph manager
     * exists. The same holds for setEMFaceEffect, setFaceBeauty and enableFaceDetect.
     */
    public boolean setFaceEffect(String path)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPushSourceType != EM_RTMP_PUSH_SOURCE_CAMERA)
                return true;

            if (mGraphManager != null) {
                mGraphManager.setFaceEffect(path);
            }
        }

        return true;
    }

    public boolean setEMFaceEffect(String path)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPushSourceType != EM_RTMP_PUSH_SOURCE_CAMERA)
                return true;

            if (mGraphManager != null) {
                mGraphManager.setEMFaceEffect(path);
            }
        }
        return true;
    }

    public boolean setFaceBeauty(int enlargeEyeLevel, int shrinkFaceLevel)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPushSourceType != EM_RTMP_PUSH_SOURCE_CAMERA)
                return true;

            if (mGraphManager != null) {
                mGraphManager.setFaceBeautyParam(enlargeEyeLevel, shrinkFaceLevel);
            }
        }

        return true;
    }

    /**
     * Keeps the configured face-point display setting and changes only detection.
     */
    public boolean enableFaceDetect(boolean open)
    {
        synchronized (EMLivePusherOld.this) {
            if (mPushSourceType != EM_RTMP_PUSH_SOURCE_CAMERA)
                return true;

            if (mGraphManager != null) {
                mGraphManager.enablefaceDetect(open, mConfig.mShowFacePoints);
            }
        }

        return true;
    }

    /**
     * Music is mixed by the writer, so it can only play while a writer exists between startPusher
     * and stop. A previous track is removed first, leaving at most one track.
     */
    public boolean playBGM(String path)
    {
        synchronized (EMLivePusherOld.this) {
            if (mVideoWriter != null) {
                if (mBGMTrackIndex >= 0) {
                    mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                    mBGMTrackIndex = -1;
                }

                // A negative index from the writer means the track was not added. It is stored
                // as-is and reported as false.
                mBGMTrackIndex = mVideoWriter.addAudioTrack(path, 0L);
                return mBGMTrackIndex >= 0;
            }

        }

        return false;
    }

    /**
     * Same as playBGM, but the track starts beginMs into the file. playBGM passes 0L.
     */
    public boolean playBGMAtOffset(String path, int beginMs)
    {
        synchronized (EMLivePusherOld.this) {
            if (mVideoWriter != null) {
                if (mBGMTrackIndex >= 0) {
                    mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                    mBGMTrackIndex = -1;
                }

                mBGMTrackIndex = mVideoWriter.addAudioTrack(path, beginMs);
                return mBGMTrackIndex >= 0;
            }
        }

        return false;
    }

    /**
     * Returns false when no writer exists or no track is playing.
     */
    public boolean stopBGM()
    {
        synchronized (EMLivePusherOld.this) {
            if (mVideoWriter != null && mBGMTrackIndex >= 0) {
                mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                mBGMTrackIndex = -1;
                return true;
            }
        }

        return false;
    }

    public boolean pauseBGM() {
        synchronized (EMLivePusherOld.this) {
            if (mVideoWriter != null) {
                return mVideoWriter.pauseAudioTrack(mBGMTrackIndex);
            }

            return false;
        }
    }

    public boolean resumeBGM() {
        synchronized (EMLivePusherOld.this) {
            if (mVideoWriter != null) {
                return mVideoWriter.resumeAudioTrack(mBGMTrackIndex);
            }

            return false;
        }
    }

    /**
     * Applies to the writer's microphone source, so it returns false before startPusher or after
     * stop.
     */
    public boolean setMicVolume(float volume)
    {
        synchronized (EMLivePusherOld.this) {
            if (mVideoWriter != null) {
                return mVideoWriter.setMicSourceVolume(volume);
            }
        }

        return false;
    }

    /**
     * Passes the stored track index unchanged. The result comes from the writer.
     */
    public boolean setBGMVolume(float volume)
    {
        synchronized (EMLivePusherOld.this) {
            if (mVideoWriter != null) {
                return mVideoWriter.setTrackVolume(mBGMTrackIndex, volume);
            }
        }

        return false;
    }

    public int getMusicDuration(String path)
    {
        synchronized (EMLivePusherOld.this) {
            return 0;
        }
    }

    /**
     * Below API 21 it reports -1309 through the Handler and returns. Otherwise it shares
     * mPreviewStarted with the camera path, so the two sources cannot run at once.
     */
    public void startScreenCapture()
    {
        synchronized (EMLivePusherOld.this) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.e(TAG, "only support 5.0 and above devide.");

                if (mHandler != null)
                    mHandler.sendEmptyMessage(-1309);

                return;
            }

            if (mPreviewStarted) {
                Log.w(TAG, "preview is already started.");
                return;
            }

            if (mGraphManager == null) {
                int width = mVideoWidth;
                int height = mVideoHeight;
                // For home orientation 2 or 3 the first-built graph swaps sides, so a 368x640
                // setting becomes width 640, height 368. A reused graph manager keeps its earlier
                // size instead.
                if(mConfig.mHomeOrientation == 2 || mConfig.mHomeOrientation == 3) {
                    width = mVideoHeight;
                    height = mVideoWidth;
                }

                mGraphManager = new EMLiveGraphManager(mContext, width, height, mConfig.mVideoFPS);
                mGraphManager.setAudioParams(mConfig.mAudioChannels, mConfig.mAudioSample, 16);
                mGraphManager.setGraphManagerListener(this);
                mGraphManager.muteVideo(mConfig.mMuteVideo, 10, mConfig.mMuteVideoImg, -1);
                mGraphManager.muteAudio(mConfig.mMuteAudio);
                mGraphManager.startScreenCapture();
            } else {
                // Beauty, watermark and the other camera settings are not applied on this path,
                // and the effect setters do nothing while the screen is the source.
                mGraphManager.resume();
                mGraphManager.startScreenCapture();
            }
            mPushSourceType = EM_RTMP_PUSH_SOURCE_SCREEN;
            mPreviewStarted = true;
        }
    }

    /**
     * Caller must hold the lock. Acts only for the screen source, and like the camera stop it
     * keeps the graph manager for reuse.
     */
    private void stopScreenCaptureInternal() {
        if (!mPreviewStarted || mPushSourceType != EM_RTMP_PUSH_SOURCE_SCREEN)
            return;

        if (mGraphManager != null) {
            mGraphManager.stopScreenCapture();
        }

        mPreviewStarted = false;
    }

    public void stopScreenCapture() {
        synchronized (EMLivePusherOld.this) {
            stopScreenCaptureInternal();
        }
    }

    public void sendCustomPCMData(byte[] data)
    {

    }

    public int sendCustomVideoData(byte[] data, int fromat, int width, int height)
    {
        return 0;
    }

    /**
     * Unlike the effect setters, this is not restricted to the camera source. It returns false
     * only when no graph manager exists.
     */
    public boolean setGreenScreenFilter(String name)
    {
        synchronized (EMLivePusherOld.this) {
            if (mGraphManager != null) {
                mGraphManager.setGreenScreenFilter(name);
                return true;
            }
        }

        return false;
    }

    /**
     * When turning drawing on, the stored config properties are reapplied, so settings made
     * through setHandDrawProperty survive a toggle.
     */
    public void enableHandDraw(boolean isShow)
    {
        synchronized (EMLivePusherOld.this) {
            if (mGraphManager != null) {
                mGraphManager.enableHandDraw(isShow);

                if(isShow && mConfig != null){
                    mGraphManager.setHandDrawProperty(mConfig.mHandDrawColor, mConfig.mHandDrawRadius, mConfig.mHandDrawType);
                }
            }
        }
    }

    /**
     * Checks run before the lock. rgba needs exactly four entries and thickness must be positive.
     * Valid input returns true even without a graph manager, and in that case nothing is stored.
     */
    public boolean setHandDrawProperty(float[] rgba, int thickness, int type)
    {
        if(rgba.length != 4 || thickness <= 0)
            return false;

        synchronized (EMLivePusherOld.this) {
            if(mGraphManager != null){
                mGraphManager.setHandDrawProperty(rgba, thickness, type);
                // Kept in the config so that enableHandDraw(true) and the next startCameraPreview
                // reuse these values.
                mConfig.setHandDrawType(rgba, thickness, type);
            }
        }
        return true;
    }

    public void clearHandDraw()
    {
        synchronized (EMLivePusherOld.this) {
            if (mGraphManager != null) {
                mGraphManager.clearHandDraw();
            }
        }
    }

    /**
     * Releases the message queue, then the writer and status timer, then the graph manager. The
     * queue is stopped outside the lock, since its pending blocks take the lock and Stop waits.
     */
    public void destroy()
    {
        ProcessQueue queue = mMsgProcessQueue;
        mMsgProcessQueue = null;
        if (queue != null) {
            queue.Stop();
        }
        synchronized (EMLivePusherOld.this) {

            if (mVideoWriter != null) {
                mVideoWriter.stopWrite();
                mVideoWriter = null;
            }

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            if (mGraphManager != null) {
                mGraphManager.destroy();
                mGraphManager = null;
            }
        }
    }

    /**
     * Runs on the main looper given in the constructor. Each event code becomes a Bundle with
     * EVT_TIME and EVT_DESCRIPTION for the push listener. Failure codes also queue cleanup on the
     * message queue under the instance lock, so listener calls never wait for that lock.
     */
    private class PushEventHandler extends Handler
    {
        public PushEventHandler(Looper loop)
        {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle statusBundle;
            Bundle evtBundle;

            // Some incoming codes are reported under a different number. 1103 and -1310 both
            // become -1303, and -1311 becomes -1304.
            switch(msg.what) {
                //启动推流连接成功
                case 1001:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "push connect success");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(1001, evtBundle);

                    // The listener sees 1001 first. The connect follow-up, which may capture a
                    // title image and leads to 1002, runs later on the queue.
                    runOnQueue(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusherOld.this) {
                                dealWithRtmpConnectSuccess();
                            }
                        }
                    });

                    break;
                //推流开始事件
                case 1002:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "push begin");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(1002, evtBundle);
                    break;
                case 1003:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "open camera success");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(1003, evtBundle);
                    break;
                case 1004:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "record video progress");
                    evtBundle.putInt("EVT_RECORD_PROGRESS", msg.arg1);
                    if (mPushListener != null)
                        mPushListener.onPushEvent(1004, evtBundle);
                    break;
                case 3004:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "push warning server disconnect.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(3004, evtBundle);
                    break;
                case 1101:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "rtmp connect lag.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(1101, evtBundle);
                    break;
                case 1103:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "open hardware encoder failed.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(-1303, evtBundle);
                    break;
                case 1104:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "encode video frame too slow, please decrease fps or turn on hardware accelarate");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(1104, evtBundle);
                    break;


                // Camera failure tears down both the push and the camera preview, clearing the
                // last frame, before the listener learns of it.
                case -1301:
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusherOld.this) {
                                stopPusherInternal();
                                stopCameraPreviewInternal(true);
                            }
                        }
                    });

                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "open camera failed");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(-1301, evtBundle);

                    break;
                case -1302:
                    //接收到此事件要asyn的task停止推流
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusherOld.this) {
                                stopPusherInternal();
                            }
                        }
                    });

                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "open audio input failed.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(-1302, evtBundle);


                    break;
                case -1311:
                    //接收到此事件要asyn的task停止推流
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusherOld.this) {
                                stopPusherInternal();
                            }
                        }
                    });

                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "open encoder audio failed.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(-1304, evtBundle);
                    break;
                case -1310:
                    //接收到此事件要asyn的task停止推流
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusherOld.this) {
                                stopPusherInternal();
                            }
                        }
                    });

                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "open encoder video failed.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(-1303, evtBundle);
                    break;
                case -1309:
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "device screen capture unsupported.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(-1309, evtBundle);

                    break;
                case -1308:
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusherOld.this) {
                                stopPusherInternal();
                                stopScreenCaptureInternal();
                            }
                        }
                    });

                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "open screen capture failed.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(-1308, evtBundle);
                    break;
                case -1307: {
                    evtBundle = new Bundle();
                    evtBundle.putLong("EVT_TIME", java.lang.System.currentTimeMillis());
                    evtBundle.putString("EVT_DESCRIPTION", "push error rtmp disconnect.");
                    if (mPushListener != null)
                        mPushListener.onPushEvent(-1307, evtBundle);
                    break;
                }

                // The BGM codes carry no payload except the progress value in arg1, already cut to
                // int by BGMPlayProgress.
                case EMLivePusherOld.BGM_PROGRESS_UPDATE:
                    if(mBGMLisener != null)
                        mBGMLisener.onBGMPlayProgress(msg.arg1);
                    break;
                case EMLivePusherOld.BGM_FINISHED:
                    if(mBGMLisener != null)
                        mBGMLisener.onBGMPlayFinished();
                    break;
                case EMLivePusherOld.BGM_ERROR_OCCURED:
                    if(mBGMLisener != null)
                        mBGMLisener.onBGMPlayErrorOccured(new Exception("bgm play error"));
                    break;
                // The Bundle is the writer's statistics, attached by refreshNetStatus, and is
                // handed to the listener unchanged.
                case NET_STATUS_REFRESH:
                    if (mPushListener != null) {
                        statusBundle = msg.getData();
                        mPushListener.onNetStatus(statusBundle);
                    }
                    break;
                //异步任务处理接口
                case MESSAGE_RUN_HANDLER_THREAD:
                    // Runs Runnables posted by takePhoto and runOnHandlerThread on this looper.
                    Runnable runnable = (Runnable)msg.obj;
                    runnable.run();
                    break;
            }
        }

    }

    /**
     * Posts a Runnable to the Handler's looper through the same message path takePhoto uses.
     */
    private void runOnHandlerThread(Runnable runnable)
    {
        Message msg = new Message();
        msg.obj = runnable;
        msg.what = MESSAGE_RUN_HANDLER_THREAD;
        mHandler.sendMessage(msg);
    }

    /**
     * The field is read once, so a concurrent destroy that nulls it cannot slip in between check
     * and call. After destroy, blocks are dropped.
     */
    private void runOnQueue(ProcessQueue.excuteBlock block)
    {
        ProcessQueue queue = mMsgProcessQueue;
        if (queue != null)
            queue.runAsync(block);
    }

    /**
     * Called by the graph manager. The result goes to the listener as 1003 or -1301, and the
     * failure case also stops push and preview.
     */
    @Override
    public void onStartCameraPreviewed(boolean successed) {
        if (successed) {
            mHandler.sendEmptyMessage(1003);
        } else {
            mHandler.sendEmptyMessage(-1301);
        }
    }

    /**
     * Success posts nothing. Only a failure is reported, and it also stops the pusher and the
     * capture.
     */
    @Override
    public void onStartScreenCaptureResult(boolean bSuss)
    {
        if (!bSuss) {
            mHandler.sendEmptyMessage(-1308);
        }
    }

    @Override
    public void onFaceDetected(int facenum, Object facePtr)
    {

    }

    /**
     * Runs on the queue under the lock after a connect. It resets the retry budget, sends 1002
     * once the optional title image has been captured, or at once otherwise, and starts the status
     * timer.
     */
    private void dealWithRtmpConnectSuccess()
    {
        mRetryCount = 0;

        //推流循环成功后，抓取推流图片并发送
        if (mConfig.mStreamTitleImg) {
            if (mGraphManager != null && mHandler != null && mPushListener != null) {
                // With the title image enabled, 1002 is sent only from this capture callback. If
                // the graph manager, Handler or listener is missing, no 1002 is posted at all.
                mGraphManager.captureVideoFrame(mConfig.mStreamTitleImgWidth, mConfig.mStreamTitleImgHeight, 0, new IEMLiveTakePictureListener() {
                    @Override
                    public void onPictureTaked(Bitmap bmp, int width, int height) {
                        if (mPushListener != null) {
                            mPushListener.onPushStreamBitmap(bmp, width, height);
                            mHandler.sendEmptyMessage(1002);
                        }
                    }
                });
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1002);
            }
        }

        //开始开启网络状态刷新定时器
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A fresh Timer replaces any earlier one. Its first poll runs after 500 ms, and
        // refreshNetStatus schedules each later poll itself.
        mTimer = new Timer("net status refresh");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshNetStatus();
            }
        }, 500);
    }

    /**
     * Only posts to the Handler, which calls the listener and then queues
     * dealWithRtmpConnectSuccess.
     */
    @Override
    public void onRtmpConnectSuccess() {
        mHandler.sendEmptyMessage(1001);
    }

    /**
     * The retry decision and any wait run on the queue thread, not on the thread that delivered
     * this callback.
     */
    @Override
    public void onRtmpConnectFailed() {
        runOnQueue(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                synchronized (EMLivePusherOld.this) {
                    // The retry loop runs on the message queue thread. Each failure stops the
                    // writer, which also cancels the status timer and drops the writer. It then
                    // waits and, unless stopPusher or destroy came meanwhile, calls
                    // startPusherInternal, which builds a new writer from the current config. The
                    // count resets only in startPusher and after a successful connect, so
                    // mConnectRetryCount bounds the consecutive failures.
                    if (mRetryCount < mConfig.mConnectRetryCount) {
                        mRetryCount++;

                        Log.e(TAG, "stop pusher");

                        stopPusherInternal();

                        try {
                            // The interval is in seconds, so 3 becomes a 3000 ms wait. Waiting on
                            // this pusher lets its synchronized public methods run meanwhile
                            // (wait(0) would wait for good).
                            if (mConfig.mConnectRetryInterval > 0)
                                EMLivePusherOld.this.wait(mConfig.mConnectRetryInterval * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.e(TAG, "restart rtmp connect.\n");

                        if (mConnectAddr != null && mMsgProcessQueue != null)
                            startPusherInternal(mConnectAddr);
                    } else {
                        // With the retries used up, the pusher stops and -1307 is reported. Camera
                        // preview or screen capture keeps running.
                        Log.e(TAG, "stop pusher");
                        stopPusherInternal();

                        //不需要停止摄像头，关闭推流线程
                        if (mPushListener != null) {
                            mHandler.sendEmptyMessage(-1307);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike a failed connect, a disconnect is not retried. It always stops the writer, then
     * reports -1307 if a listener is set.
     */
    @Override
    public void onRtmpDisconnected() {
        runOnQueue(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                Log.e(TAG, "stop pusher3");

                synchronized (EMLivePusherOld.this) {
                    stopPusherInternal();
                }

                //不需要停止摄像头，关闭推流线程
                if (mPushListener != null) {
                    mHandler.sendEmptyMessage(-1307);
                }
            }
        });
    }

    /**
     * Reported as 1101 only while a push listener is set.
     */
    @Override
    public void onRtmpDropFrames() {
        if (mPushListener != null) {
            mHandler.sendEmptyMessage(1101);
        }
    }

    @Override
    public void onOpenAudioInputFailed()
    {
        mHandler.sendEmptyMessage(-1302);
    }

    public void onLogRecord(String logData) {
    }

    /**
     * Only two codes are mapped: 10 posts -1311 and 0 posts -1310. Both stop the pusher, and any
     * other value is ignored.
     */
    @Override
    public void onOpenEncoderFailed(int error)
    {
        if (error == 10) {
            mHandler.sendEmptyMessage(-1311);
        }
        else if(error == 0)
        {
            mHandler.sendEmptyMessage(-1310);
        }
    }

    @Override
    public void onEncodeVideoFrameTooSlow()
    {
        mHandler.sendEmptyMessage(1104);
    }

    /**
     * The writer's recording progress is passed in arg1 and reported as event 1004 with
     * EVT_RECORD_PROGRESS.
     */
    @Override
    public void onVideoRecordProcess(int second)
    {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = 1004;
            msg.arg1 = second;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Milliseconds are cast to int for Message.arg1, which holds up to about 24.8 days of progress
     * before wrapping.
     */
    @Override
    public void BGMPlayProgress(Context context, long milliseconds) {
        if(mBGMLisener != null) {
            Message msg = new Message();
            msg.what = EMLivePusherOld.BGM_PROGRESS_UPDATE;
            msg.arg1 = (int)milliseconds;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void BGMPlayFinished(Context context) {
        if(mBGMLisener != null) {
            mHandler.sendEmptyMessage(EMLivePusherOld.BGM_FINISHED);
        }
    }

    @Override
    public void BGMPlayErrorOccured(Context context, Exception e) {
        if(mBGMLisener != null) {
            mHandler.sendEmptyMessage(EMLivePusherOld.BGM_ERROR_OCCURED);
        }
    }

    //刷新推流状态
    private void refreshNetStatus()
    {
        // Polls the writer under the lock, then reschedules itself on the same Timer for 500 ms
        // later. stopPusherInternal cancels and nulls mTimer under this lock, so a running poll
        // sees null and stops the chain.
        synchronized (EMLivePusherOld.this) {
            if (mVideoWriter != null) {
                Bundle netStatus = mVideoWriter.getPushStatistics();
                if (netStatus != null) {
                    Log.i(TAG, netStatus.toString());
                    Message msg = new Message();
                    msg.what = NET_STATUS_REFRESH;
                    msg.setData(netStatus);
                    mHandler.sendMessage(msg);
                }
            }

            // Each poll is a one-shot task, so the period is 500 ms plus the time the statistics
            // call takes.
            if(mTimer != null) {
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        refreshNetStatus();
                    }
                }, 500);
            }
        }
    }

    /**
     * Set by setConfig, and read without null checks by most session methods.
     */
    private EMLivePushConfig mConfig;
    private Timer mTimer;

    private boolean mVideoRecordSupported;
    private boolean mVideoPushSupported;
    private boolean mTakePhotoSupported;

    /**
     * 0 for the front camera and 1 otherwise, as set by setConfig and toggled by switchCamera.
     */
    private int mCameraPos = 0;
    private int mCameraOritation = 1;
    /**
     * Filled by setConfig and used for both the graph manager and the writer.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private EMLiveVideoWriter mVideoWriter;

    //视频源管理类
    private EMLiveGraphManager mGraphManager;

    private EMLiveVideoViewOld mRenderView;
    private PushEventHandler mHandler;
    /**
     * Nulled by destroy before the lock is taken. runOnQueue and the reconnect loop check it for
     * null.
     */
    private ProcessQueue mMsgProcessQueue;

    //输入源，目前支持推截屏数据和摄像头数据
    private int mPushSourceType = EM_RTMP_PUSH_SOURCE_CAMERA;

    //播放状态
    private boolean mPreviewStarted = false;
    private boolean mPublishing = false;
    /**
     * Counts consecutive failed connects since startPusher or the last success. It is compared
     * with mConnectRetryCount in onRtmpConnectFailed.
     */
    private int mRetryCount = 0;
    /**
     * Kept apart from the writer so it survives the writer being rebuilt on reconnect.
     */
    private float mPushRate = 1.0f;

    /**
     * Non-null between startPusher and stopPusher. The reconnect loop gives up when it finds this
     * null.
     */
    private String mConnectAddr;

    private Context mContext;
    private IEMLivePushListener mPushListener;

    /**
     * -1 means no background track. Every path that removes the track or drops the writer resets
     * it to -1.
     */
    private int mBGMTrackIndex = -1;
    private IEMLiveOnBGMNotify mBGMLisener;

    private static final String TAG = "EMLivePusher";

    /**
     * Values for mPushSourceType. They gate the camera-only setters and pick which stop path
     * applies.
     */
    public static final int EM_RTMP_PUSH_SOURCE_CAMERA = 0;
    public static final int EM_RTMP_PUSH_SOURCE_SCREEN = 1;

    public static final int YUV_420SP = 1;
    public static final int YUV_420YpCbCr = 2;
    public static final int YUV_420P = 3;
    public static final int RGB_BGRA = 4;
    public static final int RGB_RGBA = 5;


    /**
     * Handler-only codes for BGM, status and Runnable messages, distinct from the event codes that
     * handleMessage passes to the listener.
     */
    private static final int BGM_PROGRESS_UPDATE = 4000;
    private static final int BGM_FINISHED = 4001;
    private static final int BGM_ERROR_OCCURED = 4002;
    private static final int NET_STATUS_REFRESH = 5000;
    private static final int MESSAGE_RUN_HANDLER_THREAD = 5001;
}
