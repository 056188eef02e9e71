/*
 * Collects encoder and audio settings through setters. startWrite builds a FastImageEncoder from
 * them and attaches it as the bound source's audio target, and as its video target too when
 * encoderType is not negative, so the graph pushes frames into it. Recorded time is kept as a list
 * of segment durations in milliseconds; while recording, the last entry is the open segment,
 * pauseWrite closes it and resumeWrite opens a new zero entry. A Timer thread reads the list every
 * 100 ms to report progress. stopWrite stops the music players, detaches the source and only then
 * tears down the encoder.
 */
package com.elveza.emlivesdkandroid.media;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.elveza.emlivesdkandroid.graph.IAvWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.output.FastImageEncoder;

/**
 * Writes the bound graph's video and audio. pushType 1 records an MP4 file through FastImageEncoder
 * (H.264 from the graph's texture + AAC from its audio source; encoderType -1 = audio only).
 * pushType 0 (RTMP publish) belongs to the maker's native engine, which this tree lacks: startWrite
 * then reports onRtmpConnectFailed. Each pause closes a segment; the recorded duration is reported
 * every 100 ms. Background music tracks are played alongside (not mixed into the file).
 */
public class EMLiveVideoWriter implements FastImageEncoder.TDFastImageMessageCallback {
    private static final String TAG = "EMLiveVideoWriter";
    protected final Context mContext;
    protected IAvWriter mSource;
    private final int mWidth, mHeight, mPushType, mEncoderType;
    private IEMVideoWriterListener mListener;
    /**
     * mBitrate and mAudioBitrate are in bits per second, unlike the kbps fields of EMBaseConfig,
     * so the default 800000 is reported as 800.
     */
    private int mBitrate = 800000, mFps = 20, mGop = 2, mHomeOrientation, mSourceType;
    private int mAudioChannels = 1, mAudioSampleRate = 44100, mAudioBits = 16, mAudioBitrate = 64000;
    private float mPushRate = 1.0f;
    private FastImageEncoder mEncoder;
    private Timer mTimer;
    /**
     * Wall-clock start of the open segment, meaningful only while mPaused is false.
     */
    private long mSegmentStartMs;
    private boolean mPaused;
    /**
     * One duration in ms per segment; the last entry stays 0 while its segment is open.
     */
    private final List<Integer> mSegments = new ArrayList<>();
    /**
     * The index in this list is the track id that addAudioTrack returns.
     */
    private final List<EMLivePCMPlayer> mTracks = new ArrayList<>();

