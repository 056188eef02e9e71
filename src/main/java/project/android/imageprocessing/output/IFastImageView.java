/*
 * Operations a render view offers: background, rotation and flip, redraw or clear of the last
 * frame, picture capture and teardown.
 */
package project.android.imageprocessing.output;

import android.graphics.Bitmap;

/** Controls of an on-screen render view. */
public interface IFastImageView {
	void destroy();
	void setBackGroundColor(float r, float g, float b, float a);
	void reInitialize();
	void setRotation(int orientation, boolean verticalFlip);
	void refreshLastFrame();
	void clearLastFrame();
	Bitmap capturePicture();
}
