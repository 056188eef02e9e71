package project.android.imageprocessing.output;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/** A stage that receives textures from GLTextureOutputRenderer sources at numbered input slots. */
public interface GLTextureInputRenderer {
	void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData, long timestampUs);
	int nextAvalibleTextureIndices();
	void registerTextureIndices(int index, GLTextureOutputRenderer source);
	void unregisterTextureIndices(int index);
}
