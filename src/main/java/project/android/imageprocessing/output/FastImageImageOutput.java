/*
 * Captures frames as Bitmap objects or as JPEG, PNG or WebP bytes and hands them to a handler,
 * limited by a capture count and a minimum interval. newTextureReady checks the source and passes
 * its size to newTextureReadyInternal. That method applies the limits, sets up the offscreen
 * context and a default capture size on first use, and queues a draw. afterDraw reads RGBA pixels
 * at the capture size; after the draw, bitmapOutput or compressOutput swaps red and blue, builds a
 * bitmap and either passes it on or compresses it into ByteBufferWriter. destroy runs the base
 * cleanup on the context queue before freeing the context.
 */
package project.android.imageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageImageOutput extends BasicFilter {

	public static final String logTag = "FastImageImageOutput";

	/**
	 * IMAGE_OUTPUT_Bitmap takes the bitmap path; any other value goes to compressOutput, which
	 * only handles the three compressed types and drops the rest.
	 */
	public static final int IMAGE_OUTPUT_Bitmap = 0;
	public static final int IMAGE_OUTPUT_Jpeg = 1;
	public static final int IMAGE_OUTPUT_Png = 2;
	public static final int IMAGE_OUTPUT_Webp = 3;

	private int mOutWidth;
	private int mOutHeight;

	private FastImageContext mImageContext = null;

	private boolean mInit = false;
	private int[] mImagePixels;
	private IntBuffer mImageBuffer;
	private byte[] mOutputPixels;
	private int mOutputType;
	/**
	 * Whole seconds between captures; 0 disables the time check.
	 */
	private int mCaptureInterval;
	/**
	 * Number of frames captured since startCapture.
	 */
	private int mFrameIndex = 0;
	private long mLastCaptureTimeUs =0;
	/**
	 * 0 means no limit on the number of captures.
	 */
	private int mCaptureCount;
	private boolean mDestroyed = false;
	private ImageOutputHandler mOutput ;

	private FastImageImageOutput() {

	};
	public FastImageImageOutput(int type, ImageOutputHandler outputer) {
		mOutputType = type;
		curRotation = 2;
		mirror = true;
		mCaptureCount = 0;
		mCaptureInterval = 0;
		mDestroyed =false;
		mOutput = outputer;
		// With a positive capture count, 9999 is already past it, so nothing is captured until
		// startCapture resets the index.
		mFrameIndex = 9999;
		mImageContext = new FastImageContext(2);
	}

	public void setCaptureSize(int width, int height) {
		// Non-positive sizes are ignored and the previous size is kept.
		if (width <= 0 || height <= 0)
			return;
		Log.i(logTag, "set image output size to" + width + "x" + height);
		if (mInit) {
			reInitialize();
		}
		setRenderSize(width, height);
		mOutWidth = width;
		mOutHeight = height;
	}

	public void setCaptureImageCount(int count, int interval) {
		// Non-positive arguments leave the current values unchanged, so neither limit can be set
		// back to 0 here.
		if (count > 0)
			mCaptureCount = count;
		if (interval > 0)
			mCaptureInterval = interval;
	}

	private void bitmapOutput() {

		// swap red and blue channels, keep alpha and green
		for (int i = 0; i < mImagePixels.length; i++) {
			mImagePixels[i] = (mImagePixels[i] & 0xff00ff00)
					| ((mImagePixels[i] >> 16) & 0xff)
					| ((mImagePixels[i] << 16) & 0xff0000);
		}
		Bitmap bitmap = Bitmap.createBitmap(mImagePixels, mOutWidth, mOutHeight,
				Bitmap.Config.ARGB_8888);
		if(bitmap!=null && mOutput!=null){
			mOutput.imageOutput(mOutputType, mOutWidth, mOutHeight, bitmap);
		}
		
	}
	public void startCapture(){
		// Restarts counting so up to mCaptureCount further frames can be captured.
		mFrameIndex =0;
	}
	private void compressOutput() {		
		for (int i=0;i< mImagePixels.length;i++) {
			mImagePixels[i] = (mImagePixels[i] & 0xff00ff00)
					| ((mImagePixels[i] >> 16) & 0xff)
					| ((mImagePixels[i] << 16) & 0xff0000);
		}
		Bitmap bitmap = Bitmap.createBitmap(mImagePixels, mOutWidth, mOutHeight,
				Bitmap.Config.ARGB_8888);
		ByteBufferWriter bufferWriter = new ByteBufferWriter(); 
		// Every format is written at quality 100 into the growing in-memory stream.
		switch (mOutputType) {
		case IMAGE_OUTPUT_Jpeg:
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferWriter);
			break;
		case IMAGE_OUTPUT_Png:
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferWriter);			
			break;
		case IMAGE_OUTPUT_Webp:
			bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bufferWriter);			
			break;
		default:
			Log.e(logTag, "not support sepecify out picture type");
			return;
		}
		if(mOutput!=null){
			mOutput.imageOutput(mOutputType, mOutWidth, mOutHeight,bufferWriter.getByteBuffer());
		}
	}

	@Override
	protected void afterDraw() {
		super.afterDraw();
		if (mOutput != null) {
			// For example a 1280x720 capture needs 921,600 ints.
			if (mImagePixels == null || mImagePixels.length != mOutWidth * mOutHeight) {
				// One int per RGBA pixel, sized from the current capture size.
				mImagePixels = new int[mOutWidth * mOutHeight];
				mImageBuffer = IntBuffer.wrap(mImagePixels);
			}
			// Reads at the capture size, not the source size; setRenderSize makes the draw match
			// it.
			GLES20.glReadPixels(0, 0, mOutWidth, mOutHeight, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, mImageBuffer);
		}
	}

	public void newTextureReadyInternal(final int texture, 
			final int width,final int height, final boolean newData,
			final long presetTimeus) {
		if (mDestroyed) {
			Log.w(logTag, "this target has been destroyed.");
			return;
		}
		// With a count of 3, indexes 0, 1 and 2 pass and raise the index to 3, after which frames
		// are refused.
		if(mCaptureCount>0 && mFrameIndex >=mCaptureCount){
			Log.d(logTag, "capture count is enough");
			return ;
		}
		long curTimeUus =System.nanoTime()/1000;
		// With an interval of 2, any frame within 2,000,000 us of the last capture is skipped.
		if (curTimeUus -mLastCaptureTimeUs< mCaptureInterval * 1000000L) {
			return;
		}
		mLastCaptureTimeUs = curTimeUus;
		mFrameIndex++;
		if (!mInit) {
			EGLContext curCtx = EGL14.eglGetCurrentContext();
			if (mImageContext != null) {
				mImageContext.init(curCtx);
				if (mImageContext.getLastError() != 0) {
					return;
				}
				if (!mImageContext.attchOffScreenSurface()) {
					return;
				}
				mInit = true;
			}
			// Only when no size was set before the first capture is the incoming texture's size
			// used.
			if(mOutWidth ==0 && mOutHeight ==0){
				//no set image size, use texture's size
				mOutWidth  = width;
				mOutHeight = height;
				setRenderSize(mOutWidth, mOutHeight);
				Log.i(logTag, "set image output size to" + mOutWidth + "x" + mOutHeight);				
			}
		}
		GLES20.glFinish();
		if(mImageContext ==null){
			return;
		}
		mImageContext.runAsyncOnContextQueue(new ProcessQueue.excuteBlock() {
			public void excute() {
				if (mDestroyed) {
					Log.w(logTag, "this target has been destroyed.");
					return;
				}
				mImageContext.makeCurrent();
				// Marks dirty on every capture, regardless of newData.
				markAsDirty();
				texture_in = texture;		
				onDrawFrame();
				mImageContext.swapBuffer();
				if (mOutputType == IMAGE_OUTPUT_Bitmap){
					bitmapOutput();
				}									
				else{
					compressOutput();
				}
				try {			
					Thread.sleep(1);
				} catch (InterruptedException e) {
		
					e.printStackTrace();
				}
			}			
		});
	}
	@Override	
	public void newTextureReady(final int texture, GLTextureOutputRenderer source,
			final boolean newData,final long presetTimeus) {
		// Throws unless the frame comes from the registered source filter.
		if (source != this.sourceFilter)
			throw new RuntimeException("this is not register source filter");
		newTextureReadyInternal(texture,source.getWidth(),source.getHeight(),newData,presetTimeus);
	}
	
	public void destroySelf() {
		mDestroyed = true;
		super.destroy();
	}

	@Override
	public void destroy() {
		mImageContext.runSyncOnContextQueue(new ProcessQueue.excuteBlock() {

			public void excute() {
				destroySelf();
			}
		});
		mImageContext.destroy();		
		mImageContext = null;		
	}
	/**
	 * An OutputStream over a heap ByteBuffer that grows 100 bytes at a time; mIndex counts the
	 * bytes written.
	 */
	private class ByteBufferWriter extends OutputStream {
		private ByteBuffer mByteBuffer;
		private int size = 100;
		private int mIndex = 0 ;
		public ByteBufferWriter() {
			mByteBuffer = ByteBuffer.allocate(size);
			
		}

		@Override
		public void write(int oneByte) throws IOException {			
			mIndex++;
			// When the 101st byte arrives, mIndex 101 exceeds capacity 100, so a 200-byte buffer
			// takes the first 100 bytes and the new byte goes after them.
			if (mIndex > mByteBuffer.capacity()) {
				// grow the buffer and carry over the bytes written so far
				ByteBuffer buffer = ByteBuffer.allocate(mByteBuffer.capacity()+ size);
				mByteBuffer.flip();
				buffer.put(mByteBuffer);
				mByteBuffer = buffer;
			}
			mByteBuffer.put((byte)(oneByte & 0xff));			 
		}
		public ByteBuffer getByteBuffer() {
			// Rewinds to the first byte; the limit ends at the last byte written.
			mByteBuffer.limit(mIndex);
			mByteBuffer.position(0);
			return mByteBuffer;		
		}
	}
	public interface ImageOutputHandler {
		/**
		 * Data is a Bitmap for IMAGE_OUTPUT_Bitmap and a ByteBuffer of compressed bytes for the
		 * other types.
		 */
		public void imageOutput(int dataType, int imageWidth,int imageHeight, Object Data);

	}
}
