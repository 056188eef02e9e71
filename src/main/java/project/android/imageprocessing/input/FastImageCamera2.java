package project.android.imageprocessing.input;

import android.content.Context;

/**
 * The camera for the newer camera API option of EMLiveGraphManager (never switched on there); it
 * takes the same preview path as TDFastImageCamera.
 */
public class FastImageCamera2 extends TDFastImageCamera {
	public FastImageCamera2(Context context, int cameraPos, int orientation, Object handler) {
		super(cameraPos, orientation);
	}
}
