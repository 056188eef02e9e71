/*
 * Opens the legacy camera on the chosen side and sets its preview size, frame rate range and focus
 * mode. It streams the preview into FastImageSurfaceInput's SurfaceTexture, with rotation and
 * mirroring set for the orientation. While mCamera is open, startPreview does nothing; stop,
 * pause, destroy and switching sides release it. A setup failure releases the camera and calls
 * onCameraPreviewFailedListener instead of throwing. Flash, touch focus and exposure do nothing,
 * or return false, with no open camera or an unsupported feature.
 */
package project.android.imageprocessing.input;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Camera (android.hardware.Camera) preview into the pipeline through FastImageSurfaceInput's
 * SurfaceTexture. Position 0 is the front camera, 1 the back one; orientation 1 is portrait
 * (the picture is turned a quarter, and the front camera mirrored).
 */
public class TDFastImageCamera extends FastImageSurfaceInput implements IFastImageCamera {
	private static final String TAG = "TDFastImageCamera";
	private int mPos;
	private final int mOrientation;
	private IFastImageCameraLisener mListener;
	private Camera mCamera;
	/**
	 * Used only to choose an fps range when the preview starts.
	 */
	private float mFrameRate = 20;
	private int mOutWidth = 540, mOutHeight = 960;
	private boolean mAutoFocus = true;

	public TDFastImageCamera(int cameraPos, int orientation) {
		mPos = cameraPos;
		mOrientation = orientation;
	}

	@Override
	public void setFastImageCameraListener(IFastImageCameraLisener listener) { mListener = listener; }

	@Override
	public void setFrameRate(float fRate) { mFrameRate = fRate; }

	@Override
	public void setOutputSize(int width, int height) {
		mOutWidth = width;
		mOutHeight = height;
		setInputSize(width, height);
	}

