package com.medialivelib.image;

import android.content.Context;

/**
 * Stand-in for medialib's screen capture: drives the screen source of an MLImageContext (the
 * graph's FastImageScreenCapture) and reports whether the user allowed the capture.
 */
public class MLImageScreenCapture {
    public interface MLImageScreenCaptureListener {
        void onStartCaptureScreenResult(boolean success);
    }

    private final MLImageContext mImageContext;

    public MLImageScreenCapture(Context context, MLImageContext imageContext, MLImageScreenCaptureListener listener) {
        mImageContext = imageContext;
        imageContext.setScreenCapture(context, listener);
    }

    public void setVideoParams(int width, int height, float fps) {
        mImageContext.setVideoParams(width, height, (int) fps);
    }

    public boolean startScreenCapture() {
        mImageContext.startScreenCapture();
        return true;
    }

    public void stopScreenCapture() {
        mImageContext.stopScreenCapture();
    }

    public void setPauseCapture(boolean pause) {
        if (pause) mImageContext.stopScreenCapture();
        else mImageContext.startScreenCapture();
    }
}
