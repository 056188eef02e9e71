/*
 * Recolours each pixel by looking it up in a colour table bitmap bound to unit 1. A new table set
 * from any thread is only flagged; the texture upload happens in passShaderValues on the GL
 * thread, and the flag is set again whenever the program is rebuilt so the table follows.
 */
package project.android.imageprocessing.filter.colour;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

/** Recolours the video through a 512x512 colour lookup table (8x8 tiles of 64x64, blue picks the tile). */
public class LookupFilter extends BasicFilter {
	private Bitmap mLookup;
	private boolean mChanged = true;
	private int mLookupTexture, lookupHandle;

	public LookupFilter(Bitmap lookup) {
		mLookup = lookup;
	}

	public synchronized void changeLookupBitmap(Bitmap lookup) {
		// The same bitmap object again does nothing, so no re-upload takes place.
		if (lookup == mLookup) return;
		mLookup = lookup;
		mChanged = true;
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		lookupHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture1");
		// A rebuilt program triggers a fresh upload on the next draw.
		mChanged = true;
	}

	@Override
	protected synchronized void passShaderValues() {
		super.passShaderValues();
		if (mChanged) {
			if (mLookupTexture != 0) GLES20.glDeleteTextures(1, new int[]{mLookupTexture}, 0);
			// A null table leaves texture 0 bound in unit 1.
			mLookupTexture = mLookup != null ? ImageHelper.bitmapToTexture(mLookup) : 0;
			mChanged = false;
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLookupTexture);
		GLES20.glUniform1i(lookupHandle, 1);
	}

	@Override
	protected String getFragmentShader() {
		return "precision highp float;\n"
				+ "uniform sampler2D u_Texture0;\n"
				+ "uniform sampler2D u_Texture1;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "vec2 tile(float i, vec3 c) {\n"
				+ "  vec2 t = vec2(mod(i, 8.0), floor(i / 8.0));\n"
				+ "  return (t * 64.0 + 0.5 + c.rg * 63.0) / 512.0;\n"
				+ "}\n"
				+ "void main() {\n"
				+ "  vec4 c = texture2D(u_Texture0, v_TexCoord);\n"
				+ "  float b = c.b * 63.0;\n"
				+ "  vec4 lo = texture2D(u_Texture1, tile(floor(b), c.rgb));\n"
				+ "  vec4 hi = texture2D(u_Texture1, tile(ceil(b), c.rgb));\n"
				+ "  gl_FragColor = vec4(mix(lo.rgb, hi.rgb, fract(b)), c.a);\n"
				+ "}\n";
	}

	@Override
	public void destroy() {
		super.destroy();
		if (mLookupTexture != 0) GLES20.glDeleteTextures(1, new int[]{mLookupTexture}, 0);
		mLookupTexture = 0;
	}
}
