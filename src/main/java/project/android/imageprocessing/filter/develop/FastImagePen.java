/*
 * Paints freehand strokes into its own framebuffer and passes the result on as a texture. Drawing
 * calls are queued as blocks on a separate FastImageContext. A call made before that context is
 * ready first runs on the video process context, initializes FastImageContext with the current EGL
 * context and an offscreen surface, and only then queues the block. Each block binds the
 * framebuffer, blends one or more dots from FastImagePointDrawer into it and calls onDrawFrame to
 * hand the updated texture downstream. Points arrive normalized to 0..1 with y growing downward
 * and are flipped to GL pixel coordinates.
 */
package project.android.imageprocessing.filter.develop;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImagePen extends GLTextureOutputRenderer {
	private PointF mLastPoint = new PointF();
	/**
	 * Size of one pixel in normalized units, set by setRenderSize; used to turn a normalized move
	 * into a pixel count.
	 */
	private float mUnitWidth = 0;
	private float mUnitHeight = 0;
	
	private int mCurRadius = 3;
	/**
	 * Starts as all zeros, that is fully transparent, until setPenColor is called; the caller's
	 * array is cloned so later edits to it have no effect.
	 */
	private float mCurPenColor[] = new float[4];
	private int mPenType = PEN_TYPE_NORMAL;
	private FastImagePointDrawer mDrawer;
	
	private FastImageContext mContext;
	private boolean mInit = false;

	public void setPenRadius(int r) {
		mCurRadius = r;
		mDrawer.setPointRadius(r);
	}
	
	public void setPenColor(float[] color) {
		mDrawer.setPointColor(color);
		mCurPenColor = color.clone();
	}

    public void setPenTexture(Bitmap bitmap) {
		mDrawer.setDrawTexture(bitmap);
	}

	public void setPenType(int type) {
		mPenType = type;
	}

	public FastImagePen() {
		mDrawer = new FastImagePointDrawer();
		mContext = new FastImageContext(5);
	}

	/** With no framebuffer yet, one draw creates it before it is cleared or drawn on. */
	private void ensureFrameBuffer() {
		if (frameBuffer == null) {
			markAsDirty();
			onDrawFrame();
		}
	}

	/**
	 * Built once in the instance initializer and reused for every clear; it clears the framebuffer
	 * to transparent black and pushes the empty result on.
	 */
	private ProcessQueue.excuteBlock mClearExcuteBlock;
	{
		mClearExcuteBlock = new ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				ensureFrameBuffer();

				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
				GLES20.glClearColor(0f, 0f, 0f, 0f);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				GLES20.glFinish();
				onDrawFrame();
			}
		};
	}

	private void initContextWithExcuteBlock(final ProcessQueue.excuteBlock block) {
		runAsyncOnVideoProcessContext(new ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				EGLContext ctx = EGL14.eglGetCurrentContext();
				if(ctx != null && ctx != EGL14.EGL_NO_CONTEXT) {
					mContext.init(EGL14.eglGetCurrentContext());
					// If any step fails the block is not run and mInit stays false, so the next
					// drawing call tries the setup again.
					if(mContext.getLastError()  == 0) {		
						if(mContext.attchOffScreenSurface()) {
							mInit = true;
							mContext.runAsyncOnContextQueue(block);
						}
					}			
				}
			}
		});		
	}
	
	public void clear() {
		if(!mInit) {
			initContextWithExcuteBlock(mClearExcuteBlock);
		}else {
			mContext.runAsyncOnContextQueue(mClearExcuteBlock);
		}
	}

	public void beginDrawWithPoint(final PointF pt) {
		ProcessQueue.excuteBlock block = new  ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				ensureFrameBuffer();

				// Erase scales the destination by one minus the point's alpha, so the disc is cleared
				// and the rest kept. All other pens use ordinary alpha blending.
				if(mPenType == PEN_TYPE_ERASE)
					GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				else
					GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);

				// The signature pen keeps whatever radius the last continueDrawPoint chose.
				if(mPenType != PEN_TYPE_SIGNATURE)
					mDrawer.setPointRadius(mCurRadius);
				
				// Opaque black: with the erase blend only the alpha of 1 matters, which clears the
				// disc fully.
				if(mPenType == PEN_TYPE_ERASE)
					mDrawer.setPointColor(new float[]{0f,0f,0f,1f});
				else 
					mDrawer.setPointColor(mCurPenColor);
				
				// Example: pt (0.25, 0.1) on a 400 by 800 render gives pixel (100, 720).
				Point pt1 = new Point((int)(pt.x*width), (int)((1f - pt.y)*height));				
				mDrawer.setPosition(pt1);
				mDrawer.onDrawFrame();			
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);		
				GLES20.glDisable(GLES20.GL_BLEND);
				
				markAsDirty();
				// glFinish blocks until the dots are fully drawn before onDrawFrame hands the
				// texture on.
				GLES20.glFinish();
				onDrawFrame();

				mLastPoint.x = pt.x;
				mLastPoint.y = pt.y;
			}
		};
		
		if (!mInit) {
			initContextWithExcuteBlock(block);
		}else {
			mContext.runAsyncOnContextQueue(block);
		}
	}

	public void continueDrawPoint(final PointF pt) {
		ProcessQueue.excuteBlock block = new  ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				ensureFrameBuffer();

				if(mPenType == PEN_TYPE_ERASE)
					GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				else
					GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);

				Point lastPt = new Point((int)(mLastPoint.x*width), (int)(mLastPoint.y*height));
				float deltX = Math.abs(pt.x - mLastPoint.x);
				float deltY = Math.abs(pt.y - mLastPoint.y);
				
				// Example: width 400 gives a unit of 0.0025, so a move of 0.05 in x counts as 20
				// pixels; the larger axis wins and the count is capped at 50.
				int moveCount = (int)(deltX/mUnitWidth);
				moveCount = Math.max(moveCount, (int)(deltY/mUnitHeight));
				moveCount = Math.min(moveCount, 50);	//最多按50个像素计算
				
				int drawTimes;
				if(mPenType == PEN_TYPE_SIGNATURE) {
					// ratio runs from -1 for no movement to 0 at 50 pixels, so the radius factor
					// falls from 1.8 to 0.3: with radius 3 a still pen stamps radius 5 and a fast
					// one radius 1, thinning quick strokes.
					float ratio = moveCount / 50.0f - 1.0f;
					double curve = Math.abs(Math.pow(ratio, 3f));
					double rr = curve * 1.5 + 0.3f;
					double tmp = mCurRadius*rr;
					int rs = Math.max((int)tmp, 1);
					
					drawTimes = moveCount/rs + 1;
					mDrawer.setPointRadius(rs);
				}else {
					// Roughly one dot per radius of travel, plus one: 20 pixels at radius 3 gives
					// 7 dots.
					drawTimes = moveCount/mCurRadius + 1;
				}
				if(mPenType == PEN_TYPE_ERASE)
					mDrawer.setPointColor(new float[]{0f,0f,0f,1f});
				else
					mDrawer.setPointColor(mCurPenColor);

				float xp = pt.x - mLastPoint.x;
				float yp = pt.y - mLastPoint.y;
				xp /= drawTimes;
				yp /= drawTimes;
				// Starts at i = 1 so the previous point, already drawn, is not stamped again, and
				// the last step lands exactly on pt.
				for(int i=1;i<=drawTimes;i++) {
					lastPt.x = (int)((mLastPoint.x + i*xp)*width);
					lastPt.y = (int)((1f - (mLastPoint.y + i*yp))*height);

					mDrawer.setPosition(lastPt);
					mDrawer.onDrawFrame();
				}
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				GLES20.glDisable(GLES20.GL_BLEND);
				
				markAsDirty();
				GLES20.glFinish();
				onDrawFrame();

				mLastPoint.x = pt.x;
				mLastPoint.y = pt.y;
			}
		};
		
		if (!mInit) {
			initContextWithExcuteBlock(block);
		}else {
			mContext.runAsyncOnContextQueue(block);
		}
	}
	
	@Override
	public void setRenderSize(int width, int height) {
		super.setRenderSize(width, height);
		// Example: width 400 gives 0.0025.
		mUnitWidth = 1.0f / width;
		mUnitHeight = 1.0f / height;
	}
	
	
    private void destroySelf() {
		super.destroy();
    }

	public void destroy() {
		// The parent's resources are freed synchronously on the pen's own context queue before
		// that context is torn down.
		mContext.runSyncOnContextQueue(new ProcessQueue.excuteBlock() {
			public void excute() {
				destroySelf();
			}
		});
		if(mContext != null) {
			mContext.destroy();
			mContext = null;
		}
	}
	
	
	/**
	 * Only ERASE and SIGNATURE change behavior in this class; the other types draw like the normal
	 * pen.
	 */
	public static final int PEN_TYPE_NORMAL = 0;	//normal pen
	public static final int PEN_TYPE_SIGNATURE = 1;	//签名
	public static final int PEN_TYPE_ERASE = 2;	//橡皮
	public static final int PEN_TYPE_CIRCAL = 3;	//画圆
	public static final int PEN_TYPE_ELLIPSE = 4;	//椭圆
	public static final int PEN_TYPE_SQUARE = 5;	//正方形
	public static final int PEN_TYPE_RECTANGLE = 6;	//矩形
	public static final int PEN_TYPE_LINE = 7;	//直线	
}
