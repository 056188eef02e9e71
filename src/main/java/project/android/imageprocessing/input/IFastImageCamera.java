/*
 * Contract for a camera input: callers register a listener, tune capture settings such as rate,
 * size, rotation, focus and flash, switch cameras, and drive preview and pause/resume.
 */
package project.android.imageprocessing.input;

public interface IFastImageCamera {
	public void setFastImageCameraListener(IFastImageCameraLisener listener);
	public void setFrameRate(final float fRate);
	public boolean setFlashLight(boolean isOpen);
	public void changeCameraPos();
	public void setTouchedFocus(final float x, final float y, final float r);
	public void setOutputSize(final int width, final int height);
	public void rotateClockwise90Degrees(final int rotation);
	public void onResume();
	public void onPause();
	public void enableAutoFocus(final boolean autoFocus);
	public void startPreview();
	public void stopPreview();
}
