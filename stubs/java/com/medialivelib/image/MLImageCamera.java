package com.medialivelib.image;

/**
 * Stand-in for medialib's camera handle: the controls of the camera inside an MLImageContext,
 * forwarded to the graph's own camera (TDFastImageCamera).
 */
public class MLImageCamera {
    private final MLImageContext mContext;

    MLImageCamera(MLImageContext context) {
        mContext = context;
    }

    public void enableAutoFocus(boolean enable) {
        mContext.enableAutoFocus(enable);
    }

    /** value -1..1 of the camera's exposure range. */
    public boolean setCameraExposureCompensation(float value) {
        return mContext.setCameraExposureCompensation(value);
    }

    public void changeCameraPos() {
        mContext.switchCamera();
    }

    public boolean setFlashLight(boolean enable) {
        return mContext.setFlashLight(enable);
    }
}
