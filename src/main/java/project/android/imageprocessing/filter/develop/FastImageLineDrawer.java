/*
 * Collects points with addPoint and draws them as one connected line strip in a single solid color
 * and width. Positions go to gl_Position unchanged, so points are expected in clip-space
 * coordinates. Each render consumes the collected points, so a caller must add them again before
 * every draw.
 */
package project.android.imageprocessing.filter.develop;

import android.graphics.PointF;
import android.opengl.GLES20;

import project.android.imageprocessing.FastImageGLDrawer;

/**
 * 用于绘制线条
 */
public class FastImageLineDrawer  extends FastImageGLDrawer{
	
	/**
	 * Holds x,y pairs; starts with room for 30 points.
	 */
	private float[] mRenderVertices = new float[30*2];
	private int mVerticesSize = 30*2;
	private int mVerticesCount = 0;
	private int mLineWidth = 1;
	private int mLineColorUniformIndex = 0;
	
	public void addPoint(PointF pt) {
		mRenderVertices[mVerticesCount++] = pt.x;
		mRenderVertices[mVerticesCount++] = pt.y;
		// Grows by 30 points as soon as the array fills, so the next two writes always have room:
		// after 30 points the count hits 60 and the array becomes 120 floats.
		if(mVerticesCount >= mVerticesSize) {
			mVerticesSize += 30*2;
			float[] oldVertices = mRenderVertices;
			mRenderVertices = new float[mVerticesSize];
			System.arraycopy(oldVertices, 0, mRenderVertices, 0, mVerticesCount);
		}
	}
	
	public void setLineWidth(int width) {
		mLineWidth = width;
	}
	
	private float[] mLineColor = new float[]{1.0f, 0f, 0f, 1.0f};
	public void setLineColor(float[] color) {
		if(color.length != 4)
			throw new IllegalArgumentException("Must RGBA colorspace");
		for(int i=0;i<4;i++)
			mLineColor[i] = color[i];
	}
	
	/**
	 * A copy trimmed to the points actually added, not the whole backing array.
	 */
	protected float[] getRenderVertices() {
		float[] renderVertices = new float[mVerticesCount];
		System.arraycopy(mRenderVertices, 0, renderVertices, 0, mVerticesCount);		
		return renderVertices;
	}	
	
	protected void render()  {
		GLES20.glLineWidth(mLineWidth);
		
		// The vertex count is half the float count; resetting it to zero afterwards empties the
		// point list.
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, mVerticesCount/2);
		mVerticesCount = 0;
	}
	
	protected boolean initShaderHandles(){
		super.initShaderHandles();
		
		mLineColorUniformIndex = GLES20.glGetUniformLocation(programHandle, "u_Color");
		
		return true;
	}
	
	protected boolean passShaderValues() {
		super.passShaderValues();
		
		GLES20.glUniform4fv(mLineColorUniformIndex, 1, mLineColor, 0);
		
		return true;
	}
	
	protected String getVertexShaderSource() {
		return 	"attribute vec4 a_Position;\n" +
		        "attribute vec2 a_TexCoord;\n" +
		        "void main() {\n" +
		        "   gl_Position = a_Position;\n" +
		        "}\n";
	}
	
	protected String getFragmentShaderSource() {
		return 	"precision mediump float;\n" +
				"uniform vec4 u_Color;\n"+
				"void main(){\n"+
				"   gl_FragColor = u_Color;\n"+
				"}\n";
	}
}
