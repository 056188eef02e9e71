/*
 * Base for pipeline stages that render into an offscreen framebuffer texture and pass it to
 * registered targets. Each target maps to its texture slot, in insertion order, and adding or
 * removing one also registers or unregisters this source at that slot on the target. onDrawFrame
 * redraws only after markAsDirty, rebuilding the framebuffer when the size changed. It then hands
 * texture_out[0] to every target with a flag telling whether it was redrawn. The two run helpers
 * post blocks to the shared context's queue.
 */
package project.android.imageprocessing.input;

import android.opengl.GLES20;

import java.util.LinkedHashMap;
import java.util.Map;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/**
 * A stage that draws into its own framebuffer texture (texture_out[0]) and hands it to each target,
 * registered at a texture slot.
 */
public abstract class GLTextureOutputRenderer extends GLRenderer {
	protected int[] texture_out;
	protected int[] frameBuffer;
	private int fboWidth, fboHeight;
	private boolean dirty;
	/**
	 * LinkedHashMap keeps add order, so targets are notified in the order they were added, each at
	 * most once.
	 */
	private final Map<GLTextureInputRenderer, Integer> targets = new LinkedHashMap<>();

	public synchronized void addTarget(GLTextureInputRenderer target) {
		// The target itself picks the slot it wants.
		addTargetAtTextureLocation(target, target.nextAvalibleTextureIndices());
	}

	public synchronized void addTargetAtTextureLocation(GLTextureInputRenderer target, int location) {
		// A repeated add is ignored even with another location, so the first slot stays.
		if (targets.containsKey(target)) return;
		targets.put(target, location);
		target.registerTextureIndices(location, this);
	}

	public synchronized void removeTarget(GLTextureInputRenderer target) {
		Integer location = targets.remove(target);
		if (location != null) target.unregisterTextureIndices(location);
	}

	public synchronized void removeAllTarget() {
		for (Map.Entry<GLTextureInputRenderer, Integer> e : targets.entrySet())
			e.getKey().unregisterTextureIndices(e.getValue());
		targets.clear();
	}

	public void markAsDirty() {
		dirty = true;
	}

	/**
	 * Deletes the old objects, allocates an empty RGBA texture of getWidth x getHeight, and
	 * attaches it as colour attachment 0. It records that size so onDrawFrame can detect a resize.
	 */
	protected void initFBO() {
		destroyFBO();
		texture_out = new int[1];
		frameBuffer = new int[1];
		GLES20.glGenFramebuffers(1, frameBuffer, 0);
		GLES20.glGenTextures(1, texture_out, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out[0]);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
				texture_out[0], 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		fboWidth = getWidth();
		fboHeight = getHeight();
	}

	private void destroyFBO() {
		if (frameBuffer != null) GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
		if (texture_out != null) GLES20.glDeleteTextures(1, texture_out, 0);
		frameBuffer = null;
		texture_out = null;
	}

	@Override
	public void onDrawFrame() {
		// Captured before the flag is cleared. A call without markAsDirty re-sends the previous
		// texture with newData false.
		boolean newData = dirty;
		if (dirty) {
			// For example, a render size change from 540x960 to 720x1280 rebuilds the framebuffer
			// before drawing.
			if (frameBuffer == null || fboWidth != getWidth() || fboHeight != getHeight()) initFBO();
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
			super.onDrawFrame();
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			dirty = false;
		}
		// Nothing has been drawn yet, or the stage was destroyed, so targets get nothing.
		if (texture_out == null) return;
		Map.Entry<?, ?>[] list;
		synchronized (this) {
			// Targets are copied under the lock, so newTextureReady runs outside it and targets
			// may be added or removed meanwhile.
			list = targets.entrySet().toArray(new Map.Entry<?, ?>[0]);
		}
		for (Map.Entry<?, ?> e : list)
			((GLTextureInputRenderer) e.getKey()).newTextureReady(texture_out[0], this, newData, mCurTimestampus);
	}

	/** Runs the block on the shared (video process) context queue and waits for it. */
	public void runSyncOnVideoProcessContext(ProcessQueue.excuteBlock block) {
		FastImageContext.sharedContext().runSyncOnContextQueue(block);
	}

	public void runAsyncOnVideoProcessContext(ProcessQueue.excuteBlock block) {
		FastImageContext.sharedContext().runAsyncOnContextQueue(block);
	}

	@Override
	public void destroy() {
		super.destroy();
		destroyFBO();
	}
}
