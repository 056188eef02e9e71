/*
 * Feeds a fixed bitmap into the pipeline as frames. A Timer fires at the frame rate, and each tick
 * posts a block to the shared video process queue. That block uploads the bitmap once into
 * texture_in, stamps the frame with the elapsed time, and draws and hands it on. reInitialize
 * clears the upload flag, and destroy stops the timer and deletes an uploaded texture.
 */
package project.android.imageprocessing.input;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.Timer;
import java.util.TimerTask;

import project.android.imageprocessing.helper.ImageHelper;
import project.android.imageprocessing.helper.ProcessQueue;

/**
 * Emits a still picture as video frames at a given rate (a null picture gives black frames), for
 * duration seconds or, if duration &lt;= 0, until stopped.
 */
public class FastImageResourceInput extends GLTextureOutputRenderer {
	private final Bitmap mBitmap;
	private Timer mTimer;
	private boolean mUploaded;

	public FastImageResourceInput(Bitmap bitmap) {
		mBitmap = bitmap;
		curRotation = 2; // 180 degrees
		mirror = true;   // with the rotation: bitmap rows run top-down
	}

	public synchronized void startProcess(int width, int height, int fps, final int duration) {
		stopPrecess();
		setRenderSize(width, height);
		final long start = System.nanoTime();
		mTimer = new Timer("resource input");
		// The period is 1000 / fps ms in integer division, e.g. 30 fps gives 33 ms; an fps of 0 or
		// below counts as 1.
		mTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Elapsed time is taken on the timer thread when the tick fires, not when the
				// queued block runs.
				final long elapsedUs = (System.nanoTime() - start) / 1000;
				// For example, a duration of 3 ends the ticks once more than 3,000,000 µs have
				// passed. Only this task is cancelled, and the Timer thread remains until
				// stopPrecess.
				if (duration > 0 && elapsedUs > duration * 1000000L) {
					cancel();
					return;
				}
				runAsyncOnVideoProcessContext(new ProcessQueue.excuteBlock() {
					@Override
					public void excute() {
						if (!mUploaded) {
							texture_in = mBitmap != null ? ImageHelper.bitmapToTexture(mBitmap) : 0;
							mUploaded = true;
						}
						mCurTimestampus = elapsedUs;
						markAsDirty();
						onDrawFrame();
					}
				});
			}
		}, 0, 1000 / Math.max(1, fps));
	}

	public synchronized void stopPrecess() {
		if (mTimer != null) mTimer.cancel();
		mTimer = null;
	}

	@Override
	public void reInitialize() {
		super.reInitialize();
		// Makes the next frame upload the bitmap again.
		mUploaded = false;
	}

	@Override
	public void destroy() {
		stopPrecess();
		super.destroy();
		// Only a texture this stage uploaded is deleted; the 0 used for a null bitmap is skipped.
		if (mUploaded && texture_in != 0) GLES20.glDeleteTextures(1, new int[]{texture_in}, 0);
		mUploaded = false;
	}
}
