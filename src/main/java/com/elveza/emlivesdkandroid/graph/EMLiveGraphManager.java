/*
 * Builds and rewires a chain of GPU image stages that runs from one video source, which is the
 * camera, screen capture, or a still bitmap while video is muted or paused, into the single
 * watermark filter mAdapter. The preview view, the media writer target and one-shot picture
 * capture all attach to mAdapter. Setters first store their values in fields. When a change alters
 * which stages are needed and the camera exists, they call replaceFilter to relink the whole
 * chain; changes to parameters only go straight to the existing stage. mVideoSourceType decides
 * whether muting and resume rebuild through replaceFilter (camera) or replaceScreenCaptureFilter
 * (screen). Audio runs separately through a lazily created audio source, and its mute state and
 * encode target are cached until the source opens. Listener callbacks report camera preview,
 * screen-capture start and face detection, and clearing mWaitPreviewSuccess in them lets the stop
 * calls run again.
 */
package com.elveza.emlivesdkandroid.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.elveza.emlivesdkandroid.IEMLiveTakePictureListener;
import com.elveza.emlivesdkandroid.media.EMAudioCodecService;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import com.elveza.emlivesdkandroid.ui.IRenderView;
import com.ytfaceimagefilter.FastImageYTFaceProcessFilter;

import java.security.InvalidParameterException;

import project.android.imageprocessing.filter.EffectMixFilter;
import project.android.imageprocessing.filter.blend.AlphaBlendFilter;
import project.android.imageprocessing.filter.blend.FastImageWaterMarkFilter;
import project.android.imageprocessing.filter.colour.LookupFilter;
import project.android.imageprocessing.filter.develop.FastImageEffectFilter;
import project.android.imageprocessing.filter.develop.FastImagePen;
import project.android.imageprocessing.filter.effect.FastImageGreenScreenFilter;
import project.android.imageprocessing.filter.processing.FastImageGuidenceBeautyFilter;
import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.input.FastImageAudioSource;
import project.android.imageprocessing.input.FastImageCamera2;
import project.android.imageprocessing.input.FastImageMovie;
import project.android.imageprocessing.input.FastImageResourceInput;
import project.android.imageprocessing.input.FastImageScreenCapture;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.input.IFastImageCamera;
import project.android.imageprocessing.input.IFastImageCameraLisener;
import project.android.imageprocessing.input.TDFastImageCamera;
import project.android.imageprocessing.output.FastImageImageOutput;
import project.android.imageprocessing.output.GLTextureInputRenderer;
import project.android.imageprocessing.output.TDFastImageAudioEncodeTarget;

/**
 * Implements IAvWriter for the writer-facing calls (audio parameters, audio input, muting, writer
 * targets, frame capture). Also acts as the movie listener, so an overlay movie that finishes or
 * fails can have its stage torn down.
 */
public class EMLiveGraphManager implements IAvWriter, FastImageMovie.FastImageMovieListener {
    public static final String logTag = "EMLiveGraphManager";
    protected Context mContext;

    /**
     * The watermark bitmap and its position are cached here so that either setup method can apply
     * them when it first creates mAdapter.
     */
    private Bitmap mWatermark = null;
    private float mWatermarkX = 0;
    private float mWatermarkY = 0;
    private float mWatermarkWidth = 0;
    /**
     * The last stage of every chain, whichever source is active. Preview, writer target and image
     * output attach here, and replaceFilter never clears its targets, so those outputs survive
     * rebuilds.
     */
    private FastImageWaterMarkFilter mAdapter;
    private boolean mEnableAutoFocus;
    private boolean mEnableTouchFocus;
    private EMLiveVideoViewOld mVideoView;
    private boolean mFaceDetect;
    private boolean mShowFacePoint;
    /**
     * Held until openAudioInput or setMediaWriterAudioTarget hands it to the audio source.
     */
    private TDFastImageAudioEncodeTarget mAudioEncodeTarget;

    /**
     * Beauty and whitening levels are divided by 10 to give filter strengths, so a level of 5
     * becomes 0.5. A level above zero turns on mNeedBeauty or mNeedWhitten.
     */
    private int mBeautyValue = 0;
    private int mWhittenValue = 0;
    private FastImageGreenScreenFilter mGreenScreenFilter = null;
    private FastImageEffectFilter mVideoEffectFilter = null;
    private LookupFilter mLookupFilter;
    private FastImagePen mHandeDrawFilter;

    /**
     * Mixes the overlay movie into the chain while mIsPlayMovie is true. The movie is the second
     * input and the processed video is the first.
     */
    private EffectMixFilter mEffectMixFilter;
    private FastImageMovie mEffectMovie;
    /**
     * Blends the hand-draw pen output (texture slot 1) over the video (slot 0).
     */
    private AlphaBlendFilter mAlphaBlendFilter;

    //face
    private String mEMEffectResPath;
    /**
     * The two effect paths, face detection, and enlarge-eye or shrink-face values above zero each
     * on their own keep the face stage in the chain.
     */
    private String mEffectResPath;
    private float mEnlargeEye;
    private float mShrinkFace;
    /**
     * Null means there is no green-screen stage. setGreenScreenFilter turns an empty string into
     * null.
     */
    private String mGreenScreenPath = null;

    private FastImageAudioSource mAudioSource;
    /**
     * Stands in for the live source while video is muted or paused. It plays mVideoMuteBitmap at
     * mVideoMuteFps for mVideoMuteDuration.
     */
    private FastImageResourceInput mBitmapSource;
    private FastImageScreenCapture mScreenCapture;
    private Bitmap mVideoMuteBitmap;
    private int mVideoMuteFps;
    private int mVideoMuteDuration;
    /**
     * The lookup image for LookupFilter. When it is null the lookup stage is left out.
     */
    private Bitmap mVideoFilterBitmap;

    private IEMLiveTakePictureListener mTakePictureListener = null;
    private EMLiveGraphManagerListener mListener;

    /**
     * Stores defaults only and creates no graph objects; startPreview or startScreenCapture builds
     * the graph. The audio defaults of 1 channel, 48000 Hz and 16 bits are among the values
     * setAudioParams accepts.
     */
    public EMLiveGraphManager(Context context, int videoWidth, int videoHeight, int fps) {
        mBeautyValue = 0;
        mWhittenValue = 0;
        mWriteTarget = null;
        mWaitPreviewSuccess = false;
        mCameraPos = 0;
        mOritation = 1;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        mFps = fps;
        mIsPlayMovie = false;
        mVideoView = null;
        mContext = context;

        mAudioChannels = 1;
        mAudioSampleRate = 48000;
        mAudioSampleBits = 16;
        mMuteVideo = false;
        mMuteAudio = false;
        mPaused = false;
        mEnableHandleDraw = false;
        mUseNewCameraApi = false;

        mVideoSourceType = 0; //camera first
    }

