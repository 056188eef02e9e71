/*
 * Replaces green areas of the video with a background picture bound to unit 1. startProcess loads
 * the picture on the calling thread and passShaderValues uploads it on the GL thread when no
 * texture exists yet; both are synchronized so the bitmap is not read mid-change. The shader
 * blends by how far green rises above the other two channels.
 */
package project.android.imageprocessing.filter.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

/**
 * Chroma key: green parts of the video are replaced by the background taken from a media file (an
 * image, or the first frame of a video).
 */
public class FastImageGreenScreenFilter extends BasicFilter {
	private final String mMediaPath;
	private Bitmap mBackground;
	private int mBackgroundTexture, backgroundHandle;

	public FastImageGreenScreenFilter(String mediaPath) {
		mMediaPath = mediaPath;
	}

	/** Loads the background; false when the file gives no picture. */
	public synchronized boolean startProcess() {
		// A still image is tried first; if it cannot be decoded, the file is read as a video and
		// its frame at time 0 is taken.
		Bitmap bmp = BitmapFactory.decodeFile(mMediaPath);
		if (bmp == null) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(mMediaPath);
				bmp = retriever.getFrameAtTime(0);
			} catch (RuntimeException e) {
				bmp = null;
			} finally {
				// Releasing happens on every path, and a failure while releasing is ignored.
				try { retriever.release(); } catch (Exception ignored) { }
			}
		}
		mBackground = bmp;
		return bmp != null;
	}

	public synchronized void stopProcess() {
		mBackground = null;
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		backgroundHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture1");
	}

	@Override
	protected synchronized void passShaderValues() {
		super.passShaderValues();
		// Uploads only while no texture exists, so a background loaded after the first upload is
		// not picked up.
		if (mBackgroundTexture == 0 && mBackground != null) mBackgroundTexture = ImageHelper.bitmapToTexture(mBackground);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBackgroundTexture);
		GLES20.glUniform1i(backgroundHandle, 1);
	}

	@Override
	protected String getFragmentShader() {
		return "precision mediump float;\n"
				+ "uniform sampler2D u_Texture0;\n"
				+ "uniform sampler2D u_Texture1;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "void main() {\n"
				+ "  vec4 c = texture2D(u_Texture0, v_TexCoord);\n"
				+ "  vec4 bg = texture2D(u_Texture1, vec2(v_TexCoord.x, 1.0 - v_TexCoord.y));\n"
				+ "  float key = smoothstep(0.1, 0.3, c.g - max(c.r, c.b));\n"
				+ "  gl_FragColor = vec4(mix(c.rgb, bg.rgb, key), c.a);\n"
				+ "}\n";
	}

	@Override
	public void destroy() {
		super.destroy();
		if (mBackgroundTexture != 0) GLES20.glDeleteTextures(1, new int[]{mBackgroundTexture}, 0);
		mBackgroundTexture = 0;
	}
}
