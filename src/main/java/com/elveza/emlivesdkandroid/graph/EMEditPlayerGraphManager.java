/*
 * Routes a media player's decoded video into a GPU filter graph whose last stage, mAdapter, feeds
 * the preview view, an optional writer target and temporary capture outputs. With hardware decode
 * the player renders into a surface made by a FastImageSurfaceInput; otherwise the player pushes
 * RGBA frames through onDrawFrameBuffer into a FastImageBufferInput. bindMediaPlayer and
 * EMViewCreated link the chosen input straight to mAdapter, while setupGraphInternal can place
 * face, beauty, lookup and hand-draw stages between them. enableHardwareDecode must be set before
 * bindMediaPlayer because both binding paths read it to choose the input. Player audio frames go
 * to the stored audio encode target, and captureVideoFrame blocks its caller polling
 * mCaptureBitmap, which imageOutput fills under the same lock.
 */
package com.elveza.emlivesdkandroid.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.elveza.emlivesdkandroid.IEMLiveTakePictureListener;
import com.elveza.emlivesdkandroid.media.EMLiveVideoWriter;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import com.elveza.emlivesdkandroid.ui.IRenderView;
import com.ytfaceimagefilter.FastImageYTFaceProcessFilter;

import project.android.imageprocessing.filter.blend.AlphaBlendFilter;
import project.android.imageprocessing.filter.blend.FastImageWaterMarkFilter;
import project.android.imageprocessing.filter.colour.LookupFilter;
import project.android.imageprocessing.filter.develop.FastImageEffectFilter;
import project.android.imageprocessing.filter.develop.FastImagePen;
import project.android.imageprocessing.filter.processing.FastImageGuidenceBeautyFilter;
import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.input.FastImageBufferInput;
import project.android.imageprocessing.input.FastImageSurfaceInput;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.FastImageImageOutput;
import project.android.imageprocessing.output.GLTextureInputRenderer;
import project.android.imageprocessing.output.TDFastImageAudioEncodeTarget;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayerPresentBufferListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registers itself as the view callback in setPlayerView and as the player's buffer listener on
 * the software path in bindMediaPlayer.
 */
