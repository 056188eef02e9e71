/*
 * Stamps one round dot at a pixel position into whatever framebuffer is bound, either in a solid
 * color or cut from a bitmap texture. It narrows the viewport to a square of side twice the radius
 * around the center and draws a full quad there. The fragment shader outputs transparent black
 * wherever the texture coordinate lies half a unit or more from the middle, which trims the square
 * to a disc. Switching between color and texture mode swaps the fragment source and calls
 * reInitialize.
 */
package project.android.imageprocessing.filter.develop;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

import java.nio.Buffer;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.helper.ImageHelper;

/**
 * 对point进行单独的绘制，方便pen的操作操作，提供切圆的绘制。
 */
public class FastImagePointDrawer extends GLRenderer {
	private int colorHandle;
	private Bitmap mTextureBitmap;
	private int mRadius = 3;
	private Point mPosition = new Point(0, 0); //点的中心位置，像素坐标
	private boolean mDrawTexture = false;
	/**
	 * Volatile because setDrawTexture may run on another thread; drawFrame picks the change up.
	 */
	private volatile boolean mBitmapChanged = false;
	private float[] color = new float[] {1.0f, 0f, 0f, 1.0f};

	public void setPointColor(float[] cl) {
		for(int i=0;i<4;i++)
			color[i] = cl[i];
	}

	public void setPointRadius(int r) {
		mRadius = r;
	}

	public void setPosition(Point pt) {
		mPosition.x = pt.x;
		mPosition.y = pt.y;
	}

	public void setDrawTexture(Bitmap texureBp) {
		mTextureBitmap = texureBp;
		mBitmapChanged = true;
	}
	
	public void destroy() {
		super.destroy();

		if(texture_in >= 0) {
			int[] textures = new int[]{texture_in};
			GLES20.glDeleteTextures(1, textures, 0);
		}

		if(mTextureBitmap != null) {
			mTextureBitmap = null;
		}
	}
	
	private String mFragmentTexture = "precision mediump float;\n"
			+ "uniform sampler2D u_Texture0;\n"
			+ "varying vec2 v_TexCoord;\n"
			+ "\n"
			+ "void main() {\n"
			+ "    float r = distance(v_TexCoord, vec2(0.5, 0.5));\n"
			+ "    gl_FragColor = mix(texture2D(u_Texture0, v_TexCoord), vec4(0.0), step(0.5, r));\n"
			+ "}";
	private String mFragmentColor = "precision mediump float;\n"
			+ "varying vec2 v_TexCoord;\n"
			+ "uniform vec4 u_color;\n"
			+ "\n"
			+ "void main() {\n"
			+ "    float r = distance(v_TexCoord, vec2(0.5, 0.5));\n"
			+ "    gl_FragColor = mix(u_color, vec4(0.0), step(0.5, r));\n"
			+ "}";

	private String mFragmentSource = mFragmentColor;
	@Override
	protected String getFragmentShader() {
		return mFragmentSource;
	}

	/**
	 * Example: radius 3 at (100, 720) sets the viewport to x 97, y 717, 6 by 6 pixels. The bitmap
	 * change is applied after this dot is drawn, so a new texture takes effect from the next dot.
	 */
	@Override
	protected void drawFrame() {
		//计算绘制区域
		GLES20.glViewport(mPosition.x - mRadius, mPosition.y - mRadius, 2*mRadius, 2*mRadius);
		GLES20.glUseProgram(programHandle);		
		passShaderValues();
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		if(mBitmapChanged) {
			mBitmapChanged = false;
			Bitmap bp = mTextureBitmap;
			// The old texture is deleted first, whether the new bitmap is set or null.
			if(texture_in >= 0) {
				int[] textures = {texture_in};
				GLES20.glDeleteTextures(1, textures, 0);
			}

			if(bp != null) {
				if(!mDrawTexture) {
					mDrawTexture = true;
					mFragmentSource = mFragmentTexture;
					// reInitialize is called only when the mode flips, after the source swap,
					// since getFragmentShader is where the new source is read.
					reInitialize();
				}
				texture_in = ImageHelper.bitmapToTexture(bp);
			} else {
				if(mDrawTexture) {
					mDrawTexture = false;
					mFragmentSource = mFragmentColor;
					reInitialize();					
				}
			}
		}
	}
	
	@Override
	protected void passShaderValues() {
		((Buffer)renderVertices).position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2*4, renderVertices);
		GLES20.glEnableVertexAttribArray(positionHandle);

	    GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2*4, textureVertices[0]);
	    GLES20.glEnableVertexAttribArray(texCoordHandle);

		if(mDrawTexture) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);

			GLES20.glUniform1i(this.textureHandle,0);//draw texture here
		} else {	
			GLES20.glUniform4fv(colorHandle, 1, color, 0);
		}
	}
	
	@Override
	protected void initShaderHandles() {
		positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
		texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoord");

		// Only the uniform present in the active shader is looked up: u_Texture0 in texture mode,
		// u_color otherwise.
		if(mDrawTexture)
			textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
		else
			colorHandle = GLES20.glGetUniformLocation(programHandle, "u_color");
	}
}
