/*
 * Wraps an IjkMediaPlayer engine for live and on-demand playback, passes its video through an
 * EMPlayerGraphManager to an EMLiveVideoViewOld, and reports numbered events to an
 * IEMLivePlayListener. startPlay or startPlayMultiUrl creates an engine only from the NOT_INIT
 * state. The engine's listeners then update the volatile mState and forward events, and stopPlay
 * returns the state to NOT_INIT, releasing the engine on a background ProcessQueue. While playing,
 * a Timer refreshes a shared network-status Bundle about every 500 ms under a lock, and a
 * main-looper Handler hands copies of that Bundle, and first-frame notices, to the listener. Pause
 * intent, mute, rotation and render mode are kept in fields so they can be applied to engines and
 * views that are set later.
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

import com.elveza.emlivesdkandroid.graph.EMPlayerGraphManager;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import project.android.imageprocessing.helper.ProcessQueue;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 直播播放实现类
 */
public class EMLivePlayerOld {
    /**
     * Play type values are passed unchanged to the engine's setPlayType in startPlayInternal.
     */
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 5;

    /**
     * Message codes are dispatched by mHandler on the main looper.
     */
    private static final int MSG_UPDATE_INFO = 0x01;
    private static final int MSG_RECV_FIRST_I_FRAME = 0x02;
    private static final int MSG_REFRESH_NET_STATUS = 0x03;
    private static final int MSG_RELEASE_MEDIA_PLAYER = 0x04;

    public final static String TAG = "EMLivePlayer";
    public final static String ON_RECEIVE_VIDEO_FRAME = "com.eastmonet.emlivesdkandroid.EMLivePlayer.OnReceiveVideoFrame";
    /**
     * Packed address reported by engine info type 10003, top byte first; refreshNetInfo formats it
     * with ipN2A as SERVER_IP, and it stays 0 until reported.
     */
    private  int mServerIp;
    /**
     * 播放器内部状态，类似于播放引擎状态，需要在不同线程/方法之前一致，所以加上volatile
     * 防止投机优化带来的线程间变量值不同步
     */
    private volatile int mState = PLAY_STATE_NOT_INIT;
    /**
     * Read only by applyPlayConfig during startPlayInternal, so a config set after a start reaches
     * only the next engine.
     */
    private EMLivePlayConfig mConfig = null;

    private Context mContext = null;
    private EMLiveVideoViewOld mRenderView = null;
    /**
     * Created lazily by startPlayInternal and kept across stopPlay(false), so a restart reuses it;
     * it is destroyed by stopPlay(true) when a view is set, or by destroy.
     */
    private EMPlayerGraphManager mPlayerGraphManager;
    private IEMLivePlayListener mLiveListener = null;

    /**
     * Only startPlayInternal creates it, always as an IjkMediaPlayer, which is why the casts
     * elsewhere hold; it is null outside a play session.
     */
    private IMediaPlayer mediaPlayer = null;

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Written by the timer thread in refreshNetInfo and by the engine's size callback, and cloned
     * by the main-thread Handler; after construction every access goes through mNetBundleLock.
     */
    private Bundle mNetBundle = new Bundle();
    /**
     * Read only when a play session starts, so a change takes effect on the next startPlay.
     */
    private boolean mEnablehardAcc = false;         //硬解码
    /**
     * Non-null only while a session refreshes net info; created in onPrepared, and cancelled and
     * cleared under the object monitor by stopPlay and by error code 300.
     */
    private Timer mNetInfoTimer = null;
    /**
     * Runs the engine stop and release from stopPlay away from the caller's thread.
     */
    private ProcessQueue mProcessQueue = null;      //异步执行队列

    //标记是否主动暂停，因为有先台化
    private volatile boolean mPaused = false;
    /**
     * Quarter turns derived from engine info 10001, reapplied to any view set later, and reset to
     * 0 on each source change.
     */
    private int mRotationDegree = 0;
    /**
     * Kept so setPlayerView can apply it to a view attached later.
     */
    private int mRenderMode = 1;
    /**
     * Applied to each new engine right after prepareAsync in startPlayInternal.
     */
    private boolean mMute = false;

    /**
     * 播放器状态
     */
    public final static int PLAY_STATE_NOT_INIT = 0;
    public final static int PLAY_STATE_STARTING = 1;    //正在启动
    public final static int PLAY_STATE_STRTED = 2;      //已经启动
    public final static int PLAY_STATE_STOPPING = 3;    //正在停止
    public final static int PLAY_STATE_STOPPED = 4;     //已经停止
    public final static int PLAY_STATE_SEEKING = 5;     //正在seek