public class EMEditPlayerGraphManager implements IAvWriter,
        IRenderView.IEMViewCallback, FastImageImageOutput.ImageOutputHandler, IMediaPlayerPresentBufferListener {
	public static final String logTag = "EMPlayerGraphManager";

	private Context mContext = null;
	private EMLiveVideoViewOld mVideoView = null;
	private GLTextureInputRenderer mWriteTarget = null;
	private TDFastImageAudioEncodeTarget mAudioEncodeTarget = null;
	/**
	 * Final stage that every path ends at; the view, the writer target and capture outputs all
	 * attach here, and it is null after destroy.
	 */
	private FastImageWaterMarkFilter mAdapter = null;
	private LookupFilter mLookupFilter = null;
	private FastImageEffectFilter mEffectFilter = null;

	private FastImageYTFaceProcessFilter mFaceFilter = null;
	private String mFaceEffectResPath = null;

	private FastImageGuidenceBeautyFilter mBeautyFilter = null;
	private Bitmap mLookupBitmap = null;
	private boolean mEnableHandDraw = false;
	/**
	 * Beauty and white levels are divided by 10 before reaching the filter; when both are 0 the
	 * beauty stage is left out of the chain.
	 */
	private int mBeautyValue = 0;
	private int mWhiteValue = 0;
	private FastImagePen mHandDraw = null;
	private AlphaBlendFilter mHandDrawBlendFilter = null;

	private Bitmap mCaptureBitmap = null;

	private EMLiveVideoWriter mVideoWriter = null;
	private IMediaPlayer mMediaPlayer = null;
	
	/**
	 * Cached video size; 0 means unknown, so a newly made surface input keeps its own default
	 * size.
	 */
	private int mVWidth = 0;
	private int mVHeight = 0;
	private boolean mHardwareDecode = false;

	public void enableHardwareDecode(boolean isHard){
		mHardwareDecode = isHard;
	}
	
	private FastImageSurfaceInput mSurfaceInput = null;
	private FastImageBufferInput mBufferinput = null;
	/**
	 * The adapter exists from construction, so a view or writer can attach before any player is
	 * bound.
	 */
	public EMEditPlayerGraphManager(Context context) {
		mContext = context;
		/*
		 * 各个滤镜
		 */
		mAdapter = new FastImageWaterMarkFilter(mContext);

		mVideoView = null;
		mWriteTarget = null;
	}
	
	/**
	 *
	 * 滤镜第一级级联target的重要处理
	 */
	private void setupGraphInternal(){
		/*
		 * 滤镜图setup
		 */
		if (mSurfaceInput != null) {
			// Old links are cleared first so a rebuild does not leave duplicate or stale edges
			// between stages.
			mSurfaceInput.removeAllTarget();
		}
		if (mBufferinput != null) {
			mBufferinput.removeAllTarget();
		}

		if( mBeautyFilter != null ) {
			mBeautyFilter.removeAllTarget();
		}

		if( mLookupFilter != null ) {
			mLookupFilter.removeAllTarget();
		}

		if( mHandDraw != null ) {
			mHandDraw.removeAllTarget();
		}

		if( mHandDrawBlendFilter != null ) {
			mHandDrawBlendFilter.removeAllTarget();
		}

		if( mFaceFilter != null ) {
			mFaceFilter.removeAllTarget();
		}

		// When both inputs exist the surface input is used.
		GLTextureOutputRenderer inputRender = null;
		if( mSurfaceInput != null ) {
			inputRender = mSurfaceInput;
		}else if( mBufferinput != null ){
			inputRender = mBufferinput;
		}

		// One input must already exist, because lastActiveFilter is dereferenced when a stage is
		// added and at the final link.
		GLTextureOutputRenderer lastActiveFilter = inputRender;

		if( mFaceEffectResPath != null ) {
			if( mFaceFilter == null ) {
				// Created once and reused on later rebuilds; only the effect path is reapplied
				// each time.
				mFaceFilter = new FastImageYTFaceProcessFilter(mContext, "YTFaceSDK.licence");
			}
			mFaceFilter.setEffectFilter(mFaceEffectResPath);
			lastActiveFilter.addTarget(mFaceFilter);
			lastActiveFilter = mFaceFilter;
		}

		if( mBeautyValue > 0 || mWhiteValue > 0 ) {
			if( mBeautyFilter == null ) {
				mBeautyFilter = new FastImageGuidenceBeautyFilter();
			}

			// For example, a beauty value of 5 becomes a smoothing of 0.5f.
			mBeautyFilter.setSmooth(mBeautyValue/10.0f);
			mBeautyFilter.setWhite(mWhiteValue/10.0f);

			lastActiveFilter.addTarget(mBeautyFilter);
			lastActiveFilter = mBeautyFilter;
		}

		if( mLookupBitmap != null ) {
			if( mLookupFilter == null ) {
				// Built from the bitmap present at the first build and reused afterwards.
				mLookupFilter = new LookupFilter(mLookupBitmap);
			}
			lastActiveFilter.addTarget(mLookupFilter);
			lastActiveFilter = mLookupFilter;
		}

		if( mEnableHandDraw ) {
			if( mHandDraw == null ) {
				mHandDraw = new FastImagePen();
			}
			if( mHandDrawBlendFilter == null ) {
				mHandDrawBlendFilter = new AlphaBlendFilter(1.0f);
			}

			lastActiveFilter.addTarget(mHandDrawBlendFilter);
			lastActiveFilter = mHandDrawBlendFilter;
			// The pen feeds the blend filter's second texture slot (index 1) while the video chain
			// feeds the first, overlaying strokes on the frame.
			mHandDraw.addTargetAtTextureLocation(mHandDrawBlendFilter, 1);
		}
		lastActiveFilter.addTarget(mAdapter);
	}
	
	public void bindMediaPlayer(IMediaPlayer player) {
		mMediaPlayer = player;
		if( mMediaPlayer != null ) {
			if( mHardwareDecode ) {
				/* 硬解码 */
				if (mSurfaceInput == null) {
					mSurfaceInput = new FastImageSurfaceInput();
					
					//设置surface分辨率。
					if( mVWidth != 0 && mVHeight != 0 ) {
						mSurfaceInput.setInputSize(mVWidth, mVHeight);
					}

				}

				// A new input surface is requested on each bind, even when the input object is
				// reused.
				Surface surface = mSurfaceInput.createInputSurface();
				if (surface != null) {
					mMediaPlayer.setSurface(surface);
				} else {
					// Dropping the input on failure lets EMViewCreated create a fresh one later,
					// since it only builds when none exists.
					mSurfaceInput = null;
				}

				if (mSurfaceInput != null) {
					// The input links straight to the adapter here, with no filter stages in
					// between.
					mSurfaceInput.removeAllTarget();
					mSurfaceInput.addTarget(mAdapter);
				}
			} else {
				/*软解码*/
				if( mBufferinput == null ) {
					mBufferinput = new FastImageBufferInput();
				}

				if( mBufferinput != null ) {
					mBufferinput.removeAllTarget();
					mBufferinput.addTarget(mAdapter);
				}

				((IjkMediaPlayer) mMediaPlayer).setMediaPlayerPresentBufferListener(this);
			}
		}
	}
	
	/**
	 * 为了提前动态设置播放器分辨率的接口
	 * @param w
	 * @param h
	 */
	public void setPlayerImageSize( int w, int h) {
		// Only the surface input takes a preset size; the buffer input receives width and height
		// with each frame.
		if( mHardwareDecode ) {
			if (mSurfaceInput != null) {
				mSurfaceInput.setInputSize(w, h);
			}
		}
		// Cached so a surface input created later in bindMediaPlayer or EMViewCreated gets this
		// size.
		mVWidth = w;
		mVHeight = h;
	}
	
	public void destroy() {
		// The view is unbound first so it stops drawing from the adapter before the adapter is
		// destroyed.
		if (mVideoView != null) {
			mVideoView.bindToFastImageSource(null);
			mVideoView.setEMLiveViewCallback(null);
			mVideoView = null;
		}

		if (mAdapter != null) {
			mAdapter.removeAllTarget();
			FastImageContext.sharedContext().destroyTarget(mAdapter);
			mAdapter = null;
		}

		if (mSurfaceInput != null) {
			mSurfaceInput.removeAllTarget();
			FastImageContext.sharedContext().destroyTarget(mSurfaceInput);
			mSurfaceInput = null;
		}

		if (mBufferinput != null) {
			mBufferinput.removeAllTarget();
			FastImageContext.sharedContext().destroyTarget(mBufferinput);
			mBufferinput = null;
		}

		if (mWriteTarget != null) {
			mWriteTarget = null;
		}
	}

	public void setPlayerView(EMLiveVideoViewOld view) {
		// The old view is unbound only when a different view arrives; passing the same view simply
		// registers it again.
		if( mVideoView != view ) {
			if( mVideoView != null ) {
				mVideoView.bindToFastImageSource(null);
				mVideoView.setEMLiveViewCallback(null);
			}
		}

		mVideoView = view;

		// 设置player作为source
		if( mVideoView != null ) {
			// The view renders whatever reaches mAdapter.
			mVideoView.bindToFastImageSource(mAdapter);
			mVideoView.setEMLiveViewCallback(this);
		} else {
			if (mAdapter != null) {
				// This clears every adapter target; an attached writer target is added back.
				mAdapter.removeAllTarget();
				if (mWriteTarget != null) {
					mAdapter.addTarget(mWriteTarget);
				}
			}
		}
	}

	@Override
	public void setMediaWriterVideoTarget(GLTextureInputRenderer writer) {
		// The previous writer is removed before the new one is added, so the adapter feeds at most
		// one writer target.
		if (writer != null && mAdapter != null) {
			if (mWriteTarget != null) {
				mAdapter.removeTarget(mWriteTarget);
				mWriteTarget = null;
			}
			mAdapter.addTarget(writer);
			mWriteTarget = writer;

		} else if (mAdapter != null) {
			if (mWriteTarget != null) {
				mAdapter.removeTarget(mWriteTarget);
				Log.i(logTag, "remove video target:"
						+ mWriteTarget.getClass().getName());
				mWriteTarget = null;
			}
		}
	}

	@Override
	public void setMediaWriterAudioTarget(TDFastImageAudioEncodeTarget audioTarget) {
		// Stored only; onPostAudioFrameBuffer sends player audio here.
		mAudioEncodeTarget = audioTarget;
	}

	@Override
	public void closeAudioInput() {
		
	}

	@Override
	public boolean openAudioInput() {
		return false;
	}

	@Override
	public boolean muteAudio(boolean mute) {
		return false;
	}

	@Override
	public boolean setAudioParams(int format, int channelCount, int sampleRate) {
		return false;
	}

	@Override
	public boolean muteVideo(boolean mute, int what, Bitmap bitmap, int transitionTime) {
		return false;
	}

	/**
	 * 播放器截屏
	 * @return
	 */
	@Override
	public Bitmap captureVideoFrame(int outVideoWidth, int outVideoHeight,int timeout, IEMLiveTakePictureListener listener) {
		// Capture works only while the player reports it is playing.
		if( mMediaPlayer == null || !mMediaPlayer.isPlaying() ) {
			Log.e(logTag, "media player is not playing.");
			return null;
		}

		// Cleared so the loop waits for a frame from this request rather than an earlier one.
		mCaptureBitmap = null;

		//读取当前视频帧

		FastImageImageOutput imageOutput = new FastImageImageOutput(0, this);
		if( outVideoWidth > 0 && outVideoHeight > 0 ) {
			imageOutput.setCaptureSize(outVideoWidth, outVideoHeight);
		}
		if( mAdapter != null ) {
			mAdapter.addTarget(imageOutput);
		}
		imageOutput.startCapture();
		int waitThreshold = 0;
		while (true) {
			synchronized (this) {
				if (mCaptureBitmap != null) {
					break;
				}
			}

			waitThreshold++;
			// Polls every 100 ms with timeout in seconds: with timeout 2 the loop exits on the
			// 21st check (2100 > 2000) after 20 sleeps, about 2 s; with timeout 0 it checks once
			// and gives up.
			if (waitThreshold * 100 > (timeout * 1000)) {
				Log.e(logTag, "read mbitmap timeout");
				break;
			}

			// An interrupt is only printed, and polling goes on.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(mAdapter != null) { // 清理掉临时filter
			// The temporary output is detached whether or not a frame arrived.
			mAdapter.removeTarget(imageOutput);
		}

		// Null when the wait timed out.
		return mCaptureBitmap;
	}

	@Override
	public void EMViewCreated(int width, int height) {
		// View creation is ignored until a player is bound.
		if( mMediaPlayer == null ) {
			return;
		}

		if( mHardwareDecode ) {
			// Unlike bindMediaPlayer, a surface is created here only when no surface input exists
			// yet.
			if( mSurfaceInput == null ) {
				mSurfaceInput = new FastImageSurfaceInput();
				Surface surface = mSurfaceInput.createInputSurface();
				if( surface != null ) {
					mMediaPlayer.setSurface(surface);
				}
				//设置surface分辨率。
				if( mVWidth != 0 && mVHeight != 0 ) {
					mSurfaceInput.setInputSize(mVWidth, mVHeight);
				}

				mSurfaceInput.removeAllTarget();
				mSurfaceInput.addTarget(mAdapter);
			}
		} else {
			if( mBufferinput == null ) {
				mBufferinput = new FastImageBufferInput();
			}
			mBufferinput.removeAllTarget();
			mBufferinput.addTarget(mAdapter);
		}
	}

	@Override
	public void EMViewUpdated(int width, int height) {
		
	}

	@Override
	public void EMViewDestroyed() {
		
	}
	
	@Override
	public void EMViewFirstDrawFrame() {
		if (mPlayerListener != null) {
			mPlayerListener.onEMViewDrawFirstFrame();
		}
	}

	@Override
	public boolean onViewTouched(int action, float x, float y) {
		return false;
	}

	@Override
	public void imageOutput(int imageIndex, int width, int height, Object image) {
		// Index 0 matches the output created in captureVideoFrame, and the lock pairs with its
		// polling loop.
		if (imageIndex == 0) { // info_id为0，表明是截屏的输出数据
			synchronized (this) {
				mCaptureBitmap = (Bitmap) image;
			}
		}
	}

	@Override
	public void onDrawFrameBuffer(int stride, byte[] rgba, int width,int height) {
		// Frames arrive here on the software decode path; they are dropped when no buffer input
		// exists.
		if(mBufferinput != null) {
			mBufferinput.setInputBuffer(rgba,width,height, stride);
		}
	}

	@Override
	public void onPostAudioFrameBuffer(byte[] buffer, int length,int timeStamp, int sampleRate, int isBase) {
		if( mAudioEncodeTarget != null ) {
			// The whole buffer is sent from offset 0; sampleRate and isBase are not passed on.
			mAudioEncodeTarget.encodeAudioFrame(buffer,0,length, timeStamp);
		}
	}

	private EMEditPlayerGraphListener mPlayerListener = null;

	public void setGraphManagerListener(EMEditPlayerGraphListener listener) {
		mPlayerListener = listener;
	}

	/**
	 * Notified through EMViewFirstDrawFrame when the view draws its first frame.
	 */
	public interface EMEditPlayerGraphListener {
		public void onEMViewDrawFirstFrame();
	}
}
