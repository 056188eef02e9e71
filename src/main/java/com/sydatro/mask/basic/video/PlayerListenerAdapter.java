/*
 * Implements every PlayerListener method with an empty body, so a listener can extend it and
 * override only the events it handles, as SimpleVideoView does in its anonymous subclass.
 */
package com.sydatro.mask.basic.video;

import android.media.MediaPlayer;

/**
 * <p>Description:播放监听Adapter 不需要的覆盖
 */
public class PlayerListenerAdapter implements PlayerListener {


    @Override
    public void onInfo(int what) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }
}
