/*
 * Plays a media URL through an ijk media player, routes its decoded video through a graph manager
 * into an optional render view, and can record the playing picture through a video writer bound to
 * the same graph. startPlay builds a fresh player on each call, wires its listeners and prepares
 * it on a process queue; onPrepared then starts or holds playback, schedules a 500 ms net-status
 * timer and marks the state as started. Player callbacks, the graph listener and the timer turn
 * into numbered play events and net-status bundles for a single listener, part of them posted to
 * the main thread through a handler. stopPlay stops any recording, cancels the timer and hands the
 * player to the queue for release, while destroy also tears down the graph manager and the queue.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.emlivesdkandroid.graph.EMEditPlayerGraphManager;
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter;
import com.elveza.emlivesdkandroid.media.IEMVideoWriterListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.helper.ProcessQueue;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class EMLiveEditPlayer implements IEMVideoWriterListener {
    public static final String ON_RECEIVE_VIDEO_FRAME = "com.eastmonet.emlivesdkandroid.EMLivePlayer.OnReceiveVideoFrame";

    // PLAY TYPE
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 5;

    // PLAY ACTION CODE
    public static final int PLAY_STATE_NOT_INIT = 0;
    public static final int PLAY_STATE_STARTING = 1;
    public static final int PLAY_STATE_STRTED = 2;
    public static final int PLAY_STATE_STOPPING = 3;
    public static final int PLAY_STATE_STOPPED = 4;
    public static final int PLAY_STATE_SEEKING = 5;

    /**
     * Volatile because it is written by the calling thread, by player callbacks and by the error
     * listener; STARTING blocks a second startPlay, and only the started state lets pause, resume
     * and seek reach the player.
     */
    private volatile int mState = PLAY_STATE_NOT_INIT;

    // step 1. create player
    public static final String TAG = "EMLivePlayer";
    // Config
    private EMLivePlayConfig mConfig = null;
    private EMBaseConfig mRecordConfig = null;
    private Context mContext = null;
    // The rendering view of the video.
    private EMLiveVideoViewOld mRenderView = null;
    // Callback
    private IEMLivePlayListener mLiveListener = null;

    private IMediaPlayer mediaPlayer = null;
    private EMEditPlayerGraphManager mPlayerGraphManager;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Shared by the timer thread, which fills it, and the main-thread handler, which hands the
     * same instance to the listener; the size listener also adds to it, so each report carries the
     * latest size.
     */
    private Bundle mNetBundle = new Bundle(); // net status bundle

    private static final int MSG_UPDATE_INFO = 0x0001;
    private static final int MSG_RECV_FIRST_I_FRAME = 0x02;
    private static final int MSG_REFRESH_NET_STATUS = 0x0003;
    private static final int MSG_RELEASE_MEDIA_PLAYER = 0x0004;

    /**
     * Packed address from the info listener, turned into dotted text by ipN2A with the most
     * significant byte first.
     */
    private int mServerIp;

    private boolean mEnablehardAcc = false;

    private float mPlaybackRate = 1.0f;

    // executor
    private Timer mNetInfoTimer = null;

    private ProcessQueue mProcessQueue = null;

    /**
     * A pause or resume issued while still preparing only changes this flag; onPrepared reads it
     * to choose between pause and start.
     */
    private volatile boolean mPaused = false;

    private boolean mRecording = false;
    private EMLiveVideoWriter mVideoWriter;
    private int mRecordWidth = 0;
    private int mRecordHeight = 0;
    /**
     * Cleared by setRecordConfig for presets larger than the pixel limit, which makes
     * startRecordInternal refuse to record.
     */
    private boolean mVideoRecordSupported = true;
    private float mRecordRate = 1.0f;

    private String mRecordPath;

    /**
     * The native library is loaded at most once per process, since the shared flag is set after
     * the first load; the queue is started here because startPlay and stopPlay submit work to it.
     */
    public EMLiveEditPlayer(Context context) {
        if (!EMLiveBase.mNativeLoaded) {
            System.loadLibrary("emlivenative");
            EMLiveBase.mNativeLoaded = true;
        }
        mContext = context;
        mNetBundle.putString("EVT_DESCRIPTION", "netinfo status");
        mProcessQueue = new ProcessQueue("EMLivePlayer Msg queue");
        mProcessQueue.Start();
        mPaused = false;
    }

    public void setLogLevel(int level) {
    }

    public void setConfig(EMLivePlayConfig config) {
        mConfig = config;
    }

    public EMLivePlayConfig getConfig() { return mConfig; }

    /**
     * The config must be set before this is called, as it is read at once; an unknown preset
     * throws. Presets are rounded up to multiples of 16, e.g. preset 0 gives 360x640, and
     * (360+15)>>4<<4 = 375>>4<<4 = 23*16 = 368, so the result is 368x640. Custom sizes skip both
     * rounding and the pixel limit.
     */
    public void setRecordConfig(EMBaseConfig config) {
        mRecordConfig = config;
        mVideoRecordSupported = true;
        if (!mRecordConfig.mEnableCustomVideoResolution) {
            switch (mRecordConfig.mVideoResolution) {
                case 0:
                    mRecordWidth = 360;
                    mRecordHeight = 640;
                    break;
                case 1:
                    mRecordWidth = 540;
                    mRecordHeight = 960;
                    break;
                case 2:
                    mRecordWidth = 720;
                    mRecordHeight = 1280;
                    break;
                case 3:
                    mRecordWidth = 640;
                    mRecordHeight = 360;
                    break;
                case 4:
                    mRecordWidth = 960;
                    mRecordHeight = 540;
                    break;
                case 5:
                    mRecordWidth = 1280;
                    mRecordHeight = 720;
                    break;
                case 6:
                    mRecordWidth = 1920;
                    mRecordHeight = 1080;
                    break;
                case 7:
                    mRecordWidth = 1080;
                    mRecordHeight = 1920;
                    break;
                default:
                    throw new RuntimeException("unsupported video resolution.");
            }
            // recording is not supported above 1280x720 pixels
            if (mRecordHeight * mRecordWidth > 921600)
                mVideoRecordSupported = false;
            // 16 align
            mRecordWidth = (mRecordWidth + 15) >> 4 << 4;
            // Preset 4 likewise turns 540 into (555>>4)<<4 = 34*16 = 544.
            mRecordHeight = (mRecordHeight + 15) >> 4 << 4;
        } else {
            mRecordWidth = mRecordConfig.mCustomeVideoWidth;
            mRecordHeight = mRecordConfig.mCustomeVideoHeight;
        }
    }

    public EMBaseConfig getRecordConfig() { return mRecordConfig; }

    public static int[] getSDKVersion() {
        return EMLiveConstants.sdkVersion;
    }

    /**
     * The view is only passed on when it differs from the current one; with no graph manager yet,
     * startPlay passes the stored view to the one it creates.
     */
    public void setPlayerView(EMLiveVideoViewOld view) {
        if (mRenderView != view) {

            if (view != null)
                view.setDisplayType(2);
            if (mPlayerGraphManager != null)
                mPlayerGraphManager.setPlayerView(view);

        }
        mRenderView = view;
    }

    /**
     * Must run after the player exists and before setDataSource so the options apply to the coming
     * prepare; nothing is set while no play config has been given.
     */
    private void applyPlayConfig()
    {
        if (mConfig != null && mediaPlayer != null)
        {
            IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer)mediaPlayer;
            ijkMediaPlayer.setOption(4, "reconnect_count", mConfig.mConnectRetryCount);
            ijkMediaPlayer.setOption(4, "reconnect_interval", mConfig.mConnectRetryInterval);
            ijkMediaPlayer.setOption(4, "framedrop", 1L);
        }
    }

    /**
     * Turns the first drawn frame into a handler message, so the matching play event reaches the
     * listener on the main thread.
     */
    private EMEditPlayerGraphManager.EMEditPlayerGraphListener mPlayGraphListener = new EMEditPlayerGraphManager.EMEditPlayerGraphListener() {

        @Override
        public void onEMViewDrawFirstFrame() {
            mHandler.sendEmptyMessage(MSG_RECV_FIRST_I_FRAME);
        }
    };

    /**
     * Reschedules itself every 500 ms for as long as mNetInfoTimer is non-null; stopPlay and the
     * error listener stop the loop by cancelling and nulling it under the same lock. Each pass
     * fills the shared bundle and asks the handler to deliver it.
     */
    private synchronized void refreshNetInfo() {
        IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
        if (ijkMediaPlayer != null)
        {
            // The cast binds before the arithmetic, so the speed is truncated to int and then
            // multiplied by 8 and divided by 1000, e.g. 250000 becomes 2000.
            mNetBundle.putInt("NET_SPEED", (int) ijkMediaPlayer.getTcpSpeed() * 8 / 1000);
            mNetBundle.putInt("CACHE_SIZE", (int) (ijkMediaPlayer.getAudioCachedBytes() + ijkMediaPlayer.getVideoCachedBytes()));
            mNetBundle.putLong("EVT_TIME", System.currentTimeMillis());
            mNetBundle.putInt("VIDEO_BITRATE", (int) ijkMediaPlayer.getVideoBitrate() * 8 / 1000);
            mNetBundle.putInt("AUDIO_BITRATE", (int) ijkMediaPlayer.getAudioBitrate() * 8 / 1000);
            mNetBundle.putInt("VIDEO_FPS", (int) ijkMediaPlayer.getVideoOutputFramesPerSecond());
            mNetBundle.putString("CPU_USAGE", "User 10%, System 5%");
            mNetBundle.putString("SERVER_IP", ipN2A(mServerIp));
            mHandler.sendEmptyMessage(MSG_REFRESH_NET_STATUS);

            if (mNetInfoTimer != null)
                mNetInfoTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        refreshNetInfo();
                    }
                }, 500);
        }
    }

    /**
     * Returns -1 when the player is not playing, a recording is already running, or the record
     * config was marked unsupported; both the record config and the play config must already be
     * set, since they are read below.
     */
    private int startRecordInternal(String path) {
        if (!isPlaying() || mRecording) {
            return -1;
        }
        if (!mVideoRecordSupported) {
            Log.e("TAG", "current config don't support video record.");
            return -1;
        }
        mRecording = true;
        // Normally null here, because stopRecordInternal drops the writer, so each recording gets
        // a new writer sized from the decoded video size the player reported rather than the
        // record config's size.
        if (mVideoWriter == null) {
            int codecId = 0;
            // The codec id depends on the hardware flag and the API level; below API 14 it stays 0
            // and only a message is posted.
            if (!mRecordConfig.mHardwareAccel) {
                codecId = 0;
            } else {
                if (Build.VERSION.SDK_INT >= 18) { // Android 4.3
                    codecId = 1;
                } else if (Build.VERSION.SDK_INT >= 14) { // Android 4.0
                    codecId = 2;
                } else {
                    mHandler.sendEmptyMessage(1103);
                }
            }

            mVideoWriter = new EMLiveVideoWriter(mContext, mVideoWidth, mVideoHeight, 1, codecId, 10);
            mVideoWriter.setVideoWriterListener(this);
        }

        mVideoWriter.setHomeOritation(0);
        // Config bitrates are multiplied by 1000, e.g. 800 becomes 800000.
        mVideoWriter.setWriteBitrate(mRecordConfig.mVideoBitrate * 1000);
        mVideoWriter.setWriteAudioParam(mRecordConfig.mAudioChannels, mRecordConfig.mAudioSample, 16, mRecordConfig.mAudioBitrate * 1000);
        mVideoWriter.setVideoEncodeGOP(mRecordConfig.mVideoEncodeGop);
        mVideoWriter.setVideoFPS(mRecordConfig.mVideoFPS);
        mVideoWriter.setRtmpReconnectParam(mConfig.mConnectRetryCount, mConfig.mConnectRetryInterval);
        // The writer takes its frames from the same graph manager that feeds the render view, so
        // recording only works once startPlay has created it.
        mVideoWriter.bindSourceGraphManager(mPlayerGraphManager);
        mVideoWriter.setVideoSourceType(2);
        mVideoWriter.startWrite(path);
        mVideoWriter.setPushRate(mRecordRate);

        // The player is told recording is on only after the writer has started.
        mediaPlayer.setRecordStatus(mRecording);

        return 0;
    }

    /**
     * The path is kept in a field before the attempt, even when the attempt is refused.
     */
    public int startRecord(String path) {
        mRecordPath = path;
        return startRecordInternal(path);
    }

    /**
     * Locks on the instance, the same monitor stopPlay holds when it calls this, so a stop from
     * another thread cannot overlap a stopPlay.
     */
    public void stopRecord() {
        synchronized(this) {
            stopRecordInternal();
        }
    }

    /**
     * The rate is stored even with no writer, so the next startRecordInternal applies it through
     * setPushRate; with no writer this returns true.
     */
    public boolean setRecordRate(float rate) {
        synchronized(this) {
            mRecordRate = rate;
            if (mVideoWriter != null)
                return mVideoWriter.setPushRate(mRecordRate);
            else
                return true;
        }
    }

    /**
     * The player is told recording has ended before the writer is unbound and stopped; the writer
     * reference is dropped even when no recording was running.
     */
    private void stopRecordInternal() {
        if (mRecording) {
            if (mVideoWriter != null) {
                mRecording = false;
                if(mediaPlayer!=null){
                    mediaPlayer.setRecordStatus(mRecording);
                }

                mVideoWriter.unbindSourceGraphManager();
                mVideoWriter.stopWrite();
            }
        }
        mVideoWriter = null;
    }

    /**
     * A call made while another start is preparing returns 0 without doing anything; otherwise any
     * current player is stopped first, leaving the graph manager and its view in place for reuse.
     */
    public int startPlay(final String url, int type) {
        if (mState == PLAY_STATE_STARTING) {
            Log.e(TAG, "starting play now.");
            return 0;
        } else {
            if (mediaPlayer != null)
                stopPlay(false);
            mState = PLAY_STATE_STARTING;
        }
        mPaused = false;
        // A new player is created for every play; the graph manager, in contrast, is kept across
        // plays and only created when absent.
        mediaPlayer = new IjkMediaPlayer();

        if (mPlayerGraphManager == null)
            mPlayerGraphManager = new EMEditPlayerGraphManager(mContext);

        mPlayerGraphManager.enableHardwareDecode(mEnablehardAcc);
        mPlayerGraphManager.setGraphManagerListener(mPlayGraphListener);
        mPlayerGraphManager.bindMediaPlayer(mediaPlayer);

        try {
            if (mRenderView != null)
                mPlayerGraphManager.setPlayerView(mRenderView);

            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // A callback from a player that an earlier start replaced is ignored, so a
                    // late prepare cannot start old media or change the state.
                    if (iMediaPlayer != mediaPlayer) {
                        return;
                    }
                    mVideoWidth = iMediaPlayer.getVideoWidth();
                    mVideoHeight = iMediaPlayer.getVideoHeight();
                    if (mNetInfoTimer == null)
                        mNetInfoTimer = new Timer("player net refresh timer");
                    mNetInfoTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            refreshNetInfo();
                        }
                    }, 500);
                    Bundle params = new Bundle();
                    params.putLong("EVT_TIME", System.currentTimeMillis());
                    params.putString("EVT_DESCRIPTION", "play begin");
                    // A pause requested while still preparing is honoured here instead of starting
                    // playback.
                    if (mPaused) {
                        iMediaPlayer.pause();
                    }
                    else {
                        iMediaPlayer.start();
                    }
                    // Reapplies the last accepted rate, since the new player starts at its own
                    // default.
                    setPlaybackRate(mPlaybackRate);

                    mState = PLAY_STATE_STRTED;

                    if (mLiveListener != null)
                        mLiveListener.onPlayEvent(2004, params);
                }
            });

            ((IjkMediaPlayer) mediaPlayer).setPlayType(type);
            if (mEnablehardAcc)
                ((IjkMediaPlayer) mediaPlayer).enableMediaDecoder(true);
            else
                ((IjkMediaPlayer) mediaPlayer).enableMediaDecoder(false);
            applyPlayConfig();

            mediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(mOncompletionListener);
            mediaPlayer.setOnErrorListener(mOnErrorListener);
            mediaPlayer.setOnInfoListener(mOnInfoListener);
            mediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mediaPlayer.setOnPlayProgressListener(mOnVideoPlayProgressListener);

            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            // use async prepare
            mProcessQueue.runSync(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    mediaPlayer.prepareAsync();
                }
            });

        } catch (IOException e) {
            // An IOException from setDataSource is only printed, and 0 is still returned.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Synchronized with refreshNetInfo and stopRecord; the STOPPING check keeps a nested or
     * repeated call from running the teardown twice.
     */
    public synchronized int stopPlay(boolean clear) {
        if (mState == PLAY_STATE_STOPPING) {
            return 0;
        } else {
            mState = PLAY_STATE_STOPPING;
        }
        // Recording is stopped first so the writer is unbound from the graph before the player
        // feeding it goes away.
        stopRecord();
        if (mNetInfoTimer != null) {
            mNetInfoTimer.cancel();
            mNetInfoTimer = null;
        }

        if (mediaPlayer != null) {
            // call stop here
            mediaPlayer.stop();

            // The player is copied to a local because the field is nulled right below, before the
            // queued release runs.
            final IMediaPlayer player = mediaPlayer;

            // use asyn method to release media player
            mProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    if (player != null)
                        player.release();
                }
            });
            // reset the mediaplayer
            mediaPlayer = null;
        }

        if (mRenderView != null) {
            // Only with clear set, and only when a render view exists, are the graph manager
            // destroyed and the last frame wiped; otherwise the last picture stays on screen.
            if (clear) {
                if (mPlayerGraphManager != null) {
                    mPlayerGraphManager.destroy();
                    mPlayerGraphManager = null;
                }
                mRenderView.clearLastFrame();
            }
        }

        mState = PLAY_STATE_STOPPED;
        return 0;
    }

    /**
     * Returns null until startPlay has created a graph manager, or after a clearing stop has
     * destroyed it.
     */
    public Bitmap captureFrame(int width, int height) {
        if (mPlayerGraphManager != null)
            return mPlayerGraphManager.captureVideoFrame(width, height, 3, null);
        else
            return null;
    }

    /**
     * False whenever no player exists, including after stopPlay.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }

        return false;
    }

    /**
     * In any state other than started or starting, the call does nothing.
     */
    public void pause() {
        if (mState == PLAY_STATE_STRTED) {
            if (mediaPlayer != null) mediaPlayer.pause();
            mPaused = true;
        } else if (mState == PLAY_STATE_STARTING) {
            mPaused = true;
        }
    }

    public void resume() {
        if (mState == PLAY_STATE_STRTED) {
            if (mediaPlayer != null) mediaPlayer.start();
            mPaused = false;
        } else if (mState == PLAY_STATE_STARTING) {
            mPaused = false;
        }
    }

    /**
     * The position is passed to seekTo unchanged, and only in the started state; in other states
     * the call is ignored.
     */
    public void seek(int position) {
        if (mState == PLAY_STATE_STRTED) {
            if (mediaPlayer != null) mediaPlayer.seekTo(position);
        }
    }

    /**
     * stopPlay stops the player and queues its release before the queue is stopped below. With the
     * queue and bundle set to null, this instance cannot be played again.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            stopPlay(false);
        }
        // stopPlay(false) leaves the graph manager alive, so it is destroyed here whether or not a
        // player existed.
        if (mPlayerGraphManager != null) {
            mPlayerGraphManager.destroy();
            mPlayerGraphManager = null;
        }
        if (mProcessQueue != null) {
            mProcessQueue.Stop();
            mProcessQueue = null;
        }

        mRenderView = null;
        mLiveListener = null;
        mContext = null;
        mConfig = null;
        mNetBundle = null;
    }

    /**
     * Bound to the main looper, so every listener call made from here runs on the main thread,
     * whatever thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle params;
            switch (msg.what) {
                case MSG_UPDATE_INFO:
                    if (mediaPlayer != null) {
                        params = new Bundle();
                        params.putLong("EVT_TIME", System.currentTimeMillis());
                        params.putString("EVT_DESCRIPTION", "play progress");
                        // The cast applies before the division, e.g. a duration of 93500 gives 93.
                        params.putInt("EVT_PLAY_DURATION", (int) mediaPlayer.getDuration() / 1000);
                        params.putInt("EVT_PLAY_PROGRESS", (int) mediaPlayer.getCurrentPosition() / 1000);
                        if (null != mLiveListener) {
                            mLiveListener.onPlayEvent(2005, params);
                        }
                    }
                    break;
                case MSG_RECV_FIRST_I_FRAME:
                    params = new Bundle();
                    params.putString("EVT_DESCRIPTION", "video first i frame");
                    if (mLiveListener != null) {
                        mLiveListener.onPlayEvent(2003, params);
                    }
                    break;
                case MSG_REFRESH_NET_STATUS:
                    if (mLiveListener != null) {
                        mLiveListener.onNetStatus(mNetBundle);
                    }
                    break;
                default:
                    break;
            }
            // Any pending update message is removed after each handled message, whichever type it
            // was.
            mHandler.removeMessages(MSG_UPDATE_INFO);
        }
    };

    /**
     * Sets the state to stopped and stops the player without releasing it or clearing the field,
     * so a later startPlay still goes through stopPlay to release it.
     */
    private IMediaPlayer.OnCompletionListener mOncompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            mState = PLAY_STATE_STOPPED;
            iMediaPlayer.stop();
            Bundle params = new Bundle();
            params.putLong("EVT_TIME", System.currentTimeMillis());
            params.putString("EVT_DESCRIPTION", "play complete");
            if (null != mLiveListener) {
                mLiveListener.onPlayEvent(2006, params);
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            Log.e(TAG, "on seek complete");
        }
    };

    /**
     * Only width and height are used; sarNum and sarDen are not.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // The stored size is what startRecordInternal uses for a new writer, and the graph
            // manager is resized to match.
            mVideoHeight = height;
            mVideoWidth = width;
            if (mPlayerGraphManager != null) {
                mPlayerGraphManager.setPlayerImageSize(mVideoWidth, mVideoHeight);
            }
            mNetBundle.putInt("VIDEO_WIDTH", mVideoWidth);
            mNetBundle.putInt("VIDEO_HEIGHT", mVideoHeight);
            mNetBundle.putString("CPU_USAGE", "20");
        }
    };

    /**
     * Buffering start and end are reported as play events; the handler returns false for every
     * code.
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Bundle params;
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    params = new Bundle();
                    params.putString("EVT_DESCRIPTION", "loading");
                    if (mLiveListener != null) {
                        mLiveListener.onPlayEvent(2007, params);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    params = new Bundle();
                    params.putString("EVT_DESCRIPTION", "play begin");
                    if (mLiveListener != null) {
                        mLiveListener.onPlayEvent(2004, params);
                    }
                    break;
                // The extra value is only stored; refreshNetInfo turns it into text on its next
                // pass.
                case 10003:
                    // server address of the stream
                    mServerIp = extra;
                    break;
            }
            return false;
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.e(TAG, "error mssage:" + what + "extra" + extra);
            Bundle param = new Bundle();
            param.putLong("EVT_TIME", System.currentTimeMillis());
            // Each listed code sets the state to stopped, and any other code leaves the state
            // unchanged.
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case -1010:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    mState = PLAY_STATE_STOPPED;
                    break;
                // This code also reports a play event and stops the net-status loop, holding the
                // instance lock so a running refreshNetInfo cannot reschedule past the cancel.
                case 300:
                    param.putString("EVT_DESCRIPTION", "network disconnect");
                    if (null != mLiveListener) {
                        mLiveListener.onPlayEvent(-2301, param);
                    }
                    synchronized (EMLiveEditPlayer.this) {
                        if (mNetInfoTimer != null) {
                            mNetInfoTimer.cancel();
                            mNetInfoTimer = null;
                        }
                    }

                    mState = PLAY_STATE_STOPPED;
                    break;
                case -1007:
                    mState = PLAY_STATE_STOPPED;
                    break;
            }
            return false;
        }
    };

    /**
     * Called by the player itself rather than through the handler, so the listener runs on
     * whatever thread the player uses; both values are integer-divided by 1000, e.g. 65999 becomes
     * 65.
     */
    private IMediaPlayer.OnVideoPlayProgressListener mOnVideoPlayProgressListener=new IMediaPlayer.OnVideoPlayProgressListener() {
        @Override
        public void onVideoPlayProgress(IMediaPlayer iMediaPlayer, int current, int duration) {
            if (null != mLiveListener) {
                Bundle params = new Bundle();
                params.putLong("EVT_TIME", System.currentTimeMillis());
                params.putString("EVT_DESCRIPTION", "play grogress");
                params.putInt("EVT_PLAY_DURATION", duration/1000);
                params.putInt("EVT_PLAY_PROGRESS", current/1000);
                mLiveListener.onPlayEvent(2005, params);
            }
        }
    };

    public void setPlayListener(IEMLivePlayListener listener) {
        mLiveListener = listener;
    }

    public void setRenderMode(int mode) {
        if (mRenderView != null)
            mRenderView.setRenderMode(mode);
    }

    public void setRenderRotation(int rotation) {
    }

    public void setMute(boolean mute) {
    }

    /**
     * Rates outside 0.25 to 4.0 are ignored and the previous rate is kept; NaN fails both
     * comparisons and is also ignored. An accepted rate is stored even with no player, so
     * onPrepared applies it later.
     */
    public void setPlaybackRate(float rate) {
        if (!(rate >= 0.25f && rate <= 4.0f))
            return;
        if (mediaPlayer != null) {
            ((IjkMediaPlayer) mediaPlayer)._setPlaybackRate(rate);
        }

        mPlaybackRate = rate;
    }

    /**
     * Only stores the flag, which takes effect on the next startPlay; the result is always true.
     */
    public boolean enableHardwareDecode(boolean enable) {
        mEnablehardAcc = enable;
        return true;
    }

    private boolean isAVCDecBlacklistDevices() {
        String MANUFACTURER = Build.MANUFACTURER;
        String MODEL = Build.MODEL;
        return MANUFACTURER.equalsIgnoreCase("HUAWEI") && MODEL.equalsIgnoreCase("Che2-TL00");
    }

    /**
     * Returns the first non-empty line of one run of "top", or null if it prints none or the
     * command fails with an IOException.
     */
    private String executeTop() {
        java.lang.Process p = null;
        BufferedReader in = null;
        String returnVal = null;
        try {
            p = Runtime.getRuntime().exec("top -n 1");
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            do {
                returnVal = in.readLine();
            } while (returnVal != null && returnVal.contentEquals(""));
        }
        catch (IOException e) {
            Log.e("executeTop", "error in getting first line of top");
            e.printStackTrace();
        }
        finally {
            try {
                in.close();
                p.destroy();
            }
            catch (IOException e) {
                Log.e("executeTop", "error in closing and destroying top process");
                e.printStackTrace();
            }
        }
        return returnVal;
    }

    private static String ipN2A(int n) {
        String s = "";

        int i = n >>> 24 & 255;
        s += String.format("%d.", i);

        i = n >>> 16 & 255;
        s += String.format("%d.", i);

        i = n >>> 8 & 255;
        s += String.format("%d.", i);

        i = n & 255;
        s += String.format("%d", i);

        return s;
    }


    /**
     * The writer listener callbacks below all have empty bodies, so encoder and connection events
     * from the writer are not passed on to the play listener.
     */
    @Override
    public void onOpenEncoderFailed(int errorCode) {}

    @Override
    public void onVideoRecordProcess(int progress) {}

    @Override
    public void onEncodeVideoFrameTooSlow() {}

    @Override
    public void onOpenAudioInputFailed() {}

    @Override
    public void onRtmpDisconnected() {}

    @Override
    public void onRtmpConnectFailed() {}

    @Override
    public void onRtmpConnectSuccess() {}

    @Override
    public void onRtmpDropFrames() {}

    public void onVideoData(byte[] data, int w, int h, int size, int fpId, long pts) {}

    public void onPcmData(byte[] data, int sampleSize, int sampleRate, long pts) {}

    public void onLogRecord(String logString) {}



}
