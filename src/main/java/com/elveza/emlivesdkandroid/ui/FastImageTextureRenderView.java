/*
 * A TextureView that passes surface lifecycle events, incoming GL textures, touches and display
 * settings to one FastImageViewRenderer, which does the drawing. The constructor makes the view
 * its own SurfaceTextureListener, so the creation, size changes and destruction of its surface
 * reach the renderer. Upstream renderers deliver frames through newTextureReady. The texture-index
 * methods describe a single input slot at index 0 and ignore registration.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.FastImageViewRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;
import project.android.imageprocessing.output.IFastImageSurfaceTextureListener;
import project.android.imageprocessing.output.IFastImageView;

/** The TextureView render view (display type 3): shows the textures its source hands it. */
public class FastImageTextureRenderView extends TextureView implements IRenderView, IFastImageView,
        GLTextureInputRenderer, TextureView.SurfaceTextureListener {
    /**
     * Created with the view and used for its whole life; destroy releases it.
     */
    private final FastImageViewRenderer mRenderer = new FastImageViewRenderer(this);

    public FastImageTextureRenderView(Context context) {
        super(context);
        // Without this registration the renderer would never learn that the surface exists or has
        // changed size.
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() { return this; }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // The size is not stored; only a layout pass is requested, and only when both sides are
        // positive.
        if (videoWidth > 0 && videoHeight > 0) requestLayout();
    }

    /**
     * Rotation from this path never adds a vertical flip, unlike setRotation.
     */
    @Override
    public void setVideoRotation(int rotation) { mRenderer.setRotation(rotation, false); }

    @Override
    public void setSurfaceTextureCallback(IFastImageSurfaceTextureListener callback) { mRenderer.addListener(callback); }

    @Override
    public void setRenderMode(int renderMode) { mRenderer.setRenderMode(renderMode); }

    @Override
    public void useAsCurrentView() { mRenderer.attach(); }

    /**
     * Disabling passes -1 as the radius.
     */
    @Override
    public void enableRoundCorner(boolean enable, int radiusPx) { mRenderer.setRoundCorner(enable ? radiusPx : -1); }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mRenderer.surfaceCreated(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mRenderer.surfaceChanged(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mRenderer.surfaceDestroyed();
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) { }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The renderer gets the touch first; if it does not consume it, the default view handling
        // runs.
        return mRenderer.touched(event, getWidth(), getHeight()) || super.onTouchEvent(event);
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData, long timestampUs) {
        // The newData flag and the timestamp are ignored, so every delivered texture is passed on.
        mRenderer.newTexture(texture, source);
    }

    /**
     * Always 0, the single input slot.
     */
    @Override
    public int nextAvalibleTextureIndices() { return 0; }

    @Override
    public void registerTextureIndices(int index, GLTextureOutputRenderer source) { }

    @Override
    public void unregisterTextureIndices(int index) { }

    @Override
    public void destroy() { mRenderer.destroy(); }

    @Override
    public void setBackGroundColor(float r, float g, float b, float a) { mRenderer.setBackgroundColour(r, g, b, a); }

    @Override
    public void reInitialize() { mRenderer.reInitialize(); }

    @Override
    public void setRotation(int orientation, boolean verticalFlip) { mRenderer.setRotation(orientation, verticalFlip); }

    @Override
    public void refreshLastFrame() { mRenderer.refresh(); }

    @Override
    public void clearLastFrame() { mRenderer.clear(); }

    @Override
    public Bitmap capturePicture() { return mRenderer.capture(); }
}
