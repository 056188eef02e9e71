/*
 * Lays a bitmap watermark over each frame after the video quad is drawn. setImage only stores the
 * bitmap and a flag; the GL texture is made in afterDraw on the GL thread, and the methods that
 * touch the bitmap and flag are synchronized against each other. The image is drawn through a
 * FastImageGLDrawer inside a viewport rect worked out from the fractions, with alpha blending.
 */
package project.android.imageprocessing.filter.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;

import project.android.imageprocessing.FastImageGLDrawer;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

/**
 * Passes the video on with a watermark image laid over it. The position (x, y from the top left)
 * and the width are fractions of the frame; the height follows the image's aspect ratio.
 */
public class FastImageWaterMarkFilter extends BasicFilter {
	private Bitmap mImage;
	private boolean mImageChanged;
	private int mImageTexture;
	private float mX, mY, mWidth;
	private FastImageGLDrawer mDrawer;

	public FastImageWaterMarkFilter(Context context) {
	}

	public synchronized void setImage(Bitmap image) {
		mImage = image;
		mImageChanged = true;
	}

	public void setWaterMarkPosition(float x, float y, float width) {
		mX = x;
		mY = y;
		mWidth = width;
	}

	@Override
	protected synchronized void afterDraw() {
		if (mImageChanged) {
			// Deletes the previous upload before replacing it; a null image leaves no texture, so
			// nothing is drawn.
			if (mImageTexture != 0) GLES20.glDeleteTextures(1, new int[]{mImageTexture}, 0);
			mImageTexture = mImage != null ? ImageHelper.bitmapToTexture(mImage) : 0;
			mImageChanged = false;
		}
		// A missing image or a width of zero or less skips drawing.
		if (mImageTexture == 0 || mWidth <= 0) return;
		if (mDrawer == null) mDrawer = new FastImageGLDrawer() {
			@Override
			protected float[] getRenderVertices() {
				// bitmap rows run top-down, so the quad is drawn flipped
				return new float[]{-1f, 1f, 1f, 1f, -1f, -1f, 1f, -1f};
			}
		};
		// Example: frame 720x1280, mWidth 0.25 and an image of 200x100 give w = 180 and h = 90; mX
		// 0.05 gives left = 36.
		int w = Math.round(mWidth * getWidth());
		int h = Math.round(w * mImage.getHeight() / (float) mImage.getWidth());
		int left = Math.round(mX * getWidth());
		// GL viewports count from the bottom, so the top offset is flipped: mY 0.1 on 1280 gives
		// 1280 - 128 - 90 = 1062.
		int bottom = getHeight() - Math.round(mY * getHeight()) - h;
		GLES20.glEnable(GLES20.GL_BLEND);
		// Standard alpha blending lets transparent parts of the image show the video below.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mDrawer.setInputTexture(mImageTexture);
		mDrawer.renderWithRect(new Rect(left, bottom, left + w, bottom + h));
		// Blending is switched off again so later stages draw without it.
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	@Override
	public void reInitialize() {
		super.reInitialize();
		if (mDrawer != null) mDrawer.destroy();
		mDrawer = null;
		// The old handle is not deleted here; raising the flag re-uploads the image and the drawer
		// is rebuilt on the next draw.
		mImageTexture = 0;
		mImageChanged = mImage != null;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (mDrawer != null) mDrawer.destroy();
		mDrawer = null;
		if (mImageTexture != 0) GLES20.glDeleteTextures(1, new int[]{mImageTexture}, 0);
		mImageTexture = 0;
	}
}
