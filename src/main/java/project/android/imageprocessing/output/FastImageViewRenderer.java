/*
 * Draws the latest texture from a pipeline source onto a view's surface through its own
 * FastImageContext. That context is created on first attach and initialised with the shared video
 * context. Surface callbacks keep the view size, and new textures keep the texture and source
 * size. Each change calls refresh, which posts a draw and buffer swap to the context queue.
 * Drawing waits for a context, a texture and a view width above 0. capture reads pixels back
 * synchronously, and destroy frees GL objects on the context queue before destroying the context.
 */
package project.android.imageprocessing.output;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.filter.develop.FastImageRoundRectDrawer;
import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * The drawing half of the on-screen render views (TDFastImageSurfaceView,
 * FastImageTextureRenderView): an own EGL context sharing the video process context, attached to
 * the view's surface, which draws the latest texture scaled into the view. Render mode 0 fills the
 * view (cropping), 1 fits the picture inside it.
 */
public class FastImageViewRenderer extends GLRenderer {
	private final Object mView;
	private FastImageContext mContext;
	private final List<IFastImageSurfaceTextureListener> mListeners = new CopyOnWriteArrayList<>();
	/**
	 * Volatile because view, touch and source threads write these while the context queue thread
	 * reads them.
	 */
	private volatile int mViewWidth, mViewHeight, mSourceWidth, mSourceHeight, mLastTexture = -1;
	private int mRenderMode;
	/**
	 * onFirstDrawFrame fires once per renderer; a recreated surface does not reset it.
	 */
	private boolean mFirstFrame = true;
	private FastImageRoundRectDrawer mRoundDrawer;
	private int mRoundRadius = -1;

	public FastImageViewRenderer(Object view) {
		mView = view;
	}

	public void addListener(IFastImageSurfaceTextureListener listener) {
		if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
	}

	public void surfaceCreated(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		attach();
		for (IFastImageSurfaceTextureListener l : mListeners) l.onSurfaceTextureCreated(width, height);
	}

	public void attach() {
		// With no sized surface there is nothing to attach to; surfaceCreated calls this again
		// once the size is known.
		if (mViewWidth <= 0) return;
		if (mContext == null) {
			// The context is made once and kept across surface loss; only destroy drops it.
			mContext = new FastImageContext(2);
			mContext.init(FastImageContext.sharedContext().getSharedContext());
		}
		// Any view that is not a TextureView is cast to SurfaceView.
		if (mView instanceof TextureView) mContext.attchTextureView((TextureView) mView);
		else mContext.attchSurfaceView((SurfaceView) mView);
	}

	public void surfaceChanged(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		refresh();
		for (IFastImageSurfaceTextureListener l : mListeners) l.onSurfaceTextureUpdated(width, height);
	}

	public void surfaceDestroyed() {
		if (mContext != null) mContext.detachFromView(mView);
		// Width 0 makes refresh and attach do nothing until the next surfaceCreated.
		mViewWidth = 0;
		for (IFastImageSurfaceTextureListener l : mListeners) l.onSurfaceTextureDestroyed();
	}

	public boolean touched(MotionEvent e, int viewWidth, int viewHeight) {
		boolean handled = false;
		for (IFastImageSurfaceTextureListener l : mListeners)
			handled |= l.onSurfaceTextureViewTouched(e.getActionMasked(), e.getX() / viewWidth, e.getY() / viewHeight);
		return handled;
	}

	public void newTexture(int texture, GLTextureOutputRenderer source) {
		mLastTexture = texture;
		if (source != null) {
			// The source size is kept so viewport can fit the picture's aspect ratio.
			mSourceWidth = source.getWidth();
			mSourceHeight = source.getHeight();
		}
		refresh();
	}

	public void setRenderMode(int mode) {
		mRenderMode = mode;
		refresh();
	}

