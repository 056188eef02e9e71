/*
 * Wraps one MediaPlayer and one Timer. start prepares the file synchronously, seeks and plays,
 * then schedules a task that reports the position every 200 ms after a first 200 ms delay. The
 * completion callback cancels that timer and reports the end, and stop cancels it and releases the
 * player. The timer task and stop both lock on the instance, so the task never reads a player that
 * stop has released.
 */
package com.elveza.emlivesdkandroid.media;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Background music track: plays a music file from an offset and reports progress (every 200 ms),
 * the end and errors to a PublishPCMPlayerListener.
 */
public class EMLivePCMPlayer {
    public interface PublishPCMPlayerListener {
        void BGMPlayProgress(Context context, long milliSecPlayed);
        void BGMPlayFinished(Context context);
        void BGMPlayErrorOccured(Context context, Exception e);
    }

    private final Context mContext;
    private final PublishPCMPlayerListener mListener;
    private MediaPlayer mPlayer;
    private Timer mTimer;

    public EMLivePCMPlayer(Context context, PublishPCMPlayerListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * If any set-up step fails, for example a bad path or a prepare error, the error is reported,
     * stop releases the half-built player, and start returns false without starting a timer.
     */
    public boolean start(String path, long offsetMs) {
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On a natural end only the timer stops, and the player stays allocated until
                    // stop is called.
                    stopTimer();
                    if (mListener != null) mListener.BGMPlayFinished(mContext);
                }
            });
            mPlayer.prepare();
            // The offset is narrowed to int milliseconds, the type MediaPlayer.seekTo takes.
            mPlayer.seekTo((int) offsetMs);
            mPlayer.start();
        } catch (Exception e) {
            if (mListener != null) mListener.BGMPlayErrorOccured(mContext, e);
            stop();
            return false;
        }
        mTimer = new Timer("bgm progress");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long pos;
                synchronized (EMLivePCMPlayer.this) {
                    MediaPlayer p = mPlayer;
                    if (p == null) return;
                    pos = p.getCurrentPosition();
                }
                // The listener is called outside the lock, so a slow listener does not hold up
                // stop.
                if (mListener != null) mListener.BGMPlayProgress(mContext, pos);
            }
        }, 200, 200);
        return true;
    }

    private void stopTimer() {
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
    }

    public boolean pause() {
        // Returns false when start failed or after stop.
        if (mPlayer == null) return false;
        mPlayer.pause();
        return true;
    }

    public boolean resume() {
        if (mPlayer == null) return false;
        mPlayer.start();
        return true;
    }

    public boolean setVolume(float volume) {
        if (mPlayer == null) return false;
        mPlayer.setVolume(volume, volume);
        return true;
    }

    public synchronized void stop() {
        stopTimer();
        // Repeated calls do nothing more once both fields are null.
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;
    }
}
