/*
 * Adapts the fast-image surface view to the IRenderView interface used by the video host view. It
 * returns itself as the view, maps video rotation onto the renderer's rotation and registers the
 * host as a surface-texture listener. It also filters layer-type requests and reports itself to
 * accessibility services under the texture renderer's class name.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import project.android.imageprocessing.output.IFastImageSurfaceTextureListener;
import project.android.imageprocessing.output.TDFastImageSurfaceView;

public class FastImageSurfaceRenderView extends TDFastImageSurfaceView implements IRenderView {
	private static final String TAG = "FastImageTextureRender";

	public FastImageSurfaceRenderView(Context context) {
		super(context);
		initView(context);
	}

	public FastImageSurfaceRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FastImageSurfaceRenderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	 @Override
	 public void setLayerType(int layerType, Paint paint) {
		 // Only LAYER_TYPE_NONE reaches the parent; hardware and software layer requests are
		 // dropped.
		 if (layerType == View.LAYER_TYPE_NONE) {
			 super.setLayerType(layerType, paint);
		 }
	 }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void setVideoSize(int videoWidth, int videoHeight) {
		// Non-positive sizes are ignored. Positive sizes only trigger a relayout and are not
		// stored here.
		if (videoWidth <= 0 || videoHeight <= 0) {
			return;
		}
		requestLayout();
	}

	@Override
	public void setVideoRotation(int rotation) {
		setRenderRotation(rotation);
	}

	private void initView(Context context) {
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setSurfaceTextureCallback(IFastImageSurfaceTextureListener callBack) {
		addSurfaceTextureListener(callBack);
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Both the event and the node info carry the texture renderer's class name rather than
		// this class's name.
		event.setClassName(FastImageTextureRenderView.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(FastImageTextureRenderView.class.getName());
	}
}