    /****camera关闭时无法调用***/

    public boolean setCameraExposureCompensation(float index) {
        if (mCamera != null && mCamera.getClass() == TDFastImageCamera.class) {
            return ((TDFastImageCamera) mCamera).setCameraExposureCompensation(index);
        }

        return false;
    }

    /**
     * The bitmap, fps and duration are stored only when muting, so unmuting keeps the last still
     * frame settings. The rebuild reads mMuteVideo and mPaused, so callers set those first. It
     * returns true in every case, and it rebuilds nothing before mAdapter exists or when the
     * source type is neither 0 nor 1.
     */
    private boolean muteVideoInternal(boolean muteVideo, int fps, Bitmap bitmap, int duration) {
        if (muteVideo) {
            mVideoMuteBitmap = bitmap;
            mVideoMuteFps = fps;
            mVideoMuteDuration = duration;
        }

        if (mAdapter != null) {
            if (mVideoSourceType == 1) {
                //replace ScreenCapture Filter
                replaceScreenCaptureFilter();
            } else if (mVideoSourceType == 0) {
                replaceFilter();
            }
        }

        return true;
    }

    /**
     * Has an effect only for the camera source. A movie already playing has its listener cleared,
     * is unlinked, stopped and destroyed before the new one replaces it.
     */
    public void startPlayMovie(String movieFile)
    {
    	if (mVideoSourceType == 0)
    	{
	    	if (mIsPlayMovie && mEffectMovie != null)
	    	{
	    		mEffectMovie.setListener(null);
	    		mEffectMovie.removeAllTarget();
	    		mEffectMovie.stopPlay();
	    		FastImageContext.sharedContext().destroyTarget(mEffectMovie);
	    	}
	    	// The flag and the new movie must both be set before replaceFilter, because the
	    	// rebuild adds mEffectMovie as the mix stage's second input. Playback starts only
	    	// after the wiring is done.
	    	mIsPlayMovie = true;
	    	mEffectMovie = new FastImageMovie(movieFile);
	    	mEffectMovie.setListener(this);
	    	replaceFilter();
	    	mEffectMovie.startPlay();
    	}
    }

    /**
     * Ignored while an earlier start is still waiting. The wait flag is set only for live capture
     * and is cleared by the capture listener in setupScreenCaptureInternal. When video is muted,
     * the bitmap source starts at once instead.
     */
    public void startScreenCapture() {
        if (mWaitPreviewSuccess) {
            return;
        }
        mVideoSourceType = 1;
        if (!mMuteVideo) {
            mWaitPreviewSuccess = true;
        }
        setupScreenCaptureInternal();
        if (mMuteVideo) {
            mBitmapSource.startProcess(mVideoWidth, mVideoHeight, mVideoMuteFps, mVideoMuteDuration);
        } else {
            mScreenCapture.startScreenCapture();
        }
        
    }

    /**
     * setupGraphInternal runs whenever no camera exists, and that includes every call made while
     * video is muted. The view is rebound only when it differs from the current one: the old view
     * loses its callback and source, and the new one is bound to mAdapter.
     */
    public void startPreview(EMLiveVideoViewOld videoView) {
        if (mCamera == null) {
            setupGraphInternal();
        }

        if (mVideoView != videoView) {
            if (mVideoView != null) {
                mVideoView.setEMLiveViewCallback(null);
                mVideoView.bindToFastImageSource(null);
            }

            if (videoView != null) {
                videoView.bindToFastImageSource(mAdapter);
                videoView.setEMLiveViewCallback(mPreviewCallback);
                videoView.useAsCurrentView();
            }
        }

        mVideoView = videoView;

        // Muted video starts the still-frame source. Otherwise the audio codec service starts, and
        // the stored focus, size and frame rate are re-applied before the camera preview begins.
        if (mMuteVideo) {
            mBitmapSource.startProcess(mVideoWidth, mVideoHeight, mVideoMuteFps, mVideoMuteDuration);
        } else {
            EMAudioCodecService.start();
            mCamera.enableAutoFocus(mEnableAutoFocus);
            mCamera.setOutputSize(mVideoWidth, mVideoHeight);
            mCamera.setFrameRate(mFps);
            mCamera.startPreview();
        }
    }

    /**
     * Unlike startPreview, this rebinds the given view even when it is already current, and it
     * starts no source. A null view only unbinds the old one.
     */
    public void setPreviewView(EMLiveVideoViewOld videoView) {
        if (mVideoView != videoView) {
            if (mVideoView != null) {
                mVideoView.setEMLiveViewCallback(null);
                mVideoView.bindToFastImageSource(null);
            }
        }

        mVideoView = videoView;
        if (videoView != null) {
            videoView.bindToFastImageSource(mAdapter);
            videoView.setEMLiveViewCallback(mPreviewCallback);
            videoView.useAsCurrentView();
        }
    }

    //camera only
    public boolean setFlashLight(boolean enable) {
        if (mVideoSourceType == 0 && mCamera != null) {
            return mCamera.setFlashLight(enable);
        }
        return false;
    }

    public int getVideoSourceType() {
        return mVideoSourceType;
    }

    /**
     * When video is not muted, mPaused is set before muteVideoInternal so that the rebuild swaps
     * in mainframe as a still source. The method returns that result, which is true. When video is
     * already muted, the still source is showing already and nothing is rebuilt.
     */
    public boolean pause(Bitmap mainframe, int duration, int fps) {
        //stop pull input frame, and other
        mPaused = true;
        if (!mMuteVideo) {
            mPaused = muteVideoInternal(true, fps, mainframe, duration);
            return mPaused;
        }

        return true;
    }