    /**
     * 网络状态更新线程相关
     */
    private final Lock mNetBundleLock = new ReentrantLock();
    
    /**
     * Posting through mHandler means the listener receives event 2003 on the main looper, whatever
     * thread the graph manager calls this from.
     */
    private EMPlayerGraphManager.EMPlayerGraphListener mPlayGraphListener = new EMPlayerGraphManager.EMPlayerGraphListener() {
        @Override
        public void onEMViewDrawFirstFrame() {
            //第一帧渲染成功
            //发送渲染第一帧消息
            mHandler.sendEmptyMessage(MSG_RECV_FIRST_I_FRAME);
        }
    };

    private IMediaPlayer.OnCompletionListener mOncompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // STOPPED keeps mediaPlayer allocated, so seek, pause and source changes are still
            // accepted; only stopPlay returns the state to NOT_INIT for a new start.
            mState = PLAY_STATE_STOPPED;
            Bundle info = new Bundle();
            info.putLong("EVT_TIME", System.currentTimeMillis());
            info.putString("EVT_DESCRIPTION", "play complete");
            if (mLiveListener != null) {
                mLiveListener.onPlayEvent(2006, info);
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int buffer_percentage) {
            //回掉出来的int值对应哪个单位需要确认
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            Log.e(TAG, "on seek complete");
            mState = PLAY_STATE_STRTED;
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
            mVideoHeight = height;
            mVideoWidth = width;
            if (mPlayerGraphManager != null) {
                mPlayerGraphManager.setPlayerImageSize(mVideoWidth, mVideoHeight);
            }
            // The lock is needed because refreshNetInfo writes the same bundle on the timer thread
            // and the Handler clones it on the main thread.
            mNetBundleLock.lock();
            try {
                mNetBundle.putInt("VIDEO_WIDTH", mVideoWidth);
                mNetBundle.putInt("VIDEO_HEIGHT", mVideoHeight);
                mNetBundle.putString("CPU_USAGE", "20");
            }
            finally {
                mNetBundleLock.unlock();
            }

        }
    };



    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.e(TAG, "error mssage:"+what+"extra"+extra);
            Bundle info = new Bundle();
            info.putLong("EVT_TIME", System.currentTimeMillis());

            // Each listed code only marks the player stopped and leaves the engine allocated until
            // stopPlay; codes not listed leave mState unchanged.
            switch (what){
                case -1010:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case -1007:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    mState = PLAY_STATE_STOPPED;
                    break;
                case IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    mState = PLAY_STATE_STOPPED;
                    break;
                // Code 300 also reports -2301 and stops the net refresh; cancelling under the
                // monitor pairs with the check in refreshNetInfo, so no task is scheduled on a
                // cancelled timer.
                case 300:
                    //网络断开
                    info.putString("EVT_DESCRIPTION", "network disconnect");
                    if(mLiveListener != null){
                        mLiveListener.onPlayEvent(-2301, info);
                    }
                    synchronized (EMLivePlayerOld.this){
                        if(mNetInfoTimer != null){
                            mNetInfoTimer.cancel();
                            mNetInfoTimer = null;
                        }
                    }
                    //设置播放状态
                    mState = PLAY_STATE_STOPPED;
                    break;
            }
            return false;
        }
    };

    /**
     * 播放器消息事件
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int type, int value) {
            Bundle info = new Bundle();

            // Types 1 to 3, 703, 800 to 802, 900 to 902 and any type not listed are ignored.
            switch (type){
                case 1:
                case 2:
                case 3:
                    break;
                case 4:
                    if(mRenderView != null){
                        mRenderView.reInitialize();
                    }
                    break;
                // Type 5 marks the player started and restarts output unless a pause was
                // requested, so a pause or standby made earlier is kept.
                case 5:
                {
                    mState = PLAY_STATE_STRTED;
                    if (iMediaPlayer != null && !mPaused) {
                        iMediaPlayer.start();
                    }
                }
                    break;
                // Buffering start reports 2007; buffering end reports 2004, the same code
                // onPrepared sends for play begin.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    info.putString("EVT_DESCRIPTION", "loading");
                    if(mLiveListener != null){
                        mLiveListener.onPlayEvent(2007, info);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    info.putString("EVT_DESCRIPTION", "play begin");
                    if (mLiveListener != null) {
                        mLiveListener.onPlayEvent(2004, info);
                    }
                    break;
                case 703:
                    break;
                case 800:
                case 801:
                case 802:
                    break;
                case 900:
                case 901:
                case 902:
                    break;
                // Example: value 270 gives 270 % 360 = 270, then 3 quarter turns; 450 gives 90,
                // then 1; 100 also gives 1 because integer division truncates.
                case 10001:
                {
                    //视频旋转角度
                    int rotation_degree = value % 360;
                    //匹配90度的间隔，取整
                    mRotationDegree = rotation_degree / 90;
                    if(mRenderView != null){
                        mRenderView.setRenderRotation(mRotationDegree);
                    }
                }
                    break;
                // Stores the packed server address, which the next net refresh formats.
                case 10003:
                {
                    mServerIp = value;
                }
                    break;
            }
            return false;
        }
    };

    /**
     * 播放进度回调
     */
    private IMediaPlayer.OnVideoPlayProgressListener mOnVideoPlayProgressListener = new IMediaPlayer.OnVideoPlayProgressListener() {
        @Override
        public void onVideoPlayProgress(IMediaPlayer iMediaPlayer, int current, int duration) {
            // Dividing by 1000 truncates, so a current value of 12999 is reported as 12.
            if (mLiveListener != null) {
                Bundle progress = new Bundle();
                progress.putLong("EVT_TIME", System.currentTimeMillis());
                progress.putString("EVT_DESCRIPTION", "play grogress");
                progress.putInt("EVT_PLAY_DURATION", duration / 1000);//播放进度，以秒为单位
                progress.putInt("EVT_PLAY_PROGRESS", current / 1000);//当前播放时间，以秒为单位
                mLiveListener.onPlayEvent(2005, progress);
            }
        }
    };

    /**
     * 播放流对应的绝对时间戳回调
     */
    private IMediaPlayer.OnVideoPlayStreamUnixTimeListener mOnVideoPlayStreamUnixTimeListener = new IMediaPlayer
            .OnVideoPlayStreamUnixTimeListener
            () {
        @Override
        public void onVideoPlayStreamUnixTime(IMediaPlayer iMediaPlayer, long streamUnixTime) {
            // Event 2008 carries the stream time exactly as the engine gives it.
            if (mLiveListener != null) {
                Bundle progress = new Bundle();
                progress.putLong("EVT_TIME", System.currentTimeMillis());
                progress.putString("EVT_DESCRIPTION", "play stream unix time");
                progress.putLong("EVT_PLAY_STREAM_UNIX_TIME", streamUnixTime);//当前播放流对应时间
                mLiveListener.onPlayEvent(2008, progress);
            }
        }
    };

    /**
     * Bound to the main looper, so listener calls made from here run on the main thread no matter
     * which thread posted the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            Bundle info = new Bundle();
            switch(msg.what){
                case MSG_UPDATE_INFO:
                    if(mediaPlayer != null){
                        info.putLong("EVT_TIME", System.currentTimeMillis());
                        info.putString("EVT_DESCRIPTION", "play grogress");
                        // The cast applies before the division, so the long duration is narrowed
                        // to int first; 90500 becomes 90.
                        info.putInt("EVT_PLAY_DURATION", (int)mediaPlayer.getDuration() / 1000);//播放进度，以秒为单位
                        info.putInt("EVT_PLAY_PROGRESS", (int)mediaPlayer.getCurrentPosition() / 1000);//当前播放时间，以秒为单位
                        if(mLiveListener != null){
                            mLiveListener.onPlayEvent(2005, info);
                        }
                    }
                    break;
                case MSG_RECV_FIRST_I_FRAME:
                    info.putString("EVT_DESCRIPTION", "video first i frame");
                    if(mLiveListener != null){
                        mLiveListener.onPlayEvent(2003, info);
                    }
                    break;
                case MSG_REFRESH_NET_STATUS:
                    // Cloning under the lock gives the listener a snapshot that the timer thread
                    // cannot change while it is being read.
                    mNetBundleLock.lock();
                    try {
                        if(mLiveListener != null){
                            mLiveListener.onNetStatus((Bundle) mNetBundle.clone());
                        }

                    } finally {
                        mNetBundleLock.unlock();
                    }
                    break;//refresh net status
                default:
                    break;
            }

        }
    };

    //判断是否为硬解码黑名单机型
    private boolean isAVCDecBlacklistDevices() {
        // True for exactly one manufacturer and model pair, both compared without regard to case.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build
                .MODEL.equalsIgnoreCase("Che2-TL00")) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public void onLogRecord(String msg) {

    }

    @SuppressWarnings("WeakerAccess")
    public void onVideoData(byte[] yuvData, int dataLen, int width, int high, int rotate, long pts) {
    }

    @SuppressWarnings("WeakerAccess")
    public void onPcmData(byte[] pcmData, int dataLen, int sampleRate, long pts) {
    }

    public void setLogLevel(int log_level) {
    	return;
    }



    /**
     * 直播播放构造函数
     *
     * @param context 应用Context对象
     */
    public EMLivePlayerOld(Context context) {
        // The shared static flag makes the native library load once for all instances.
        if (EMLiveBase.mNativeLoaded == false){
            System.loadLibrary("emlivenative");
            EMLiveBase.mNativeLoaded = true;
        }

        mContext = context;
        // The description key is set once here; later refreshes update only the other keys.
        mNetBundle.putString("EVT_DESCRIPTION", "netinfo status");

        // Started here because stopPlay posts engine release tasks to this queue; destroy stops
        // it.
        mProcessQueue = new ProcessQueue("EMLivePlayer Msg queue");
        mProcessQueue.Start();
        mPaused = false;
    }

    /**
     * 设置播放配置信息
     *
     * @param config 播放配置信息
     */
    public void setConfig(EMLivePlayConfig config) {
        mConfig = config;
    }

    /**
     * 获取SDK版本信息
     */
    public static int[] getSDKVersion() {
        return EMLiveConstants.sdkVersion;
    }

    /**
     * 设置view
     *
     * @param view 界面View
     */
    public void setPlayerView(EMLiveVideoViewOld view) {
        // A different view gets display type 2 and is handed to the graph manager if one exists,
        // otherwise startPlayInternal hands it over later; the same view is only made current
        // again. Rotation and render mode are reapplied in both cases, so a view attached mid-play
        // matches the current picture.
        if (mRenderView != view) {
            if (view != null) {
                view.setDisplayType(2);
            }
            if(mPlayerGraphManager != null){
                mPlayerGraphManager.setPlayerView(view);
            }
        } else if (view != null) {
            view.useAsCurrentView();
        }

        if(view != null){
            view.setRenderRotation(mRotationDegree);
            view.setRenderMode(mRenderMode);
        }
        mRenderView = view;
    }

    /**
     * 设置view
     *
     * @param view 界面View
     * @param type 显示类型
     */
    public void setPlayerView(EMLiveVideoViewOld view, int type) {
        // Unlike the one-argument overload, this one does not reapply rotation or render mode and
        // does not call useAsCurrentView on the same view.
        if (mRenderView != view) {
            if (view != null) {
                view.setDisplayType(type);
            }
            if(mPlayerGraphManager != null){
                mPlayerGraphManager.setPlayerView(view);
            }
        }
        mRenderView = view;
    }


    /**
     * Sets reconnect count and interval as category-4 options; it needs a live engine, so it has
     * effect only when called from startPlayInternal before the data source and prepareAsync.
     */
    private void applyPlayConfig() {
        if (mConfig == null){
            return;
        }

        if(mediaPlayer != null){
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer)mediaPlayer;
            ijkPlayer.setOption(4, "reconnect_count", mConfig.mConnectRetryCount);
            ijkPlayer.setOption(4, "reconnect_interval", mConfig.mConnectRetryInterval);
        }
    }

    /**
     * Runs "top -n 1" and returns its first non-empty output line, or null or empty text when no
     * such line is read.
     */
    private String executeTop() {
        java.lang.Process pro = null;
        Runtime runtime = Runtime.getRuntime();
        BufferedReader in = null;
        String line = null;
        try {
            pro = runtime.exec("top -n 1");
            in = new BufferedReader(new
                    InputStreamReader(pro.getInputStream()));
            while (true) {
                line = in.readLine();
                if (line == null)
                    break;
                else if (!line.contentEquals(""))// top 1 command output result in two lines
                {
                    break;
                }
            }
            return line;
        } catch (IOException e) {
            Log.e("executeTop", "error in getting first line of top");
            e.printStackTrace();
        }
        finally {
            try {
                in.close();
                pro.destroy();
            } catch (IOException e) {
                Log.e("executeTop", "error in closing and destroying top process");
                e.printStackTrace();
            }
        }
        return line;
    }

    private void refreshNetInfo() {
        // Chains itself: after updating the bundle and posting MSG_REFRESH_NET_STATUS, it
        // schedules a one-shot rerun 500 ms later while the timer exists. The chain ends once the
        // timer is cleared, or once mediaPlayer is null, since the cast of null stays null.
        IjkMediaPlayer ijkPlayer = (IjkMediaPlayer)mediaPlayer;
        if(ijkPlayer != null){
            mNetBundleLock.lock();
            try {
                if(mNetBundle == null){
                    return;
                }
                // The cast binds to getTcpSpeed alone, then *8/1000 runs in int arithmetic: 125000
                // becomes 1000; the two bitrate keys below work the same way.
                mNetBundle.putInt("NET_SPEED", (int)ijkPlayer.getTcpSpeed()*8/1000);
                // Sum of cached audio and video bytes, narrowed to int.
                mNetBundle.putInt("CACHE_SIZE", (int)(ijkPlayer.getAudioCachedBytes()+ijkPlayer.getVideoCachedBytes()));
                mNetBundle.putLong("EVT_TIME", System.currentTimeMillis());
                mNetBundle.putInt("VIDEO_BITRATE", (int)ijkPlayer.getVideoBitrate()*8/1000);
                mNetBundle.putInt("AUDIO_BITRATE", (int)ijkPlayer.getAudioBitrate()*8/1000);
                mNetBundle.putInt("VIDEO_FPS", (int)ijkPlayer.getVideoOutputFramesPerSecond());
                mNetBundle.putString("CPU_USAGE", "User 10%, System 5%");
                mNetBundle.putString("SERVER_IP", ipN2A(mServerIp));
            }
            finally {
                mNetBundleLock.unlock();
            }
            //通知主线程刷新
            mHandler.sendEmptyMessage(MSG_REFRESH_NET_STATUS);
            // Checking and scheduling under the same monitor that stopPlay and error 300 use to
            // cancel avoids Timer.schedule throwing IllegalStateException on a cancelled timer.
            synchronized (EMLivePlayerOld.this) {
                if (mNetInfoTimer != null) {
                    mNetInfoTimer.schedule(new TimerTask() {
                        public void run() {
                            EMLivePlayerOld.this.refreshNetInfo();
                        }
                    }, 500);
                }
            }
        }
    }

     /**
     * 开始播放
     *
     * @param url       视频地址，多地址时为以换行分隔的地址串
     * @param type      播放类型  {@link EMLivePlayerOld#PLAY_TYPE_LIVE_RTMP},{@link #PLAY_TYPE_LIVE_FLV}
     */
    private int startPlayInternal(String url, int type, boolean useMultiDataSource){
        // A second start without stopPlay returns -1 and leaves the current engine running.
        if(mState != PLAY_STATE_NOT_INIT){
            Log.e(TAG, "started play now.");
            return -1;
        }
        mState = PLAY_STATE_STARTING;
        // Clears any pause left from an earlier session; pause() can set it again during STARTING,
        // before onPrepared runs.
        mPaused = false;

        mediaPlayer = new IjkMediaPlayer();
        if(mPlayerGraphManager == null){
            mPlayerGraphManager = new EMPlayerGraphManager();
        }
        // The graph manager is wired to the new engine before the listeners and data source are
        // set, so this engine's first frame is routed.
        mPlayerGraphManager.enableHardwareDecode(mEnablehardAcc);
        mPlayerGraphManager.setGraphManagerListener(mPlayGraphListener);
        mPlayerGraphManager.bindMediaPlayer(mediaPlayer);
        try{
            if(mRenderView != null){
                mPlayerGraphManager.setPlayerView(mRenderView);
                mRenderView.useAsCurrentView();
            }
            //set listener & datasource
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Ignores a late callback from an engine that stopPlay has already detached or
                    // replaced.
                    if (mp != mediaPlayer) {
                        return;
                    }
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();

                    // The first refresh runs 500 ms after prepare, and refreshNetInfo then
                    // reschedules itself.
                    if (mNetInfoTimer == null){
                        mNetInfoTimer = new Timer("player net refresh timer");
                    }
                    mNetInfoTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            EMLivePlayerOld.this.refreshNetInfo();
                        }
                    }, 500);

                    Bundle info = new Bundle();
                    info.putLong("EVT_TIME", System.currentTimeMillis());
                    info.putString("EVT_DESCRIPTION", "play begin");

                    // A pause requested while STARTING is honoured here: the engine is paused
                    // instead of started, yet the listener still receives 2004.
                    mState = PLAY_STATE_STRTED;
                    // start player
                    if (mPaused) {
                        mp.pause();
                    } else {
                        mp.start();
                    }
                    if (mLiveListener != null) {
                        mLiveListener.onPlayEvent(2004, info);
                    }
                }
            });
            ((IjkMediaPlayer)mediaPlayer).setPlayType(type);
            // 硬解
            if(mEnablehardAcc){
                ((IjkMediaPlayer) mediaPlayer).enableMediaDecoder(true);
            }else {
                ((IjkMediaPlayer) mediaPlayer).enableMediaDecoder(false);
            }
            // Applied before the data source and prepareAsync so the reconnect options are in
            // place when the engine opens the stream.
            applyPlayConfig();


            mediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(mOncompletionListener);
            mediaPlayer.setOnErrorListener(mOnErrorListener);
            mediaPlayer.setOnInfoListener(mOnInfoListener);
            mediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mediaPlayer.setOnPlayProgressListener(mOnVideoPlayProgressListener);
            mediaPlayer.setOnPlayStreamUnixTimeListener(mOnVideoPlayStreamUnixTimeListener);

            // The multi-source path receives the newline-joined string built by startPlayMultiUrl.
            if(useMultiDataSource){
            	((IjkMediaPlayer)mediaPlayer).setMultiDataSource(url);
            }else {
            	mediaPlayer.setDataSource(url);                
            }
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation is asynchronous and playback begins in onPrepared, so a return of 0
            // means only that the start was issued.
            mediaPlayer.prepareAsync();

            ((IjkMediaPlayer) mediaPlayer)._setMute(mMute? 0x01:0x00);
        } catch (IOException e) {
            e.printStackTrace();
            // The address could not be opened: the engine is released and a later start may try.
            stopPlay(false);
            return -1;
        }
        return 0;
    }
    /**
     * 开始播放
     *
     * @param url_array 视频地址数组
     * @param type      播放类型  {@link EMLivePlayerOld#PLAY_TYPE_LIVE_RTMP},{@link #PLAY_TYPE_LIVE_FLV}
     */
    public int startPlayMultiUrl(String[] url_array, int type){
        // Each URL is followed by a newline, so {"a","b"} becomes "a\nb\n" and an empty array
        // gives an empty string.
        String urls = "";
        for (String url:
                url_array ) {
            urls += String.format("%s\n",url);
        }

        return  startPlayInternal(urls, type, true);
    }

    /**
     * 开始播放
     * @param url       视频播放地址
     * @param type      播放类型  {@link EMLivePlayerOld#PLAY_TYPE_LIVE_RTMP},{@link #PLAY_TYPE_LIVE_FLV}
     */
    public int startPlay(String url, int type) {
    	return  startPlayInternal(url, type,false);
    }


    /**
     * 停止播放
     *
     * @param isNeedClearLastImg 是否需要清除最后一帧画面，true表示清除，false表示不清除
     */
    public int stopPlay(boolean isNeedClearLastImg){
    	// Returns 0 without doing anything in STOPPING or NOT_INIT, so repeat calls do nothing.
    	if (mState == PLAY_STATE_STOPPING) {
			return 0;
    	} else if (mState == PLAY_STATE_NOT_INIT) {
            return 0;
        }
        mState = PLAY_STATE_STOPPING;

        // Cancelled under the monitor so refreshNetInfo cannot schedule onto a cancelled timer.
        synchronized (EMLivePlayerOld.this){
            if(mNetInfoTimer != null){
                mNetInfoTimer.cancel();
                mNetInfoTimer = null;
            }
        }

        // The engine is captured locally so the field can be cleared at once while stop and
        // release run later on the queue; a new start creates its own engine without waiting.
        IMediaPlayer curPlayer = mediaPlayer;
        if(curPlayer != null){
            mProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    if (curPlayer != null) {
                        curPlayer.stop();
                        curPlayer.release();
                    }
                }
            });
            mediaPlayer = null;
        }

        //重置播放器状态
        mState = PLAY_STATE_NOT_INIT;

        // The graph manager is destroyed only when clearing the last image with a view attached;
        // otherwise it is kept for the next start to reuse.
        if(mRenderView != null && isNeedClearLastImg){
            if(mPlayerGraphManager != null){
                mPlayerGraphManager.destroy();
                mPlayerGraphManager = null;
            }
            mRenderView.clearLastFrame();
        }
        return 0;
    }

    /**
     * 截取当前视频画面
     *
     * @param scaleW 捕获视频的宽带
     * @param scaleH 捕获视频的高度
     */
    public Bitmap captureFrame(int scaleW, int scaleH) {
        // Passes a fixed third argument of 3; returns null before the first start and after the
        // graph manager is destroyed.
        if(mPlayerGraphManager != null){
            return mPlayerGraphManager.captureVideoFrame(scaleW, scaleH, 3);
        }
        return null;
    }

    /**
     * 判断是否正在播放
     */
    public boolean isPlaying(){
        if(mediaPlayer != null){
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 让视频暂停
     */
    public void pause(){
        // In STARTED or STOPPED the engine is paused; in STARTING only the intent is recorded for
        // onPrepared and info type 5; other states are ignored.
        if(mState == PLAY_STATE_STRTED || mState == PLAY_STATE_STOPPED){
            if(mediaPlayer != null){
                mediaPlayer.pause();
            }
            mPaused = true;
        } else if (mState == PLAY_STATE_STARTING) {
            //还没启动的话，标记为暂停状态
            mPaused = true;
        }
    }
    /**
     * 切换源地址
     *url_array 播放 url 地址数组
     * @param active_url 播放url 地址数组中 默认播放的url
     */
    public int changeMultiVideoSource(String[] url_array, int active_url){
        // URLs are joined as in startPlayMultiUrl. The change is allowed only in STARTED or
        // STOPPED with an engine present, and clearing pause and rotation lets the new source play
        // and report its own rotation. Returns the engine's result, or -1.
        String urls = "";
        for (String url:
                url_array ) {
            urls += String.format("%s\n",url);
        }
        if((mState == PLAY_STATE_STRTED || mState == PLAY_STATE_STOPPED) && mediaPlayer != null){
            mPaused = false;
            mRotationDegree = 0;
            return ((IjkMediaPlayer)mediaPlayer)._changeMultiVideoSource(urls,active_url);
        }
        return -1 ;
    }

    /**
     * 切换源地址
     *
     * @param url 播放地址
     */
	public int changeVideoSource(String url, int seek_pos){
		// Less strict than the other source changes: any state except NOT_INIT is accepted,
		// including STARTING and STOPPING.
		if(mState != PLAY_STATE_NOT_INIT && mediaPlayer != null){
		    mPaused = false;
		    mRotationDegree = 0;
		    return ((IjkMediaPlayer)mediaPlayer)._changeVideoSource(url, seek_pos);
		}
		return -1 ;
	}

    public void setLooping(boolean looping)
    {
        // Has no effect before a start and is not stored, so it must be called again after each
        // startPlay.
        if(mState != PLAY_STATE_NOT_INIT && mediaPlayer != null){
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * 切换到指定的准备视频源播放
     */
    public int changeVideoSourceWithPreparedIndex(int seek_pos){
        // Accepts the same states as changeMultiVideoSource and likewise clears pause and
        // rotation.
        if((mState == PLAY_STATE_STRTED || mState == PLAY_STATE_STOPPED) && mediaPlayer != null){
            mPaused = false;
            mRotationDegree = 0;
            return ((IjkMediaPlayer)mediaPlayer)._changeVideoSourceWithPreparedIndex(seek_pos);
        }
        return -1 ;
    }

    /**
     * 准备新的视频源
     * allow state:
     * PLAY_STATE_STARTING:load start play url
     * PLAY_STATE_STRTED:playing url
     * PLAY_STATE_SEEKING:seek url
     */
    public int prepareNewVideoSource(String url, int seek_pos){
        //亦可以未启动播放就准备视频源
        if(mState == PLAY_STATE_STARTING || mState == PLAY_STATE_STRTED || mState == PLAY_STATE_SEEKING){
            // Because STARTING is accepted, a source can be prepared before onPrepared has run; -1
            // in any other case.
            if(mediaPlayer != null){
                return ((IjkMediaPlayer)mediaPlayer)._prepareNewVideoSource(url, seek_pos);
            }
        }
        return -1;
    }
    //删除已经准备的视频源
    public int deletePreparedVideoSource(int seek_pos) {
        // No state check here; only a live engine is needed.
        if (mediaPlayer != null) {
            return ((IjkMediaPlayer) mediaPlayer)._deletePreparedVideoSource(seek_pos);
        }
        return -1;
    }

    /**
     * 让视频继续
     */
    public void resume() {
        // Restarts the engine only in STARTED; in STARTING it clears the intent so onPrepared
        // starts playback.
        if(mState == PLAY_STATE_STRTED){
            if(mediaPlayer != null){
                mediaPlayer.start();
            }
            mPaused = false;
        } else if(mState == PLAY_STATE_STARTING){
            //还没启动的话，标记为非暂停状态
            mPaused = false;
        }
    }

    public void standby(){
        // Setting mPaused keeps info type 5 from restarting output; resume() restarts it.
        if(mState == PLAY_STATE_STRTED){
            if(mediaPlayer != null){
                ((IjkMediaPlayer)mediaPlayer).standby();
            }
            mPaused = true;
        }
    }

    /**
     * 设置拖动的位置（只针对点播有效）
     *
     * @param second 拖动到第几秒 注意：如果需要拖动到某一个时间点，则：second=时间点（秒）- 开始时间（秒）
     */
    public void seek(int second){
        if(mState == PLAY_STATE_STRTED || mState == PLAY_STATE_STOPPED){
            if (mediaPlayer != null)
            {
                // Seconds become milliseconds, so 75 becomes 75000; onSeekComplete sets the state
                // back to STARTED.
                mediaPlayer.seekTo(second * 1000);
            }
        }
    }

    /**
     * 释放动态库占用资源，如果不再使用EMLivePlayer对象，务必要调用此接口释放资源
     */
    public void destroy(){
        // stopPlay(true) releases the engine and, when a view is set, the graph manager; the check
        // below catches a graph manager that remains.
        if(mediaPlayer != null){
            stopPlay(true);
        }

        if(mPlayerGraphManager != null){
            mPlayerGraphManager.destroy();
            mPlayerGraphManager = null;
        }

        // Stopped only after stopPlay has posted its release task.
        if(mProcessQueue != null){
            mProcessQueue.Stop(false);
            mProcessQueue = null;
        }

        mRenderView = null;
        mLiveListener = null;
        mContext = null;
        mConfig = null;
    }

    /**
     * 设置事件回调
     *
     * @param listener 事件通知回调  {@link IEMLivePlayListener}
     */
    public void setPlayListener(IEMLivePlayListener listener){
        mLiveListener = listener;
    }

    /**
     * 设置视频画面的对齐模式
     *
     * @param mode 画面对齐模式
     */
    public void setRenderMode(int mode){
        // Stored even without a view, so setPlayerView can apply it later.
        if(mRenderView != null){
            mRenderView.setRenderMode(mode);
        }
        mRenderMode = mode;
    }

    /**
     * 设置视频画面的旋转方向（当前不生效）
     *
     * @param rotation 设置视频画面的旋转方向,一律基于竖拿时为正方向
     */
    public void setRenderRotation(int rotation){
        // Rotation comes only from engine info 10001; this call changes nothing.
        return;
    }

    /**
     * 播放器硬解码相关配置
     *
     * @param enable true, 硬解码； false，软解码。
     */
    public boolean enableHardwareDecode(boolean enable){
        // Only stored, and it returns true; the value is read at the next startPlayInternal.
        mEnablehardAcc = enable;
        return true;
    }

    /**
     * 设置静音
     * @param mute YES：静音；NO：有声音 默认为NO
     */
    public void setMute(boolean mute) {
        // Applied now if an engine exists, and remembered so the next start applies it too.
        if (mediaPlayer != null) {
            ((IjkMediaPlayer) mediaPlayer)._setMute(mute ? 0x01:0x00);
        }

        mMute = mute;
    }
    /**
     * Takes bytes from the top down with an unsigned shift and a 0xFF mask, which keeps each part
     * between 0 and 255 even when the top bit is set; ip = -1 gives 255 for all four parts.
     */
    private static String ipN2A(int  ip){
        String guest =  "";
        int guest_test = ip;
        guest_test >>>= 24;
        guest_test &= 0x000000FF;
        guest += String.format("%d.", guest_test);
        //取次高8位
        guest_test = ip;
        guest_test >>>= 16;
        guest_test &= 0x000000FF;
        guest += String.format("%d.", guest_test);
        //取次低8位
        guest_test = ip;
        guest_test >>>= 8;
        guest_test &= 0x000000FF;
        guest += String.format("%d.", guest_test);
        //取最低8位
        guest_test = ip;
        guest_test &= 0x000000FF;
        guest += String.format("%d", guest_test);
        return guest;

    }
}
