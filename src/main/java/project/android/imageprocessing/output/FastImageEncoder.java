/*
 * Encodes video and audio with MediaCodec into H.264 and AAC, sending each encoded sample to an
 * IEncoderOutput handler, to an MP4 MediaMuxer, or to both. Video arrives either as GL textures,
 * which the base renderer draws onto the codec's input surface through a private EGL context, or
 * as raw byte frames queued into codec input buffers. PCM audio arrives in byte arrays or
 * ByteBuffers. startEncode only raises flags: the first frame builds the codecs and EGL on the
 * single writer ProcessQueue, where all later codec, muxer and EGL work of a session runs.
 * Output-format events register tracks, and encodeStarted turns on once both tracks exist, or only
 * video when audio is off. stopEncode then sends end-of-stream, drains both codecs and releases
 * them. Output timestamps are rebased to mFirstPts, which is shared by both streams.
 */
package project.android.imageprocessing.output;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageEncoder extends GLRenderer implements GLTextureInputRenderer, IFastImageVideoTarget, TDFastImageAudioEncodeTarget{
	/**
	 * EGL attribute that getConfig requests on API 18 and later, so that the chosen config can
	 * render into a codec input surface.
	 */
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;
	/**
	 * One second in microseconds. Used as the dequeueInputBuffer timeout when an empty
	 * end-of-stream buffer is queued in byte-buffer mode.
	 */
	private static final long usperseconds = 1000000;
	private int[] attrib_list;
	private final String logTag = "FastImageEncoder"; 
	
	/**
	 * Each info object is reused across dequeue calls. They are created in createMediaCodecContext
	 * and set to null again by stopEncode.
	 */
	private MediaCodec.BufferInfo mAudioBufferInfo;
	private MediaCodec.BufferInfo mVideoBufferInfo;
	/**
	 * Stamp in microseconds for the next surface draw, multiplied by 1000 for
	 * eglPresentationTimeANDROID, which takes nanoseconds.
	 */
	private long mCurVideoPts = 0;
	/**
	 * Stamp of the last submitted frame. Byte-buffer mode reuses it for the empty end-of-stream
	 * input buffer.
	 */
	private long mLastVideoPts = 0;
	
	private MediaCodec mVideoCodec;
	private MediaCodec mAudioCodec;
	private MediaMuxer mediaMuxer;
	
	private int mFrameRate = 25;
	private int mBitrate;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	
	// audio encode params
	private int mAudioChannels = 2;
	private int mAudioSampleRate = 44100;
	private int mAudioSampleBits = 16;
	private int mAudioEncodeBitrate = 128000;
	/**
	 * Texture frames stamped at or before this value are ignored by the four-argument
	 * newTextureReady.
	 */
	private long mStartProcessTimeUs = 0;
	
	// where the encoder write data
	private String mWritePath;
	/**
	 * When null, encoded samples go only to the muxer, and only if recording is on.
	 */
	private IEncoderOutput mOutputHandler;
	/**
	 * The codec's input surface in COLOR_FormatSurface mode. The EGL window surface is created on
	 * it.
	 */
	private Surface mSurface;
	
	/**
	 * Both ids stay -1 until their codec reports an output format. They then hold a muxer track
	 * index, or 1 for video and 2 for audio when not recording, where they only serve as readiness
	 * markers.
	 */
	private int mVideoTrackID = -1;
	private int mAudioTrackID = -1;
	
	// egl things
	private boolean mHasAudioTrack = true;	
	private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
	/**
	 * Captured on the caller's GL thread before EGL init, so the encoder context shares that
	 * thread's textures.
	 */
	private EGLContext mSharedContext;
	private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLConfig mEglConfig = null;
	private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
	
	// where we store data from mediacodec
	private ByteBuffer[] mAudioInputBuffers;
	private ByteBuffer[] mAudioOutputBuffers;
	private ByteBuffer[] mVideoInputBuffers;
	private ByteBuffer[] mVideoOutputBuffers;
		
	// The first pts occurs, used for adjust timestamp to start zero
	private volatile long mFirstPts = 0;		
	
	// encoder state
	private volatile boolean isInit = false;
	/**
	 * isInit means EGL is ready and isEncoderInit means the codecs exist. isStarting stays true
	 * from startEncode until the tracks are registered, and encodeStarted turns on at that point.
	 * These flags are volatile because caller threads read them while the writer thread writes
	 * them.
	 */
	private volatile boolean isEncoderInit  =false;
	private volatile boolean isStarted = false;
	private volatile boolean isStarting = false;
	private volatile boolean isStopping = false;
	private volatile boolean isPaused = false;
	private volatile boolean encodeStarted = false;
	/**
	 * Stamp of the last queued PCM buffer, reused for the audio end-of-stream buffer.
	 */
	private volatile long lastAudioPts = 0;

	private int mVideoColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
	/**
	 * The format that the running codec was started with. stopEncode and resetVideoMediaCodec
	 * choose how to send end-of-stream from this value, so a later setVideoColorFormat leaves the
	 * current codec alone.
	 */
	private int mCurVideoColorFormat = mVideoColorFormat;
	/**
	 * Scratch array shared by both streams. It only grows, to the largest sample seen, and the
	 * next sample overwrites the data handed to mOutputHandler.
	 */
	private byte[] mOutputBuffer;
	private int mOutputBufferSize = 0;
	/**
	 * Turns on muxer creation and sample writing. Only setRecVideoAndWritePath sets it, and
	 * nothing in this class clears it.
	 */
	private boolean mRecVideo = false;
	/**
	 * Key-frame interval in seconds, passed as KEY_I_FRAME_INTERVAL.
	 */
	private int mGopInSeconds = 2;
	
	/**
	 * you can choose mode by using the functions: 
	 * 		setHasAudioTrack
	 * 		setRecVideoAndWritePath
	 * 		setOutputDataHandler	
	 */
	public FastImageEncoder(){
		super();
		// The writer queue is started here and stopped only in destroy. Encoding calls hop onto
		// it, so the codecs, muxer and EGL context are used from that one thread.
		mWriteProcessQueue = new ProcessQueue("td screen video writer",3);
		mWriteProcessQueue.Start();
		paramDefault();
	}

	/**
	 * Resets settings to their defaults. Audio is off here even though the field starts as true.
	 * setRenderSize also sets mVideoWidth and mVideoHeight.
	 */
	private void paramDefault(){
		mWritePath = "/sdcard/temp.mp4";
		mFrameRate = 25;
		mBitrate = 3000000;
		// default size 720 * 576
		setRenderSize(720, 576);
		mHasAudioTrack = false;
		mAudioChannels = 2;
		mAudioSampleRate = 44100;
		mAudioSampleBits = 16;
		mAudioEncodeBitrate = 128000;
		mGopInSeconds = 2;
	}
	
	/**
	 * set gop
	 * @param gop i frame interval in seconds
	 */
	public void setGop(int gop){
		// Read only when a video codec is created, so the new interval takes effect at the next
		// session or the next resetVideoMediaCodec.
		mGopInSeconds = gop;
	}

	@Override
	public void setHasAudioTrack(boolean has){
		// The setting is locked while a session runs, because the codecs and muxer tracks are
		// fixed at creation.
		if (isStarted) {
			Log.w(logTag, "not allowed change audio track when recording");
			return;
		}
		mHasAudioTrack = has;
	}
	
	/**
	 * Nothing is validated here. A channel count of 1 selects a mono mask and any other value
	 * selects stereo. The values apply at the next codec creation.
	 */
	public void setAudioEncodeParam(int channel,int sampleRate,int sampleBits, int audioEncodeBitrate){
		mAudioChannels = channel;
		mAudioSampleRate = sampleRate;
		mAudioSampleBits = sampleBits;
		mAudioEncodeBitrate = audioEncodeBitrate;
	}
	

	/**
	 * set the encoded stream handler
	 * @param handler
	 */
	public void setOutputDataHandler(IEncoderOutput handler){
		this.mOutputHandler = handler;
	}
	
	/**
	 * Callback methods are invoked on the writer thread, from the start, drain and stop code.
	 */
	private TDFastImageMessageCallback mCallback = null;
	
	/**
	 * The success callback fires from whichever drain registers the last needed track. The stopped
	 * callback fires inside stopEncode's synchronous block.
	 */
	public interface TDFastImageMessageCallback{
		// errorCode  : 1 : failed to create mediacodec context 
		// 				2 : failed to init egl context
		void onStartWriterFailedCallback(int errorCode);

		//  notify encode started
		void onStartWriterSuccessCallback();
		// notify encode stopped
		// statusCode : 0 success
		void onWriterStoppedCallback(int statusCode);
	}

	/**
	 * set the writer callback listen
	 * @param callback
	 */
	public void setWriterCallback(TDFastImageMessageCallback callback){
		mCallback = callback;
	}
	
	/*
	 * use this function when source is opengl texture, it is useful when you want to use filter.
	 * if you're source is camera data, yuv bytes, use encodeVideoFrame instead.
	 * you receive texture data by implelemt GLTextureInputRenderer
	 * @param texture_in texture index.
	 */
	public void newTextureReady(final int texture_in){
		// -1 means no stamp, so mCurVideoPts keeps whatever value it last held.
		newTextureReady(texture_in, -1);
	}

	/**
	 * pts, when not negative, becomes the frame's stamp on the writer thread just before its draw.
	 */
	private void newTextureReady(final int texture_in, final long pts){
		if (!isStarted || isStopping) {
			return;
		}
		
		// The texture index is recorded before the pause check, so the first draw after resume
		// uses the latest texture.
		this.texture_in = texture_in;
		if (isPaused) 
			return;
		
		// Makes the caller's GL work on the texture complete before the writer's shared context
		// samples it.
		GLES20.glFinish();
		
		// first time, we create encoder
		if (!isEncoderInit || !isInit) {
			mSharedContext = EGL14.eglGetCurrentContext();
			
			mWriteProcessQueue.runSync(mMediaCodecInitializer);
		}
		
		// encode frame on the writer thread
		mWriteProcessQueue.runAsync(new ProcessQueue.excuteBlock(){
			@Override
			public void excute() {
				if (pts >= 0)
					mCurVideoPts = pts;
				mOnDrawFrameBlock.excute();
			}
		});
	}

	/**
	 * set video param
	 * @param videoWidth width in pixell
	 * @param videoHeight height in pixell
	 * @param fps frame per second
	 * @param bps encode bit rate
	 * @param colorFormat COLOR_FormatSurface, COLOR_FormatYUV420Planar,... etc
	 */
	public void setVideoParam(int videoWidth, int videoHeight, int fps, int bps, int colorFormat){
		mVideoWidth = videoWidth;
		mVideoHeight = videoHeight;
		setFrameRate(fps);
		setEncodeBitrate(bps);
		setVideoColorFormat(colorFormat);
	}

	/**
	 * set the encoder color format
	 * @param videoColorFormat color format,  COLOR_FormatSurface, COLOR_FormatYUV420Planar,... etc
	 */
	public void setVideoColorFormat(int videoColorFormat){
		// check can support the specified format
		MediaCodec codec = null;
		try {
			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (codec != null) {
			MediaCodecInfo.CodecCapabilities capa = codec.getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
			int[] formats = capa.colorFormats;
			for (int i = 0; i < formats.length;i++){
				Log.e(logTag, "support color format:"+formats[i]);
				if (videoColorFormat == formats[i]) {
					Log.e(logTag, "ok, support this colorformat");
					mVideoColorFormat = videoColorFormat;
					codec.release();
					return;
				}
			}
			codec.release();
		}
		throw new RuntimeException("Could not support this color format:"+videoColorFormat);
	}
	
	
	/**
	 * set the encoder render size
	 */
	@Override
	public void setRenderSize(int width, int height) {
		// Keeps the encoded frame size equal to the render size.
		super.setRenderSize(width, height);
		mVideoWidth = width;
		mVideoHeight = height;
	}
	
	/**
	 * set video frame rate
	 * @param frameRate
	 */
	public void setFrameRate(int frameRate){
		mFrameRate = frameRate;
	}
	
	/**
	 * set video encode bitrate
	 * @param bitrate
	 */
	public void setEncodeBitrate(int bitrate){
		// For example, 150000 throws and 200000 is accepted.
		if (bitrate < 200000) {
			throw new RuntimeException("bitrate must bigger than 200kbps");
		}
		mBitrate = bitrate;
	}
	
	// draw frame to mediacodec's surface
	private void drawInSuper(){
		// Lets the overridden drawFrame reach the base drawing, which renders into whichever EGL
		// surface is current.
		super.drawFrame();
	}
	
	/**
	 * set write path while must use this if you want to record video file
	 * @param path path to the record file
	 */
	public void setRecVideoAndWritePath(String path){
		// Recording also stays on for later sessions of this object.
		mRecVideo = true;
		mWritePath = path;
	}
	
	/**
	 * start encoding session
	 * because the mediacodec's attrs will be set after the first data comes, 
	 * this only marks the session as started, the mediacodec is created later.
	 */
	public void startEncode(){
		// While isStarting is true, stopEncode throws. That lasts until the codecs report their
		// output formats.
		if (isStarted) {			
			throw new RuntimeException("video writer is already started.");
		}
		isStarted = true;
		isStarting = true;
	}
	
	/**
	 * pause encoding session
	 */
	public void pauseEncode(){
		// Only incoming frames are dropped. The codecs and muxer keep running, and stamps are not
		// shifted, so a pause leaves a gap in the output timeline.
		isPaused = true;
	}
	
	/**
	 * resume encoding
	 */
	public void resumeEncode(){
		isPaused = false;
	}
	
	/**
	 * stop encoding session
	 */
	public void stopEncode(){
		// Stopping is rejected during start-up as well as when idle.
		if(!isStarted || isStarting){
			Log.e(logTag, "is not start write or is now starting...");
			throw new RuntimeException("video writer is not started");
		}
		Log.e(logTag, "stop media write");
		// The flags change before the block is queued, so frame and audio calls arriving meanwhile
		// return early.
		isStopping = true;
		isStarted = false;

		// Synchronous, so the caller returns only after the file is finalized and the codecs are
		// released.
		mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock(){
			@Override
			public void excute() {
				if (mVideoCodec == null) {
					Log.e(logTag, "already stopped");
					return;
				}

				// Surface input can only end through signalEndOfInputStream. Byte input queues an
				// empty flagged buffer, waiting up to one second. If no buffer frees up, no flag
				// is queued and the drain ends on its timeout.
				if (mCurVideoColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){
					mVideoCodec.signalEndOfInputStream();
				}
				else{
					int index = mVideoCodec.dequeueInputBuffer(usperseconds);
					if (index >= 0) {
						mVideoCodec.queueInputBuffer(index, 0, 0, mLastVideoPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					}
				}

				// Drains until the end-of-stream flag appears or three polls in a row come back
				// empty.
				waitForCodecEOSComes(mVideoTrackID, mVideoCodec);

				// The audio end-of-stream buffer gets zero wait, so when the input queue is full
				// only the timeout ends the audio drain.
				if (mHasAudioTrack){
					int index = mAudioCodec.dequeueInputBuffer(0);
					if (index >= 0) {
						((Buffer) mAudioInputBuffers[index]).clear();
						long time = lastAudioPts;
						mAudioCodec.queueInputBuffer(index, 0, 0, time, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					}else{
						Log.e(logTag,"no input buffer avalible");
					}
				}

				if (mHasAudioTrack){
					waitForCodecEOSComes(mAudioTrackID, mAudioCodec);
				}

				// The muxer stops only after both drains, so trailing samples reach the file.
				if (mRecVideo) {
					mediaMuxer.stop();
					mediaMuxer.release();
				}

				// release and clear zero
				if (mHasAudioTrack && mAudioCodec != null) {
					mAudioCodec.stop();
					mAudioCodec.release();
					mAudioCodec = null;
				}
				if (mVideoCodec != null) {
					Log.e("test", "I will stop video codec");
					mVideoCodec.stop();
					Log.e("test","stop video codec success");
					mVideoCodec.release();
					mVideoCodec = null;
				}
				mAudioBufferInfo = null;
				mVideoBufferInfo = null;


				if(mCallback != null){
					mCallback.onWriterStoppedCallback(0);
				}
			}
		});
		// The EGL context and isInit survive a stop. The next session's initializer moves the
		// window surface onto the new codec's input surface.
		isStopping =false;
		isEncoderInit = false;
		encodeStarted = false;
		mVideoTrackID = -1;
		mAudioTrackID = -1;
		// Clearing the origin lets the next session's stamps start again near zero.
		mFirstPts = 0;
	}
	
	@Override
	protected void drawFrame() {
		// Runs on the writer thread and draws only in an active session with EGL and codecs ready.
		// The stamp is set before swap, for example 40000 µs becomes 40000000 ns. swap then hands
		// the frame to the codec, and the drain collects whatever output is ready.
		if (!isStopping && isStarted && isInit && isEncoderInit) {
			// draw to encoder surface
			this.makeCurrent();
			EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, mCurVideoPts*1000);
			this.drawInSuper();
			GLES20.glFinish();
			this.swap();
			mLastVideoPts = mCurVideoPts;
			this.processVideoFrames();
		}
	}
	
	/**
	 * ensure this function be called after stop write finish.
	 * release resource
	 */
	public void releaseAll(){
		// Base resources are released first, while the EGL context still exists. destroy calls
		// this on the writer thread, where that context is current.
		super.destroy();
		destroyEGLContext();
		isInit = false;
	}
	
	/**
	 * Builds a new window surface on the same display, config and context for a newly created
	 * codec input surface. On failure it clears the start flags and throws.
	 */
	private void reAttachSurface(Surface u){
		EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
		mSurface = u;
		int[] values = {
			    EGL14.EGL_NONE
			};
		try {
			mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface, values, 0);
		} catch (IllegalArgumentException e) {
			Log.e(logTag, "eglCreateWindowSurface");
			isStarting =false;
			isStarted = false;
			throw new RuntimeException("egl create window surface failed.");
		}
		
		int[] properties = new int[2];
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, properties, 0);
		Log.e(logTag,"width:"+properties[0]);
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, properties, 0);
		Log.e(logTag,"height:"+properties[0]);
		
		if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
			Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
			isStarted = false;
			isStarting =false;
			throw new RuntimeException("eglMake current failed.");
		}
		
		// mEglSurface will change so must change its presentation time
		EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, mCurVideoPts*1000);
	}
	

	/*
	 * reset video media codec
	 * may used for adjust video beat rate
	 */
	public void resetVideoMediaCodec() throws Exception{
		Log.e(logTag, "reset media codec context:");
		mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock(){
			@Override
			public void excute() {
				if (mVideoCodec != null){
					if (mCurVideoColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
						mVideoCodec.signalEndOfInputStream();
					else{
						int index = mVideoCodec.dequeueInputBuffer(usperseconds);
						if (index < 0) {
							Log.e(logTag, "Error, reset video codec ,but video encoder input buffer full.");
							// maybe cause timestamp error here
						}else{
							mVideoCodec.queueInputBuffer(index, 0, 0, mLastVideoPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						}
					}

					waitForCodecEOSComes(mVideoTrackID,mVideoCodec);

					mVideoCodec.release();
					mVideoCodec = null;
				}

				// then we can create the media codec
				try {
					mVideoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException("create video codec error,stop.");
				}
				MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mVideoWidth,mVideoHeight);
				format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
				format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mVideoColorFormat);
				format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mGopInSeconds);
				try{
					mVideoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				}catch(Exception e){
					Log.e(logTag, "configure video codec err, stop.");
					throw new RuntimeException("configure video codec error,stop.");
				}

				// create input surface and attach it to egl
				if (mVideoColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
					Surface surface = mVideoCodec.createInputSurface();
					reAttachSurface(surface);
				}

				mVideoCodec.start();
				mCurVideoColorFormat = mVideoColorFormat;
				mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
				if (mVideoColorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
					mVideoInputBuffers = mVideoCodec.getInputBuffers();
				// Collects any output that is ready at once. Further output comes with later
				// frames.
				processVideoFrames();
			}
		});
	}
	/**
	 * adjust video bitrate bps
	 * @param bps new bps
	 */
	public void adjustVideoBitrate(int bps) throws Exception{
		// The call is ignored unless a session is running with codecs and EGL ready.
		if (!isStarted || !isEncoderInit || !isInit){
			Log.e(logTag, "video encode not started, can not change new bitrate");
			return;
		}

		mBitrate = bps;
		resetVideoMediaCodec();
	}

	@TargetApi(21)
    private boolean getMediaCodecSupportedSize(MediaCodec codec){
		if (codec == null){
			return false;
		}
		MediaCodecInfo.VideoCapabilities caps = null;
		MediaCodecInfo info = codec.getCodecInfo();
		if (info != null){
			MediaCodecInfo.CodecCapabilities coderCapca = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
			if (coderCapca != null)
				caps = coderCapca.getVideoCapabilities();
		}
		if (caps != null) {
			Log.e(logTag, "width range:" + caps.getSupportedWidths());
			Log.e(logTag, "height range:" + caps.getSupportedHeights());
			Log.e(logTag, " alinment height:" + caps.getHeightAlignment());
			Log.e(logTag, "alinment width:" + caps.getWidthAlignment());
		}
		
		return true;
	}
	
	// create media codec context
	// create audio,video media codec
	// create surface , muxer
	private void createMediaCodecContext() throws Exception{
		Log.e(logTag, "Create media codec context.");
		// create video media coder
		mVideoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mVideoWidth,mVideoHeight);
		format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mVideoColorFormat);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mGopInSeconds);
		try{
			mVideoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		}catch(Exception e){
			Log.e(logTag, "configure video codec err, stop.");
			throw new RuntimeException("configure video codec error,stop.");
		}
		
		// create input surface to use
		if (mVideoColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) 
			mSurface = mVideoCodec.createInputSurface();
		
		// create audio codec
		if (mHasAudioTrack) {
			mAudioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			int channelMask = 0;
			if (mAudioChannels == 1) {
				channelMask = AudioFormat.CHANNEL_OUT_MONO;
			}else{
				channelMask = AudioFormat.CHANNEL_OUT_STEREO;
			}
			MediaFormat audioformat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,mAudioSampleRate,mAudioChannels);
			audioformat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioformat.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMask);
			audioformat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mAudioChannels);
			audioformat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioEncodeBitrate);
			try {
				mAudioCodec.configure(audioformat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			} catch (Exception e) {
				// An audio configure failure is not fatal. The session continues video-only, and
				// the drains then wait for no audio track.
				Log.e(logTag, "configure audio codec err:"+e.getMessage()+"use no audio");
				mHasAudioTrack = false;
				mAudioCodec.release();
			}
		}
		
		if (mRecVideo) {
			try {
				
				mediaMuxer = new MediaMuxer(mWritePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (IOException e) {
				e.printStackTrace();
				mediaMuxer = null;
			}
			if (mediaMuxer == null) {
				Log.e("test", "media Muxer is null!");
				mVideoCodec.release();
				mVideoCodec = null;
				if (mHasAudioTrack) {
					mAudioCodec.release();
					mAudioCodec = null;
				}
				throw new RuntimeException("create media muxer failed.");
			}
		}
		
		// Audio starts before video. Both track registrations wait for the output-format events in
		// the drains.
		if (mHasAudioTrack){
			mAudioCodec.start();
			mAudioInputBuffers = mAudioCodec.getInputBuffers();
			mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
			mAudioBufferInfo = new MediaCodec.BufferInfo();
		}
		
		mVideoCodec.start();
		mCurVideoColorFormat = mVideoColorFormat;
		mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
		if (mVideoColorFormat != MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
			mVideoInputBuffers = mVideoCodec.getInputBuffers();
		mVideoBufferInfo = new MediaCodec.BufferInfo();
		
	}

	@Override
	public void startAtPresentTimeUs(long timeUs){
		mStartProcessTimeUs = timeUs;
	}

	/**
	 * process video frame
	 * 
	 * @param data data array
	 * @param length data length
	 * @param pts presentation time us
	 */
	public void encodeVideoFrame(int index, byte[] data, final int length, final long pts) {
		if(!isStarted || isStopping){
			return;
		}
		if (!isEncoderInit) {
			mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock(){
				@Override
				public void excute() {
					try {
						createMediaCodecContext();
						isEncoderInit = true;
					} catch (Exception e) {
						e.printStackTrace();
						isStarted = false;
						isStarting = false;
						if(mCallback != null){
							mCallback.onStartWriterFailedCallback(1);
						}
					}
				}	
			});
			// Codec creation failed and the failure callback has already run.
			if (!isEncoderInit) return;
		}
		final byte[] vFrame = data;
		mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock(){
			@Override
			public void excute() {
				int index = -1;
				try {
					index = mVideoCodec.dequeueInputBuffer(0);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return;
				}
				if (index < 0) {
					Log.w(logTag, "Warning, video encoder input buffer full, drop this frame.");
					return;
				}
				ByteBuffer buffer = mVideoInputBuffers[index];
				buffer.put(vFrame,0,length);
				try{
					mVideoCodec.queueInputBuffer(index, 0, length, pts, 0);
					processVideoFrames();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
				((Buffer) buffer).clear();
			}
		});
		mLastVideoPts = pts;
	}
	
	/**
	 * process audio frame, aac encode pcm data held in a byte buffer
	 */
	private class EncodeAudioBufferFrameInterface implements ProcessQueue.excuteBlock{
		private ByteBuffer pcm;
		private int buffersize;
		private long pts;
		
		public void setParam(ByteBuffer pcm, int buffersize, long pts){
			this.pcm = pcm;
			this.buffersize = buffersize;
			this.pts = pts;
		}
		
		@Override
		public void excute() {
			// audio thread process
			if (!isStopping && isStarted && isEncoderInit) {
				if (isPaused)
					return;
				int index = mAudioCodec.dequeueInputBuffer(0);
				if (index < 0) {
					// Warning, size array not enough
					return;
				}
				ByteBuffer buffer = mAudioInputBuffers[index];
				((Buffer) buffer).clear();
				if (pcm != null) {
					// Copies all remaining bytes of pcm and advances its position. buffersize, not
					// pcm's length, is the size queued to the codec.
					buffer.put(pcm);
				}
				mAudioCodec.queueInputBuffer(index, 0, buffersize, pts, 0);
				if (mHasAudioTrack)
					processAudioFrames();
				
				lastAudioPts = pts;
			}
		}	
	}
	
	private EncodeAudioBufferFrameInterface mEncoderAudioFrameBlock = new EncodeAudioBufferFrameInterface();
	@Override
	public void encodeAudioFrame(ByteBuffer bb, int buffersize, final long pts) {
		// Audio is dropped until video has built the codecs, and in surface mode until EGL is also
		// ready. Audio sent before the first video frame is therefore lost.
		if (!isStarted || !isEncoderInit || !mHasAudioTrack || (!isInit && mCurVideoColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)) return;
		mEncoderAudioFrameBlock.setParam(bb, buffersize, pts);
		mWriteProcessQueue.runSync(mEncoderAudioFrameBlock);
	}

	/**
	 * Byte-array PCM input. With an audio codec it encodes to AAC, and without one it passes the
	 * raw PCM to the handler with rebased stamps.
	 */
	private class EncodeAudioFrameInterface implements ProcessQueue.excuteBlock{
		private byte[] pcm;
		private int srcOffset;
		private int byteCount;
		private long pts;
		
		public void setParam(byte[] pcm,int start,int byteCount, long pts){
			this.srcOffset = start;
			this.pcm = pcm;
			this.pts = pts;
			this.byteCount = byteCount;
		}
		
		@Override
		public void excute() {
			// audio thread process
			if (isStarted && isEncoderInit && !isStopping) {
				if (isPaused)
					return;
				
				if (mHasAudioTrack) {
					int index = mAudioCodec.dequeueInputBuffer(0);
					if (index < 0) {
						// Warning, size array not enough
						return;
					}
					ByteBuffer buffer = mAudioInputBuffers[index];
					((Buffer) buffer).clear();
					if (pcm != null) {
						buffer.put(pcm,srcOffset,byteCount);
					}
					mAudioCodec.queueInputBuffer(index, 0, byteCount, pts, 0);
					processAudioFrames();
					
					((Buffer) buffer).clear();
					lastAudioPts = pts;
				}
				else{
					// no audio encoder, pass the raw data with adjusted timestamp
					if (mFirstPts == 0 && encodeStarted) {
						if (pts != 0) 
							mFirstPts = pts;
					}
					// The result stays in microseconds, like the AAC path. For example, with
					// origin 5000000 and pts 5040000 the output is 40000.
					if ((pts - mFirstPts) > 0){
						pts = pts - mFirstPts;
					}
					else
						pts = 0;
					// The array is copied only for a nonzero offset. With offset 0 the caller's
					// array is passed whole and byteCount gives the valid length.
					if (encodeStarted && mOutputHandler != null)
						mOutputHandler.onAudioDataOutput(srcOffset == 0 ? pcm : Arrays.copyOfRange(pcm, srcOffset, srcOffset + byteCount), byteCount, false,pts);
				}
			}
		}
	}
	
	private EncodeAudioFrameInterface mEncodeAudioFrameBlock = new EncodeAudioFrameInterface();
	@Override
	public void encodeAudioFrame(byte[] pcmdata, int sourceOffset, int byteCount,final long pts) {
		// Unlike the ByteBuffer variant, this does not require mHasAudioTrack, so raw PCM can flow
		// when audio encoding is off.
		if (!isStarted || (!isInit && mCurVideoColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) || !isEncoderInit) return;
		mEncodeAudioFrameBlock.setParam(pcmdata, sourceOffset, byteCount, pts);
		mWriteProcessQueue.runSync(mEncodeAudioFrameBlock);
	}
	
	private long prevOutputPTSUs = 0;
	private ProcessQueue mWriteProcessQueue = null; 
	
	//  process audio frames
	private void processAudioFrames(){
		if (!mHasAudioTrack) {
			return;
		}
		// Fetched each call, because the array may change between drains.
		mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
		while(true){
			int index = mAudioCodec.dequeueOutputBuffer(mAudioBufferInfo, 0);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// no output available yet, do not wait
				return;
			}else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				Log.e(logTag, "output buffer changed");
				mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
				return;
			}else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				Log.e(logTag, "audio output format changed");
				if (mRecVideo) {
					// When video is already registered, this event completes start-up. Otherwise
					// processVideoFrames completes it when its own format arrives.
					mAudioTrackID = mediaMuxer.addTrack(mAudioCodec.getOutputFormat());
				}else {
					mAudioTrackID = 2;
				}
				
				if (mVideoTrackID >= 0) {
					encodeStarted = true;
					isStarting = false;
					if (mCallback != null) {
						mCallback.onStartWriterSuccessCallback();
					}
					// start mediaMuxer
					if (mRecVideo)
						mediaMuxer.start();
				}else{
					// wait
				}
				return;
			}else if (index < 0) {
				Log.e(logTag, "other status.");
				return;
			}
			
			// configure? encoded data? end of stream?
			boolean isConfig = false;
			if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
				isConfig = true;
				Log.e(logTag, "config data comes");
			}
			ByteBuffer buffer = mAudioOutputBuffers[index];
			if (buffer == null) {
				Log.e(logTag, "outputbuffer is null");
				return;
			}
			// record the first pts
			if (mFirstPts == 0 && !isConfig && encodeStarted && mAudioBufferInfo.presentationTimeUs != 0) {
					mFirstPts = mAudioBufferInfo.presentationTimeUs;
			}
			// Encoded audio that comes out before start-up completes is released without being
			// delivered.
			if (!encodeStarted && !isConfig) {
				Log.e(logTag, "encode not started.");
			}else{
				// adjust presentation time us
				long pts = 0;
				if (!isConfig && (mAudioBufferInfo.presentationTimeUs - mFirstPts) > 0) {
					pts = (mAudioBufferInfo.presentationTimeUs - mFirstPts)/1000;
				}

				mAudioBufferInfo.presentationTimeUs = pts*1000;
				if (mOutputHandler != null) {
					// Grows the shared scratch array to fit, for example from 512 to 700 bytes,
					// and never shrinks it.
					if (mAudioBufferInfo.size > mOutputBufferSize){
						mOutputBuffer = new byte[mAudioBufferInfo.size];
						mOutputBufferSize = mAudioBufferInfo.size;
					}
					buffer.get(mOutputBuffer, 0, mAudioBufferInfo.size);
					mOutputHandler.onAudioDataOutput(mOutputBuffer, mAudioBufferInfo.size, isConfig,mAudioBufferInfo.presentationTimeUs);
				}
				if (mRecVideo && !isConfig){
					mediaMuxer.writeSampleData(mAudioTrackID, buffer, mAudioBufferInfo);
					Log.e(logTag, "write one audio sample, size:"+mAudioBufferInfo.size+" pts:"+mAudioBufferInfo.presentationTimeUs);
				}
			}
			
			// return buffer to use
			mAudioCodec.releaseOutputBuffer(index, false);
			// end of stream comes
			if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				Log.e(logTag, "end of audio stream comes.");
				break;
			}
		}
	}
	
	// process video frames
	private void processVideoFrames(){

		while(true){
			int index = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, 0);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				break;
			}else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				Log.e(logTag, "output buffer changed");
				mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
				continue;
			}else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				Log.e(logTag, "video output format changed");
				// Tracks are registered only during start-up, so a codec rebuilt by
				// resetVideoMediaCodec keeps writing to the existing track.
				if (isStarting && !encodeStarted) {
					if (mRecVideo) {
						mVideoTrackID = mediaMuxer.addTrack(mVideoCodec.getOutputFormat());
					}else{
						mVideoTrackID = 1;
					}
					
					// When audio is on but its format has not arrived yet, start-up is left for
					// processAudioFrames to complete.
					if (mAudioTrackID >= 0 || !mHasAudioTrack) {
						encodeStarted = true;
						isStarting = false;
						// start mediaMuxer
						if (mRecVideo)
							mediaMuxer.start();
						if(mCallback != null){
							mCallback.onStartWriterSuccessCallback();
						}
					}else{
						// wait for audio start and audiotrackid added
					}
				}
				continue;
			}else if (index < 0) {
				Log.e(logTag, "other status.");
				return;
			}
			
			// configure? encoded data? end of stream?
			boolean isConfig = false;
			if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
				isConfig = true;
				Log.e(logTag, "config data comes");
			}
			
			ByteBuffer buffer = mVideoOutputBuffers[index];
			if (buffer == null) {
				Log.e(logTag, "outputbuffer is null");
				return;
			}
			
			// record the first pts
			if (mFirstPts == 0 && encodeStarted && !isConfig && mVideoBufferInfo.presentationTimeUs != 0) {
					mFirstPts = mVideoBufferInfo.presentationTimeUs;
			}

			if (encodeStarted || isConfig) {
				long pts = 0;
				if (!isConfig && (mVideoBufferInfo.presentationTimeUs - mFirstPts) > 0) {
					pts = (mVideoBufferInfo.presentationTimeUs - mFirstPts)/1000;
				}

				if (mOutputHandler != null) {
					if (mVideoBufferInfo.size > mOutputBufferSize){
						mOutputBuffer = new byte[mVideoBufferInfo.size];
						mOutputBufferSize = mVideoBufferInfo.size;
					}
					buffer.get(mOutputBuffer, 0, mVideoBufferInfo.size);
					mOutputHandler.onVideoDataOutput(mOutputBuffer, mVideoBufferInfo.size, isConfig,
												(mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0,
												mVideoBufferInfo.presentationTimeUs,
												mVideoBufferInfo.presentationTimeUs);
					((Buffer) buffer).position(0);
				}
				
				if (mRecVideo && !isConfig) {
					mVideoBufferInfo.presentationTimeUs = pts*1000;
					mediaMuxer.writeSampleData(mVideoTrackID, buffer, mVideoBufferInfo);
					Log.e(logTag, "write one video sample, size:"+mVideoBufferInfo.size+" pts:"+mVideoBufferInfo.presentationTimeUs);
				}
			}
			
			// return buffer to use
			mVideoCodec.releaseOutputBuffer(index, false);
			if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				Log.e(logTag, "end of stream comes.");
				break;
			}
		}
	}
	
	/**
	 * Polls with zero timeout and sleeps 100 ms after each empty poll. It gives up on the third
	 * empty poll, about 300 ms, and an interrupted sleep does not count. The stamp is rebased as
	 * in the drains. The handler is chosen by comparing trackindex with the two track ids, so
	 * output goes to the handler only when trackindex matches one of them.
	 */
	private void waitForCodecEOSComes(int trackindex,MediaCodec codec){
		// Fetched once, so the indices returned during the drain refer to this array.
		ByteBuffer[] outputbuffers = codec.getOutputBuffers();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int count = 0;
		while(true){
			int index = codec.dequeueOutputBuffer(info, 0);
			if (index < 0) {
				try {
					Thread.sleep(100, 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				count++;
				if (count > 2)
					return;
			}else{
				ByteBuffer buffer = outputbuffers[index];
				long pts = 0;
				if ((info.presentationTimeUs - mFirstPts) > 0) {
					pts = (info.presentationTimeUs - mFirstPts)/1000;
				}
				if (mRecVideo){
					info.presentationTimeUs = pts*1000;
					mediaMuxer.writeSampleData(trackindex, buffer, info);
				}
				if (mOutputHandler != null) {
					if (trackindex == mVideoTrackID) {
						if (info.size > 0) {
							if (info.size > mOutputBufferSize){
								mOutputBuffer = new byte[info.size];
								mOutputBufferSize = info.size;
							}
							buffer.get(mOutputBuffer, 0, info.size);
							mOutputHandler.onVideoDataOutput(mOutputBuffer, info.size, false, (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0,
									info.presentationTimeUs,
									info.presentationTimeUs);
						}
					}
					else if(trackindex == mAudioTrackID){
						if (info.size > 0) {
							if (info.size > mOutputBufferSize){
								mOutputBuffer = new byte[info.size];
								mOutputBufferSize = info.size;
							}
							buffer.get(mOutputBuffer, 0, info.size);
							mOutputHandler.onAudioDataOutput(mOutputBuffer, info.size, false, info.presentationTimeUs);
						}
					}
				}
				codec.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					Log.e(logTag, "EOS comes");
					return;
				}
			}
		}
	}

	/**
	 * Order matters: the display is found and initialized, an RGBA8888 recordable config is
	 * chosen, and a context is created that shares the caller's textures. Nothing is bound at
	 * first, then a window surface is made on mSurface and made current on the writer thread.
	 * mSurface must already exist, which is why the initializer builds the codecs first.
	 */
	private boolean initEGLContext() {
		mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed.");
		}

		int[] version = new int[2];
		// Writes the major version to index 0 and the minor version to index 1.
		if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
			mEglDisplay = null;
			throw new RuntimeException("eglInitialize failed.");
		}

		mEglConfig = getConfig(false,true);
		if (mEglConfig == null) {
			throw new RuntimeException("choose config failed");
		}

		
		// create context 
		mEglContext = createContext(this.mSharedContext);

		// set surface to null surface
		if (!EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
				EGL14.EGL_NO_CONTEXT)) {
			Log.e(logTag, "make default"+EGL14.eglGetError());
			isStarted = false;
			isStarting = false;
			throw new RuntimeException("egl make default failed.");
		}
		
		int[] surfaceAttr = {EGL14.EGL_NONE};
		try {
			mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface, surfaceAttr, 0);
		} catch (IllegalArgumentException e) {
			Log.e(logTag, "eglCreateWindowSurface");
			isStarting =false;
			isStarted = false;
			throw new RuntimeException("egl create window surface failed.");
		}
		
		int[] properties = new int[2];
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, properties, 0);
		Log.e(logTag,"width:"+properties[0]);
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, properties, 0);
		Log.e(logTag,"height:"+properties[0]);
		
		if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
			Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
			isStarted = false;
			isStarting =false;
			throw new RuntimeException("eglMake current failed.");
		}
		
		// mEglSurface will change so must change its presentation time
		// now is in nanosecs
		EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, mCurVideoPts*1000);
		return true;
	}
	
	/**
	 * Tears down EGL on the calling thread. The display, context, surface and config handles are
	 * reset so that a later init starts fresh.
	 */
	private void destroyEGLContext() {
		if(!EGL14.eglDestroyContext(mEglDisplay, mEglContext)){
			Log.e(logTag, "eglDestroyContext:" + EGL14.eglGetError());
		}
		EGL14.eglMakeCurrent(mEglDisplay,EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
		mEglSurface = EGL14.EGL_NO_SURFACE;
		mEglContext = EGL14.EGL_NO_CONTEXT;
		EGL14.eglTerminate(mEglDisplay);
		EGL14.eglReleaseThread();
		mEglDisplay = EGL14.EGL_NO_DISPLAY;
		mEglConfig = null;
	}
	
	private boolean swap(){
		// On a codec input surface, the swap submits the drawn frame to the encoder with the stamp
		// set earlier.
		if (!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface)) {
			@SuppressWarnings("unused")
			int error = EGL14.eglGetError();
			Log.e(logTag, "swap egl buffer failed.");
			return false;
		}
		return true;
	}
	
	private boolean makeCurrent(){
		if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
			Log.e(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
			return false;
		}
		return true;
	}
	
	private EGLConfig getConfig(boolean hasDepth,boolean isRecordAble) {
		
        // The five attribute pairs fill indices 0 to 9. The trailing EGL_NONE slots make room for
        // the optional depth and recordable pairs.
        int[] attribList = new int[] {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE,
                EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE 
        };
        
        // 10 is the first free slot. Depth moves it to 12, and the recordable pair adds two more.
        int offset = 10;
        if (hasDepth) {
        	 attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
        	 attribList[offset++] = 16;// offset = 12
		}
        if (isRecordAble && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	attribList[offset++] = EGL_RECORDABLE_ANDROID;
        	attribList[offset++] = 1;
		}
        // Fills every slot from offset on with EGL_NONE, which ends the attribute list.
        for (int j = attribList.length - 1; j >= offset; j--) {
            attribList[j] = EGL14.EGL_NONE;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config and takes the first result.
        if (!EGL14.eglChooseConfig(mEglDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
        	Log.w(logTag, "unable to find RGBA8888 / "+" EGLConfig");
            return null;
        }
        return configs[0];
    }
	/**
	 * Creates an OpenGL ES 2 context that shares objects with mSharedContext.
	 */
	private EGLContext createContext(EGLContext sharecontext) {
		int[] attrib_list0 = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
		return EGL14.eglCreateContext(mEglDisplay, mEglConfig, mSharedContext, attrib_list0, 0);
	}
	
	// current time in us, never earlier than the previous output
	private long getPTSUs(){
		long result = System.nanoTime() / 1000;
		if (result < prevOutputPTSUs)
			result = (prevOutputPTSUs - result) + result;
		return result;
	}
	
	@Override
	public void audioCaptureError(int errco) {
		
	}

	// create egl context
	// create media codec
	private ProcessQueue.excuteBlock mMediaCodecInitializer = new ProcessQueue.excuteBlock(){
			@Override
			public void excute() {
				if (!isStarted || isStopping) {
					return;
				}
				if (!isEncoderInit) {
					try {
						createMediaCodecContext();
						// A later session keeps the EGL context, so its window surface moves to the
						// new codec's input surface.
						if (isInit && mCurVideoColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
							reAttachSurface(mSurface);
						isEncoderInit = true;
					} catch (Exception e) {
						e.printStackTrace();
						isStarted = false;
						isStarting = false;
						if(mCallback != null){
							mCallback.onStartWriterFailedCallback(1);
						}
						return;
					}
				}
				if (!isInit) {
					try {
						initEGLContext();
					} catch (Exception e) {
						if(mCallback != null){
							mCallback.onStartWriterFailedCallback(2);
						}
					}
					isInit = true;
				}
			}
	};
	/**
	 * Queued asynchronously, so the state is checked again in case stopEncode ran after the frame
	 * was queued.
	 */
	private ProcessQueue.excuteBlock mOnDrawFrameBlock = new ProcessQueue.excuteBlock(){

		@Override
		public void excute() {
			if (!isStarted || isStopping) 
				return;
			onDrawFrame();
		}
	};
	
	
	@Override
	public int nextAvalibleTextureIndices() {
		return 0;
	}

	@Override
	public void registerTextureIndices(int texture_index,
			GLTextureOutputRenderer renderer) {
		
	}

	@Override
	public void unregisterTextureIndices(int texture_index) {
		
	}

	@Override
	public void destroy() {
		mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock(){
			@Override
			public void excute() {
				releaseAll(); 
			}});
		mWriteProcessQueue.Stop();
	}
	
	/**
	 * if you want to record video from surface texture renderer(eg, camera), you can set it as input.
	 * camera will notify you a timestamp used for encode. 
	 * @param texture_index
	 * @param textureRender
	 * @param flipx
	 * @param timestamp  timestamp used for mediacodec
	 */
	@Override
	public void newTextureReady(int texture_index,
			GLTextureOutputRenderer textureRender, boolean flipx, long timestamp) {
		if (mVideoColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface){

			// guard hard video encode start
			if (timestamp > mStartProcessTimeUs) {
				// Each draw carries the stamp of its own frame.
				newTextureReady(texture_index, timestamp);
			}
		}
	}
	
	/**
	 * encoded stream handler
	 */
	public interface IEncoderOutput{
		void onAudioDataOutput(byte[] data,int size,boolean isConfig,long audioTimestampUS);
		void onVideoDataOutput(byte[] data,int size,boolean isConfig, boolean isKeyFrame, long videoTimestampUS,long audioTimestampUS);
	}
}