    /**
     * mPaused is cleared first so the rebuild picks the live source again. reInitialize runs on
     * the existing bitmap source, beauty, face, adapter and screen capture stages, and the camera
     * gets onResume, before the chain is relinked.
     */
    public void resume() {
        mPaused = false;
        if (mBitmapSource != null) {
            mBitmapSource.reInitialize();
        }
        if (mBeautyFilter != null) {
            mBeautyFilter.reInitialize();
        }
        if (ytFaceProcessFilter != null) {
            ytFaceProcessFilter.reInitialize();
        }
        if (mAdapter != null) {
            mAdapter.reInitialize();
        }

        if (mCamera != null) {
            mCamera.onResume();
        }

        if (mScreenCapture != null) {
            mScreenCapture.reInitialize();
        }

        // When video is not muted, muteVideoInternal(false, ...) rebuilds and keeps the stored
        // still frame. When muted, the matching rebuild is called directly, so the bitmap source
        // restarts.
        if (!mMuteVideo) {
            muteVideoInternal(false, 0, null, 0);
        } else {
            if (mVideoSourceType == 0) {
                replaceFilter();
            } else if (mVideoSourceType == 1) {
                replaceScreenCaptureFilter();
            }
        }
    }

    /**
     * Does nothing while a start is pending or when the source is not screen capture.
     * mVideoSourceType is left unchanged.
     */
    public void stopScreenCapture() {
        if (mWaitPreviewSuccess) {
            return;
        }

        if (mVideoSourceType != 1) {
            return;
        }

        if (mScreenCapture != null) {
            mScreenCapture.removeAllTarget();
            mScreenCapture.stopScreenCapture();
        }

        if (mBitmapSource != null) {
            mBitmapSource.removeAllTarget();
            mBitmapSource.stopPrecess();
        }
    }

    /**
     * Does nothing while a start is pending or when the source is not the camera. Besides stopping
     * the sources, it unbinds and forgets the preview view.
     */
    public void stopPreview() {
        if (mWaitPreviewSuccess) {
            return;
        }

        if (mVideoSourceType != 0) {
            return;
        }

        if (mCamera != null) {
            ((GLTextureOutputRenderer) mCamera).removeAllTarget();
            mCamera.stopPreview();
        }

        if (mBitmapSource != null) {
            mBitmapSource.removeAllTarget();
            mBitmapSource.stopPrecess();
        }

        if (mVideoView != null) {
            mVideoView.bindToFastImageSource(null);
            mVideoView = null;
        }
    }

    /**
     * Must be called after a setup method has created mAdapter.
     */
    public void addTartget(GLTextureInputRenderer target) {
        mAdapter.addTarget(target);
    }

    /**
     * The bitmap source is destroyed on every call and recreated when needed, so a muted or paused
     * still frame restarts from the beginning. The live path links the capture straight to
     * mAdapter, with no filter stages in between.
     */
    private void replaceScreenCaptureFilter() {
        if (mScreenCapture != null) {
            mScreenCapture.removeAllTarget();
        }

        if (mBitmapSource != null) {
            mBitmapSource.removeAllTarget();
            mBitmapSource.stopPrecess();
            FastImageContext.sharedContext().destroyTarget(mBitmapSource);
            mBitmapSource = null;
        }

        if (mMuteVideo || mPaused) {
            mBitmapSource = new FastImageResourceInput(mVideoMuteBitmap);
            mBitmapSource.addTarget(mAdapter);
            mBitmapSource.startProcess(mVideoWidth, mVideoHeight, mVideoMuteFps, mVideoMuteDuration);
        } else {
            // Created lazily with the same listener as in setupScreenCaptureInternal: it clears
            // the wait flag and forwards the result.
            if (mScreenCapture == null) {
                mScreenCapture = new FastImageScreenCapture(mContext, new FastImageScreenCapture.FastImageScreenCaptureListener() {
                    @Override
                    public void onStartCaptureScreenResult(boolean succeed) {
                        mWaitPreviewSuccess = false;
                        if (mListener != null) {
                            mListener.onStartScreenCaptureResult(succeed);
                        }
                    }
                });
            }
            mScreenCapture.addTarget(mAdapter);
        }
    }

