/*
 * Turns each texture delivered by the single upstream stage into one drawn frame of this stage,
 * taking the source's size and timestamp so the output matches its input.
 */
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/** A one-input stage: draws the texture its source hands it into its own output. */
public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
	protected GLTextureOutputRenderer sourceFilter;

	@Override
	public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData, long timestampUs) {
		// Only newData marks the stage dirty, but the frame is drawn either way.
		if (newData) markAsDirty();
		texture_in = texture;
		mCurTimestampus = timestampUs;
		// Size follows the source; setWidth and setHeight raise the size flag only when the value
		// really changes.
		setWidth(source.getWidth());
		setHeight(source.getHeight());
		onDrawFrame();
	}

	@Override
	public int nextAvalibleTextureIndices() {
		// A single slot, so the source always registers at 0.
		return 0;
	}

	@Override
	public void registerTextureIndices(int index, GLTextureOutputRenderer source) {
		// Other indices are ignored here; subclasses use them for further inputs.
		if (index == 0) sourceFilter = source;
	}

	@Override
	public void unregisterTextureIndices(int index) {
		if (index == 0) sourceFilter = null;
	}
}
