package com.elveza.emlivesdkandroid.ui;

import android.view.View;

import project.android.imageprocessing.output.IFastImageSurfaceTextureListener;

/** A render view hosted by EMLiveVideoViewOld. */
public interface IRenderView {
    View getView();
    void setVideoSize(int videoWidth, int videoHeight);
    void setVideoRotation(int rotation);
    void setSurfaceTextureCallback(IFastImageSurfaceTextureListener callback);
    void setRenderMode(int renderMode);
    void useAsCurrentView();
    void enableRoundCorner(boolean enable, int radiusPx);

    /** View events as the graph managers see them; touch x/y are fractions of the view size. */
    interface IEMViewCallback {
        void EMViewCreated(int width, int height);
        void EMViewUpdated(int width, int height);
        void EMViewFirstDrawFrame();
        void EMViewDestroyed();
        boolean onViewTouched(int action, float x, float y);
    }
}
