/*
 * Makes a SurfaceView a pipeline target. Each received texture goes to a FastImageViewRenderer,
 * which also gets the SurfaceHolder callbacks, touches and IFastImageView controls. The view takes
 * input only at slot 0 and ignores slot registration. It reports surface creation to the renderer
 * on the first surfaceChanged, since only then is the size known.
 */
package project.android.imageprocessing.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/** A SurfaceView that shows the textures its source hands it (see FastImageViewRenderer). */
public class TDFastImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback, GLTextureInputRenderer, IFastImageView {
	private final FastImageViewRenderer mRenderer = new FastImageViewRenderer(this);
	private boolean mCreated;

	public TDFastImageSurfaceView(Context context) {
		this(context, null);
	}

	public TDFastImageSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TDFastImageSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	public void addSurfaceTextureListener(IFastImageSurfaceTextureListener listener) {
		mRenderer.addListener(listener);
	}

	/**
	 * Rotation only, never flipped; setRotation below can also flip.
	 */
	public void setRenderRotation(int rotation) {
		mRenderer.setRotation(rotation, false);
	}

	public void setRenderMode(int mode) {
		mRenderer.setRenderMode(mode);
	}

	public void useAsCurrentView() {
		mRenderer.attach();
	}

	public void enableRoundCorner(boolean enable, int radiusPx) {
		// When disabled, radiusPx is ignored.
		mRenderer.setRoundCorner(enable ? radiusPx : -1);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// mCreated tells the first size report after a creation from later resizes;
		// surfaceDestroyed resets it, so a new surface attaches again.
		if (mCreated) mRenderer.surfaceChanged(width, height);
		else mRenderer.surfaceCreated(width, height);
		mCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCreated = false;
		mRenderer.surfaceDestroyed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The view's own handling runs only when no listener claimed the event.
		return mRenderer.touched(event, getWidth(), getHeight()) || super.onTouchEvent(event);
	}

	@Override
	public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData, long timestampUs) {
		// Every delivery redraws, whether or not the source drew new data; the timestamp is not
		// used.
		mRenderer.newTexture(texture, source);
	}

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
