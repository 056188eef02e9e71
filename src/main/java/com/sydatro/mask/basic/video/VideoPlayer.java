/*
 * Plays a video from a path onto a surface by wrapping an Android MediaPlayer, keeps a numeric
 * state, and forwards player events to one PlayerListener. Callers set a surface with setDisplay
 * and a path with setDataSource. Preparation starts only once both are set. Each prepare releases
 * any earlier player and builds a new one that prepares asynchronously. The state field changes
 * only through setState, which also reports every change and the loading status to the listener.
 * isPlayable reads that state to decide whether start and pause act. stop releases the player and
 * forgets the surface, so a new surface must be set before the next prepare.
 */
package com.sydatro.mask.basic.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class VideoPlayer {

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * Last percentage reported by the player's buffering listener; prepare sets it back to 0 for
     * each new player.
     */
    private int bufferPercent;
    private String dataSource;

    /**
     * May be null; every notification checks it before calling.
     */
    private PlayerListener callback;

    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
    private int state = 0;

    public VideoPlayer() {
        // The callback cannot be set yet here, so this state change notifies nobody.
        setState(0);
    }

    /**
     * Shared by the player and by prepare's failure path. It marks the state as -1 and returns
     * true, which tells MediaPlayer the error was handled, so the completion listener is not
     * called after an error.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {

            Log.d("VideoPlayer", "Error: " + framework_err + "," + impl_err);
            setState(-1);

            if (callback != null)
                callback.onError(mediaPlayer, framework_err, impl_err);

            return true;
        }

    };

    public void setCallback(PlayerListener callback) {
        this.callback = callback;
    }

    public void setDisplay(SurfaceHolder holder) {
        // Kept so that players built later by prepare are attached to this surface too.
        surfaceHolder = holder;
        // A player already built draws on the new surface from here on.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Setting a path prepares at once; if no surface is set yet, nothing happens until prepare is
     * called again.
     */
    public void setDataSource(String path)
    {
        dataSource = path;
        prepare();
    }

    public void prepare() {
        // Without both a path and a surface it returns without touching the state or any existing
        // player.
        if (dataSource == null || surfaceHolder == null) {
            return;
        }

        // Releases any previous player so that only one exists at a time.
        reset();

        try {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercent = percent;
                    if (callback != null)
                        callback.onBufferingUpdate(mp, percent);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(5);
                    if (callback != null)
                        callback.onCompletion(mp);
                }
            });


            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (callback != null) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            callback.onLoadingChanged(true);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            callback.onLoadingChanged(false);
                        }
                    }
                    return false;
                }
            });

            mediaPlayer.setOnErrorListener(errorListener);

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (callback != null)
                        callback.onVideoSizeChanged(mp, width, height);
                }
            });


            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Reached asynchronously after prepareAsync, moving state 1 to 2 and making
                    // the player playable.
                    setState(2);
                    if (callback != null)
                        callback.onPrepared(mp);
                }
            });

            bufferPercent = 0;

            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            // prepareAsync returns at once; state 1 is recorded here and the prepared or error
            // listener changes it later.
            mediaPlayer.prepareAsync();
            setState(1);

        } catch (IOException | IllegalArgumentException ex) {
            Log.w("VideoPlayer", "Unable to open content: " + dataSource, ex);
            setState(-1);
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }

    }

    public void start() {
        Log.i("DDD", "start");
        // Acts in states 2 to 5; for example, calling it after completion (5) plays again and sets
        // 3.
        if (isPlayable()) {
            mediaPlayer.start();
            setState(3);
        }
    }

    public void pause() {
        if (isPlayable()) {
            // Pausing when nothing is playing, for example in state 2 or 5, leaves the state
            // unchanged.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setState(4);
            }
        }
    }


    /**
     * Does nothing when no player exists; otherwise frees it and returns to idle (0).
     */
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            setState(0);
        }
    }

    /**
     * Every change sends onInfo with the new code. Loading is turned on for 1 and off for -1, 0
     * and 2, while 3, 4 and 5 leave the loading indicator as it was.
     */
    private void setState(int state) {
        this.state = state;
        if (callback != null) {
            callback.onInfo(this.state);
            switch (state) {
                case -1:
                case 0:
                case 2:
                    callback.onLoadingChanged(false);
                    break;
                case 1:
                    callback.onLoadingChanged(true);
                    break;
            }
        }
    }

    /**
     * Unlike reset, this also drops the surface, so prepare returns early until setDisplay is
     * called again.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            surfaceHolder = null;
            setState(0);
        }
    }

    public boolean isPlaying() {
        return isPlayable() && mediaPlayer.isPlaying();
    }

    /**
     * True only when a player exists and the state is 2, 3, 4 or 5.
     */
    public boolean isPlayable() {
        return !(mediaPlayer == null || state == -1 ||
                state == 0 || state == 1);
    }
}
