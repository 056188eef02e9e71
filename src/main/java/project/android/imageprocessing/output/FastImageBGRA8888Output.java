/*
 * Reads each drawn frame back as four bytes per pixel and passes the byte array to a
 * caller-supplied handler, with red and blue swapped by the shader. newTextureReady runs on the
 * producer's GL thread. On its first successful call it sets up an offscreen context from that
 * thread's current EGL context, then queues a draw on that context's queue. The queued block
 * renders the texture, afterDraw reads the pixels into a reused array, and the handler receives it
 * with the frame timestamp. If the queue refuses a block, the handler is told frames are arriving
 * too fast; destroy runs the base cleanup on the queue before releasing the context.
 */
package project.android.imageprocessing.output;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageBGRA8888Output extends BasicFilter {
	public static final String logTag = "FastImageBGRA8888Output";
	
	private ImageOutputHandler mOutput = null;
	/**
	 * Set only after both context init and surface attach succeed, so a failed setup is retried on
	 * the next frame.
	 */
	private boolean mInit;	
	private ByteBuffer mImageBuffer = null;
	private byte[] mImagePixels = null;	
	private FastImageContext mImageContext =null;
	/**
	 * Checked both before queuing and inside the queued block, so a frame queued before destroy is
	 * dropped without drawing.
	 */
	private boolean mDestroyed;

	public FastImageBGRA8888Output(ImageOutputHandler output) {
		mOutput = output;
		mImageContext = new FastImageContext(2);
		curRotation = 2;
		mirror = true;
		mInit = false;
		mDestroyed = false;
	}

	@Override
	protected void afterDraw() {
		super.afterDraw();
		if (mOutput != null) {
			if (mImagePixels == null || mImagePixels.length != getWidth() * getHeight() * 4) {
				// Four bytes per pixel, sized from the drawn frame and reallocated when that size
				// changes. For example, 640x480 needs 1,228,800 bytes. The handler receives this
				// same array on every frame while the size stays the same.
				mImagePixels = new byte[getWidth() * getHeight() * 4];
				mImageBuffer = ByteBuffer.wrap(mImagePixels);
			}
			// Because the shader outputs .bgra, the bytes stored for each pixel come out in the
			// order blue, green, red, alpha.
			GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, mImageBuffer);
		}
	}
	
	@Override
	public void newTextureReady(final int texture, GLTextureOutputRenderer source,
			final boolean newData,final long presetTimeus) {
		if(mDestroyed){
			Log.w(logTag, "this target has been destroyed.");
			return;
		}		
		if(!mInit){
			// Must be read on the thread that owns the source's context, since the offscreen
			// context is set up from it.
			EGLContext curCtx = EGL14.eglGetCurrentContext();
			if(mImageContext!=null){
				mImageContext.init(curCtx);
				if(mImageContext.getLastError()!=0){
					return;
				}
				if(!mImageContext.attchOffScreenSurface()){
					return;
				}						
				mInit = true;
			}						
		}
		
		// Finishes the source's pending GL work before the texture is drawn on the other context's
		// queue.
		GLES20.glFinish();
		if (source != this.sourceFilter){
			throw new RuntimeException("this is not register source filter");
		}
		// Size is refreshed from the source on every frame, so afterDraw reallocates its array
		// when the source size changes.
		setWidth(source.getWidth());
		setHeight(source.getHeight());
		if(mImageContext==null){
			return;
		} 		
		// The block runs later on the context's queue; ret reports whether the queue accepted it.
		boolean ret = mImageContext.runAsyncOnContextQueue(new ProcessQueue.excuteBlock(){
			public void excute() {
				if(mDestroyed){
					Log.w(logTag, "this target has been destroyed.");
					return;
				}				
				mImageContext.makeCurrent();
				// When newData is false the dirty flag is left as it is.
				if (newData) {
					markAsDirty();
				}
				texture_in = texture;
				onDrawFrame();
				mImageContext.swapBuffer();
				// mImagePixels is null until afterDraw has read a frame, so nothing reaches the
				// handler before that.
				if (mOutput != null && mImagePixels != null) {
					mOutput.outputBitmap(mImagePixels, getWidth(), getHeight(),presetTimeus);						
				}
				try {
					// Pauses the queue thread for 1 ms after each frame; an interrupt is only
					// printed.
					Thread.sleep(1);
				} catch (InterruptedException e) {
		
					e.printStackTrace();
				}
			}		
		});
		
		if (ret==false){
			Log.i(logTag, "frames could not deal on time.");
			if(mOutput!=null){
				mOutput.outputFrameProcessTooSlow();
			}
		}
	}
	
	/**
	 * Called on the context queue by destroy, so the base cleanup runs with that context current.
	 */
	public void destroySelf(){
		mDestroyed = true;
		super.destroy();
	}
	
	@Override
	public void destroy() {
		// The synchronous call waits for the base cleanup to finish before the context itself is
		// destroyed.
		mImageContext.runSyncOnContextQueue(new ProcessQueue.excuteBlock(){

			public void excute() {
				destroySelf();
			}
			
		});
		mImageContext.destroy();		
		mImageContext = null;		
	}

	@Override
	protected String getFragmentShader() {
		// Swizzles each sample to blue, green, red, alpha order before it is read back.
		return "precision mediump float;\n" + "uniform sampler2D u_Texture0;\n"
				+ "varying vec2 v_TexCoord;\n" + "void main(){\n"
				+ "   gl_FragColor.rgba = texture2D(u_Texture0,v_TexCoord).bgra;\n" + "}\n";
	}
	
	
	public interface ImageOutputHandler {
		/**
		 * The returned int is not read by this class.
		 */
		public int outputBitmap(byte[] imagepixels, int imageWidth,
				int imageHeight, long timestampus);
		public void outputFrameProcessTooSlow();
	}

}
