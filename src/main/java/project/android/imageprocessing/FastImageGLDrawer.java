/*
 * Draws a textured quad inside a chosen rectangle of whatever target is bound, which lets one
 * image be laid over part of a frame. renderWithRect builds the program on first use, then runs
 * passShaderValues, render and afterRender in order; subclasses change the quad by overriding
 * getRenderVertices and the drawing by overriding render. The drawer never clears, so it paints on
 * top of what is already there.
 */
package project.android.imageprocessing;

import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a texture (or plain geometry) into the currently bound target within a rect. The program is
 * built on the first render; subclasses add uniforms through the boolean hooks.
 */
public class FastImageGLDrawer {
	private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
	private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
	protected int programHandle, texture_in, textureHandle, textureInWidth, textureInHeight;
	private int positionHandle, texCoordHandle;
	private boolean mInit;

	public void setInputTexture(int texture) {
		texture_in = texture;
	}

	/**
	 * The viewport is set to the rect, so the quad spanning -1..1 fills only that rect.
	 */
	public void renderWithRect(Rect rect) {
		textureInWidth = rect.width();
		textureInHeight = rect.height();
		if (!mInit) {
			programHandle = GLRenderer.createProgram(getVertexShaderSource(), getFragmentShaderSource());
			// The base hooks return true; a subclass that returns false here makes the next render
			// rebuild the program again.
			mInit = initShaderHandles();
		}
		GLES20.glViewport(rect.left, rect.top, rect.width(), rect.height());
		GLES20.glUseProgram(programHandle);
		passShaderValues();
		render();
		afterRender();
	}

	protected boolean initShaderHandles() {
		positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
		texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoord");
		textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
		return true;
	}

	protected boolean passShaderValues() {
		FloatBuffer vertices = GLRenderer.toBuffer(getRenderVertices());
		// A stride of 8 bytes means two floats per vertex, which matches the size of 2.
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertices);
		GLES20.glEnableVertexAttribArray(positionHandle);
		// glGetAttribLocation gives -1 when a shader has no a_TexCoord, so texture coordinates are
		// sent only when the attribute exists.
		if (texCoordHandle >= 0) {
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, GLRenderer.toBuffer(TEX_COORDS));
			GLES20.glEnableVertexAttribArray(texCoordHandle);
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
		GLES20.glUniform1i(textureHandle, 0);
		return true;
	}

	protected float[] getRenderVertices() {
		return QUAD;
	}

	protected void render() {
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	protected void afterRender() { }

	protected String getVertexShaderSource() {
		return "attribute vec4 a_Position;\n"
				+ "attribute vec2 a_TexCoord;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "void main() {\n"
				+ "  v_TexCoord = a_TexCoord;\n"
				+ "  gl_Position = a_Position;\n"
				+ "}\n";
	}

	protected String getFragmentShaderSource() {
		return "precision mediump float;\n"
				+ "uniform sampler2D u_Texture0;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "void main() {\n"
				+ "  gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n"
				+ "}\n";
	}

	/**
	 * Clears mInit so the next renderWithRect compiles and links again; this is needed after the
	 * GL context changes.
	 */
	public void destroy() {
		if (programHandle != 0) GLES20.glDeleteProgram(programHandle);
		programHandle = 0;
		mInit = false;
	}
}
