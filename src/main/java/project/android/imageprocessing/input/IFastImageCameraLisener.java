/*
 * Callbacks through which a camera input reports preview success or failure, and audio recording
 * failure.
 */
package project.android.imageprocessing.input;

public interface IFastImageCameraLisener {
	public void onCameraPreviewSuccessListener();
	public void onAudioRecordFailedListener();
	public void onCameraPreviewFailedListener();
}
