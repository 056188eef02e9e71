package project.android.imageprocessing.input;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

import project.android.imageprocessing.helper.ProcessQueue;

public class FastImageBufferInput extends GLTextureOutputRenderer {

	private byte[] mTmpBuffer;
	private byte[] mPackedBuffer;

	public FastImageBufferInput() {
		curRotation = 2; // 180 degrees
		mirror = true;
	}

	/**
	 * buffer must hold height rows of width * 4 RGBA bytes, each row starting stride bytes after the previous.
	 * A packed array is kept by reference, not copied; padded rows are copied into a packed array.
	 */
	public void setInputBuffer(final byte[] buffer, int width, int height, int stride) {
		setWidth(width);
		setHeight(height);
		mTmpBuffer = stride > width * 4 ? packRows(buffer, width, height, stride) : buffer;
		mCurTimestampus = System.nanoTime() / 1000; // stamped on arrival, like camera frames
		markAsDirty();
		runSyncOnVideoProcessContext(new ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				onDrawFrame();
			}
		});
	}

	private byte[] packRows(byte[] src, int width, int height, int stride) {
		int rowBytes = width * 4;
		if (mPackedBuffer == null || mPackedBuffer.length != rowBytes * height) {
			mPackedBuffer = new byte[rowBytes * height];
		}
		for (int y = 0; y < height; y++) {
			System.arraycopy(src, y * stride, mPackedBuffer, y * rowBytes, rowBytes);
		}
		return mPackedBuffer;
	}

	@Override
	protected void initWithGLContext() {
		super.initWithGLContext();
		int[] glContainer = new int[1];
		GLES20.glGenTextures(1, glContainer, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glContainer[0]);
		// Only reserves storage at the current size; pixel data is uploaded on each draw.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE); // Set
																											// U
																											// Wrap
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE); // Set
																											// V
																											// Wrap
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); // Set
																										// Filtering
																										// Mode
																										// Mag
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR); // Set
																										// Filtering
																										// Mode
																										// Min
		texture_in = glContainer[0];
	}

	@Override
	protected void passShaderValues() {

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
		// wrap shares the array, so the upload reads whatever it holds when the draw runs.
		ByteBuffer bbuffer = ByteBuffer.wrap(mTmpBuffer);
		// glTexImage2D redefines the texture each frame, so a change of width or height takes
		// effect here.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, bbuffer);
		super.passShaderValues();
	}
}
