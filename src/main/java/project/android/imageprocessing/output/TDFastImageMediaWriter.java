/*
 * Encodes GL textures into an H.264 video, with optional AAC audio, and writes them to an MP4 file
 * through MediaMuxer. startMediaWrite only raises flags; the first frame given to newTextureReady
 * then builds the codecs, the muxer and an EGL context that shares the caller's context, all
 * inside mWriteProcessQueue blocks. Each later frame is redrawn onto the encoder's input surface,
 * stamped with mCurVideoPts, and encoder output is drained into the muxer, which starts only once
 * every expected track has reported its format. The volatile flags isStarted, isStarting,
 * isStopping and isInit coordinate the calling threads with the queue blocks. stopMediaWrite
 * queues end of stream, drains, releases everything and reports through the callback.
 */
package project.android.imageprocessing.output;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaMuxer.OutputFormat;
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
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.helper.TDFastImageUtil;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * 视频硬编写入模块
 */
public class TDFastImageMediaWriter extends GLRenderer implements GLTextureInputRenderer,TDFastImageAudioEncodeTarget{
	
	//media util
	private MediaCodec mVideoCodec =null ;
	private MediaCodec mAudioCodec = null;
	private MediaMuxer mediaMuxer = null;
	private SurfaceHolder surfaceHolder;
	private EGLContext mSharedContext;
	private Surface mSurface;
	private int mVideoTrackID = -1;
	private int mAudioTrackID=-1;
	/**
	 * The constructor's paramDefault turns this off. It is also cleared when the audio codec fails
	 * to configure, so the recording continues as video only.
	 */
	private boolean mHasAudioTrack = true;
	private int captureFrameCount = 0;
	//egl util
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;
	/**
	 * These are built by initEGLContext and reset to their empty values by destroyEGLContext.
	 */
	private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
	private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLConfig mEglConfig = null;
	private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
	//flag
	private volatile boolean isInit = false;
	private volatile boolean isStarted = false;
	/**
	 * Set by startMediaWrite and cleared once the muxer starts or setup fails. stopMediaWrite
	 * refuses while it is set, so a stop cannot run before the muxer has started.
	 */
	private volatile boolean isStarting = false;
	private volatile boolean isStopping = false;
	/**
	 * Encoded samples dequeued while this is false are released without being written.
	 */
	private volatile boolean muxerStarted = false;
	/**
	 * Holds the pts of the last queued audio buffer. stopMediaWrite reuses it as the pts of the
	 * audio end-of-stream buffer.
	 */
	private volatile long lastAudioPts = 0;
	
	private final String logTag="TDFastImageMediaWriter";
	private ByteBuffer[] mVideoOutputBuffers;
	private ByteBuffer[] mAudioOutputBuffers;
	private ByteBuffer[] mAudioInputBuffers;
	private BufferInfo mVideoBufferInfo;
	private BufferInfo mAudioBufferInfo;
	private long mCurVideoPts = 0;//最新的videopts us
	/**
	 * Holds the pts of the last frame actually encoded. Zero means none yet, so the first frame
	 * always passes the rate gate in drawFrame.
	 */
	private long mLastVideoPts = 0;
	private int mFrameRate=25;
	private long mLastCheckSpacePts = 0;
	/**
	 * 5,000,000 us, so free storage is checked about once per five seconds of video pts.
	 */
	private final int mCheckPtsDuration = 5000000;//us		
	private int mBitrate=1000*1000;
	private final long usperseconds = 1000000;
	
	private String mWritePath;
	private TDFastImageMediaWriterCallback mCallback = null;
	private long prevOutputPTSUs = 0;
	
	/**
	 * Codec, muxer and EGL work runs in blocks on this queue. It is started in the constructor and
	 * stopped in destroy.
	 */
	private ProcessQueue mWriteProcessQueue;
	public TDFastImageMediaWriter() {
		mWriteProcessQueue = new ProcessQueue("td screen video writer");
		mWriteProcessQueue.Start();	
		paramDefault();
	}
	
	/**
	 * The constructor calls this, so its values replace the field initializers. For example,
	 * mBitrate starts at 1000*1000 but ends at 512000, and audio ends off.
	 */
	public void paramDefault()
	{
		mWritePath = "/sdcard/temp.mp4";
		mFrameRate = 25;
		mBitrate = 512000;
		setRenderSize(720, 576);	
		mHasAudioTrack=false;//默认关闭了音频录制的功能
	}
	
