package project.android.imageprocessing.helper;

import android.graphics.SurfaceTexture;

/** A dummy SurfaceTexture that backs an off-screen EGL window surface. */
public class SurfaceTextureUtil {
	private SurfaceTexture mSurfaceTexture = new SurfaceTexture(0);

	public SurfaceTextureUtil() {
		mSurfaceTexture.setDefaultBufferSize(1, 1);
	}

	public SurfaceTexture getSurfaceTexture() { return mSurfaceTexture; }

	public void destroy() {
		if (mSurfaceTexture != null) mSurfaceTexture.release();
		mSurfaceTexture = null;
	}
}