    public EMLiveVideoWriter(Context context, int width, int height, int pushType, int encoderType, int bufferSeconds) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mPushType = pushType;
        mEncoderType = encoderType;
    }

    public void setVideoWriterListener(IEMVideoWriterListener listener) { mListener = listener; }

    public void setHomeOritation(int orientation) { mHomeOrientation = orientation; }

    public void setWriteBitrate(int bps) { mBitrate = bps; }

    public void setWriteAudioParam(int channels, int sampleRate, int bits, int bps) {
        mAudioChannels = channels;
        mAudioSampleRate = sampleRate;
        mAudioBits = bits;
        mAudioBitrate = bps;
    }

    public void setVideoEncodeGOP(int gop) { mGop = gop; }

    public void setVideoFPS(int fps) { mFps = fps; }

    /** Used by RTMP publishing only. */
    public void setRtmpReconnectParam(int count, int intervalSeconds) { }

    public void bindSourceGraphManager(IAvWriter source) { mSource = source; }

    /**
     * Detaches both graph targets and closes audio input before dropping the reference, so the
     * graph stops feeding this writer.
     */
    public void unbindSourceGraphManager() {
        if (mSource != null) {
            mSource.setMediaWriterVideoTarget(null);
            mSource.setMediaWriterAudioTarget(null);
            mSource.closeAudioInput();
        }
        mSource = null;
    }

    /** 0 camera, 1 screen, 2 player. */
    public void setVideoSourceType(int type) { mSourceType = type; }

    public synchronized void startWrite(String urlOrPath) {
        // Any push type other than 1 fails here without creating an encoder, so later pause,
        // resume and stop calls see mEncoder as null and return early.
        if (mPushType != 1) {
            Log.e(TAG, "no RTMP engine, cannot publish " + urlOrPath);
            if (mListener != null) mListener.onRtmpConnectFailed();
            return;
        }
        // Settings are read only here, so changing bitrate, fps or GOP after startWrite does not
        // reach the running encoder.
        mEncoder = new FastImageEncoder();
        try {
            mEncoder.setRenderSize(mWidth, mHeight);
            mEncoder.setEncodeBitrate(mBitrate);
            mEncoder.setFrameRate(mFps);
            mEncoder.setGop(mGop);
            mEncoder.setAudioEncodeParam(mAudioChannels, mAudioSampleRate, mAudioBits, mAudioBitrate);
            mEncoder.setHasAudioTrack(true);
            mEncoder.setRecVideoAndWritePath(urlOrPath);
            mEncoder.setWriterCallback(this);
            mEncoder.startEncode();
        } catch (RuntimeException e) {
            Log.e(TAG, "start encoder failed", e);
            if (mListener != null) mListener.onOpenEncoderFailed(1);
            return;
        }
        if (mSource != null) {
            // The source gets the encoder's channels, rate and bits before it becomes a target, so
            // both sides use one audio format.
            mSource.setAudioParams(mAudioChannels, mAudioSampleRate, mAudioBits);
            mSource.setMediaWriterAudioTarget(mEncoder);
            if (mEncoderType >= 0) mSource.setMediaWriterVideoTarget(mEncoder);
            // A failed audio input is reported, but startWrite still goes on to start the timer.
            if (!mSource.openAudioInput() && mListener != null) mListener.onOpenAudioInputFailed();
        }
        mSegments.clear();
        mSegments.add(0);
        mSegmentStartMs = System.currentTimeMillis();
        mPaused = false;
        mTimer = new Timer("writer progress");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The listener is copied to a local, so a concurrent setVideoWriterListener(null)
                // between the check and the call cannot throw.
                IEMVideoWriterListener l = mListener;
                if (l != null && !mPaused) l.onVideoRecordProcess(getRecordedMs());
            }
        }, 100, 100);
    }

    /**
     * Adds up the closed segments and, while recording, the time since the open segment started;
     * for example, segments [4000, 0] opened at t=10000 give 6500 at t=12500.
     */
    private synchronized int getRecordedMs() {
        int total = 0;
        for (int d : mSegments) total += d;
        if (!mPaused) total += (int) (System.currentTimeMillis() - mSegmentStartMs);
        return total;
    }

    public boolean setPushRate(float rate) {
        // Zero and negative rates are rejected.
        if (rate <= 0) return false;
        mPushRate = rate;
        return true;
    }

    public synchronized void stopWrite() {
        // The timer is cancelled first so no progress is reported once stopping begins; music
        // tracks are stopped even if no encoder was ever started.
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
        for (EMLivePCMPlayer p : mTracks) if (p != null) p.stop();
        mTracks.clear();
        if (mEncoder == null) return;
        // The graph targets are cleared before stopEncode, so no frames are handed to an encoder
        // that is stopping or being destroyed.
        if (mSource != null) {
            mSource.setMediaWriterVideoTarget(null);
            mSource.setMediaWriterAudioTarget(null);
            mSource.closeAudioInput();
        }
        try {
            mEncoder.stopEncode();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop encoder failed", e);
        }
        mEncoder.destroy();
        mEncoder = null;
    }

    public synchronized void pauseWrite() {
        // Ignored before startWrite, after stopWrite and when already paused, so a second pause
        // cannot close the segment twice.
        if (mEncoder == null || mPaused) return;
        mEncoder.pauseEncode();
        // This must run before mPaused is set, because it measures the open segment from
        // mSegmentStartMs; for example, started at t=0 and paused at t=4000, [0] becomes [4000].
        mSegments.set(mSegments.size() - 1, getRecordedMsOfCurrent());
        mPaused = true;
    }

    private int getRecordedMsOfCurrent() {
        return mSegments.get(mSegments.size() - 1) + (int) (System.currentTimeMillis() - mSegmentStartMs);
    }

    public synchronized void resumeWrite() {
        if (mEncoder == null || !mPaused) return;
        mEncoder.resumeEncode();
        // Opens a new zero-length segment and restarts its clock, so [4000] becomes [4000, 0].
        mSegments.add(0);
        mSegmentStartMs = System.currentTimeMillis();
        mPaused = false;
    }

    /** Drops a closed segment from the list (the encoded file itself is kept whole). */
    public synchronized boolean deleteVideoSegment(int index) {
        // Rejects indexes out of range and, while recording, the open segment; once paused, any
        // entry can be dropped.
        if (index < 0 || index >= mSegments.size() || (index == mSegments.size() - 1 && !mPaused)) return false;
        mSegments.remove(index);
        return true;
    }

    public synchronized int getVideoSegmentCount() { return mSegments.size(); }

    public synchronized int getVideoSegmentDuration(int index) {
        if (index < 0 || index >= mSegments.size()) return 0;
        // The open segment has no stored length yet, so its running time is computed.
        if (index == mSegments.size() - 1 && !mPaused) return getRecordedMsOfCurrent();
        return mSegments.get(index);
    }

    public synchronized int addAudioTrack(String path, long offsetMs) {
        // The writer's listener also gets music events only if it implements
        // PublishPCMPlayerListener; otherwise the player runs with no listener.
        EMLivePCMPlayer player = new EMLivePCMPlayer(mContext, mListener instanceof EMLivePCMPlayer.PublishPCMPlayerListener
                ? (EMLivePCMPlayer.PublishPCMPlayerListener) mListener : null);
        // A player that fails to start is not kept, and -1 is returned.
        if (!player.start(path, offsetMs)) return -1;
        mTracks.add(player);
        return mTracks.size() - 1;
    }

    private EMLivePCMPlayer track(int index) {
        return index >= 0 && index < mTracks.size() ? mTracks.get(index) : null;
    }

    public synchronized void removeAudioTrack(int index) {
        EMLivePCMPlayer p = track(index);
        if (p == null) return;
        p.stop();
        // The slot is set to null rather than removed, so the ids of later tracks still point at
        // the same players; stopWrite skips null slots.
        mTracks.set(index, null);
    }

    public synchronized boolean pauseAudioTrack(int index) {
        EMLivePCMPlayer p = track(index);
        // False for an unknown or removed id, or for a player that has stopped.
        return p != null && p.pause();
    }

    public synchronized boolean resumeAudioTrack(int index) {
        EMLivePCMPlayer p = track(index);
        return p != null && p.resume();
    }

    public synchronized boolean setTrackVolume(int index, float volume) {
        EMLivePCMPlayer p = track(index);
        return p != null && p.setVolume(volume);
    }

    /** The microphone source has no gain stage here. */
    public boolean setMicSourceVolume(float volume) { return false; }

    public Bundle getPushStatistics() {
        Bundle b = new Bundle();
        // Integer division gives kbps, for example 64000 becomes 64.
        b.putInt("VIDEO_BITRATE", mBitrate / 1000);
        b.putInt("AUDIO_BITRATE", mAudioBitrate / 1000);
        b.putInt("VIDEO_FPS", mFps);
        b.putInt("VIDEO_WIDTH", mWidth);
        b.putInt("VIDEO_HEIGHT", mHeight);
        return b;
    }

    @Override
    public void onStartWriterFailedCallback(int errorCode) {
        // Writer error 1 maps to 1 (video encoder) and any other code maps to 10 (audio encoder),
        // so 2 becomes 10.
        if (mListener != null) mListener.onOpenEncoderFailed(errorCode == 1 ? 1 : 10);
    }

    @Override
    public void onStartWriterSuccessCallback() { }

    @Override
    public void onWriterStoppedCallback(int statusCode) { }
}
