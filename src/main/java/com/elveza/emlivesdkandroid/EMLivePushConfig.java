/*
 * Adds pusher settings to the inherited encoder settings: camera and focus, beauty levels, hand
 * drawing, pause and mute images, watermark placement and the stream title picture. The setters
 * only assign fields, and none of them checks its input.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;

/** Pusher settings. mPushType 0 = RTMP push, 1 = record to a file. */
public class EMLivePushConfig extends EMBaseConfig {
    public int mPushType = 0;
    public int mHomeOrientation = 1;
    public int mConnectRetryCount = 3;
    public int mConnectRetryInterval = 3;
    public int mPauseFps = 5;
    public int mPauseTime = 300;
    public int mBeautyLevel, mWhiteningLevel, mEnlargeEyeLevel, mShrinkFaceLevel;
    public int mHandDrawRadius = 3, mHandDrawType;
    /**
     * RGBA with each channel from 0 to 1, so the default is opaque red.
     */
    public float[] mHandDrawColor = {1f, 0f, 0f, 1f};
    public int mStreamTitleImgWidth, mStreamTitleImgHeight;
    public boolean mEnableANS, mOnlyAudioLive, mTouchFocus, mMuteVideo, mMuteAudio, mPauseMute;
    public boolean mFaceDetect, mShowFacePoints, mHandDraw, mStreamTitleImg, mOutputVideoMirror;
    public boolean mFrontCamera = true, mPortrait = true, mAutoFocus = true;
    public Bitmap mPauseImg, mMuteVideoImg, mWaterMarkImg;
    public float mWatermarkX, mWatermarkY, mWatermarkWidth;

    public void setFrontCamera(boolean front) { mFrontCamera = front; }

    public void setPushType(int type) { mPushType = type; }

    /** Sends a picture of the stream (width x height, 0 = stream size) once connected. */
    public void setPushStreamTitleImg(boolean enable, int width, int height) {
        // All three values are stored even when enable is false.
        mStreamTitleImg = enable;
        mStreamTitleImgWidth = width;
        mStreamTitleImgHeight = height;
    }

    public void enableTouchFocus(boolean enable) { mTouchFocus = enable; }

    public void enableAutoFocus(boolean enable) { mAutoFocus = enable; }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
        mBeautyLevel = beautyLevel;
        mWhiteningLevel = whiteningLevel;
    }

    public void setHandDrawType(float[] rgba, int radius, int type) {
        // The caller's array is stored by reference, not copied, so any later change to it shows
        // up here.
        mHandDrawColor = rgba;
        mHandDrawRadius = radius;
        mHandDrawType = type;
    }
}
