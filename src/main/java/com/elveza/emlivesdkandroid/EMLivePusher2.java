/*
 * Captures video from a camera or the screen through a shared image context and pushes it live
 * over RTMP or records it to file. The caller sets a config, starts a preview, and then starts the
 * pusher, which builds a video writer bound to that same image context. The writer and image
 * sources report back through the listener interfaces this class implements. Those callbacks post
 * numbered event codes to a handler on the main looper, which turns them into listener events.
 * Teardown, reconnect and connect-success work runs on a process queue under this object's lock,
 * and after a connect a 500 ms timer chain polls the writer for net statistics.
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
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter2;
import com.elveza.emlivesdkandroid.media.IEMVideoWriterListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.medialivelib.image.MLImageCamera;
import com.medialivelib.image.MLImageContext;
import com.medialivelib.image.MLImageScreenCapture;

import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.helper.ProcessQueue;

public class EMLivePusher2 implements EMLiveGraphManager.EMLiveGraphManagerListener, 
                                      EMLivePCMPlayer.PublishPCMPlayerListener,
                                      IEMVideoWriterListener{
    /**
     * Used to build the writer and the screen capture; its main looper also hosts the event
     * handler.
     */
    private Context mContext;

    //SDK参数
    private EMLivePushConfig mConfig;
    /**
     * Read only by enableTouchFocus. The source that a preview start actually chose is tracked in
     * mPushSourceType.
     */
    private int mSourceType = EM_RTMP_PUSH_SOURCE_CAMERA;
    /**
     * Fetched from the image context after a camera preview starts or resumes, and set to null
     * when the camera preview stops. The camera controls do nothing while it is null.
     */
    private MLImageCamera mCamera;
    /**
     * Created by startScreenCapture, or by resumePusher if it is still missing. It is not cleared
     * on stop, so a later resume reuses it.
     */
    private MLImageScreenCapture mScreenCapture;
    /**
     * Shared by the preview, the render view and the writer. It is initialised at each preview
     * start and destroyed only by destroy.
     */
    private MLImageContext mImageContext;
    private EMLiveVideoView2 mRenderView;
    /**
     * Built lazily by startPusherInternal and set to null by stopPusherInternal and destroy. While
     * it is null, the BGM, mute and segment calls return false or -1.
     */
    private EMLiveVideoWriter2 mVideoWriter;

    /**
     * Set by setConfig. Preset sizes are rounded up to a multiple of 16, so 540 becomes 544 and
     * 1080 becomes 1088.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set only when a camera or screen preview starts successfully. It selects the encoder type,
     * the pause and resume behaviour, and which stop routine applies.
     */
    private int mPushSourceType = EM_RTMP_PUSH_SOURCE_CAMERA;
    /**
     * True once a picture source, camera or screen capture has started. It is shared by both
     * sources, so only one preview can run at a time.
     */
    private boolean mPreviewStarted = false;
    /**
     * Set true before the writer starts and cleared by stopPusherInternal. It stays false during a
     * reconnect wait, between the teardown and the restart.
     */
    private boolean mPublishing = false;
    /**
     * Counts reconnect attempts. It is reset by startPusher and by each successful connect.
     */
    private int mRetryCount = 0;
    /**
     * Kept even when no writer exists, so that the next start applies it after startWrite.
     */
    private float mPushRate = 1.0f;
    /**
     * Index of the single BGM track in the writer, or -1 when there is none. It is reset whenever
     * the writer is stopped.
     */
    private int mBGMTrackIndex = -1;

    /**
     * Reset to true by each setConfig and cleared for presets above 1280x720. startPusherInternal
     * checks it according to the push type.
     */
    private boolean mVideoRecordSupported;
    private boolean mVideoPushSupported;
    /**
     * Set true in the constructor. Both takePhoto overloads require it.
     */
    private boolean mTakePhotoSupported;

    private IEMLivePushListener mPushListener = null;

    /**
     * Drives the net status polling. It is created after a connect succeeds and cancelled and set
     * to null by stopPusherInternal and destroy.
     */
    private Timer mTimer;

    /**
     * The address kept for reconnect attempts; null after stopPusher.
     */
    private String mConnectAddr;
    private boolean mTouchFoucus = false;
    /**
     * Bound to a main looper, so every listener callback it dispatches runs on the main thread.
     */
    private PushEventHandler mHandler;

    /**
     * Checked both when a BGM callback posts and when the handler delivers. Setting it to null
     * therefore also drops messages that are already queued.
     */
    private IEMLiveOnBGMNotify mBGMLisener = null;
    /**
     * Runs teardown, reconnect and asynchronous photo capture off the calling thread. destroy sets
     * it to null, after which the writer failure callbacks log and return.
     */
    private ProcessQueue mMsgProcessQueue;
    
    private static final String TAG = "EMLivePusher2";
    /**
     * Source type values stored in mPushSourceType: camera is 0 and screen is 1.
     */
    public static final int EM_RTMP_PUSH_SOURCE_CAMERA = 0;
    public static final int EM_RTMP_PUSH_SOURCE_SCREEN = EM_RTMP_PUSH_SOURCE_CAMERA + 1;
    /**
     * These private message types share handleMessage's switch with the numeric push event codes,
     * so they must not collide with any of them.
     */
    private static final int NET_STATUS_REFRESH = 5000;
    private static final int MESSAGE_RUN_HANDLER_THREAD = 5001;
    private static final int BGM_PROGRESS_UPDATE = 4000;
    private static final int BGM_FINISHED = 4001;
    private static final int BGM_ERROR_OCCURED = 4002;

    /**
     * output pixel formats
     */
    public static final int YUV_420SP = 1;
    public static final int YUV_420YpCbCr = 2;
    public static final int YUV_420P = 3;
    public static final int RGB_BGRA = 4;
    public static final int RGB_RGBA = 5;

    /**
     * @return
     * the SDK version numbers
     */
    public static int[] getSDKVersion(){
        return EMLiveConstants.sdkVersion;
    }

    /**
     *
     * @param context
     *             Application Context is suggested
     */
    public EMLivePusher2(Context context){
        // The static flag loads emlivenative once per process; the players and the recorder set it
        // too, so medialib, which only this class needs, is loaded here every time (a repeated
        // load is a no-op).
        if (EMLiveBase.mNativeLoaded==false){
            // Native libraries must be loaded before the image context below is created.
            System.loadLibrary("emlivenative");
            EMLiveBase.mNativeLoaded = true;
        }
        System.loadLibrary("medialib");
        
        mContext = context;

        // Only constructed here; init runs at each preview start.
        mImageContext = new MLImageContext();

        // A new pusher starts with no preview and no push, and with every capability flag enabled
        // until setConfig narrows them.
        mPreviewStarted = false;
        mPublishing = false;
        mVideoRecordSupported = true;
        mVideoPushSupported = true;
        mTakePhotoSupported = true;

        // Both branches bind the handler to the main looper, so a null context changes only where
        // the looper comes from.
        if(context!=null)
            mHandler = new PushEventHandler(context.getMainLooper());
        else
            mHandler = new PushEventHandler(Looper.getMainLooper());

        // The queue runs for the pusher's whole life and is stopped only by destroy.
        mMsgProcessQueue = new ProcessQueue("emlive pusher queue");
        mMsgProcessQueue.Start();
    }

    /**
     * @param config
     *          {@link EMLivePushConfig}
     *          if EMLivePushConfig.mEnableANS is set to true,EMLivePushConfig.mAudioChannels and
     *          EMLivePushConfig.mAudioSample will be forced to be set to 1 and 16000
     *
     */
    public void setConfig(EMLivePushConfig config){
        synchronized (this) {
            // The same config object is kept, not a copy, so the ANS override below is visible to
            // the caller through getConfig.
            mConfig = config;
            // Flags are reset on each call, so a smaller preset re-enables push and record after a
            // larger one had disabled them.
            mVideoRecordSupported = true;
            mVideoPushSupported = true;

            if(!mConfig.mEnableCustomVideoResolution){
                // Presets 0 to 2 are portrait 360x640, 540x960 and 720x1280, 3 to 5 are the same
                // sizes in landscape, and 6 and 7 are 1080p landscape and portrait. Any other
                // value throws.
                switch (mConfig.mVideoResolution){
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
                        throw new RuntimeException("unsupported video resolution.");
                }
                // anything above 1280x720 can be neither pushed nor recorded
                if(mVideoWidth * mVideoHeight > 921600){
                    mVideoRecordSupported = false;
                    mVideoPushSupported = false;
                }

                // The size check above runs on the unrounded size. Rounding then adds (16 - r) %
                // 16, so 360x640 becomes 368x640 and 1920x1080 becomes 1920x1088.
                mVideoWidth = (((mVideoWidth + 15) >> 4) << 4);
                mVideoHeight = (((mVideoHeight + 15) >> 4) << 4);
            }else{
                // Custom sizes are used as given, without rounding, and the push and record flags
                // stay true whatever the size.
                mVideoWidth = mConfig.mCustomeVideoWidth;
                mVideoHeight = mConfig.mCustomeVideoHeight;
            }

            if(mConfig.mEnableANS){
                mConfig.mAudioSample = 16000;
                mConfig.mAudioChannels = 1;
            }
        }
    }

    /**
     * @param enable
     *              only takes effect while the camera preview is running.
     */
    public void enableTouchFocus(boolean enable){
        synchronized (this) {
            // Calls made before the preview starts are ignored rather than remembered.
            if(mPreviewStarted && mSourceType == EM_RTMP_PUSH_SOURCE_CAMERA)
                this.mTouchFoucus = enable;
        }
    }

    /**
     * @param enable
     *            enable or diable the auto focus function in camera
     */
    public void enableAutoFocus(boolean enable) {
        synchronized (this) {
            // Null until a camera preview starts, so earlier calls have no effect.
            if (mCamera != null) {
                mCamera.enableAutoFocus(enable);
            }
        }
    }

    /**
     * @param exposure_compensation
     *          exposure compensation in range -1.0f to 1.0f
     * @return
     *          indicating whether it's been set successfully.
     */
    public boolean setCameraExposureCompensation( float exposure_compensation) {
        synchronized (this) {
            // A value outside -1.0 to 1.0, or a missing camera, returns false without touching the
            // camera.
            if (mCamera != null && exposure_compensation >= -1.0f && exposure_compensation <= 1.0f) {
                return mCamera.setCameraExposureCompensation(exposure_compensation);
            }
            return false;
        }
    }

    /**
     * @param bgm_listener
     *          register a listener for BGM state which will informed by
     *          {@link IEMLiveOnBGMNotify}.you may set null to unregister this
     *          listener.
     */
    public void setBGMNotify(IEMLiveOnBGMNotify bgm_listener){
        mBGMLisener = bgm_listener;
    }

    /**
     * Returns the object passed to setConfig, including any ANS overrides made to it.
     */
    public EMLivePushConfig getConfig(){
        return mConfig;
    }

    /**
     * @param listener
     *          register a listener for push state.
     */
    public void setPushListener(IEMLivePushListener listener){
        // Read by the handler on the main thread. Several writer callbacks also skip posting their
        // event when it is null.
        mPushListener = listener;
    }

    /**
     * Shared by startPusher and the reconnect path. Both call it with the lock held.
     */
    private int startPusherInternal(String rtmpUrl){
        // The condition groups as (no preview and not audio-only) or already publishing. An
        // audio-only config can therefore push without any preview, but a second start is always
        // refused.
        if(!mPreviewStarted && !mConfig.mOnlyAudioLive || mPublishing)
            return -1;

        // Push type 0 is the RTMP push and 1 is file recording, as the log messages show. A preset
        // above 1280x720 rejects both.
        if(mConfig.mPushType==0 && !mVideoPushSupported) {
            Log.e("TAG", "current config don't support rtmp push.");
            return -1;
        }
        else if(mConfig.mPushType==1 && !mVideoRecordSupported) {
            Log.e("TAG","current config don't support video record.");
            return -1;
        }

        // Set before the writer is built, so a concurrent start sees it and returns -1.
        mPublishing = true;

        // A writer that survived from earlier is reused. After any stop it has been set to null,
        // so a fresh one is built.
        if(mVideoWriter==null) {
            // Encoder choice: acceleration off gives 0; API 18 or higher with a non-screen source
            // gives 1; otherwise API 14 or higher gives 2; on older devices 0 is kept and 1103 is
            // posted. For example, acceleration on, API 21 and a screen source give 2.
            int encoderType = 0;
            if(!mConfig.mHardwareAccel)
                encoderType = 0;
            else if(Build.VERSION.SDK_INT>=18&&mPushSourceType!=EM_RTMP_PUSH_SOURCE_SCREEN) {
                encoderType = 1;
            } else if (Build.VERSION.SDK_INT >= 14) {
                encoderType = 2;
            }else{
                mHandler.sendEmptyMessage(1103);
            }
            // in case only audio pushing is supported
            if(mConfig.mOnlyAudioLive)
                encoderType = -1;
            
            // An audio-only config overrides the choice with -1. The writer is sized from
            // mVideoWidth and mVideoHeight as set by setConfig.
            mVideoWriter = new EMLiveVideoWriter2(mContext, mImageContext, mVideoWidth, mVideoHeight,
                    mConfig.mPushType,encoderType,
                    10);
            // Makes this pusher receive the writer's connect, encoder, BGM and progress callbacks.
            mVideoWriter.setVideoWriterListener(this);
        }
        // These settings are applied on every start, so a reused writer also picks up the current
        // config.
        mVideoWriter.setOutputVideoMirror(mConfig.mOutputVideoMirror);
        mVideoWriter.setHomeOritation(mConfig.mHomeOrientation);
        // Config bitrates are multiplied by 1000 before being handed over, so a value of 800
        // becomes 800000.
        mVideoWriter.setWriteBitrate(mConfig.mVideoBitrate * 1000);
        mVideoWriter.setEnableANS(mConfig.mEnableANS);

        mVideoWriter.setWriteAudioParam(mConfig.mAudioChannels, mConfig.mAudioSample, 16, mConfig.mAudioBitrate * 1000);
        mVideoWriter.setVideoEncodeGOP(mConfig.mVideoEncodeGop);
        mVideoWriter.setVideoFPS(mConfig.mVideoFPS);
        // The writer receives the same retry count and interval that onRtmpConnectFailed uses for
        // its own reconnects.
        mVideoWriter.setRtmpReconnectParam(mConfig.mConnectRetryCount, mConfig.mConnectRetryInterval);
        mVideoWriter.setVideoSourceType(mPushSourceType);

        // The push rate is applied after startWrite, using the value kept in mPushRate.
        mVideoWriter.startWrite(rtmpUrl);
        mVideoWriter.setPushRate(mPushRate);

        // 0 means only that the write has started. The connect result arrives later through
        // onRtmpConnectSuccess or onRtmpConnectFailed.
        return 0;
    }

    /**
     * start rtmp/rec push.
     * @param rtmpUrl
     * @return
     * 0 on start, -1 if the push can't be started
     */

    public synchronized int startPusher(String rtmpUrl){
        // Resets the retry count and keeps the address for reconnect attempts in
        // onRtmpConnectFailed. Synchronized like stopPusher, so a failure that the writer reports
        // during startWrite is handled on the queue only after this start is done with the writer.
        mRetryCount = 0;
        mConnectAddr = rtmpUrl;

        return startPusherInternal(rtmpUrl);
    }

    /**
     * stop the writer and the net status timer
     */
    public void stopPusher(){

        synchronized (this) {
            // No address is left for a reconnect attempt to go back to.
            mConnectAddr = null;
            stopPusherInternal();
        }
    }

    /**
     * set rate for push speed,it's default value is 1.0
     * @param rate
     * push rate
     * @return
     * indicate whether this push rate has been set successfully.
     */
    public boolean setPushRate(float rate) {
        synchronized (this) {
            // The rate is stored first, so a push started later uses it. With no writer the call
            // returns true.
            mPushRate = rate;

            if (mVideoWriter != null) {
                return mVideoWriter.setPushRate(rate);
            }
        }
        return true;
    }

    /**
     * Callers hold the lock. It is reached from stopPusher, from the reconnect and error paths on
     * the queue, and from nothing else that is shown.
     */
    private void stopPusherInternal(){
        // mPublishing is cleared only when a writer exists to stop.
        if(mPublishing){
            if(mVideoWriter != null){
                mPublishing = false;

                mVideoWriter.stopWrite();
            }
        }

        // Cancelling and clearing mTimer also ends the refreshNetStatus chain, which reschedules
        // only while mTimer is set.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }

        // The writer is dropped even when it was not publishing, so the next start builds a new
        // one with current settings.
        mVideoWriter = null;
        // The BGM track belonged to the dropped writer, so its index is no longer valid.
        mBGMTrackIndex = -1;
    }

    /**
     * pause pusher; for rtmp push the effects defined in config are also performed
     */
    public void pausePusher(){
        Log.e("EMLivePusher2","pause Pusher");

        synchronized (this) {
            // The write is paused for both push types. The extra steps below apply only to the
            // RTMP push.
            if (mVideoWriter != null)
                mVideoWriter.pauseWrite();

            if(mConfig.mPushType==0 && mVideoWriter!=null) {
                // Audio is muted only when the config asks for it, and resumePusher unmutes under
                // the same condition.
                if (mConfig.mPauseMute)
                    mVideoWriter.muteAudio(true);

                if (mImageContext != null && !mConfig.mOnlyAudioLive) {
                    // For a screen source, capture is paused first, then the pause image replaces
                    // the live frames at mPauseFps and the current output size.
                    if (mPushSourceType == EM_RTMP_PUSH_SOURCE_SCREEN && mScreenCapture != null) {
                        mScreenCapture.setPauseCapture(true);
                    }
                    mImageContext._startPictureSource(mConfig.mPauseImg, mConfig.mPauseFps, mVideoWidth, mVideoHeight);
                }
            }
        }
    }

    /**
     * delete video segment specified by index.
     * note that,this method only works when mPushType is file.
     * @param segmentIndex
     * index of the segment.
     * @return
     * indicating whether it performed well.
     */
    public boolean deleteVideoSegment(int segmentIndex){
        synchronized (this) {
            // Segments exist only in record mode with a live writer; otherwise the call returns
            // false.
            if (mConfig != null && mConfig.mPushType == 1 && mVideoWriter!=null)
                return mVideoWriter.deleteVideoSegment(segmentIndex);
        }
        return false;
    }

    /**
     * get video segment count
     * note that,this method only works when mPushType is file.
     * @return
     * indicating video segment count.
     */
    public int getVideoSegmentCount(){
        synchronized (this) {
            // Returns -1 outside record mode or when no writer exists.
            if (mConfig != null && mConfig.mPushType == 1 && mVideoWriter!=null)
                return mVideoWriter.getVideoSegmentCount();
        }
        return -1;
    }

    /**
     * get video segment duration
     * note that,this method only works when mPushType is file.
     * @param segmentIndex
     * index of the segment.
     * @return
     * indicate the duration of the segment.
     */
    public int getVideoSegmentDuration(int segmentIndex) {
        synchronized (this) {
            // Returns -1 outside record mode or when no writer exists, as the count query does.
            if (mConfig != null && mConfig.mPushType == 1 && mVideoWriter != null) {
                return mVideoWriter.getVideoSegmentDuration(segmentIndex);
            }
        }
        return -1;
    }

    /**
     * resume pusher and restore the video source for rtmp push
     */
    public void resumePusher(){
        synchronized (this) {
            Log.e("EMLivePusher2", "resumePusher");

            // Mirrors pausePusher: the source is restored only for the RTMP push, and only when a
            // writer exists.
            if (mConfig.mPushType == 0 && mVideoWriter != null) {
                if (mConfig.mPauseMute)
                    mVideoWriter.muteAudio(false);
                if (mImageContext != null && !mConfig.mOnlyAudioLive) {
                    if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
                        // The camera is reopened with the configured mFrontCamera and mPortrait.
                        // mCamera is then fetched again from the image
                        // context.
                        mImageContext._startCameraPreview(mConfig.mFrontCamera, mConfig.mPortrait, mConfig.mVideoFPS, mVideoWidth, mVideoHeight);
                        mCamera = (MLImageCamera) mImageContext.getNativeCameraObject();
                    }
                    else if (mPushSourceType == EM_RTMP_PUSH_SOURCE_SCREEN) {
                        // Built with the same result mapping as startScreenCapture: failure posts
                        // -1308 and success posts 1005.
                        if (mScreenCapture == null) {
                            mScreenCapture = new MLImageScreenCapture(mContext, mImageContext,
                                    new MLImageScreenCapture.MLImageScreenCaptureListener() {
                                        @Override
                                        public void onStartCaptureScreenResult(boolean isSuccess) {
                                            if (isSuccess == false) {
                                                mHandler.sendEmptyMessage(-1308);
                                            } else {
                                                mHandler.sendEmptyMessage(1005);
                                            }
                                        }
                                    }
                            );
                        }

                        // Undoes the setPauseCapture(true) made by pausePusher.
                        mScreenCapture.setPauseCapture(false);
                    }
                }
            }

            // The write is resumed after the video source is back, for both push types.
            if (mVideoWriter != null)
                mVideoWriter.resumeWrite();
        }
    }

    /**
     * @return  captured view picture,
     *          returns null if camera preview has not started before
     */
    public Bitmap takePhoto(){
        synchronized (this) {
            // Captures synchronously on the calling thread while holding the pusher lock.
            if (mTakePhotoSupported && mPreviewStarted && mImageContext != null)
                return mImageContext.captureViewPicture();
        }
        return null;
    }

    /**
     * @param listener
     *              receives the captured picture
     * @return
     *              always false; the picture is delivered through the listener.
     */
    public boolean takePhoto(final IEMLiveTakePictureListener listener){
        synchronized (this) {
            // When any condition fails, the listener is never called.
            if (mTakePhotoSupported && mPreviewStarted && mImageContext != null && listener!=null && mMsgProcessQueue!=null) {
                // The capture runs on the process queue. The result is handed to the main thread
                // through a MESSAGE_RUN_HANDLER_THREAD message carrying the Runnable.
                mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                    @Override
                    public void excute() {
                        if(mImageContext!=null) {
                            final Bitmap bitmap = mImageContext.captureViewPicture();
                            if(mHandler != null) {
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failed capture is reported as a null bitmap with width
                                        // and height 0.
                                        if (bitmap != null)
                                            listener.onPictureTaked(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                        else
                                            listener.onPictureTaked(null, 0, 0);
                                    }
                                };
                                Message message = new Message();
                                message.obj = run;
                                message.what = MESSAGE_RUN_HANDLER_THREAD;
                                mHandler.sendMessage(message);
                            }
                            else {
                                //如果mHandler为空 直接运行
                                if(bitmap!=null)
                                    listener.onPictureTaked(bitmap,bitmap.getWidth(),bitmap.getHeight());
                                else
                                    listener.onPictureTaked(null,0,0);
                            }
                        }
                    }
                });
            }
        }

        return false;
    }

    /**
     * check whether rtmp pusher is working
     * @return
     */
    public boolean isPushing(){
        // Read without the lock. It turns false briefly during each reconnect attempt, because the
        // retry path stops the pusher before restarting it.
        return mPublishing;
    }

    /**
     * preview start command
     * @param videoView
     *              preview view
     */
    public void startCameraPreview(EMLiveVideoView2 videoView){
        // An audio-only config refuses any preview. This check runs before the lock is taken.
        if(mConfig.mOnlyAudioLive) {
            Log.e("EMLivePusher2","live only audio, camera preview failed!");
            return;
        }

        synchronized (this) {
            // A running preview of either kind must be stopped before a new one can start.
            if (mPreviewStarted) {
                Log.e("EMLivePusher2","preview is already started.");
                return;
            }

            // The image context is initialised on every preview start.
            if(mImageContext.init()==false){
                Log.e("EMLivePusher2","init image context failed.");
                return;
            }

            if (videoView != null) {
                videoView.setDisplayType(3);
            }

            int v_w = mVideoWidth;
            int v_h = mVideoHeight;

            // The render view is bound before the source starts, so the first frames have a
            // target.
            mRenderView = videoView;
            if (mRenderView != null)
                mRenderView.bindToMLImageContext(mImageContext);

            // With video muted, the pause image at 25 fps stands in for the camera, and
            // mPushSourceType is left unchanged.
            if (mConfig.mMuteVideo) {
                if (mImageContext._startPictureSource(mConfig.mPauseImg, 25, v_w, v_h)) {
                    mPreviewStarted = true;
                }
            } else {
                boolean mStarted = mImageContext._startCameraPreview(mConfig.mFrontCamera,
                        mConfig.mPortrait, mConfig.mVideoFPS, v_w, v_h);
                // Levels are divided by 10, so a beauty level of 5 becomes 0.5. They are applied
                // even when the camera fails to start.
                mImageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_SMOOTH, mConfig.mBeautyLevel/10.0f);
                mImageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_WHITE, mConfig.mWhiteningLevel/10.0f);

                if (mStarted) {
                    mPreviewStarted = true;

                    // The camera handle is fetched only after a successful start. Auto focus then
                    // follows the config.
                    mCamera = (MLImageCamera) mImageContext.getNativeCameraObject();
                    if (mCamera != null) {
                        mCamera.enableAutoFocus(mConfig.mAutoFocus);
                    }

                    mPushSourceType = EM_RTMP_PUSH_SOURCE_CAMERA;
                }
            }
        }
    }

    /**
     * camera preview stop command
     * @param resetImageContextPreview
     *          whether reset preview
     */
    public void stopCameraPreview(boolean resetImageContextPreview){
        synchronized (this) {
            stopCameraPreviewInternal(resetImageContextPreview);
        }
    }

    private void stopCameraPreviewInternal(boolean resetImageContextPreview){
        // Acts only when the recorded source type is camera, which includes a picture-source
        // preview started while the type was still camera.
        if (mPreviewStarted && mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
            mCamera = null;
            if (mImageContext != null) {
                // Stops processing but keeps the image context, so a later preview can initialise
                // it again.
                mImageContext._stopProcess();
            }

            if(resetImageContextPreview)
            {
                if (mRenderView != null) {
                }
            }
            // The render view is released, so the next preview binds whichever view it is given.
            mRenderView = null;
            mPreviewStarted = false;
        }
        return;
    }

    /**
     * camera switch command
     */
    public void switchCamera(){
        synchronized (this) {
            // Ignored for a screen source or when no camera handle is held.
            if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
                if (mPreviewStarted && mCamera != null) {
                    mCamera.changeCameraPos();
                }
            }
        }
    }

    /**
     * video mute state command
     * @param muted
     * @return
     */
    public boolean muteVideo(boolean muted) {
        synchronized (this) {
            if (mImageContext != null) {
                if (muted) {
                    // Muting swaps the mute image in at mPauseFps and the current output size. No
                    // preview or push state is checked.
                    return mImageContext._startPictureSource(mConfig.mMuteVideoImg, mConfig.mPauseFps, mVideoWidth, mVideoHeight);
                } else {
                    // Unmuting reopens the camera with the configured mPortrait orientation.
                    return mImageContext._startCameraPreview(mConfig.mFrontCamera, mConfig.mPortrait,
                            mConfig.mVideoFPS, mVideoWidth, mVideoHeight);
                }
            }
        }

        return false;
    }

    public boolean turnOnFlashLight(boolean enable) {
        synchronized (this) {
            // Returns false while no camera preview is running.
            if (mCamera != null) {
                return mCamera.setFlashLight(enable);
            }
        }
        return false;
    }

    /**
     * audio mute state command
     * @param muted
     */
    public void setMute(boolean muted) {
        synchronized (this) {
            // Without a writer the call does nothing and is not remembered for the next push.
            if (mVideoWriter != null) {
                mVideoWriter.muteAudio(muted);
            }
        }
    }

    public boolean setBeautyFilter(int beautyLevel, int whitenessLevel) {
        synchronized (this) {
            // Applied live only to a camera source, using the same divide-by-10 scaling as
            // startCameraPreview.
            if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA && mImageContext != null) {

                mImageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_SMOOTH, beautyLevel/10.0f);
                mImageContext.setFilterParam(MLImageContext.ML_FILTER_PARAM_BEAUTY_WHITE, whitenessLevel/10.0f);
            }

            // The levels are handed to the config even when they were not applied live, and the
            // method returns true in every case.
            if(mConfig != null)
                mConfig.setBeautyFilter(beautyLevel, whitenessLevel);
        }
        return true;
    }

    public void setVideoEffect(int effectType) {
        if (mPreviewStarted) {
            if (mImageContext != null)
            {
            }
        }

    }

    public void setFilter(Bitmap bitmap) {
        synchronized (this) {
            // The colour filter bitmap reaches the image context only for a camera source.
            if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA && mImageContext != null) {
                mImageContext.setImageColorFilter(bitmap);
            }
        }
    }

    public boolean setFaceEffect(String jsonPath) {
        synchronized (this){

            if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
                if (mImageContext != null) {
                }
            }
        }

        return true;

    }

    public boolean setEMFaceEffect(String jsonPath) {
        synchronized (this){

            if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
                if (mImageContext != null) {
                }
            }
        }

        return true;
    }

    public boolean setFaceBeauty(int smoothLevel, int whitenessLevel) {
        synchronized (this) {
            if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
                if (mImageContext != null) {
                }
            }
        }
        return true;
    }

    public boolean enableFaceDetect(boolean isStart) {
        synchronized (this) {
            if (mPushSourceType == EM_RTMP_PUSH_SOURCE_CAMERA) {
                if (mImageContext != null) {
                }
            }
        }
        return true;
    }

    public int sendCustomVideoData(byte[] data,int ts,int width,int height) {
        return 0;
    }

    public void sendCustomPCMData( byte[] data){
    }

    public boolean playBGM(String path){
        boolean result = false;
        synchronized (this) {
            if (mVideoWriter != null) {
                // Any earlier BGM track is removed first, so at most one track index is tracked.
                if(mBGMTrackIndex>=0){
                    mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                    mBGMTrackIndex = -1;
                }
                // Starts at offset 0. A negative index means the track was not added, so the index
                // stays negative and false is returned.
                mBGMTrackIndex = mVideoWriter.addAudioTrack(path, 0L);
                if (mBGMTrackIndex >= 0)
                    result = true;
                return result;
            }

            return false;
        }
    }

    /**
     * play bgm starting at offset
     * @param path
     * @param offset
     * @return
     */
    public boolean playBGMAtOffset(String path, int offset){
        boolean result = false;
        synchronized (this) {
            if (mVideoWriter != null) {
                if(mBGMTrackIndex>=0){
                    mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                    mBGMTrackIndex = -1;
                }
                // Same replacement rule as playBGM, with the int offset widened to long.
                mBGMTrackIndex = mVideoWriter.addAudioTrack(path,offset);
                if (mBGMTrackIndex >= 0)
                    result = true;
                return result;
            }

            return false;
        }
    }

    public boolean stopBGM(){
        synchronized (this){
            // Returns false when no writer exists or no track is playing.
            if(mVideoWriter !=null && mBGMTrackIndex>=0){
                mVideoWriter.removeAudioTrack(mBGMTrackIndex);
                mBGMTrackIndex = -1;
                return true;
            }
            return false;
        }
    }

    public boolean pauseBGM(){
        synchronized (this){
            if(mVideoWriter !=null){
                // The current index is passed even when it is -1; the writer's result is returned.
                return mVideoWriter.pauseAudioTrack(mBGMTrackIndex);
            }
            return false;
        }
    }

    public boolean resumeBGM(){
        synchronized (this){
            if(mVideoWriter !=null){
                return mVideoWriter.resumeAudioTrack(mBGMTrackIndex);
            }
            return false;
        }
    }

    public boolean setMicVolume(float volume){
        synchronized (this) {
            if (mVideoWriter != null) {
                // Returns false while no writer exists; the volume is not kept for a later writer.
                return mVideoWriter.setMicSourceVolume(volume);
            }
            return false;
        }
    }

    public boolean setBGMVolume(float volume){
        synchronized (this){
            if(mVideoWriter !=null){
                // Applies to the current BGM track index, which may be -1 when nothing is playing.
                return mVideoWriter.setTrackVolume(mBGMTrackIndex,volume);
            }
            return false;
        }
    }

    public int getMusicDuration(String filePath){
        synchronized (this) {
            int duration = 0;

            return duration;
        }
    }


    /**
     * note that,there is not preview box available about this function.
     * we only support 5.0 and higher devices.
     */
    public void startScreenCapture(){
        synchronized (this) {
            // Below API 21, -1309 is posted and the handler reports it as "device screen capture
            // unsupported".
            if(Build.VERSION.SDK_INT<21){
                Log.e(TAG,"only support 5.0 and above devide.");
                if(mHandler != null)
                    mHandler.sendEmptyMessage(-1309);
                return;
            }

            // mPreviewStarted is shared with the camera preview, so a running camera also blocks
            // screen capture.
            if (mPreviewStarted) {
                Log.w(TAG,"preview is already started.");
                return;
            }

            if(mImageContext.init()==false){
                Log.e(TAG,"init image context failed.");
                return;
            }

            // With video muted, the pause image at 25 fps is shown instead of capturing, as in
            // startCameraPreview.
            if (mConfig.mMuteVideo) {
                if (mImageContext._startPictureSource(mConfig.mPauseImg, 25, mVideoWidth, mVideoHeight)) {
                    mPreviewStarted = true;
                }
            } else {
                // The capture listener maps its result onto the same -1308 and 1005 events as
                // onStartScreenCaptureResult.
                mScreenCapture = new MLImageScreenCapture(mContext, mImageContext,
                        new MLImageScreenCapture.MLImageScreenCaptureListener() {
                            @Override
                            public void onStartCaptureScreenResult(boolean isSuccess) {
                                if(isSuccess==false){
                                    mHandler.sendEmptyMessage(-1308);
                                }
                                else {
                                    mHandler.sendEmptyMessage(1005);
                                }
                            }
                        }
                );


                mScreenCapture.setVideoParams(mVideoWidth,mVideoHeight,mConfig!=null?mConfig.mVideoFPS:20.0f);

                // The return value decides the preview flags. A later result from the capture
                // listener is reported separately through the handler.
                boolean mStarted = mScreenCapture.startScreenCapture();

                if (mStarted) {
                    mPreviewStarted = true;
                    mPushSourceType = EM_RTMP_PUSH_SOURCE_SCREEN;
                }
            }
        }
    }

    private void stopScreenCaptureInternal(){
        // Acts only for a screen source. The capture object is kept so resumePusher can reuse it.
        if (mPreviewStarted && mPushSourceType == EM_RTMP_PUSH_SOURCE_SCREEN) {
            if (mImageContext != null) {
                if(mScreenCapture!=null)
                    mScreenCapture.stopScreenCapture();
            }

            mPreviewStarted = false;
        }
    }
    /**
     * stopScreenCapture is called to stop screen capture
     */
    public void stopScreenCapture(){
        synchronized (this) {
            stopScreenCaptureInternal();
        }
    }

    public boolean setGreenScreenFilter(String path){
        synchronized (this){
            if(mImageContext != null){
                return true;
            }
        }
        return false;
    }

    public void enableHandDraw(boolean enable){
        synchronized (this) {
            if (mImageContext != null && enable) {
                if (mConfig != null) {
                }
            }
        }
    }

    /**
     * @param rgb
     *          color array, must hold 4 values
     * @param paintWidth
     *          paint width, must be positive
     * @param alpha
     *          alpha param
     * @return
     */
    public boolean setHandDrawProperty(float[] rgb,int paintWidth,int alpha){
        // rgb must hold exactly 4 values and the paint width must be positive; otherwise false is
        // returned before the lock is taken.
        if(rgb.length!=4||paintWidth<=0){
            return false;
        }

        synchronized (this){
            if(mImageContext != null){
                // The property is stored in the config only while an image context exists. true is
                // returned either way once the argument checks pass.
                mConfig.setHandDrawType(rgb,paintWidth,alpha);
            }
            return true;
        }
    }

    public void clearHandDraw(){
        synchronized (this) {
        }
    }

    /**
     * call this method to release internal data when EMLivePusher object
     * is not going to be in use any more.
     */
    public void destroy(){
        // Release order is the message queue, then the writer and the net status timer, then
        // the image context. The queue is stopped outside the lock, since its pending blocks
        // take the lock and Stop waits for them.
        ProcessQueue queue = mMsgProcessQueue;
        // Setting the field to null first makes onRtmpConnectFailed, onRtmpDisconnected and the
        // connect-success handler stop scheduling new queue work.
        mMsgProcessQueue = null;
        if (queue != null) {
            queue.Stop();
        }
        synchronized (this) {
            // The writer was built on mImageContext, so it is stopped before that context is
            // destroyed.

            if (mVideoWriter != null) {
                // The writer is stopped directly, without going through stopPusherInternal.
                mVideoWriter.stopWrite();
                mVideoWriter = null;
            }

            if(mTimer!=null){
                mTimer.cancel();
                mTimer = null;
            }

            if (mImageContext != null) {
                // After this the pusher has no image context, so the preview, photo and filter
                // calls do nothing.
                mImageContext.destroy();
                mImageContext = null;
            }
        }
    }

    /**
     * Runs on the main looper. It turns internal codes into listener events, each carrying a
     * Bundle with EVT_TIME in epoch milliseconds.
     */
    private class PushEventHandler extends Handler {

        public PushEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle param = new Bundle();
            param.putLong("EVT_TIME", System.currentTimeMillis());

            switch (msg.what){
                case NET_STATUS_REFRESH:
                    if (mPushListener != null) {
                        // The statistics Bundle from the writer is forwarded unchanged and carries
                        // no EVT_TIME.
                        Bundle pushStatusData = msg.getData();
                        mPushListener.onNetStatus(pushStatusData);
                    }
                    break;
                case 1002:
                    // Posted by dealWithRtmpConnectSuccess after the retry count is reset and the
                    // timer is set up.
                    param.putString("EVT_DESCRIPTION", "push begin");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1002, param);
                    }
                    break;
                case 3004:
                    param.putString("EVT_DESCRIPTION", "push warning server disconnect.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(3004, param);
                    }
                    break;
                case 1001:
                    // The listener is told first. The bookkeeping then runs on the queue under the
                    // pusher lock, because it touches mTimer and mRetryCount.
                    param.putString("EVT_DESCRIPTION", "push connect success");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1001, param);
                    }

                    // After destroy the queue is gone, so connect bookkeeping is skipped.
                    if (mMsgProcessQueue == null)
                        break;
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusher2.this){
                                dealWithRtmpConnectSuccess();
                            }
                        }
                    });

                    break;
                case -1307:
                    // Posted when reconnect attempts run out or when the writer reports a
                    // disconnect.
                    param.putString("EVT_DESCRIPTION", "push error rtmp disconnect.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1307, param);
                    }
                    break;
                case 1103:

                    // Posted when no encoder type applies to the device. The listener receives it
                    // as -1303.
                    param.putString("EVT_DESCRIPTION", "open hardware encoder failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1303, param);
                    }
                    break;
                case -1310:
                    // A video encoder failure stops the pusher on the queue and is reported as
                    // -1303.
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusher2.this){
                                stopPusherInternal();
                            }
                        }
                    });

                    param.putString("EVT_DESCRIPTION", "open encoder video failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1303, param);
                    }
                    break;

                case -1311:
                    // The writer's encoder type 10 failure arrives here. It stops the pusher and
                    // is reported as -1304.
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusher2.this){
                                stopPusherInternal();
                            }
                        }
                    });

                    param.putString("EVT_DESCRIPTION", "open encoder audio failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1304, param);
                    }
                    break;

                case -1309:
                    // Only reported. Nothing was started, so there is nothing to stop.
                    param.putString("EVT_DESCRIPTION", "device screen capture unsupported.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1309, param);
                    }
                    break;

                case -1308:
                    // A failed screen capture stops both the push and the screen preview.
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusher2.this){
                                stopPusherInternal();
                                stopScreenCaptureInternal();
                            }
                        }
                    });

                    param.putString("EVT_DESCRIPTION", "open screen capture failed.");
                    if(mPushListener!=null){
                        mPushListener.onPushEvent(-1308,param);
                    }
                    break;

                case 1005:
                    param.putString("EVT_DESCRIPTION", "open screen capture success");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1005, param);
                    }
                    break;

                case -1301:
                    // A failed camera open stops both the push and the camera preview.
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusher2.this){
                                stopPusherInternal();
                                stopCameraPreviewInternal(true);
                            }
                        }
                    });

                    param.putString("EVT_DESCRIPTION", "open camera failed");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1301, param);
                    }
                    break;
                case 1003:
                    param.putString("EVT_DESCRIPTION", "open camera success");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1003, param);
                    }
                    break;
                case -1302:
                    // A failed audio input stops the push but leaves the preview running.
                    mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                        @Override
                        public void excute() {
                            synchronized (EMLivePusher2.this){
                                stopPusherInternal();
                            }
                        }
                    });

                    param.putString("EVT_DESCRIPTION", "open audio input failed.");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(-1302, param);
                    }
                    break;
                case 1101:
                    // Posted by onRtmpDropFrames.
                    param.putString("EVT_DESCRIPTION","rtmp connect lag.");
                    if(mPushListener!=null){
                        mPushListener.onPushEvent(1101,param);
                    }
                    break;
                case 1004:
                    param.putString("EVT_DESCRIPTION", "record video progress");
                    // arg1 carries the recorded duration in milliseconds from
                    // onVideoRecordProcess.
                    param.putInt("EVT_RECORD_PROGRESS", msg.arg1);

                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1004, param);
                    }
                    break;
                case 1104:
                    param.putString("EVT_DESCRIPTION", "encode video frame too slow, please decrease fps or turn on hardware accelarate");
                    if (mPushListener != null) {
                        mPushListener.onPushEvent(1104, param);
                    }
                    break;
                case MESSAGE_RUN_HANDLER_THREAD:
                    ((Runnable)msg.obj).run();
                    break;
                case BGM_PROGRESS_UPDATE:
                    if(mBGMLisener!=null)
                        mBGMLisener.onBGMPlayProgress(msg.arg1);
                    break;
                case BGM_FINISHED:
                    if(mBGMLisener!=null)
                        mBGMLisener.onBGMPlayFinished();
                    break;
                case BGM_ERROR_OCCURED:
                    if(mBGMLisener!=null)
                        mBGMLisener.onBGMPlayErrorOccured(new Exception("bgm play error"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same mechanism as the asynchronous takePhoto: the Runnable travels as msg.obj under
     * MESSAGE_RUN_HANDLER_THREAD.
     */
    private void runOnHandlerThread(Runnable run){
        Message msg = new Message();
        msg.obj = run;
        msg.what = MESSAGE_RUN_HANDLER_THREAD;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onStartCameraPreviewed(boolean isSuccess) {
        // A preview start result is mapped to 1003 on success or -1301 on failure, and the handler
        // does the rest.
        if(isSuccess)
            mHandler.sendEmptyMessage(1003);
        else{
            mHandler.sendEmptyMessage(-1301);
        }
    }

    @Override
    public void onStartScreenCaptureResult(boolean isSuccess) {
        // Mapped like the capture listener callbacks to 1005 or -1308.
        if(isSuccess)
            mHandler.sendEmptyMessage(1005);
        else{
            mHandler.sendEmptyMessage(-1308);
        }
    }

    /**
     * Runs on the process queue with the pusher lock held, posted by the 1001 handler case.
     */
    private void dealWithRtmpConnectSuccess(){
        mRetryCount = 0;

        // The title frame is captured and handed to the listener here on the queue thread, not on
        // the main thread.
        if (mConfig.mStreamTitleImg && mImageContext != null && mHandler!=null && mPushListener!=null) {
            Bitmap bitmap = mImageContext.captureViewPicture();

            if (bitmap != null)
                mPushListener.onPushStreamBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight());
        }

        if (mHandler != null) {
            // "push begin" is reported only after the connect bookkeeping above.
            mHandler.sendEmptyMessage(1002);
        }

        //创建定时器刷新发流线程
        if (mTimer != null) {
            // Any earlier timer is cancelled so that only one polling chain runs.
            mTimer.cancel();
            mTimer = null;
        }
        // The first poll runs after 500 ms. Each poll then schedules the next one on this same
        // timer.
        mTimer = new Timer("net status refresh");
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                refreshNetStatus();
            }
        }, 500);
    }

    @Override
    public void onRtmpConnectSuccess() {
        // Called from the writer; it only posts 1001 so the work happens on the main thread and
        // then on the queue.
        mHandler.sendEmptyMessage(1001);
    }

    @Override
    public void onRtmpConnectFailed() {
        // After destroy the failure is dropped without notifying the listener.
        if(mMsgProcessQueue==null){
            Log.w(TAG,"mMsgProcessQueue is empty!!");
            return;
        }

        mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                synchronized (EMLivePusher2.this) {
                    // mRetryCount counts consecutive failures, because startPusher and every
                    // successful connect reset it. Each retry tears the writer down, waits, and
                    // builds a fresh one against the address saved by startPusher, unless
                    // stopPusher or destroy came meanwhile.
                    if (mRetryCount < mConfig.mConnectRetryCount) {
                        // With a retry count of 3, failures one to three each retry and the fourth
                        // reports -1307. A retry count of 0 reports on the first failure.
                        mRetryCount++;

                        Log.e(TAG, "stop pusher");
                        // The old writer is torn down, so startPusherInternal builds a new one.
                        stopPusherInternal();

                        try {
                            // The interval is configured in seconds; 3 gives a 3000 ms wait on
                            // the queue thread. Waiting on this pusher lets its other calls take
                            // the lock meanwhile (wait(0) would wait for good).
                            if (mConfig.mConnectRetryInterval > 0)
                                EMLivePusher2.this.wait(mConfig.mConnectRetryInterval * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.e(TAG, "restart rtmp connect.\n");
                        // A null address means stopPusher ran during the wait, and a null queue
                        // means destroy did; either one cancels the restart.
                        if (mConnectAddr != null && mMsgProcessQueue != null)
                            startPusherInternal(mConnectAddr);
                    } else {
                        Log.e(TAG, "stop pusher");
                        // Attempts are exhausted. The push is stopped and -1307 is reported, but
                        // only when a push listener is set.
                        stopPusherInternal();
                        if (mPushListener != null) {
                            mHandler.sendEmptyMessage(-1307);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRtmpDisconnected() {
        if(mMsgProcessQueue==null){
            Log.w(TAG,"mMsgProcessQueue is empty!!");
            return;
        }

        // Unlike a connect failure, a disconnect never retries. The push is stopped at once.
        mMsgProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                    @Override
                    public void excute() {
                        Log.e(TAG, "stop pusher3");

                        synchronized (EMLivePusher2.this) {
                            stopPusherInternal();
                        }
                        // The event is posted after the lock is released.
                        if (mPushListener != null) {
                            mHandler.sendEmptyMessage(-1307);
                        }
                    }
                }
        );
    }

    @Override
    public void onRtmpDropFrames() {
        // Posted only when a push listener exists, and reported as 1101 "rtmp connect lag".
        if(mPushListener!=null){
            mHandler.sendEmptyMessage(1101);
        }
    }

    @Override
    public void onOpenAudioInputFailed() {
        // The handler stops the push on the queue and reports -1302.
        mHandler.sendEmptyMessage(-1302);
    }

    @Override
    public void onOpenEncoderFailed(int encoderType) {
        // Type 10 maps to the audio encoder failure and type 0 to the video one. Any other type is
        // ignored.
        if(encoderType == 10)
            mHandler.sendEmptyMessage(-1311);
        else if(encoderType == 0)
            mHandler.sendEmptyMessage(-1310);
    }

    @Override
    public void onEncodeVideoFrameTooSlow() {
        // Reported as 1104 with the hint to lower the fps or enable hardware acceleration.
        mHandler.sendEmptyMessage(1104);
    }

    @Override
    public void onVideoRecordProcess(int durationMs) {
        // The duration goes in arg1, so it reaches the listener as EVT_RECORD_PROGRESS.
        if (mHandler != null) {
            Message msg1 = new Message();
            msg1.what = 1004;
            msg1.arg1 = durationMs;
            mHandler.sendMessage(msg1);
        }
    }

    @Override
    public void BGMPlayProgress(Context context,
                                long milliSecPlayed) {
        // Nothing is posted while no BGM listener is registered.
        if(mBGMLisener!=null){
            Message msg = new Message();
            msg.what = BGM_PROGRESS_UPDATE;
            // Milliseconds are narrowed to int, which holds values up to about 24.8 days.
            msg.arg1 = (int)milliSecPlayed;

            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void BGMPlayFinished(Context context) {
        // The handler checks the listener again before calling it.
        if(mBGMLisener!=null) {
            mHandler.sendEmptyMessage(BGM_FINISHED);
        }
    }

    @Override
    public void BGMPlayErrorOccured(Context context, Exception e) {
        // Only the fact of an error is posted. The exception itself stays here.
        if(mBGMLisener!=null)
            mHandler.sendEmptyMessage(BGM_ERROR_OCCURED);
    }

    /**
     * Runs on the Timer thread. It takes the pusher lock, so it cannot overlap with stopping or
     * destroying the writer.
     */
    private void refreshNetStatus(){
        synchronized (this) {
            if (mVideoWriter != null) {
                // When the writer has no statistics, nothing is posted, but the next poll is still
                // scheduled.
                Bundle netStatus = mVideoWriter.getPushStatistics();
                if (netStatus != null) {
                    Log.i(TAG, netStatus.toString());
                    Message msg = new Message();
                    msg.what = NET_STATUS_REFRESH;
                    msg.setData(netStatus);
                    mHandler.sendMessage(msg);
                }
            }

            // The chain continues only while mTimer is set. Cancelling and clearing it in
            // stopPusherInternal or destroy ends the chain.
            if (mTimer != null) {
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        refreshNetStatus();
                    }
                }, 500);
            }
        }
    }

    public void setLogLevel(int level){
        //do nothing
    }

    public void onLogRecord(String str){
        //do nothing
    }

    @Override
    public void onFaceDetected(int frameIndex, Object faceJsonList) {
        //do nothing;
    }

}
