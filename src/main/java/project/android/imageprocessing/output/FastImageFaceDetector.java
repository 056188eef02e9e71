/*
 * Runs Android's FaceDetector on every tenth incoming frame and reports one box per found face to
 * a listener. newTextureReady sets up an offscreen context from the caller's current EGL context,
 * then for selected frames queues a draw on that context. afterDraw reads the frame as ints, swaps
 * red and blue, builds an ARGB bitmap and redraws it as RGB_565, the format FaceDetector works on.
 * Each face's midpoint and eye distance become a rectangle, mirrored horizontally and clamped to
 * the frame. destroy runs the base cleanup on the context queue, then frees the context.
 */
package project.android.imageprocessing.output;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.IntBuffer;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageFaceDetector extends BasicFilter {
	
	private FaceDetector mFaceDetector;
	/**
	 * findFaces fills at most this many entries, matching the detector's limit of one face.
	 */
	private FaceDetector.Face[] mfaces = new FaceDetector.Face[1];	
	private int[] intPixels;
	private IntBuffer mBitmapBuffer;
	private boolean mInit;
	private FastImageContext mImageContext;
	/**
	 * Counts every call to newTextureReady, including frames that are skipped.
	 */
	private int mIcount =0;
	private FaceDetectListener mListener;
	private Buffer detectInterval;

	public FastImageFaceDetector() {		
		super();	
		mImageContext = new FastImageContext(2);
		curRotation = 2;
		mInit = false;

	}
	
	public void setFaceDetectorListener(FaceDetectListener listener){
		mListener = listener;
	}

	@Override
	protected void afterDraw() {
		super.afterDraw();
		// The buffer, int array and detector are created on the first draw only, sized from that
		// frame.
		if (mBitmapBuffer == null) {			
			intPixels = new int[getWidth() * getHeight()];
			mBitmapBuffer = IntBuffer.wrap(intPixels);
			mFaceDetector= new FaceDetector(getWidth(), getHeight(), 1);
		}
		long time1 = System.nanoTime();
		GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, mBitmapBuffer);
		Log.e("test", "read pixels takes time:"+ (System.nanoTime()-time1)/1000000 +"ms.");
		// swap red and blue channels, keep alpha and green
		for ( int i=0;i< intPixels.length; i++){
			// For example 0x11223344 becomes 0x11443322: bits 24-31 and 8-15 stay, bytes 0 and 2
			// trade places.
			intPixels[i] = (intPixels[i] & 0xff00ff00) | ((intPixels[i]>>16)&0xff) | ((intPixels[i] << 16)&0xff0000);
		}		
		Bitmap bitmap = Bitmap.createBitmap(intPixels,getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
		bitmap = convert(bitmap,Bitmap.Config.RGB_565);
		int num = mFaceDetector.findFaces(bitmap, mfaces);
		if(num>0){			
			Log.e("face detecter", "detect "+ num+"faces.");
			PointF point = new PointF();
			for ( int i=0;i< num; i++){
				mfaces[i].getMidPoint(point);
				Log.e("face detecter", "midpoint x:"+point.x+" y:"+ point.y+ " eyes distance:"+mfaces[i].eyesDistance());
				if(mListener!=null){
					//修正正方向替换左右
					float x = getWidth()-point.x-mfaces[i].eyesDistance();
					if (x< 0) x = 0 ;
					//修正正方向y位置
					float y = point.y - mfaces[i].eyesDistance();
					if (y< 0 ) y = 0;
					//防止越界
					float width = 2.0f*mfaces[i].eyesDistance();
					// Trimmed so the box never runs past the right or bottom edge.
					if (x + width > getWidth()) width = getWidth() - x;					
					float height = 2.0f*mfaces[i].eyesDistance()*1.3f;
					if (y + height > getHeight()) height = getHeight() - y;
					mListener.onFaceDetected(x, y, width, height);
				}
			}		
		}
	}
	
	/**
	 * Produces a copy in the given config by drawing the source onto a new bitmap through a
	 * Canvas.
	 */
	private Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
		Bitmap convertedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), config);
		Canvas canvas = new Canvas(convertedBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return convertedBitmap;
	}	
		
	
	@Override
	public void newTextureReady(final int texture, GLTextureOutputRenderer source,
			final boolean newData,final long presetTimeus) {
		if(!mInit){
			EGLContext curCtx = EGL14.eglGetCurrentContext();
			mImageContext.init(curCtx);
			if(mImageContext.getLastError()!=0){
				return;
			}
			if(mImageContext.attchOffScreenSurface()){
				mInit = true;
			}
		}
		// Calls 0, 10, 20 and so on draw; the nine calls in between only advance the counter.
		if (mIcount%10==0){
			GLES20.glFinish();
			if (source != this.sourceFilter)
				throw new RuntimeException("this is not register source filter");
			
			setWidth(source.getWidth());
			setHeight(source.getHeight());
			mImageContext.runAsyncOnContextQueue(new ProcessQueue.excuteBlock(){
				public void excute() {
					mImageContext.makeCurrent();
					if (newData) {
						markAsDirty();
					}
					texture_in = texture;
					// Hands the frame timestamp to the base filter before drawing.
					mCurTimestampus = presetTimeus;
					onDrawFrame();		
					mImageContext.swapBuffer();
				}			
			});
		}
		mIcount ++;
	}
	

	public static interface FaceDetectListener{
		public void onFaceDetected(float x,float y,float width,float height);
	}	
	
	public void releaseALL(){
		super.destroy();
	}
	
	@Override
	public void destroy() {
		// Waits for the cleanup on the context queue, then destroys the context itself.
		mImageContext.runSyncOnContextQueue(new ProcessQueue.excuteBlock(){
			public void excute() {
				releaseALL();
			}			
		});
		mImageContext.destroy();		
		mImageContext = null;		
	}
}
