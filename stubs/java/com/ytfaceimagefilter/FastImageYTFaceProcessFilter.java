package com.ytfaceimagefilter;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the YT face SDK's filter (face landmarks, face stickers, face reshaping;
 * licensed with "YTFaceSDK.licence", not available here). It passes the picture on unchanged, keeps
 * the sticker settings without drawing them, and reports no face (once per frame stream start).
 */
public class FastImageYTFaceProcessFilter extends BasicFilter {
    public interface YTFaceProcessListener {
        void onFaceDetected(int detected, Object params);
    }

    private YTFaceProcessListener mListener;
    private boolean mReported;

    public FastImageYTFaceProcessFilter(Context context, String licence) {
    }

    public void setEffectFilter(String stickerDir) { }

    public void setEMEffectFilter(String stickerDir) { }

    public void enableFacePointDrawer(boolean enable) { }

    public void setFaceDetectLisener(YTFaceProcessListener listener) {
        mListener = listener;
        mReported = false;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData, long timestampUs) {
        super.newTextureReady(texture, source, newData, timestampUs);
        YTFaceProcessListener l = mListener;
        if (l != null && !mReported) {
            mReported = true;
            l.onFaceDetected(0, null);
        }
    }
}