    /**
     * The central rebuild. Every stage's outputs are unlinked first so that no old link survives,
     * and the bitmap source is destroyed. The chain is then relinked in a fixed order: camera,
     * face, beauty, green screen, effect (always present), lookup, movie mix, hand-draw blend, and
     * mAdapter. For example, beauty 3, white 0 and a lookup image give camera, beauty (smooth 0.3,
     * white 0), effect, lookup, adapter.
     */
    private void replaceFilter() {
        if (mGreenScreenFilter != null) {
            mGreenScreenFilter.removeAllTarget();
        }

        if (ytFaceProcessFilter != null) {
            ytFaceProcessFilter.removeAllTarget();
        }

        if (mBitmapSource != null) {
            mBitmapSource.removeAllTarget();
            mBitmapSource.stopPrecess();
            FastImageContext.sharedContext().destroyTarget(mBitmapSource);
            mBitmapSource = null;
        }

        if (mCamera != null) {
            ((GLTextureOutputRenderer) mCamera).removeAllTarget();
        }

        if (mBeautyFilter != null) {
            mBeautyFilter.removeAllTarget();
        }

        if (mAlphaBlendFilter != null) {
            mAlphaBlendFilter.removeAllTarget();
        }

        if (mLookupFilter != null) {
            mLookupFilter.removeAllTarget();
        }

        if (mHandeDrawFilter != null)
        {
        	mHandeDrawFilter.removeAllTarget();
        }
        
        if (mEffectMovie != null)
        {
        	mEffectMovie.removeAllTarget();
        }
        
        if (mEffectMixFilter != null)
        {
        	mEffectMixFilter.removeAllTarget();
        }

        if (ytFaceProcessFilter != null) {
            ytFaceProcessFilter.removeAllTarget();
        }

        if (mVideoEffectFilter != null) {
            mVideoEffectFilter.removeAllTarget();
        }

        // Muted or paused video skips every filter: the still bitmap goes directly into mAdapter.
        if (mMuteVideo || mPaused) {
            mBitmapSource = new FastImageResourceInput(mVideoMuteBitmap);
            mBitmapSource.addTarget(mAdapter);
            mBitmapSource.startProcess(mVideoWidth, mVideoHeight, mVideoMuteFps, mVideoMuteDuration);
        } else {
            if (mCamera == null) {
                // With mUseNewCameraApi false, as the constructor sets it, TDFastImageCamera is
                // used even on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mUseNewCameraApi) {
                    mCamera = new FastImageCamera2(mContext, mCameraPos, mOritation, null);
                } else {
                    mCamera = new TDFastImageCamera(mCameraPos, mOritation);
                }
            }

            GLTextureOutputRenderer previousRenderer = (GLTextureOutputRenderer) mCamera;
            // The same five-way test the face setters use. Any effect path, detection, or a
            // positive eye or face value keeps this stage.
            if (mEMEffectResPath != null || mEffectResPath != null || mFaceDetect || mEnlargeEye > 0 || mShrinkFace > 0) {
                if (ytFaceProcessFilter == null) {
                    ytFaceProcessFilter = new FastImageYTFaceProcessFilter(mContext, "YTFaceSDK.licence");
                } else {
                    ytFaceProcessFilter.removeAllTarget();
                }

                if (mEffectResPath != null) {
                    ytFaceProcessFilter.setEffectFilter(mEffectResPath);
                }

                if (mEMEffectResPath != null) {
                    ytFaceProcessFilter.setEMEffectFilter(this.mEMEffectResPath);
                }

                ytFaceProcessFilter.enableFacePointDrawer(mShowFacePoint);

                previousRenderer.addTarget(ytFaceProcessFilter);
                previousRenderer = ytFaceProcessFilter;
            }

            if (mNeedBeauty || mNeedWhitten) {
                if (mBeautyFilter == null) {
                    mBeautyFilter = new FastImageGuidenceBeautyFilter();
                }

                mBeautyFilter.setWhite(mWhittenValue / 10.0f);
                mBeautyFilter.setSmooth(mBeautyValue / 10.0f);

                previousRenderer.addTarget(mBeautyFilter);
                previousRenderer = mBeautyFilter;
            }

            // startProcess runs only when the filter is created here, and a failure is only
            // logged. The stage is linked either way, whereas setupGraphInternal links it only
            // when startProcess succeeds.
            if (mGreenScreenPath != null) {
                if (mGreenScreenFilter == null) {
                    mGreenScreenFilter = new FastImageGreenScreenFilter(mGreenScreenPath);
                    if (!mGreenScreenFilter.startProcess()) {
                        Log.e(logTag, "start process green screen movie failed.");
                    }

                    previousRenderer.addTarget(mGreenScreenFilter);
                    previousRenderer = mGreenScreenFilter;
                } else {
                    previousRenderer.addTarget(mGreenScreenFilter);
                    previousRenderer = mGreenScreenFilter;
                }
            }

            //other filter
            if (mVideoEffectFilter == null) {
                mVideoEffectFilter = new FastImageEffectFilter(-1);
            }

            previousRenderer.addTarget(mVideoEffectFilter);
            previousRenderer = mVideoEffectFilter;

            // An existing lookup stage is reused and its image is refreshed on each rebuild.
            if (mVideoFilterBitmap != null)
            {
        		if (mLookupFilter == null) {
                    mLookupFilter = new LookupFilter(mVideoFilterBitmap);
                }
        		
        		mLookupFilter.changeLookupBitmap(mVideoFilterBitmap);
        		
        		previousRenderer.addTarget(mLookupFilter);
                previousRenderer = mLookupFilter;
            }
            
            // Relies on mEffectMovie being non-null whenever mIsPlayMovie is true, and
            // startPlayMovie sets both together. The processed video is linked to the mix first
            // and the movie second.
            if (mIsPlayMovie)
            {
            	if (mEffectMixFilter == null)
            	{
            		mEffectMixFilter = new EffectMixFilter();
            	}
            	
            	mEffectMixFilter.removeAllTarget();
            	
            	previousRenderer.addTarget(mEffectMixFilter);
            	mEffectMovie.addTarget(mEffectMixFilter);
            	
            	previousRenderer = mEffectMixFilter;
            }
            
            // The pen is set up only when it is created. Its render size is a third of the view
            // when the view has a size, so a 1080x1920 view gives 360x640; otherwise it uses the
            // video size. Strokes kept in an existing pen survive rebuilds.
            if (mEnableHandleDraw)
            {
            	if (mHandeDrawFilter == null)
            	{
            		mHandeDrawFilter = new FastImagePen();
            		mHandeDrawFilter.setPenColor(new float[]{0.3f, 0.5f, 0.8f, 0.7f});
                    mHandeDrawFilter.setPenRadius(5);
                    if (mVideoView != null && mVideoView.getWidth() > 0 && mVideoView.getHeight() > 0) {
                        mHandeDrawFilter.setRenderSize(mVideoView.getWidth() / 3, mVideoView.getHeight() / 3);
                    } else {
                        mHandeDrawFilter.setRenderSize(mVideoWidth, mVideoHeight);
                    }
                    mHandeDrawFilter.clear();
            	}
            	
            	if (mAlphaBlendFilter == null) {
                    mAlphaBlendFilter = new AlphaBlendFilter(1.0f);
                }

            	previousRenderer.addTargetAtTextureLocation(mAlphaBlendFilter, 0);
                mHandeDrawFilter.addTargetAtTextureLocation(mAlphaBlendFilter, 1);

                previousRenderer = mAlphaBlendFilter;
            }

            previousRenderer.addTarget(mAdapter);
        }
    }
    //Paint_rgba
    public void setHandDrawProperty(float[] rgba, int radius, int type)
    {
    	if (mHandeDrawFilter != null)
    	{
    		mHandeDrawFilter.setPenColor(rgba);
    		mHandeDrawFilter.setPenRadius(radius);
    		mHandeDrawFilter.setPenType(type);
    	}
    }

    /**
     * Rebuilds only when the flag actually changes and the camera exists; otherwise the next setup
     * reads the flag. Disabling only unlinks the pen, and the pen object is kept.
     */
    public void enableHandDraw(boolean enable)
    {
    	if (mEnableHandleDraw != enable)
    	{
    		mEnableHandleDraw = enable;
    		if (mCamera != null)
    		{
    			replaceFilter();
    		}
    	}
    }
    
    public void clearHandDraw()
    {
    	if (mHandeDrawFilter != null)
    	{
    		mHandeDrawFilter.clear();
    	}
    }
    
    /**
     * Without a camera, the image is only stored for the next build. A new image with an existing
     * lookup stage is swapped in place. Clearing the image rebuilds first, so the lookup stage is
     * unlinked before it is destroyed.
     */
    public void setVideoFilter(Bitmap filterImage) {
        mVideoFilterBitmap = filterImage;
        
    	if (mCamera != null) {
        	if (mVideoFilterBitmap != null)
        	{
        		if (mLookupFilter == null) {
                    replaceFilter();
                }
        		else
        		{
        			mLookupFilter.changeLookupBitmap(filterImage);
        		}
        	}
        	else
        	{
        		if (mLookupFilter != null) {
                    replaceFilter();
                    FastImageContext.sharedContext().destroyTarget(mLookupFilter);
                    mLookupFilter = null;
                }
        	}
        }
    }

    /**
     * When both paths are non-null they are compared by content, and an equal path does nothing.
     * Otherwise a one-sided null is compared by reference, and two nulls count as unchanged. On a
     * change the old filter is stopped and destroyed, an empty string becomes null, and the chain
     * is rebuilt if the camera exists. For example, current "a.mp4" and new "" removes the stage.
     */
    public void setGreenScreenFilter(String mediaPath) {
        if (mGreenScreenPath != null && mediaPath != null) {
            if (mGreenScreenPath.contentEquals(mediaPath)) {
                //nothing
            } else {
                if (mGreenScreenFilter != null) {
                    mGreenScreenFilter.removeAllTarget();
                    mGreenScreenFilter.stopProcess();
                    FastImageContext.sharedContext().destroyTarget(mGreenScreenFilter);
                    mGreenScreenFilter = null;
                }

                mGreenScreenPath = mediaPath;
                if (mGreenScreenPath.length() == 0) {
                    mGreenScreenPath = null;
                }

                if (mCamera != null) {
                    replaceFilter();
                }
            }
        } else if (mediaPath != mGreenScreenPath) {
            if (mGreenScreenFilter != null) {
                mGreenScreenFilter.removeAllTarget();
                mGreenScreenFilter.stopProcess();
                FastImageContext.sharedContext().destroyTarget(mGreenScreenFilter);
                mGreenScreenFilter = null;
            }

            mGreenScreenPath = mediaPath;

            if (mGreenScreenPath != null && mGreenScreenPath.length() == 0) {
                mGreenScreenPath = null;
            }

            if (mCamera != null) {
                replaceFilter();
            }
        }
    }

    /**
     * Values above zero turn each effect on. With a camera, zero for both removes and destroys the
     * beauty stage after a rebuild. A missing stage causes a rebuild, and an existing stage gets
     * the new strengths in place, so (5, 2) gives smooth 0.5 and white 0.2.
     */
    public void setBeautyValue(int beauty, int white) {
        mBeautyValue = beauty;
        mWhittenValue = white;
        if (mBeautyValue > 0) {
            mNeedBeauty = true;
        } else {
            mNeedBeauty = false;
        }

        if (mWhittenValue > 0) {
            mNeedWhitten = true;
        } else {
            mNeedWhitten = false;
        }

        if (mCamera != null) {
            if (beauty == 0 && white == 0) {
                if (mBeautyFilter != null) {
                    replaceFilter();
                    FastImageContext.sharedContext().destroyTarget(mBeautyFilter);
                    mBeautyFilter = null;
                }
            } else {
                if (mBeautyFilter == null) {
                    replaceFilter();
                } else {
                    mBeautyFilter.setSmooth(mBeautyValue / 10.0f);
                    mBeautyFilter.setWhite(mWhittenValue / 10.0f);
                }
            }
        }
    }

    /**
     * 只有YT有该功能
     **/
    public void setFaceEffect(String effectPath) {
        mEffectResPath = effectPath;
        if (mCamera != null) {
            if (mEMEffectResPath != null || mEffectResPath != null || mFaceDetect || mEnlargeEye > 0 || mShrinkFace > 0) {
                if (ytFaceProcessFilter == null) {
                    replaceFilter();
                } else {
                    ytFaceProcessFilter.setEffectFilter(mEffectResPath);
                }
            } else {
                if (ytFaceProcessFilter != null) {
                    replaceFilter();
                    FastImageContext.sharedContext().destroyTarget(ytFaceProcessFilter);
                    ytFaceProcessFilter = null;
                }
            }
        }
    }

    /**
     * Works like setFaceEffect, but updates the stage through setEMEffectFilter.
     */
    public void setEMFaceEffect(String effectPath) {
        mEMEffectResPath = effectPath;
        if (mCamera != null) {
            if (mEMEffectResPath != null || mEffectResPath != null || mFaceDetect || mEnlargeEye > 0 || mShrinkFace > 0) {
                if (ytFaceProcessFilter == null) {
                    replaceFilter();
                } else {
                    ytFaceProcessFilter.setEMEffectFilter(mEMEffectResPath);
                }
            } else {
                if (ytFaceProcessFilter != null) {
                    replaceFilter();
                    FastImageContext.sharedContext().destroyTarget(ytFaceProcessFilter);
                    ytFaceProcessFilter = null;
                }
            }
        }
    }

    /**
     * Here only whether each value is above zero matters: it decides whether the face stage is
     * added or removed. An existing stage is left as it is.
     */
    public void setFaceBeautyParam(int enlargeEye, int shrinkFace) {
        mEnlargeEye = enlargeEye;
        mShrinkFace = shrinkFace;

        if (mCamera != null) {
            if (mEMEffectResPath != null || mEffectResPath != null || mFaceDetect || mEnlargeEye > 0 || mShrinkFace > 0) {
                if (ytFaceProcessFilter == null) {
                    replaceFilter();
                }
            } else {
                if (ytFaceProcessFilter != null) {
                    replaceFilter();
                    FastImageContext.sharedContext().destroyTarget(ytFaceProcessFilter);
                    ytFaceProcessFilter = null;
                }
            }
        }
    }

    /**
     * Cached for an mAdapter created later, and applied at once when mAdapter already exists.
     */
    public void setWaterMark(Bitmap waterMark, float x, float y, float width) {
        mWatermark = waterMark;
        mWatermarkX = x;
        mWatermarkY = y;
        mWatermarkWidth = width;

        if (mAdapter != null) {
            mAdapter.setImage(waterMark);
            mAdapter.setWaterMarkPosition(x, y, width);
        }
    }

    /**
     * Handles the preview view's lifecycle and touches. mMoved tells a tap, which focuses, from a
     * drag, which draws.
     */
    private IRenderView.IEMViewCallback mPreviewCallback = new IRenderView.IEMViewCallback() {
        private boolean mMoved = false;
        private float mLastX = 0;
        private float mLastY = 0;

        @Override
        public void EMViewCreated(int width, int height) {

        }

        @Override
        public void EMViewUpdated(int width, int height) {

        }

        @Override
        public void EMViewFirstDrawFrame() {

        }

        // Stops the camera preview when the view goes away.
        @Override
        public void EMViewDestroyed() {
            if (mCamera != null) {
                mCamera.stopPreview();
            }
        }

        // Consumes touches only when touch focus or hand drawing is on, and returns false
        // otherwise. A move counts when the summed absolute change exceeds 0.01: from (0.50, 0.50)
        // to (0.505, 0.507) the sum is 0.012, so the gesture is marked as moved.
        @Override
        public boolean onViewTouched(int action, float x, float y) {
            if (mEnableTouchFocus || mEnableHandleDraw) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(x - mLastX) + Math.abs(y - mLastY) > 0.01f) {
                        mMoved = true;
                    }
                    
                    if (mEnableHandleDraw && mHandeDrawFilter != null) {
                        mHandeDrawFilter.continueDrawPoint(new PointF(x, y));
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // Only a release with no movement focuses, at the touched point. A drag that
                    // ends is just reset.
                    if (mMoved) {
                        mMoved = false;
                    } else {
                        if (mCamera != null && mEnableTouchFocus) {
                            if (mVideoView != null) {
                                mVideoView.showTouchRect(x, y);
                            }
                            mCamera.setTouchedFocus(x, y, 0.15f);
                        }
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Starts a new pen stroke at the touch-down point and clears the movement flag
                    // for the new gesture.
                    if (mEnableHandleDraw && mHandeDrawFilter != null) {
                    	mHandeDrawFilter.beginDrawWithPoint(new PointF(x, y));
                    }
                    mMoved = false;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    mMoved = false;
                }

                // Updated on every handled action, so the move threshold compares consecutive
                // events, not the distance from the touch-down point.
                mLastX = x;
                mLastY = y;
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * With detection on, the face stage is created by a rebuild or updated in place, and then its
     * detections are forwarded to mListener. With detection off but effects still needing the
     * stage, point drawing and the detection listener are turned off and the stage stays. When
     * nothing needs the stage it is rebuilt out and destroyed.
     */
    public void enablefaceDetect(boolean enable, boolean showFacePoint) {
        mFaceDetect = enable;
        mShowFacePoint = showFacePoint;
        if (mCamera != null) {
            if (mEMEffectResPath != null || mEffectResPath != null || mFaceDetect || mEnlargeEye > 0 || mShrinkFace > 0) {
                if (mFaceDetect) {
                    if (ytFaceProcessFilter == null) {
                        replaceFilter();
                    } else {
                        ytFaceProcessFilter.enableFacePointDrawer(mShowFacePoint);
                    }

                    if (ytFaceProcessFilter != null) {
                        ytFaceProcessFilter.setFaceDetectLisener(new FastImageYTFaceProcessFilter.YTFaceProcessListener() {
                            @Override
                            public void onFaceDetected(int detected, Object params) {
                                if (mListener != null) {
                                    mListener.onFaceDetected(detected, params);
                                }
                            }
                        });
                    }
                } else if (ytFaceProcessFilter != null) {
                    ytFaceProcessFilter.enableFacePointDrawer(false);
                    ytFaceProcessFilter.setFaceDetectLisener(null);
                }
            } else {
                if (ytFaceProcessFilter != null) {
                    replaceFilter();
                    FastImageContext.sharedContext().destroyTarget(ytFaceProcessFilter);
                    ytFaceProcessFilter = null;
                }
            }
        }
    }

    /**
     * Affects only an effect stage that already exists. A stage created later starts from -1.
     */
    public void setupVideoEffect(int effect) {
        if (mVideoEffectFilter != null) {
            mVideoEffectFilter.setEffectType(effect);
        }
    }

    /**
     * Stored only. It is used when a camera object is next created and does not change a camera
     * that already exists.
     */
    public void setupCamera(int pos, int oritation) {
        mCameraPos = pos;
        mOritation = oritation;
    }

    //filter graph
    private void setupScreenCaptureInternal() {
        GLTextureOutputRenderer out;
        if (mMuteVideo) {
            if (mBitmapSource == null) {
                mBitmapSource = new FastImageResourceInput(mVideoMuteBitmap);
            } else {
                mBitmapSource.removeAllTarget();
            }
            out = mBitmapSource;
        } else {
            if (mScreenCapture == null) {
                mScreenCapture = new FastImageScreenCapture(mContext, new FastImageScreenCapture.FastImageScreenCaptureListener() {
                    @Override
                    public void onStartCaptureScreenResult(boolean succeed) {
                        mWaitPreviewSuccess = false;
                        if (mListener != null) {
                            mListener.onStartScreenCaptureResult(succeed);
                        }
                    }
                });
            }
            mScreenCapture.setVideoParams(mVideoWidth, mVideoHeight, mFps);
            out = mScreenCapture;
        }

        if (mAdapter == null) {
            mAdapter = new FastImageWaterMarkFilter(mContext);
            if (mWatermark != null) {
                mAdapter.setImage(mWatermark);
                mAdapter.setWaterMarkPosition(mWatermarkX, mWatermarkY, mWatermarkWidth);
            }
        }

        out.addTarget(mAdapter);
    }

    //filter graph
    private void setupGraphInternal() {
        // build graph
        GLTextureOutputRenderer out;
        if (mMuteVideo) {
            if (mBitmapSource == null) {
                mBitmapSource = new FastImageResourceInput(mVideoMuteBitmap);
            } else {
                mBitmapSource.removeAllTarget();
            }
            out = mBitmapSource;
        } else {
            if (mCamera == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mUseNewCameraApi) {
                    mCamera = new FastImageCamera2(mContext, mCameraPos, mOritation, null);
                } else {
                    mCamera = new TDFastImageCamera(mCameraPos, mOritation);
                }
                mCamera.enableAutoFocus(mEnableAutoFocus);
            } else {
                ((GLTextureOutputRenderer) mCamera).removeAllTarget();
            }

            mCamera.setOutputSize(mVideoWidth, mVideoHeight);
            mCamera.setFrameRate(mFps);

            mCamera.setFastImageCameraListener(new IFastImageCameraLisener() {
                @Override
                public void onCameraPreviewSuccessListener() {
                    mWaitPreviewSuccess = false;
                    if (mListener != null) {
                        mListener.onStartCameraPreviewed(true);
                    }
                }

                @Override
                public void onCameraPreviewFailedListener() {
                    mWaitPreviewSuccess = false;
                    if (mListener != null) {
                        mListener.onStartCameraPreviewed(false);
                    }
                }

                // An audio-record failure is reported as a failed preview, and the wait flag is
                // left as it is.
                @Override
                public void onAudioRecordFailedListener() {
                    if (mListener != null) {
                        mListener.onStartCameraPreviewed(false);
                    }
                }
            });

            GLTextureOutputRenderer previousRenderer = (GLTextureOutputRenderer) mCamera;

            /** face filter **/
            if (mEMEffectResPath != null || mEffectResPath != null || mFaceDetect || mEnlargeEye > 0 || mShrinkFace > 0) {
                if (ytFaceProcessFilter == null) {
                    ytFaceProcessFilter = new FastImageYTFaceProcessFilter(mContext, "YTFaceSDK.licence");
                } else {
                    ytFaceProcessFilter.removeAllTarget();
                }

                if (mEffectResPath != null) {
                    ytFaceProcessFilter.setEffectFilter(mEffectResPath);
                }

                if (mEMEffectResPath != null) {
                    ytFaceProcessFilter.setEMEffectFilter(mEMEffectResPath);
                }

                ytFaceProcessFilter.enableFacePointDrawer(mShowFacePoint);
                previousRenderer.addTarget(ytFaceProcessFilter);
                previousRenderer = ytFaceProcessFilter;
            }

            //guideance filter
            if (mNeedBeauty || mNeedWhitten) {
                if (mBeautyFilter == null) {
                    mBeautyFilter = new FastImageGuidenceBeautyFilter();
                } else {
                    mBeautyFilter.removeAllTarget();
                }
                mBeautyFilter.setSmooth(mBeautyValue / 10.0f);
                mBeautyFilter.setWhite(mWhittenValue / 10.0f);

                previousRenderer.addTarget(mBeautyFilter);
                previousRenderer = mBeautyFilter;
            }

            /** green filter **/
            if (mGreenScreenPath != null) {
                if (mGreenScreenFilter == null) {
                    mGreenScreenFilter = new FastImageGreenScreenFilter(mGreenScreenPath);
                }

                if (mGreenScreenFilter.startProcess()) {
                    previousRenderer.addTarget(mGreenScreenFilter);
                    previousRenderer = mGreenScreenFilter;
                }
            }

            //other filter
            if (mVideoEffectFilter == null) {
                mVideoEffectFilter = new FastImageEffectFilter(-1);
            }

            previousRenderer.addTarget(mVideoEffectFilter);
            previousRenderer = mVideoEffectFilter;

            if (mVideoFilterBitmap != null)
            {
        		if (mLookupFilter == null) {
                    mLookupFilter = new LookupFilter(mVideoFilterBitmap);
                }
        		
        		mLookupFilter.changeLookupBitmap(mVideoFilterBitmap);
        		
        		previousRenderer.addTarget(mLookupFilter);
                previousRenderer = mLookupFilter;
            }
            
            
            out = previousRenderer;
        }
        
        if (mEnableHandleDraw)
        {
        	if (mHandeDrawFilter == null)
        	{
        		mHandeDrawFilter = new FastImagePen();
        		mHandeDrawFilter.setPenColor(new float[]{0.3f, 0.5f, 0.8f, 0.7f});
                mHandeDrawFilter.setPenRadius(5);
                mHandeDrawFilter.setRenderSize(mVideoWidth, mVideoHeight);
        	}
        	mHandeDrawFilter.clear();
        	
        	if (mAlphaBlendFilter == null) {
                mAlphaBlendFilter = new AlphaBlendFilter(1.0f);
            }

        	out.addTargetAtTextureLocation(mAlphaBlendFilter, 0);
        	mHandeDrawFilter.addTargetAtTextureLocation(mAlphaBlendFilter, 1);

            out = mAlphaBlendFilter;
        }

        if (mAdapter == null) {
            mAdapter = new FastImageWaterMarkFilter(mContext);
            if (mWatermark != null) {
                mAdapter.setImage(mWatermark);
                mAdapter.setWaterMarkPosition(mWatermarkX, mWatermarkY, mWatermarkWidth);
            }
        }

        out.addTarget(mAdapter);
    }

    /**
     * Stored and pushed to the current camera. startPreview also re-applies it before starting.
     */
    public void enableAutoFocus(boolean enable) {
        mEnableAutoFocus = enable;
        if (mCamera != null) {
            mCamera.enableAutoFocus(mEnableAutoFocus);
        }
    }

    /**
     * Read only by the preview touch handler when a tap is released.
     */
    public void enableTouchFocus(boolean enable) {
        mEnableTouchFocus = enable;
    }

    /**
     * Stored only. The camera picks these up in startPreview or setupGraphInternal, and the screen
     * capture in setupScreenCaptureInternal.
     */
    public void setVideoParams(int width, int height, int fps) {
        mVideoWidth = width;
        mVideoHeight = height;
        mFps = fps;
    }

    @Override
    public boolean setAudioParams(int channelCount, int sampleRate, int sampleBit) {
        if (channelCount >= 1 && channelCount <= 2 && (sampleRate == 22050 || sampleRate == 44100 || sampleRate == 48000) && (sampleBit == 8 || sampleBit == 16)) {
            mAudioChannels = channelCount;
            mAudioSampleRate = sampleRate;
            mAudioSampleBits = sampleBit;
            return true;
        }
        return false;
    }

    /**
     * Position flips between 0 and 1 through 1 - pos, so 0 becomes 1 and 1 becomes 0. Nothing
     * happens without a camera.
     */
    public void switchCamera() {
        if (mCamera != null) {
            mCamera.changeCameraPos();
            mCameraPos = 1 - mCameraPos;
        }
    }

    /**
     * Unlinks and destroys each stage and source that exists, closes audio, and drops the view,
     * writer target and listener references. The pen is released with its own destroy instead of
     * the shared context.
     */
    public void destroy() {
        if (mWatermark != null) {
            mWatermark = null;
        }

        if (mAdapter != null) {
            mAdapter.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(mAdapter);
            mAdapter = null;
        }
        if (mBeautyFilter != null) {
            mBeautyFilter.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(mBeautyFilter);
            mBeautyFilter = null;
        }
        if (ytFaceProcessFilter != null) {
            ytFaceProcessFilter.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(ytFaceProcessFilter);
            ytFaceProcessFilter = null;
        }
        if (mGreenScreenFilter != null) {
            mGreenScreenFilter.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(mGreenScreenFilter);
            mGreenScreenFilter = null;
        }

        if (mLookupFilter != null) {
            mLookupFilter.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(mLookupFilter);
            mLookupFilter = null;
        }

        if (mAlphaBlendFilter != null) {
            mAlphaBlendFilter.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(mAlphaBlendFilter);
            mAlphaBlendFilter = null;
        }

        if (mHandeDrawFilter != null)
        {
        	mHandeDrawFilter.removeAllTarget();
        	mHandeDrawFilter.destroy();
        	mHandeDrawFilter = null;
        }
        
        if (mVideoEffectFilter != null) {
            mVideoEffectFilter.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(mVideoEffectFilter);
            mVideoEffectFilter = null;
        }
        if (mCamera != null) {
            ((GLTextureOutputRenderer) mCamera).removeAllTarget();
            FastImageContext.sharedContext().destroyTarget((GLTextureOutputRenderer)mCamera);
            mCamera = null;
        }

        if (mAudioSource != null) {
            mAudioSource.close();
            mAudioSource = null;
        }

        if (mBitmapSource != null) {
            mBitmapSource.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(mBitmapSource);
            mBitmapSource = null;
        }

        if (mScreenCapture != null) {
            mScreenCapture.removeAllTarget();
            FastImageContext.sharedContext().destroyTarget(mScreenCapture);
            mScreenCapture = null;
        }

        if (mVideoView != null) {
            mVideoView = null;
        }

        if (mWriteTarget != null) {
            mWriteTarget = null;
        }

        if (mImageOutput != null) {
            mImageOutput.destroy();
        }
        mTakePictureListener = null;
        mListener = null;
    }

    public void setGraphManagerListener(EMLiveGraphManagerListener listener) {
        mListener = listener;
    }

    /**
     * Audio settings validated by setAudioParams and used when the audio source is created.
     */
    private int mAudioChannels;
    private int mAudioSampleRate;
    private int mAudioSampleBits;
    private boolean mMuteVideo;
    private volatile boolean mMuteAudio;
    private volatile boolean mPaused;
    private boolean mEnableHandleDraw;
    private boolean mUseNewCameraApi;

    /**
     * Starts at 0; startScreenCapture sets it to 1.
     */
    private int mVideoSourceType; //0 camera //1 screen capture

    private int mVideoWidth;
    private int mVideoHeight;
    private int mFps;

    private IFastImageCamera mCamera = null;
    private GLTextureInputRenderer mWriteTarget;
    /**
     * True from startScreenCapture until a capture or preview listener reports back. The stop
     * methods and startScreenCapture return early while it is set.
     */
    private volatile boolean mWaitPreviewSuccess;
    private int mOritation;
    private boolean mIsPlayMovie;
    
    private int mCameraPos;

    /**
     * Derived by setBeautyValue from levels above zero, and read by both graph builders.
     */
    private boolean mNeedBeauty = false;
    private boolean mNeedWhitten = false;
    private FastImageGuidenceBeautyFilter mBeautyFilter = null;
    private FastImageYTFaceProcessFilter ytFaceProcessFilter;
    private FastImageImageOutput mImageOutput;

    @Override
    public boolean openAudioInput() {
        if (mAudioSource == null) {
            try {
                mAudioSource = new FastImageAudioSource(mAudioChannels, mAudioSampleRate, mAudioSampleBits);
            } catch (InvalidParameterException e) {
                e.printStackTrace();
                return false;
            }
        }

        mAudioSource.mute(mMuteAudio);
        mAudioSource.setAudioEncodeTarget(mAudioEncodeTarget);
        return mAudioSource.openAudioInput();
    }

    @Override
    public boolean muteAudio(boolean mute) {
        mMuteAudio = mute;
        if (mAudioSource != null) {
            mAudioSource.mute(mMuteAudio);
        }
        return true;
    }

    @Override
    public void closeAudioInput() {
        if (mAudioSource != null) {
            mAudioSource.close();
            mAudioSource = null;
        }
    }

    @Override
    public boolean muteVideo(boolean mute, int fps, Bitmap bitmap, int duration) {
        mMuteVideo = mute;
        return muteVideoInternal(mute, fps, bitmap, duration);
    }

    @Override
    public void setMediaWriterVideoTarget(GLTextureInputRenderer target) {
        if (target != null && mAdapter != null) {
            if (mWriteTarget != null) {
                mAdapter.removeTarget(mWriteTarget);
                mWriteTarget = null;
            }

            mAdapter.addTarget(target);
            mWriteTarget = target;
        } else if (mAdapter != null && mWriteTarget != null) {
            mAdapter.removeTarget(mWriteTarget);
            Log.i(logTag, "remove video target:" + mWriteTarget.getClass().getName());
            mWriteTarget = null;
        }
    }

    @Override
    public Bitmap captureVideoFrame(int width, int height, int mode, IEMLiveTakePictureListener listener) {
        if (mImageOutput == null) {
            mImageOutput = new FastImageImageOutput(0, new FastImageImageOutput.ImageOutputHandler() {
                @Override
                public void imageOutput(int index, int width, int height, Object image) {
                    mAdapter.removeTarget(mImageOutput);
                    if (mTakePictureListener != null) {
                        mTakePictureListener.onPictureTaked((Bitmap) image, width, height);
                    }
                }
            });
        }

        if (width > 0 && height > 0) {
            mImageOutput.setCaptureSize(width, height);
        }
        mTakePictureListener = listener;
        mImageOutput.setCaptureImageCount(1, 0);
        mAdapter.addTarget(mImageOutput);
        mImageOutput.startCapture();

        return null;
    }

    @Override
    public void setMediaWriterAudioTarget(TDFastImageAudioEncodeTarget target) {
        mAudioEncodeTarget = target;
        if (mAudioSource != null) {
            mAudioSource.setAudioEncodeTarget(mAudioEncodeTarget);
            if (target == null) {
                mAudioSource.close();
                mAudioSource = null;
            }
        }
    }

	@Override
	public void didMoviePlayFinished(){
		new Handler(Looper.getMainLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message message) {
				if (message.what==1) {
					mIsPlayMovie = false;
					replaceFilter();
					mEffectMovie.stopPlay();
					FastImageContext.sharedContext().destroyTarget(mEffectMovie);
				}
				
				return false;
			}
		}).sendEmptyMessage(1);
	}

	@Override
	public void didMoviePlayError(Exception e){
		new Handler(Looper.getMainLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message message) {
				if (message.what==1) {
					mIsPlayMovie = false;
					replaceFilter();
					mEffectMovie.stopPlay();
					FastImageContext.sharedContext().destroyTarget(mEffectMovie);
				}
				
				return false;
			}
		}).sendEmptyMessage(1);
	}

    /**
     * Callbacks from the graph. onStartCameraPreviewed(false) is also sent when audio recording
     * fails.
     */
    public interface EMLiveGraphManagerListener {
        void onStartCameraPreviewed(boolean success);

        void onStartScreenCaptureResult(boolean succeed);

        void onFaceDetected(int face, Object params);
    }
}