	/**设置是否带有音频轨道
	 * @param set
	 */
	@Override
	public void setHasAudioTrack(boolean set)
	{
		// The codecs and the muxer's track logic read mHasAudioTrack, so it cannot change while a
		// recording is active.
		if(isStarted==true)
		{
			Log.w(logTag, "not allowed change audio track when recording");
			return;
		}
		mHasAudioTrack= set;
	}
	
	/**设置写入回调
	 * @param callback
	 */
	public void setWriterCallback(TDFastImageMediaWriterCallback callback)
	{
		mCallback = callback;
	}

	public void newTextureReady(int texture_in) {
		if(isStarted==false||isStopping ==true)
		{
			return ;
		}
		this.texture_in = texture_in;
		// Finishes the caller's rendering of texture_in before the encoder context, which shares
		// it, samples it inside a queue block.
		GLES20.glFinish();		
		if(isInit==false)
		{
    		// eglGetCurrentContext is per thread, so the caller's context is captured here, before
    		// the setup block runs, and is later used as the share context.
    		mSharedContext = EGL14.eglGetCurrentContext();
    		mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock() {		
				@Override
				public void excute() {
					// The flags are checked again inside the block because a stop may land between
					// the outer check and this block. The isInit check prevents a second setup.
					if(isStarted==true&&isStopping ==false&&isInit==false)
					{
						try {
							// The codec context must come first because initEGLContext builds its
							// window surface on mSurface from createInputSurface.
							createMediaCodecContext();		
						} catch (Exception e1) {
							e1.printStackTrace();
							isStarted=false;
							isStarting=false;
							return;
						}
						try {
							initEGLContext();
						} catch (Exception e) {
							isStarted=false;
							isStarting=false;
							return;
						}				
					    isInit=true;		
					}
				}
			});   		    			
		}
		// runSync makes the caller wait until this frame has been drawn and drained.
		mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock() {			
			@Override
			public void excute() {
				if(isStarted==true&&isStopping ==false)
				{
					onDrawFrame();								
				}
			}
		});			
	}
	
	/**设置录制视频帧率
	 * @param rate
	 */
	public void setFrameRate(int rate)
	{
		// This is read at codec creation and by the rate gate in drawFrame, which divides by it,
		// so it must be positive.
		mFrameRate = rate;			
	}
	
	/**设置编码码率
	 * @param bitrate
	 */
	public void setEncodeBitrate(int bitrate)
	{
		// The value is in bits per second, for example 512000. Anything below 200000 throws.
		if(bitrate<200*1000)
		{
			throw new RuntimeException("bitrate must bigger than 200kbps");
		}
		mBitrate = bitrate;					
	}
	
	/**设置当前视频帧pts
	 * @param curpts
	 */
	public void setCurVideoPts(final long curpts)
	{
		// The pts is written inside a queue block, on the same queue that runs the draw blocks.
		mWriteProcessQueue.runAsync(new ProcessQueue.excuteBlock() {				
			@Override
			public void excute() {
				mCurVideoPts = curpts;			
			}
		});				
	}
	
	@Override
	public int nextAvalibleTextureIndices() {
		// The writer has one input, so the index is always 0.
		return 0;
	}

	@Override
	public void registerTextureIndices(int index, GLTextureOutputRenderer renderer) {
	}

	@Override
	public void unregisterTextureIndices(int index) {
	}
	
	public void drawInSuper()
	{
		// Renders texture_in through GLRenderer's own drawFrame into whichever EGL surface is
		// current.
		super.drawFrame();
	}
	
	/**开始编码写入
	 * @param path 写入的mp4视频路径（当前固定写入sdcard，未使用）
	 */
	public void startMediaWrite(String path)
	{
		//外部存储不足 20MB
		 if(TDFastImageUtil.GetExternalStorageAvalibleSizeMB()<20)
		 {
			 // The free-space check runs before the started check, so a low-space error can be
			 // thrown even while a recording is already active.
			 throw new RuntimeException("the external storage space is not enough");
		 }	
		//临时固定写入sdcard
		mWritePath = "/sdcard/test.mp4";
		if(isStarted==true)
		{
			throw new RuntimeException("video writer is already started.");
		}						
		// Setting isStarting here makes stopMediaWrite refuse until processAudioFrames or
		// processVideoFrames has started the muxer.
		isStarted=true;
		isStarting = true;							
	}
	
	/**
	 * 停止编码写入
	 */
	public void stopMediaWrite()
	{		
		if(isStarted==false||isStarting ==true)
		{
			Log.e(logTag, "is not start write or is now starting...");
			throw new RuntimeException("video writer is not started");
		}
		Log.e(logTag,"stop media write");
		// isStopping is raised before isStarted is cleared, so frame and audio entry points return
		// early from now on.
		isStopping=true;
		isStarted=false;
		mWriteProcessQueue.runAsync(new ProcessQueue.excuteBlock() {				
			@Override
			public void excute() {
				if(mHasAudioTrack)
				{
					// Audio end of stream is an empty buffer flagged END_OF_STREAM at
					// lastAudioPts. If no input buffer is free, no flag is sent and the audio
					// drain ends through its retry limit.
					int inputIndex=mAudioCodec.dequeueInputBuffer(0);
					if(inputIndex<0)
					{
						Log.e(logTag,"no input buffer avalible");
					}
					else
					{
					ByteBuffer inputBuffer = mAudioInputBuffers[inputIndex];
					inputBuffer.clear();
					mAudioCodec.queueInputBuffer(inputIndex, 0, 0, lastAudioPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);	
					}
				}
				// Video input is a Surface, so end of stream is signalled on the codec rather than
				// through an input buffer.
				mVideoCodec.signalEndOfInputStream();		
				
				// Video is drained first, then audio. Each drain can give up after three empty
				// polls of 100 ms.
				waitForCodecEOSComes(mVideoTrackID, mVideoCodec);
				if(mHasAudioTrack)
				{
					waitForCodecEOSComes(mAudioTrackID,mAudioCodec);	
				}		
				
				releaseAll();	
				//onWriterStoppedCallback
				if(mCallback!=null)
				{
					// The path is passed as both name arguments, with status 1, which the
					// interface describes as complete, and an elapsed time of 0.
					mCallback.onWriterStoppedCallback(mWritePath, mWritePath, 1, 0);
				}
			}
		});								
	}

	@Override
	protected void drawFrame() {	
		if(isStopping==true)
			return ;
		if(isStarted==false||isInit==false)
			return;		
		// Rate gate: at mFrameRate 25 the minimum gap is 1000000/25 = 40000 us. A frame whose pts
		// is less than 40000 us after the last encoded frame, or earlier than it, is dropped.
		if(mLastVideoPts!=0&&(mCurVideoPts - mLastVideoPts < (usperseconds/mFrameRate)||(mCurVideoPts-mLastVideoPts<0)))
			return ;
		//切换egl环境
		makeCurrent();
		//设置视频帧时间戳
		EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, mCurVideoPts*1000);
		//绘制在superclass
		drawInSuper();		
		GLES20.glFinish();
		//交换帧
		swap();
		mLastVideoPts = mCurVideoPts;
		// Both drains poll without waiting, so output is collected once per encoded frame.
		if(mHasAudioTrack)
		{
			processAudioFrames();
		}	
		processVideoFrames();	
		// The isStarting check avoids calling stopMediaWrite while it would throw. Its stop block
		// is posted asynchronously, so it runs after this draw finishes.
		if(mCurVideoPts - mLastCheckSpacePts>mCheckPtsDuration)
		{//检查外存剩余空间
			 //外部存储不足 20MB
			 if(TDFastImageUtil.GetExternalStorageAvalibleSizeMB()<20&&isStarting==false)
			 {
				 //停止写入
				 stopMediaWrite();
			 }		
			 //refresh
			 mLastCheckSpacePts = mCurVideoPts;			 			 
		}
	}	

	/**
	 * Teardown order: codecs, then muxer, then EGL, then the input Surface. isStopping is cleared
	 * last, so frames stay blocked until all resources are gone.
	 */
	public void releaseAll()
	{	
		isInit=false;
		isStarted = false;
		muxerStarted=false;
		if(mHasAudioTrack)
		{
			mAudioCodec.stop();
			mAudioCodec.release();	
		}
		Log.e("test","I will stop video codec");
		mVideoCodec.stop();
		Log.e("test","stop video codec success");
		mVideoCodec.release();
		mediaMuxer.stop();
		mediaMuxer.release();		
		mVideoTrackID=-1;
		mAudioTrackID=-1;
		mAudioBufferInfo=null;
		mVideoBufferInfo=null;
		destroyEGLContext();//最后销毁egl环境
		if(mSurface != null)
		{
			mSurface.release();
			mSurface = null;
		}
		isStopping = false;			
	}
	
	
	
	/**
	 * Builds a surface-input H.264 encoder sized from the render size, with a key frame every
	 * second. When enabled, it adds an AAC-LC audio encoder at 48 kHz, 2 channels and 128 kbps. It
	 * then creates the muxer and starts the codecs.
	 */
	public void createMediaCodecContext() throws Exception
	{
		Log.e(logTag,"Create media codec context.");		
		mVideoCodec =MediaCodec.createEncoderByType("video/avc");
		MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", getWidth(),getHeight());
		int bitrate = mBitrate;
		videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);		
		videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
		videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);	
		videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		try {			
			mVideoCodec.configure(videoFormat,null,null, MediaCodec.CONFIGURE_FLAG_ENCODE);			
		} catch (Exception e) {
			Log.e(logTag,"configure video codec err, stop.");	
			throw new RuntimeException("configure video codec error,stop.");			
		}		

		//get surface
		mSurface = mVideoCodec.createInputSurface();		
		if(mHasAudioTrack==true)
		{
			mAudioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
			// The format is created with 1 channel, but KEY_CHANNEL_COUNT below overrides this to
			// 2.
			MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 1);
			audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
			audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
			audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);		
			try {
				mAudioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			} catch (Exception e) {
				Log.e(logTag,"configure audio codec err:"+e.getMessage()+"use no audio");
				mHasAudioTrack=false;
				mAudioCodec.release();				
			}
		}		

		//create muxer
		try {				
			// The IOException becomes a RuntimeException, which newTextureReady's setup block
			// catches.
			mediaMuxer = new MediaMuxer(mWritePath, OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			isStarting=false;
			isStarted=false;					
			e.printStackTrace();	
			throw new RuntimeException("create mediaMuxer failed,");
		}
		if(null==mediaMuxer)
		{
			Log.e(logTag,"media Muxer is null!");
			isStarted=false;
			isStarting=false;
			return;
		}		
		if(mHasAudioTrack==true)
		{
			// Buffer arrays are fetched once here and refreshed by the drain loops.
			mAudioCodec.start();
			mAudioInputBuffers= mAudioCodec.getInputBuffers();
			mAudioOutputBuffers =mAudioCodec.getOutputBuffers();
			mAudioBufferInfo = new MediaCodec.BufferInfo();
		}
		mVideoCodec.start();
		mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
		mVideoBufferInfo = new MediaCodec.BufferInfo();	
	}
	
	@Override
	public void encodeAudioFrame(final ByteBuffer data, final int size,
			final long timebuffer) {
		// Checked outside the queue to avoid waiting for a block that would do nothing, then
		// checked again inside it.
		if(isStarted==false||isInit==false||(mHasAudioTrack==false))
			return;	
		mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock() {			
			@Override
			public void excute() {
				if(isStopping==true||isStarted==false||isInit==false)
				{
					return;
				}
				int inputIndex=mAudioCodec.dequeueInputBuffer(0);
				if(inputIndex<0)
				{
					return;
				}
				ByteBuffer inputBuffer = mAudioInputBuffers[inputIndex];
				inputBuffer.clear();
				if(data!=null)
				{
					inputBuffer.put(data);
				}			
				mAudioCodec.queueInputBuffer(inputIndex, 0, size, timebuffer, 0);
				lastAudioPts =timebuffer;	
			}
		});	
	}
	
	@Override
	public void encodeAudioFrame(final byte[] data, final int offsetinbytes,
			final int size, final long timebuffer) {
		if(isStarted==false||isInit==false||(mHasAudioTrack==false))
		{
			return;
		}	
		mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock() {			
			@Override
			public void excute() {
				if(isStarted==false||isInit==false||(isStopping==true))
				{
					return;
				}	
				int inputIndex=mAudioCodec.dequeueInputBuffer(0);
				if(inputIndex<0)
				{
					return;
				}
				ByteBuffer inputBuffer = mAudioInputBuffers[inputIndex];
				inputBuffer.clear();
				if(data!=null)
				{
					inputBuffer.put(data,offsetinbytes,size);
				}			
				mAudioCodec.queueInputBuffer(inputIndex, 0, size, timebuffer, 0);
				lastAudioPts = timebuffer;						
			}
		});	
	}	
	/**
	 * Non-blocking audio drain. Unlike the video loop, a buffer change, a format change or codec
	 * config data ends this pass, so any remaining output waits for the next encoded frame.
	 */
	private void processAudioFrames()
	{
		if(mHasAudioTrack==false)
		{
			return;
		}
		int outputIndex;				
		mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
		do{
			outputIndex = mAudioCodec.dequeueOutputBuffer(mAudioBufferInfo, 0);
			if(outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
			{
				break;
			}else if(outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
			{			
				Log.e(logTag,"output buffer changed");
				mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
				break;
			}else if(outputIndex ==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
			{
				Log.e(logTag,"audio output format changed");
				MediaFormat recordFormat = mAudioCodec.getOutputFormat();					
				// The muxer starts here only if the video track already exists. Otherwise
				// processVideoFrames starts it when the video format arrives.
				mAudioTrackID = mediaMuxer.addTrack(recordFormat);
				if(mVideoTrackID<0)						
				{
				}
				else
				{
					mediaMuxer.start();
					muxerStarted=true;
					isStarting=false;
					if(mCallback!=null)
					{
						mCallback.onStartWriterSuccessCallback(mWritePath);
					}
				}	
				break;
			}else if(outputIndex<0)
			{
				Log.e(logTag,"other status.");
				break;
			}else
			{
				// Codec config buffers are released without being written, because the muxer gets
				// codec setup from the format passed to addTrack.
				if((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!=0)
				{
					Log.e(logTag,"config data comes");
					mAudioCodec.releaseOutputBuffer(outputIndex,false);
					break;
				}
				ByteBuffer outputBuffer = mAudioOutputBuffers[outputIndex];
				if(outputBuffer==null)
				{
					Log.e(logTag, "outputbuffer is null");
					break;
				}

				if(muxerStarted)
				{
					mediaMuxer.writeSampleData(mAudioTrackID, outputBuffer, mAudioBufferInfo);
					Log.e(logTag, "write one audio sample, size:"+mAudioBufferInfo.size+" pts:"+mAudioBufferInfo.presentationTimeUs);
				}					
				//释放输出buffer
				mAudioCodec.releaseOutputBuffer(outputIndex,false);
				if((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
				{					
					Log.e(logTag,"end of audio stream comes.");	
					break;
				}	
			}				
		}while(true);			
	}
	
	/**
	 * Non-blocking video drain. It keeps looping after a buffer change, a format change or config
	 * data, and stops on try-again, another negative status, a null buffer or end of stream.
	 */
	private void processVideoFrames()
	{				
		int outputIndex;
		mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
		do{
			outputIndex = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, 0);
			if(outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
			{
				break;
			}else if(outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
			{			
				Log.e(logTag,"output buffer changed");
				mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
			}else if(outputIndex ==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
			{
				Log.e(logTag,"video output format changed");
				MediaFormat recordFormat = mVideoCodec.getOutputFormat();		
				mVideoTrackID = mediaMuxer.addTrack(recordFormat);
				// With audio off, the muxer starts as soon as the video format arrives. With audio
				// on, it waits until the audio track has been added.
				if(mAudioTrackID<0&& mHasAudioTrack==true)						
				{
				}
				else
				{
					mediaMuxer.start();
					muxerStarted=true;
					isStarting=false;
					if(mCallback!=null)
				    {
					    mCallback.onStartWriterSuccessCallback(mWritePath);
				    }						
				}											
			}else if(outputIndex<0)
			{
				Log.e(logTag,"other status.");
				break;
			}else
			{
				if((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!=0)
				{
					Log.e(logTag,"config data comes");
					mVideoCodec.releaseOutputBuffer(outputIndex,false);
					continue;
				}
				ByteBuffer outputBuffer = mVideoOutputBuffers[outputIndex];
				if(outputBuffer==null)
				{
					Log.e(logTag, "outputbuffer is null");
					break;
				}
				if(muxerStarted)
				{
					mediaMuxer.writeSampleData(mVideoTrackID, outputBuffer, mVideoBufferInfo);
					Log.e(logTag, "write one video sample, size:"+mVideoBufferInfo.size+" pts:"+mVideoBufferInfo.presentationTimeUs);
				}
				//释放输出buffer
				mVideoCodec.releaseOutputBuffer(outputIndex,false);
				if((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
				{
					Log.e(logTag,"end of stream comes.");
					break;
				}
			}					
		}while(true);
	}
	
	/**
	 * Polls without waiting and writes each output buffer to trackID while the muxer runs, until
	 * end of stream. errorTimes is never reset, so the third negative status overall ends the
	 * loop, each after a 100 ms sleep.
	 */
	private void waitForCodecEOSComes(int trackID,MediaCodec codec)
	{
		int errorTimes = 0;		
		ByteBuffer[] outputBuffers = codec.getOutputBuffers();
		BufferInfo bufferInfo = new BufferInfo();
		do{
			int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
			if(outputIndex>=0)
			{
				final ByteBuffer bbuf = outputBuffers[outputIndex];
				if(muxerStarted)
					mediaMuxer.writeSampleData(trackID, bbuf, bufferInfo);
				codec.releaseOutputBuffer(outputIndex, false);
				if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0)
				{
					Log.e(logTag,"EOS comes");					
					break;
				}
			}else
			{
				try {
					Thread.sleep(100, 0);
					errorTimes = errorTimes + 1;
					if(errorTimes>2)
					{//尝试3次，如果都没有输出，终止循环
						break;
					}					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}while(true);	
	}
	

	/**
	 * Sets up the display, an RGBA8888 recordable config, a GLES2 context sharing mSharedContext
	 * and a window surface on the encoder's input Surface, then makes them current. Each failure
	 * throws, which newTextureReady's setup block turns into a failed start.
	 */
	private boolean initEGLContext()
    {
    	mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (mEglDisplay == EGL14.EGL_NO_DISPLAY)
		{
			throw new RuntimeException("eglGetDisplay failed.");
		}
		int []version = new int[2];
		if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1))
		{
			mEglDisplay = null;
			throw new RuntimeException("eglInitialize failed.");
		}
        mEglConfig = getConfig(false, true);
        if (null == mEglConfig)
        {
            throw new RuntimeException("choose config failed");
        }
		mEglContext = createContext(mSharedContext);
		if (!EGL14.eglMakeCurrent(mEglDisplay,
			EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT))
		{
			Log.e(logTag,"make default"+EGL14.eglGetError());
			isStarted=false;
			isStarting=false;
			throw new RuntimeException("egl make default failed.");
		}
		int attrs[] ={EGL14.EGL_NONE};
		try{
		mEglSurface= EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig,
				mSurface, attrs, 0);
		}catch(IllegalArgumentException ex)
		{			
			Log.e(logTag,"eglCreateWindowSurface");
			isStarting=false;
			isStarted=false;
			throw new RuntimeException("egl create window surface failed.");
		}
		// The queried width and height are only logged.
		int[] w = new int[2];
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, w,0);
		Log.e(logTag,"width:"+w[0]);
		EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, w,0);
		Log.e(logTag,"height:"+w[0]);
		if (!EGL14.eglMakeCurrent(mEglDisplay,
				mEglSurface, mEglSurface, mEglContext))
		{
			Log.w(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
			isStarted=false;
			isStarting=false;
			throw new RuntimeException("eglMake current failed.");
		}
    	return true;
    }   

	
    /**
     * Destroys the context and surface, terminates the display and releases this thread's EGL
     * state, leaving the fields empty so the next initEGLContext starts fresh.
     */
    private void destroyEGLContext()
    {
    	if (!EGL14.eglDestroyContext(mEglDisplay, mEglContext))
    	{
    		Log.e(logTag, "eglDestroyContext:" + EGL14.eglGetError());
    	}
		EGL14.eglMakeCurrent(mEglDisplay,
				EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
		mEglSurface = EGL14.EGL_NO_SURFACE;
		mEglContext = EGL14.EGL_NO_CONTEXT;
		EGL14.eglTerminate(mEglDisplay);
		EGL14.eglReleaseThread();
		mEglDisplay = EGL14.EGL_NO_DISPLAY;
		mEglConfig = null;
    }
    
    /**
     * On failure, the EGL error is read to clear it and false is returned. No caller checks the
     * result, so the frame is silently missing.
     */
    private boolean swap()
    {
		if (!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface))
		{
			EGL14.eglGetError();
			Log.e(logTag, "swap egl buffer failed.");
			return false;
		}
		return true;
    }
    
    private boolean makeCurrent()
    {
    	if (!EGL14.eglMakeCurrent(mEglDisplay,
    			mEglSurface, mEglSurface, mEglContext))
		{
			Log.e(logTag, "eglMakeCurrent:" + EGL14.eglGetError());
			return false;
		}
    	return true;
    }
    
    /**
     * select config
     *
     * @param hasDepthBuffer 是否需要深度缓冲
     * @param hasStencilBuffer 是否设置 EGL_RECORDABLE_ANDROID
     * @return 选中的config，失败返回null
     */
    private  EGLConfig getConfig(boolean hasDepthBuffer, boolean hasStencilBuffer)
    {
        int[] attribs = new int[] {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE, EGL14.EGL_NONE // place holder for recordable, depth and stencil  buffer
        };
        // 10 is the first slot after the five attribute pairs above.
        int offset = 10;
        if (hasDepthBuffer)
        {
            attribs[offset++] = EGL14.EGL_DEPTH_SIZE;
            attribs[offset++] = 16;
        }
        if (hasStencilBuffer)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                attribs[offset++] = EGL_RECORDABLE_ANDROID;
                attribs[offset++] = 1;
            }
        }
        // Fills the unused tail so the list always ends with EGL_NONE.
        for (int i = attribs.length - 1; i >= offset; i--)
        {
            attribs[i] = EGL14.EGL_NONE;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // A successful call with zero matches leaves configs[0] null, which initEGLContext reports
        // as a failed config choice.
        if (!EGL14.eglChooseConfig(mEglDisplay, attribs, 0, configs, 0, configs.length, numConfigs, 0))
        {
            Log.w(logTag, "unable to find RGBA8888 /  EGLConfig");
            return null;
        }
        return configs[0];
    }
    
    /**
     * create GL Context
     *
     * @param shared_context 未使用，共享上下文取自 mSharedContext
     * @return 创建的 GL Context
     */
    private EGLContext createContext(EGLContext shared_context)
    {
        int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Requests an ES 2 context on the chosen config.
        return EGL14.eglCreateContext(mEglDisplay, mEglConfig, mSharedContext, attrib_list, 0);
    }
    
    /**
     * The time can never drop below prevOutputPTSUs. For example, with a clock of 100 and prev at
     * 150, it returns (150-100)+100 = 150.
     */
    private long getPTSUs()
	{
		long result = System.nanoTime() / 1000L;
		if (result < prevOutputPTSUs)
			result = (prevOutputPTSUs - result) + result;
		return result;
	}
    

    @Override
    public void destroy() {
        // Resources are released only if setup had completed. The queue is stopped after that
        // block returns.
        super.destroy();
        mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock() {
			@Override
			public void excute() {
				if(isInit)
				{
					releaseAll();
				}
			}
		});
        mWriteProcessQueue.Stop();
    }

	
	/**
	 * Callbacks are invoked from inside mWriteProcessQueue blocks, not from the thread that called
	 * start or stop.
	 */
	public static interface TDFastImageMediaWriterCallback
	{
		/**开始录写入成功
		 * @param muxerPath mp4 文件路径
		 */
		public void onStartWriterSuccessCallback(String muxerPath);
		
		/**开始录写入失败
		 * @param err
		 */
		public void onStartWriterFailedCallback(int err);
		
		/**录写入结束或停止
		 * @param muxerPath mp4 文件路径
		 * @param status 状态，1表示完成
		 * @param elapsetime
		 */
		public void onWriterStoppedCallback(String muxerPath,String outname,int status,int elapsetime);
	}

	@Override
	public void audioCaptureError(int error) {
	}
    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData, long timestamp) {
        setCurVideoPts(timestamp);
        newTextureReady(texture);
    }
}
