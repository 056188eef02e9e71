/*
 * Adds a second input to the one-input stage. Textures from slot 1 are only stored, and drawing is
 * driven by slot 0, so each frame pairs slot 0's new texture with slot 1's latest.
 * passShaderValues binds the stored texture to unit 1 after the base binds unit 0, and subclasses
 * write the blend in a fragment shader that begins with header().
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * A two-input stage: slot 0 drives the drawing; slot 1's latest texture is bound as u_Texture1
 * (0 until its source has delivered one).
 */
public class MultiInputFilter extends BasicFilter {
	protected GLTextureOutputRenderer secondSource;
	protected int texture_in1;
	private int texture1Handle;

	@Override
	public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData, long timestampUs) {
		// If one stage is registered in both slots, its textures take the slot 0 path, so every
		// delivery still draws a frame.
		if (source == secondSource && source != sourceFilter) {
			texture_in1 = texture;
			markAsDirty();
			return;
		}
		super.newTextureReady(texture, source, newData, timestampUs);
	}

	@Override
	public int nextAvalibleTextureIndices() {
		// Slot 0 is handed out until a source holds it; after that the next source gets slot 1.
		return sourceFilter == null ? 0 : 1;
	}

	@Override
	public void registerTextureIndices(int index, GLTextureOutputRenderer source) {
		if (index == 1) secondSource = source;
		else super.registerTextureIndices(index, source);
	}

	@Override
	public void unregisterTextureIndices(int index) {
		if (index == 1) {
			secondSource = null;
			// Resetting to 0 stops a texture from the removed source staying bound.
			texture_in1 = 0;
		} else super.unregisterTextureIndices(index);
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		texture1Handle = GLES20.glGetUniformLocation(programHandle, "u_Texture1");
	}

	@Override
	protected void passShaderValues() {
		super.passShaderValues();
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in1);
		GLES20.glUniform1i(texture1Handle, 1);
	}

	/** Fragment shader header with both samplers. */
	protected static String header() {
		return "precision mediump float;\n"
				+ "uniform sampler2D u_Texture0;\n"
				+ "uniform sampler2D u_Texture1;\n"
				+ "varying vec2 v_TexCoord;\n";
	}
}
