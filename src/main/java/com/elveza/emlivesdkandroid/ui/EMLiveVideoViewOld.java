/*
 * Hosts one GPU render view inside a frame layout and connects it to a GL texture source so that
 * video frames can be shown. setDisplayType builds either a texture-view or a surface-view
 * renderer. Render mode, render rotation and rounded corners are cached in fields so that
 * setRenderView can reapply them to every new renderer. The renderer reports surface lifecycle
 * events back here, and they are forwarded to the optional callback. Surface creation also
 * reattaches the renderer to the bound source and sets mRenderViewCreated, which gates binding and
 * reinitialising. Teardown through onDestroy is routed to the main thread.
 */
package com.elveza.emlivesdkandroid.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;
import project.android.imageprocessing.output.IFastImageSurfaceTextureListener;
import project.android.imageprocessing.output.IFastImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class EMLiveVideoViewOld extends FrameLayout implements IFastImageSurfaceTextureListener {
	public static final String TAG = "EMLiveVideoView";

	/**
	 * These are the only display types setDisplayType accepts; any other value, including the
	 * initial 0, makes it throw.
	 */
	public static final int RENDER_MODE_FASTIMAGE_SURFACE_VIEW = 2;
	public static final int RENDER_MODE_FASTIMAGE_TEXTURE_VIEW = 3;

	private Uri mUri;
	private Map<String, String> mHeaders;

	private int mCurrentAspectRatio;
	/**
	 * This is the what code of the message that onDestroy posts to the main thread; the handler
	 * runs destroyInternal only for this value.
	 */
	public static final int USER_DEFINED_UI_MESSAGE = 1193046;

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;
	private int mVideoRotationDegree = 0;
	private int mVideoSarNum = 0;
	private int mVideoSarDen = 0;

	private GLTextureOutputRenderer mTextureOutput;
	private IRenderView.IEMViewCallback mViewCallback = null;
	private Context mContext = null;
	private IRenderView mRenderView = null;
	/**
	 * This value is cached so that a render view created later, in setRenderView, gets the same
	 * mode.
	 */
	private int mRenderMode = 1;
	private int mRenderRotation = 0;
	private boolean mEnableRoundCorner = false;
	private int mCornerRadius = 0;
	private int mDisplayType = 0;
	/**
	 * This is true between onSurfaceTextureCreated and onSurfaceTextureDestroyed; binding a source
	 * and reInitialize act only while it is set.
	 */
	private boolean mRenderViewCreated = false;
	private IMediaPlayer mMediaPlayer;
	private EMTouchFocusView mFocusIndicatorView;

	public EMLiveVideoViewOld(Context context) {
		super(context);
		initVideoView(context);
	}

	public EMLiveVideoViewOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public EMLiveVideoViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initVideoView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EMLiveVideoViewOld(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initVideoView(context);
	}

	public void setDisplayType(int type) {
		// The same type with a live view is a no-op. With a null view, the same type rebuilds it,
		// which is how useAsCurrentView and reInitialize recreate a destroyed renderer.
		if (type == mDisplayType && mRenderView != null) {
			return;
		}

		// destroy old view
		if (mRenderView != null) {
			// The old renderer is unhooked from the texture source before it is removed from the
			// layout and destroyed.
			if (mTextureOutput != null) {
				mTextureOutput.removeTarget((GLTextureInputRenderer)mRenderView);
			}
			this.removeView(mRenderView.getView());
			((IFastImageView)mRenderView).destroy();
			mRenderView = null;
		}

		IRenderView renderView;
		if (type == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW) {
			renderView = new FastImageTextureRenderView(mContext);
		}
		else if (type == RENDER_MODE_FASTIMAGE_SURFACE_VIEW) {
			renderView = new FastImageSurfaceRenderView(mContext);
		}
		else {
			throw new RuntimeException("Invalid render mode.");
		}
		// Routing surface callbacks here means the new renderer is attached to mTextureOutput
		// later, in onSurfaceTextureCreated, not in this method.
		renderView.setSurfaceTextureCallback(this);
		((IFastImageView)renderView).setBackGroundColor(0f,0f,0f,1f);
		setRenderView(renderView);
		mRenderView = renderView;
		mDisplayType = type;
	}

	public void setRenderMode(int renderMode) {
		if (mRenderView != null) {
			mRenderView.setRenderMode(renderMode);
		}
		mRenderMode = renderMode;
	}

	/**
	 * If no renderer exists, it is rebuilt from the last display type. Before any setDisplayType,
	 * that type is 0 and the call throws.
	 */
	public void useAsCurrentView()
	{
		if (mRenderView != null) {
			mRenderView.useAsCurrentView();
		}
		else {
			setDisplayType(mDisplayType);
		}
	}

	public void setRenderRotation(int rotation) {
		if (mRenderView != null) {
			mRenderView.setVideoRotation(rotation);
		}
		mRenderRotation = rotation;
	}

	public void setEMLiveViewCallback(IRenderView.IEMViewCallback cb) {
		mViewCallback = cb;
	}

	public int getRenderMode() {
		return mRenderMode;
	}

	private void initVideoView(Context context) {
		mContext = context;
	}

	/**
	 * Any previous view is removed first. The new view is centred with wrap-content size and then
	 * receives all cached settings.
	 */
	private void setRenderView(IRenderView renderView) {
		if (mRenderView != null) {
			View renderUIView = mRenderView.getView();
			mRenderView = null;
			removeView(renderUIView);
		}

		if (renderView == null) {
			return;
		}

		mRenderView = renderView;

		View view = mRenderView.getView();
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		view.setLayoutParams(lp);
		addView(view);
		mRenderView.setVideoRotation(mVideoRotationDegree);
		mRenderView.setRenderMode(mRenderMode);
		// The render rotation is applied after the video rotation, so it is the value the view
		// ends up with.
		mRenderView.setVideoRotation(mRenderRotation);
		mRenderView.enableRoundCorner(mEnableRoundCorner, mCornerRadius);
	}

	public void enableRoundCorner(boolean enable, int cornerRadius) {
		if (mRenderView != null) {
			mRenderView.enableRoundCorner(enable, cornerRadius);
		}
		mEnableRoundCorner = enable;
		mCornerRadius = cornerRadius;
	}

	public void reInitialize()
	{
		// This does nothing until the surface has been created at least once and not destroyed
		// since.
		if(mRenderViewCreated)
		{
			if(mRenderView != null) {
				((IFastImageView)mRenderView).reInitialize();
			}
			else {
				setDisplayType(mDisplayType);
			}
		}
	}

	/**
	 * A different previous source is unhooked first. The new source gets the renderer as a target
	 * only once the surface exists. Otherwise it is just stored, and onSurfaceTextureCreated
	 * attaches it. Passing null unbinds.
	 */
	public void bindToFastImageSource(GLTextureOutputRenderer source)
	{
		if(mRenderView == null)
		{
			Log.w(TAG, "befroe bind ,must set play type first");
		}
		if(mTextureOutput != null && mTextureOutput != source)
		{
			mTextureOutput.removeTarget((GLTextureInputRenderer)mRenderView);
		}
		if(source != null && mRenderViewCreated)
		{
			source.addTarget((GLTextureInputRenderer)mRenderView);
		}
		mTextureOutput = source;
	}

	public void setFastImageRenderViewOritation(int paramOritation,boolean bVerticalFlip)
	{
		// The exact class comparison means only the texture-view renderer, not a subclass, accepts
		// this orientation change.
		if(mRenderView != null && mRenderView.getClass() == FastImageTextureRenderView.class)
		{
			((IFastImageView)mRenderView).setRotation(paramOritation,bVerticalFlip);
		}
	}

	public void onResume()
	{
		// A renderer destroyed by onDestroy is rebuilt here from mDisplayType. After that, the
		// last frame is redrawn.
		if(mRenderView == null)
		{
			if(mDisplayType == RENDER_MODE_FASTIMAGE_TEXTURE_VIEW)
			{
				mRenderView = new FastImageTextureRenderView(mContext);
				mRenderView.setSurfaceTextureCallback(this);
				setRenderView(mRenderView);
			}else if(mDisplayType == RENDER_MODE_FASTIMAGE_SURFACE_VIEW)
			{
				mRenderView = new FastImageSurfaceRenderView(mContext);
				mRenderView.setSurfaceTextureCallback(this);
				setRenderView(mRenderView);
			}
		}
		if(mRenderView != null) {
			((IFastImageView)mRenderView).refreshLastFrame();
		}
	}

	public void onPause()
	{

	}

	public void clearLastFrame()
	{
		if (mRenderView != null) {
			((IFastImageView)mRenderView).clearLastFrame();
		}
	}

	public Bitmap captureViewPicture()
	{
		if (mRenderView != null) {
			return ((IFastImageView)mRenderView).capturePicture();
		}
		return null;
	}

	public void onDestroy()
	{
		Looper mainLooper = Looper.getMainLooper();
		// Destroy runs right away on the main thread. Off it, it is posted to the main thread.
		if(mainLooper.getThread().getId() != Thread.currentThread().getId()) {
			Handler mainHander = new Handler(mContext.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message message) {
					if(message.what == USER_DEFINED_UI_MESSAGE)
					{
						destroyInternal();
					}
					return false;
				}
			});
			mainHander.sendEmptyMessage(USER_DEFINED_UI_MESSAGE);
		} else {
			destroyInternal();
		}
	}

	private void destroyInternal() {
		// Both references must be set. removeAllViews also drops the focus indicator, and a
		// RuntimeException from it is only printed so that the renderer reference is still
		// cleared.
		if (mRenderView != null && mContext != null) {
			if (mRenderView != null) {
				((IFastImageView)mRenderView).destroy();
			}
			try {
				removeAllViews();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRenderView = null;
		}
	}

	@Override
	public void onSurfaceTextureCreated(int width, int height) {
		if (mViewCallback != null) {
			mViewCallback.EMViewCreated(width, height);
		}
		// The target is removed before it is added so that the renderer is not registered twice
		// when it was already attached by bindToFastImageSource.
		if(mRenderView != null && mTextureOutput != null)
		{
			((IFastImageView)mRenderView).reInitialize();
			mTextureOutput.removeTarget((GLTextureInputRenderer)mRenderView);
			mTextureOutput.addTarget((GLTextureInputRenderer)mRenderView);
			((IFastImageView)mRenderView).refreshLastFrame();
		}
		mRenderViewCreated = true;
	}

	@Override
	public void onSurfaceTextureUpdated(int width, int height) {
		if (mViewCallback != null) {
			mViewCallback.EMViewUpdated(width, height);
		}
	}

	@Override
	public void onSurfaceTextureDestroyed() {
		if (mViewCallback != null) {
			mViewCallback.EMViewDestroyed();
		}
		// Clearing this makes later bind and reInitialize calls wait for the next surface
		// creation.
		mRenderViewCreated = false;
	}

	@Override
	public void onFirstDrawFrame() {
		if (mViewCallback != null) {
			mViewCallback.EMViewFirstDrawFrame();
		}
	}

	@Override
	public boolean onSurfaceTextureViewTouched(int type, float x, float y) {
		if (mViewCallback != null) {
			// The callback decides whether the touch is consumed; without one, the touch is never
			// consumed.
			return mViewCallback.onViewTouched(type, x, y);
		}
		return false;
	}

	/**
	 * 显示对焦框
	 * @param x 屏幕点击位置，百分比
	 * @param y 屏幕点击位置，百分比
	 */
	public void showTouchRect(float x, float y) {
		// The indicator is created lazily on the first tap. Because addView gives it frame-layout
		// params, EMTouchFocusView.show can set its margins.
		if (mFocusIndicatorView == null) {
			mFocusIndicatorView = new EMTouchFocusView(getContext());
			mFocusIndicatorView.setVisibility(VISIBLE);
			addView(mFocusIndicatorView);
		}

		// The side is one fifth of the width. For example, on a 1000x500 view with x = y = 0.5:
		// length = 200, cx = 500, cy = 250 - 100 = 150, so show(400, 150, 200) draws a square
		// centred on (500, 250).
		int length = (getRight() - getLeft()) / 5;

		int cx = (int) (x * (getRight() - getLeft()));
		int cy = (int) (y * (getBottom() - getTop())) - length / 2;
		mFocusIndicatorView.show(cx - length / 2, cy, length);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == View.VISIBLE)
		{
			Log.i(TAG, "emlive video view visible.");
			// re-attach the render view if it was detached while gone
			if (mRenderView != null) {
				// Re-adding appends the view as the last child, so it then draws above the focus
				// indicator.
				if (mRenderView.getView().getParent() == null) {
					addView(mRenderView.getView());
				}
			}
		}else if(visibility == View.INVISIBLE)
		{
			Log.i(TAG, "emlive video view invisible.");
		}else if(visibility == View.GONE)
		{
			Log.i(TAG, "emlive video view gone.");
			// detach the render view while gone
			if (mRenderView != null) {
				if (mRenderView.getView().getParent() != null) {
					removeView(mRenderView.getView());
				}
			}
		}
	}
}