	@Override
	public synchronized void startPreview() {
		if (mCamera != null) return;
		try {
			int facing = mPos == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
			// Falls back to camera 0 when no camera faces the wanted side.
			int id = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) { id = i; break; }
			}
			mCamera = Camera.open(id);
			Camera.Parameters p = mCamera.getParameters();
			boolean portrait = mOrientation == 1;
			// In portrait the wanted sensor size swaps width and height, e.g. a 540x960 output
			// asks for 960x540.
			int wantW = portrait ? mOutHeight : mOutWidth, wantH = portrait ? mOutWidth : mOutHeight;
			Camera.Size best = null;
			List<Camera.Size> sizes = p.getSupportedPreviewSizes();
			// Picks the size whose pixel count is closest to the wanted one, with the first
			// winning ties, and never compares aspect ratio. For 960x540 (518,400 px), 960x544
			// (522,240) beats 1280x720 (921,600).
			if (sizes != null) for (Camera.Size s : sizes)
				if (best == null || Math.abs(s.width * s.height - wantW * wantH) < Math.abs(best.width * best.height - wantW * wantH))
					best = s;
			if (best != null) p.setPreviewSize(best.width, best.height);
			int[] range = null;
			List<int[]> ranges = p.getSupportedPreviewFpsRange();
			// Fps ranges are in thousandths, so 20 fps needs r[1] >= 20000. The lowest maximum
			// that still reaches it wins, e.g. [15000,20000] over [15000,30000]. With no such
			// range the default stays.
			if (ranges != null) for (int[] r : ranges)
				if (r[1] >= mFrameRate * 1000 && (range == null || r[1] < range[1])) range = r;
			if (range != null) p.setPreviewFpsRange(range[0], range[1]);
			mCamera.setParameters(p);
			// applyFocusMode reads and sets its own Parameters copy. It must come after
			// setParameters(p), or p would put back the old focus mode.
			applyFocusMode();
			// Rotation is in quarter turns: 3 for the front and 1 for the back camera in portrait,
			// otherwise 0.
			curRotation = portrait ? (mPos == 0 ? 3 : 1) : 0;
			mirror = mPos == 0;
			reInitialize();
			setInputSize(mOutWidth, mOutHeight);
			createInputSurface();
			// Uses the SurfaceTexture made by createInputSurface just above.
			mCamera.setPreviewTexture(mSurfaceTexture);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "start preview failed", e);
			releaseCamera();
			if (mListener != null) mListener.onCameraPreviewFailedListener();
			return;
		}
		if (mListener != null) mListener.onCameraPreviewSuccessListener();
	}

	private void releaseCamera() {
		if (mCamera == null) return;
		try {
			// An exception here is ignored so release still runs, e.g. after a setup that failed
			// before the preview started.
			mCamera.stopPreview();
		} catch (RuntimeException ignored) { }
		mCamera.release();
		mCamera = null;
	}

	@Override
	public synchronized void stopPreview() {
		releaseCamera();
	}

	@Override
	public void onResume() { startPreview(); }

	@Override
	public void onPause() { stopPreview(); }

	@Override
	public synchronized void changeCameraPos() {
		boolean running = mCamera != null;
		releaseCamera();
		// Flips between 0 and 1; the preview restarts on the new side only if it was running.
		mPos = 1 - mPos;
		if (running) startPreview();
	}

	@Override
	public synchronized boolean setFlashLight(boolean isOpen) {
		if (mCamera == null) return false;
		Camera.Parameters p = mCamera.getParameters();
		String mode = isOpen ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		List<String> modes = p.getSupportedFlashModes();
		// A device without the wanted mode, or with no flash modes at all, gives false.
		if (modes == null || !modes.contains(mode)) return false;
		p.setFlashMode(mode);
		mCamera.setParameters(p);
		return true;
	}

	/** x, y: fractions of the picture; r: fraction of its width. */
	@Override
	public synchronized void setTouchedFocus(float x, float y, float r) {
		if (mCamera == null) return;
		Camera.Parameters p = mCamera.getParameters();
		if (p.getMaxNumFocusAreas() <= 0) return;
		boolean front = mPos == 0;
		// Maps view fractions to sensor fractions. In portrait the axes swap (sy = 1 - x), and the
		// front camera is flipped horizontally. For example, back camera, portrait, touch (0.25,
		// 0.5) gives sx 0.5 and sy 0.75.
		float sx = mOrientation == 1 ? (front ? 1 - y : y) : (front ? 1 - x : x), sy = mOrientation == 1 ? 1 - x : y;
		// Focus coordinates run from -1000 to 1000, so 0.5 maps to 0 and 0.75 to 500. The half
		// side is r*1000 but at least 10, so r 0.1 gives a 200-wide square, clipped to the range
		// below.
		int cx = Math.round(sx * 2000 - 1000), cy = Math.round(sy * 2000 - 1000), half = Math.max(10, Math.round(r * 1000));
		Rect area = new Rect(Math.max(-1000, cx - half), Math.max(-1000, cy - half), Math.min(1000, cx + half), Math.min(1000, cy + half));
		p.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
		// One-shot focus replaces the mode set by applyFocusMode until enableAutoFocus or the next
		// preview start sets it again.
		p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		mCamera.setParameters(p);
		mCamera.autoFocus(null);
	}

	@Override
	public synchronized void enableAutoFocus(boolean autoFocus) {
		mAutoFocus = autoFocus;
		if (mCamera != null) applyFocusMode();
	}

	private void applyFocusMode() {
		Camera.Parameters p = mCamera.getParameters();
		List<String> modes = p.getSupportedFocusModes();
		// An unsupported mode leaves focus as it was.
		String mode = mAutoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_AUTO;
		if (modes != null && modes.contains(mode)) {
			p.setFocusMode(mode);
			mCamera.setParameters(p);
		}
	}

	/** value -1..1 of the camera's exposure compensation range. */
	public synchronized boolean setCameraExposureCompensation(float value) {
		if (mCamera == null) return false;
		Camera.Parameters p = mCamera.getParameters();
		int max = p.getMaxExposureCompensation(), min = p.getMinExposureCompensation();
		// A range of 0..0 means the camera has no exposure compensation.
		if (max == 0 && min == 0) return false;
		// min is negative, so -1 gives min and 1 gives max, e.g. a range of -12..12 with -0.5
		// gives -6. Values outside -1..1 are passed on unclamped.
		p.setExposureCompensation(Math.round(value >= 0 ? value * max : -value * min));
		mCamera.setParameters(p);
		return true;
	}

	/** Each camera frame is stamped with the time it is drawn (µs, the clock the audio source uses). */
	@Override
	public void onDrawFrame() {
		mCurTimestampus = System.nanoTime() / 1000;
		super.onDrawFrame();
	}

	@Override
	public void destroy() {
		stopPreview();
		super.destroy();
	}
}
