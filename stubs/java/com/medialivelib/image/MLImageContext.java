package com.medialivelib.image;

import android.graphics.Bitmap;

import com.elveza.emlivesdkandroid.graph.EMLiveGraphManager;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;

import project.android.imageprocessing.helper.FastImageContext;

/**
 * Stand-in for medialib's image context (com.medialivelib, the Java face of the maker's native
 * libmedialib, not in this tree). Joined to the SDK's own EMLiveGraphManager, which does the same
 * work in Java: camera or still-picture source, beauty and colour filters, the preview view, and
 * the audio/video taps the writer binds to.
 */
public class MLImageContext extends EMLiveGraphManager {
    public static final int ML_FILTER_PARAM_BEAUTY_SMOOTH = 0;
    public static final int ML_FILTER_PARAM_BEAUTY_WHITE = 1;
    private EMLiveVideoViewOld mView;
    private boolean mStarted;
    private int mSmooth, mWhite;

    public MLImageContext() {
        super(null, 0, 0, 0);
    }

    /** Brings up the shared EGL context the graph draws on. */
    public boolean init() {
        return FastImageContext.sharedContext() != null;
    }

    public void bindView(EMLiveVideoViewOld view) {
        mView = view;
        if (mStarted) setPreviewView(view);
    }

    public boolean _startCameraPreview(boolean front, boolean portrait, int fps, int width, int height) {
        setVideoParams(width, height, fps);
        setupCamera(front ? 0 : 1, portrait ? 1 : 0);
        muteVideo(false, 0, null, 0);
        return start();
    }

    public boolean _startPictureSource(Bitmap image, int fps, int width, int height) {
        setVideoParams(width, height, fps);
        muteVideo(true, fps, image, -1);
        return start();
    }

    private boolean start() {
        if (!mStarted) startPreview(mView);
        mStarted = true;
        return true;
    }

    public Object getNativeCameraObject() {
        return mStarted ? new MLImageCamera(this) : null;
    }

    /** value 0..1, applied as beauty/whitening level value*10. */
    public void setFilterParam(int key, float value) {
        if (key == ML_FILTER_PARAM_BEAUTY_SMOOTH) mSmooth = Math.round(value * 10);
        else if (key == ML_FILTER_PARAM_BEAUTY_WHITE) mWhite = Math.round(value * 10);
        setBeautyValue(mSmooth, mWhite);
    }

    public void setImageColorFilter(Bitmap lookup) {
        setVideoFilter(lookup);
    }

    public Bitmap captureViewPicture() {
        return mView != null ? mView.captureViewPicture() : null;
    }

    public void _stopProcess() {
        stopPreview();
        stopScreenCapture();
        mStarted = false;
    }

    void setScreenCapture(android.content.Context context, final MLImageScreenCapture.MLImageScreenCaptureListener l) {
        mContext = context;
        setGraphManagerListener(new EMLiveGraphManagerListener() {
            public void onStartCameraPreviewed(boolean success) { }
            public void onStartScreenCaptureResult(boolean succeed) { if (l != null) l.onStartCaptureScreenResult(succeed); }
            public void onFaceDetected(int face, Object params) { }
        });
    }
}
