/*
 * Base of each GL stage. onDrawFrame builds the program and texture coordinates on first use, runs
 * handleSizeChange once after each real change of size, then draws one quad from texture_in into a
 * viewport of width by height. Subclasses hook in through initShaderHandles for extra uniforms,
 * passShaderValues to bind them each frame, getFragmentShader for the effect and afterDraw for
 * work that comes after the quad. mirror and the background colour are plain fields read at draw
 * or build time, so they can be set at any point before.
 */
package project.android.imageprocessing;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of every GL stage: compiles a pass-through program (a_Position, a_TexCoord, v_TexCoord,
 * u_Texture0) on first draw and draws a full-frame quad from texture_in. curRotation picks one of
 * four quarter-turn texture coordinate sets; mirror flips them horizontally.
 */
public abstract class GLRenderer {
	protected static final String ATTRIBUTE_POSITION = "a_Position";
	protected static final String ATTRIBUTE_TEXCOORD = "a_TexCoord";
	protected static final String VARYING_TEXCOORD = "v_TexCoord";
	protected static final String UNIFORM_TEXTURE0 = "u_Texture0";

	/**
	 * curRotation indexes textureVertices and stays in 0..3 when it is moved by non-negative
	 * counts.
	 */
	protected int texture_in, programHandle, positionHandle, texCoordHandle, textureHandle, curRotation;
	protected FloatBuffer renderVertices;
	protected FloatBuffer[] textureVertices;
	protected boolean mirror;
	public long mCurTimestampus;
	protected int width, height;
	private boolean initialized, sizeChanged;
	private float red, green, blue, alpha;

	/**
	 * Corners run bottom-left, bottom-right, top-left, top-right, which is the order a four-vertex
	 * triangle strip needs.
	 */
	public GLRenderer() {
		renderVertices = toBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
	}

	protected static FloatBuffer toBuffer(float[] v) {
		// GL reads vertex data from native memory, so the buffer is direct, uses the device byte
		// order and takes 4 bytes per float.
		FloatBuffer b = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(v).position(0);
		return b;
	}

	private void buildTextureVertices() {
		// mirror is read only here, so changing it takes effect only after reInitialize and the
		// next draw.
		float l = mirror ? 1f : 0f, r = mirror ? 0f : 1f;
		// Each set holds the texture corner for the four quad corners in order; set 1 with mirror
		// off gives (0,1),(0,0),(1,1),(1,0), so the bottom-left corner of the quad shows the
		// texture's top-left, which is a quarter turn.
		textureVertices = new FloatBuffer[]{
				toBuffer(new float[]{l, 0f, r, 0f, l, 1f, r, 1f}),
				toBuffer(new float[]{l, 1f, l, 0f, r, 1f, r, 0f}),
				toBuffer(new float[]{r, 1f, l, 1f, r, 0f, l, 0f}),
				toBuffer(new float[]{r, 0f, r, 1f, l, 0f, l, 1f})};
	}

	public int getWidth() { return width; }
	public int getHeight() { return height; }

	protected void setWidth(int w) {
		// Only a real change raises the flag, so setting the same size again does not repeat
		// handleSizeChange.
		if (width != w) { width = w; sizeChanged = true; }
	}

	protected void setHeight(int h) {
		if (height != h) { height = h; sizeChanged = true; }
	}

	public void setRenderSize(int w, int h) {
		setWidth(w);
		setHeight(h);
	}

	public void rotateClockwise90Degrees(int numOfTimes) {
		// Turns add up modulo 4: from 2, three more turns give (2 + 3) % 4 = 1.
		curRotation = (curRotation + numOfTimes) % 4;
	}

	public void setBackgroundColour(float r, float g, float b, float a) {
		red = r; green = g; blue = b; alpha = a;
	}

	public float getBackgroundRed() { return red; }
	public float getBackgroundGreen() { return green; }
	public float getBackgroundBlue() { return blue; }
	public float getBackgroundAlpha() { return alpha; }

	public void onDrawFrame() {
		if (!initialized) {
			initWithGLContext();
			// Happens before the size check, so handleSizeChange always sees a built program.
			initialized = true;
		}
		if (sizeChanged) {
			handleSizeChange();
			sizeChanged = false;
		}
		drawFrame();
	}

	/** Called on the first draw after a size change. */
	protected void handleSizeChange() { }

	protected void drawFrame() {
		// Draws into whichever framebuffer is bound at the moment, covering it from 0,0 at the
		// stage's own size.
		GLES20.glViewport(0, 0, width, height);
		GLES20.glUseProgram(programHandle);
		GLES20.glClearColor(red, green, blue, alpha);
		// Clears to the background colour first, so texels with zero alpha show that colour and
		// not an old frame.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		passShaderValues();
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		afterDraw();
	}

	/** Runs right after the quad is drawn, while the output is still bound. */
	protected void afterDraw() { }

	protected void passShaderValues() {
		// Rewinding matters because GL reads from the buffer's current position.
		renderVertices.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
		GLES20.glEnableVertexAttribArray(positionHandle);
		textureVertices[curRotation].position(0);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
		// Sampler u_Texture0 reads unit 0, which now holds texture_in.
		GLES20.glUniform1i(textureHandle, 0);
	}

	protected void initShaderHandles() {
		textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
		positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
		texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
	}

	protected void initWithGLContext() {
		buildTextureVertices();
		programHandle = createProgram(getVertexShader(), getFragmentShader());
		initShaderHandles();
	}

	public static int createProgram(String vertex, String fragment) {
		int program = GLES20.glCreateProgram();
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		// Linked shaders are only flagged for deletion; the program keeps them until it is itself
		// deleted.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A failed link is only logged; the handle is still returned and drawing with it produces
		// nothing.
		if (status[0] == 0) Log.e("GLRenderer", "link: " + GLES20.glGetProgramInfoLog(program));
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) Log.e("GLRenderer", "compile: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}

	protected String getVertexShader() {
		return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
				+ "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
				+ "varying vec2 " + VARYING_TEXCOORD + ";\n"
				+ "void main() {\n"
				+ "  " + VARYING_TEXCOORD + " = " + ATTRIBUTE_TEXCOORD + ";\n"
				+ "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
				+ "}\n";
	}

	protected String getFragmentShader() {
		return "precision mediump float;\n"
				+ "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
				+ "varying vec2 " + VARYING_TEXCOORD + ";\n"
				+ "void main() {\n"
				+ "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
				+ "}\n";
	}

	/** Rebuilds the program on the next draw. */
	public void reInitialize() {
		// Clears only the flag; the next onDrawFrame builds new texture coordinates, a new program
		// and new handles.
		initialized = false;
	}

	public void destroy() {
		// Resets the flag as well, so drawing after destroy builds everything again.
		initialized = false;
		if (programHandle != 0) {
			GLES20.glDeleteProgram(programHandle);
			programHandle = 0;
		}
	}
}