	/** rotation in degrees (multiples of 90). */
	public void setRotation(int rotation, boolean verticalFlip) {
		// Degrees become quarter turns, e.g. 270 gives 3 and 450 gives 1.
		curRotation = (rotation / 90) % 4;
		renderVertices = toBuffer(verticalFlip ? new float[]{-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f}
				: new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
		refresh();
	}

	/** radius in pixels; negative turns the rounded corners off. */
	public void setRoundCorner(int radius) {
		mRoundRadius = radius;
		refresh();
	}

	public void refresh() {
		final FastImageContext ctx = mContext;
		// A request made too early is dropped, not queued; the next texture or surface change
		// draws again.
		if (ctx == null || mLastTexture < 0 || mViewWidth <= 0) return;
		ctx.runAsyncOnContextQueue(new ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				// The volatile fields are read when the block runs, so a queued draw uses the
				// newest texture and size.
				texture_in = mLastTexture;
				setRenderSize(mViewWidth, mViewHeight);
				onDrawFrame();
				ctx.swapBuffer();
				if (mFirstFrame) {
					mFirstFrame = false;
					for (IFastImageSurfaceTextureListener l : mListeners) l.onFirstDrawFrame();
				}
			}
		});
	}

	public void clear() {
		// -1 also blocks refresh and capture until a new texture arrives.
		mLastTexture = -1;
		final FastImageContext ctx = mContext;
		if (ctx == null) return;
		ctx.runAsyncOnContextQueue(new ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				ctx.swapBuffer();
			}
		});
	}

	@Override
	protected void drawFrame() {
		// Draws to the window surface and clears the whole view, so bars left by fit mode show the
		// background colour.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(0, 0, getWidth(), getHeight());
		GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		Rect r = viewport();
		// The rounded-corner path draws the texture in the fitted rectangle and skips this stage's
		// own program.
		if (mRoundRadius >= 0) {
			if (mRoundDrawer == null) mRoundDrawer = new FastImageRoundRectDrawer();
			mRoundDrawer.setRoundRadius(mRoundRadius);
			mRoundDrawer.setInputTexture(texture_in);
			mRoundDrawer.renderWithRect(r);
			return;
		}
		GLES20.glViewport(r.left, r.top, r.width(), r.height());
		GLES20.glUseProgram(programHandle);
		passShaderValues();
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	private Rect viewport() {
		int w = getWidth(), h = getHeight();
		// An odd quarter-turn count turns the picture sideways, so source width and height swap
		// before fitting.
		boolean swap = curRotation % 2 == 1;
		int sw = swap ? mSourceHeight : mSourceWidth, sh = swap ? mSourceWidth : mSourceHeight;
		// Until a source size is known, the picture fills the whole view.
		if (sw <= 0 || sh <= 0) return new Rect(0, 0, w, h);
		// Mode 1 takes the smaller scale, showing the whole picture with bars; other modes take
		// the larger, cropping. For example, a 720x1280 source in a 1080x1080 view has scales 1.5
		// and 0.84375. Fill gives 1080x1920 at y -420; fit gives 608x1080 at x 236.
		float scale = mRenderMode == 1 ? Math.min(w / (float) sw, h / (float) sh) : Math.max(w / (float) sw, h / (float) sh);
		int vw = Math.round(sw * scale), vh = Math.round(sh * scale);
		int x = (w - vw) / 2, y = (h - vh) / 2;
		return new Rect(x, y, x + vw, y + vh);
	}

	/** Reads the view's current picture; null before the first frame. */
	public Bitmap capture() {
		if (mContext == null || mLastTexture < 0) return null;
		final int w = mViewWidth, h = mViewHeight;
		if (w <= 0 || h <= 0) return null;
		// Four bytes per RGBA pixel.
		final ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
		// Reads framebuffer 0 on the context queue thread and blocks until that is done.
		mContext.runSyncOnContextQueue(new ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
			}
		});
		Bitmap upsideDown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		buf.rewind();
		upsideDown.copyPixelsFromBuffer(buf);
		android.graphics.Matrix flip = new android.graphics.Matrix();
		// GL rows start at the bottom, so the copy is flipped vertically to give a top-down
		// bitmap.
		flip.preScale(1f, -1f);
		return Bitmap.createBitmap(upsideDown, 0, 0, w, h, flip, false);
	}

	@Override
	public void destroy() {
		final FastImageContext ctx = mContext;
		// Cleared first, so later refresh, clear and capture calls find no context.
		mContext = null;
		if (ctx == null) return;
		// GL objects are deleted on the context's own queue, and finished, before the context
		// itself is destroyed.
		ctx.runSyncOnContextQueue(new ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				FastImageViewRenderer.super.destroy();
				if (mRoundDrawer != null) mRoundDrawer.destroy();
				mRoundDrawer = null;
			}
		});
		ctx.destroy();
	}
}
