package project.android.imageprocessing.output;

/** Events of an on-screen render view; touch x/y are fractions of the view size. */
public interface IFastImageSurfaceTextureListener {
	void onSurfaceTextureCreated(int width, int height);
	void onSurfaceTextureUpdated(int width, int height);
	void onSurfaceTextureDestroyed();
	void onFirstDrawFrame();
	boolean onSurfaceTextureViewTouched(int action, float x, float y);
}
