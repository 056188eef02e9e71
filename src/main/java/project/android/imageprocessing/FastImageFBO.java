/*
 * Creates an off-screen render target: an empty RGBA texture of the given size attached as the
 * only colour buffer of a new framebuffer. Because both are still bound when the constructor
 * returns, drawing right after construction lands in the texture; getTexture then lets a later
 * stage sample the result.
 */
package project.android.imageprocessing;

import android.opengl.GLES20;

/** A framebuffer with one RGBA texture of the given size; left bound after creation. */
public class FastImageFBO {
	private final int[] mTexture = new int[1];
	private final int[] mFrameBuffer = new int[1];

	/**
	 * Needs a current GL context on the calling thread, as do destroy and every GL call here.
	 */
	public FastImageFBO(int width, int height) {
		GLES20.glGenTextures(1, mTexture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
		// A null pixel pointer allocates storage without filling it, so the texture content is
		// undefined until something is drawn into it.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamping keeps edge samples from wrapping around to the opposite side.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
				mTexture[0], 0);
	}

	public int getTexture() { return mTexture[0]; }

	public int getFrameBuffer() { return mFrameBuffer[0]; }

	/**
	 * Frees both objects; the handles remain in the arrays afterwards, so no getter should be used
	 * after this.
	 */
	public void destroy() {
		GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
		GLES20.glDeleteTextures(1, mTexture, 0);
	}
}
