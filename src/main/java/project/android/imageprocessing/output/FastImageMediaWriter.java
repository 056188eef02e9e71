/*
 * Encodes GL textures into an MP4 file. Each incoming texture is redrawn on a dedicated queue
 * thread into a MediaCodec H.264 encoder's input surface, using an EGL context shared with the
 * producer's context. Optional AAC audio arrives as raw buffers through encodeAudioFrame. After
 * each drawn frame the encoders' output is drained into a MediaMuxer, which starts only once every
 * expected track has been added. startMediaWrite must come first; the next frame then builds the
 * codecs, muxer and EGL state. stopMediaWrite signals end of stream, and the queue then drains the
 * remaining output and releases everything through releaseAll.
 */
package project.android.imageprocessing.output;

import android.content.Context;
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
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.helper.ProcessQueue;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageMediaWriter extends GLRenderer implements GLTextureInputRenderer {

    private  Context mContext;
    //mediacodec 的媒体数据载体
    private Surface mSurface;
    /**
     * Worker thread for EGL setup, frame drawing, pts updates and stop-time draining, so the
     * encoder's EGL context is only made current on this one thread.
     */
    private ProcessQueue mWriteProcessQueue;

    //视频编码器的输出缓冲区
    private ByteBuffer[] mVideoOutputBuffers;

    //视频编码的相关变量
    private MediaCodec mVideoCodec;
    /**
     * Reused by every dequeueOutputBuffer call in processVideoFrames; created when the codec
     * starts and nulled by releaseAll.
     */
    private MediaCodec.BufferInfo mVideoBufferInfo;
    /**
     * Stays -1 until the video encoder reports its output format and the track is added to the
     * muxer; the muxer-start checks compare it with 0.
     */
    private int mVideoTrackID = -1;
    //音频编码的相关变量
    private MediaCodec mAudioCodec;

    /**
     * Indexed by the buffer index that dequeueInputBuffer returns; refreshed each time the audio
     * codec starts.
     */
    private ByteBuffer[] mAudioInputBuffers;
    /**
     * Indexed by dequeueOutputBuffer's index, and refetched at the start of every drain because
     * the codec can replace the array.
     */
    private ByteBuffer[] mAudioOutputBuffers;

    private MediaCodec.BufferInfo mAudioBufferInfo;
    private int mAudioTrackID = -1;
    /**
     * When false, no audio codec is created and the muxer starts as soon as the video track
     * exists. It is read at codec creation, on every frame and at stop, so it should not change
     * while writing.
     */
    private boolean mHasAudioTrack = true;

    //mediamuxer相关的变量

    private MediaMuxer mediaMuxer;
    //当前写入的文件路径
    private String mWritePath;

    //当前绑定surface
    private SurfaceHolder surfaceHolder;

    //当前已经捕获并写入的图片的数量
    private int captureFrameCount = 0;

    //android egl
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig mEglConfig = null;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;

    /**
     * Added to the config attributes in getConfig so that the chosen config can render into an
     * encoder's input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * The producer's context, captured on the first frame; the encoder context shares with it so
     * texture_in names are valid on the queue thread.
     */
    private EGLContext mSharedContext;

    private boolean isInit = false;
    private boolean isStarted = false;
    private boolean isStopping = false;
    private boolean muxerStarted = false;
    /**
     * Presentation time in microseconds; drawFrame multiplies it by 1000 because
     * eglPresentationTimeANDROID takes nanoseconds, so 40000 becomes 40,000,000.
     */
    private long mCurVideoPts = 0;
    /**
     * Floor that getPTSUs raises its clock reading to.
     */
    private long prevOutputPTSUs = 0;

    /**
     * The queue is started here so it exists before any frame arrives; destroy is what stops it.
     */
    public FastImageMediaWriter(Context context){
        mContext = context;
        mWriteProcessQueue = new ProcessQueue("fast image media writer");
        mWriteProcessQueue.Start();
        mHasAudioTrack = true;
    }

    public void setHasAudioTrack(boolean hasAudioTrack){
        mHasAudioTrack = hasAudioTrack;
    }

    /**
     * Runs on the producer's GL thread and is ignored until startMediaWrite. On the first frame it
     * captures the current EGL context and builds the codecs and muxer. If no muxer could be made,
     * writing is switched off. EGL setup and each frame's drawing run synchronously on the queue,
     * so the caller blocks until the frame has been submitted and drained.
     */
    @Override
    public void newTextureReady(final int texture_in, final GLTextureOutputRenderer source, boolean newData, long timestamp) {

        if(!isStarted){
            return;
        }
        this.texture_in = texture_in ;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        // Finishes the producer's GL work so the texture is complete before the encoder's context
        // samples it from another thread.
        GLES20.glFinish();
        if(!isInit){
            setRenderSize(getWidth(), getHeight());
            // Must be read here, on the producer's thread; on the queue thread no context would be
            // current.
            mSharedContext = EGL14.eglGetCurrentContext();
            createMediaCodecContext();
            if(mediaMuxer == null){
                isStarted = false;
                return;
            }
            mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    initEGLContext();
                }
            });
            isInit = true;
        }

        mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                onDrawFrame();
            }
        });
    }

    /**
     * Queued asynchronously, so it takes effect in order with the frames queued after it; the
     * value is in microseconds.
     */
    public void setCurVideoPts(final long curpts){
        mWriteProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                mCurVideoPts = curpts;
            }
        });
    }

    public void drawInSuper() {
        super.drawFrame();
    }


    /**
     * Draws only while started, initialised and not stopping. It binds the encoder context, stamps
     * the frame time, renders, and finishes GL. The swap then submits the frame to the encoder,
     * after which both encoders' output is drained into the muxer.
     */
    @Override
    protected void drawFrame() {
        if(!isStopping && isStarted && isInit){

            makeCurrent();
            EGLExt.eglPresentationTimeANDROID(mEglDisplay,mEglSurface,mCurVideoPts * 1000);
            drawInSuper();
            GLES20.glFinish();
            swap();
            if(mHasAudioTrack){
                processAudioFrames();
            }
            processVideoFrames();
        }
    }

    /**
     * Only one input is supported, so the slot is always 0 and the register/unregister calls below
     * keep nothing.
     */
    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int index, GLTextureOutputRenderer source) {

    }

    @Override
    public void unregisterTextureIndices(int index) {

    }

    /**
     * Only stores the path and arms the writer. The codecs and muxer are built on the next
     * newTextureReady, because the frame size and shared context are known only then.
     */
    public void startMediaWrite(final String filePath){
        mWritePath = filePath;
        isStarted = true;
    }

    /**
     * The flags are cleared first so no further drawing or audio input touches the codecs while
     * they are released. The muxer is stopped only if it had started, because stop is only valid
     * on a started muxer. Track ids return to -1 so the next session adds its tracks afresh. Both
     * callers run this on the queue thread.
     */
    public void releaseAll(){

        boolean wasMuxerStarted = muxerStarted;
        isInit = false;
        isStarted = false;
        isStopping = false;
        muxerStarted = false;
        if(mAudioCodec != null){
            mAudioCodec.stop();
            mAudioCodec.release();
            mAudioCodec = null;
        }

        if(mVideoCodec != null){
            mVideoCodec.stop();
            mVideoCodec.release();
            mVideoCodec = null;
        }

        if(mediaMuxer != null){
            if(wasMuxerStarted){
                mediaMuxer.stop();
            }
            mediaMuxer.release();
            mediaMuxer = null;
        }

        mVideoTrackID = -1;
        mAudioTrackID = -1;

        mAudioBufferInfo = null;
        mVideoBufferInfo = null;

        destroyEGLContext();
        if(mSurface != null){
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * If no frame has arrived since start, nothing was built and the writer is just disarmed.
     * Otherwise isStopping blocks new drawing and audio, end of stream is signalled to both
     * encoders, and the final drain and release are queued. The method returns before the file is
     * finalised.
     */
    public void stopMediaWrite(){

        if(!isStarted){
            Log.e("test","is not start write");
            return;
        }
        if(!isInit){
            isStarted = false;
            return;
        }
        Log.e("test","stop media write");
        isStopping = true;
//        这里开始暂停编码
        if(mHasAudioTrack){
            // A zero timeout means no waiting; an empty buffer flagged end of stream is queued
            // only if one is free right now.
            int inputBufferIndex = mAudioCodec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = mAudioInputBuffers[inputBufferIndex];
                inputBuffer.clear();
                mAudioCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }else{
                // Without the end-of-stream flag, the audio wait below ends by timing out.
                Log.e("test","no input buffer avalible");
            }
        }

        // Video input comes through a surface rather than buffers, so end of stream is signalled
        // on the codec instead of being queued.
        mVideoCodec.signalEndOfInputStream();
        mWriteProcessQueue.runAsync(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                waitForCodecEOSComes(mVideoTrackID,mVideoCodec);
                if(mHasAudioTrack){
                    waitForCodecEOSComes(mAudioTrackID,mAudioCodec);
                }

                releaseAll();
            }
        });

    }

    /**
     * Builds the H.264 encoder at the render size: 1 Mbps, 25 fps, surface colour input and a
     * keyframe every second. With audio enabled it also builds an AAC-LC encoder at 44.1 kHz
     * stereo and 128 kbps. The muxer is created last. If the muxer fails, the codecs and surface
     * are released and mediaMuxer stays null, which newTextureReady checks. The codecs are started
     * only once the muxer exists.
     */
    public void createMediaCodecContext(){

        try {
            mVideoCodec = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, getWidth(), getHeight());
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        mVideoCodec.configure(mediaFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start; initEGLContext
        // wraps it in an EGL window surface.
        mSurface = mVideoCodec.createInputSurface();

        if(mHasAudioTrack){
            try {
                mAudioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            mAudioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }


        try {
            mediaMuxer = new MediaMuxer(mWritePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(mediaMuxer == null){
            Log.e("test","media Muxer is null!");
            if(mHasAudioTrack && mAudioCodec != null){
                mAudioCodec.release();
                mAudioCodec = null;
            }
            mVideoCodec.release();
            mVideoCodec = null;
            mSurface.release();
            mSurface = null;
            return;
        }

        if(mHasAudioTrack){
            mAudioCodec.start();
            mAudioInputBuffers = mAudioCodec.getInputBuffers();
            mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
            mAudioBufferInfo = new MediaCodec.BufferInfo();
        }
        mVideoCodec.start();
        mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
        mVideoBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Called from the audio producer's thread. Samples are dropped when writing has not begun, is
     * stopping, or no input buffer is free right now. The codec is told length bytes from offset 0
     * whatever put copied; pts is in microseconds.
     */
    public void encodeAudioFrame(ByteBuffer audio_bytes ,int length,long pts){
        if(!isStarted || !isInit){
            return;
        }
        if(isStopping){
            return;
        }
        int inputBufferIndex = mAudioCodec.dequeueInputBuffer(0);
        if(inputBufferIndex < 0){
            return;
        }
        ByteBuffer inputBuffer = mAudioInputBuffers[inputBufferIndex];
        inputBuffer.clear();
        if(audio_bytes != null){
            inputBuffer.put(audio_bytes);
        }
        mAudioCodec.queueInputBuffer(inputBufferIndex, 0, length, pts, 0);
    }

    /**
     * Drains with a zero timeout. Unlike the video loop, it returns after a buffers-changed,
     * format-changed or codec-config status, so the rest waits for the next frame. Encoded audio
     * produced before the muxer starts is released without being written.
     */
    private void processAudioFrames(){
        mAudioOutputBuffers = mAudioCodec.getOutputBuffers();

        while(true){
            int status = mAudioCodec.dequeueOutputBuffer(mAudioBufferInfo,0);
            if(status == MediaCodec.INFO_TRY_AGAIN_LATER){
                return;
            }else if(status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                Log.e("test","output buffer changed");
                mAudioOutputBuffers = mAudioCodec.getOutputBuffers();
                return;
            }else if(status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                Log.e("test","audio output format changed");
                // Tracks must be added before the muxer starts. Whichever encoder reports its
                // format second starts the muxer.
                mAudioTrackID = mediaMuxer.addTrack(mAudioCodec.getOutputFormat());
                if(mVideoTrackID >= 0){
                    mediaMuxer.start();
                    muxerStarted = true;
                }
                return;
            }else if(status < 0){
                Log.e("test","other status.");
                return;
            }else{
                if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e("test","config data comes");
                    mAudioCodec.releaseOutputBuffer(status,false);
                    return;
                }

                ByteBuffer outBuffer = mAudioOutputBuffers[status];
                if(outBuffer == null){
                    Log.e("test","outputbuffer is null");
                    break;
                }

                if(muxerStarted){
                    mediaMuxer.writeSampleData(mAudioTrackID, outBuffer, mAudioBufferInfo);
                    Log.e("test","write one audio sample, size:"+mAudioBufferInfo.size+" pts:"+mAudioBufferInfo.presentationTimeUs);
                }
                mAudioCodec.releaseOutputBuffer(status,false);

                if((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                    Log.e("test","end of audio stream comes.");
                    return;
                }
            }
        }
    }

    /**
     * Loops until the encoder has nothing more to give or reports end of stream. It continues past
     * buffers-changed, format-changed and codec-config statuses, so a single call drains
     * everything ready.
     */
    private void processVideoFrames(){
        mVideoOutputBuffers = mVideoCodec.getOutputBuffers();

        while(true){
            int status = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo,0);
            if(status == MediaCodec.INFO_TRY_AGAIN_LATER){
                return;
            }else if(status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                Log.e("test","output buffer changed");
                mVideoOutputBuffers = mVideoCodec.getOutputBuffers();
            }else if(status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                Log.e("test","video output format changed");
                mVideoTrackID = mediaMuxer.addTrack(mVideoCodec.getOutputFormat());
                // Starts unless audio is expected and its track is still missing. For example,
                // with audio on and mAudioTrackID -1 it waits, and processAudioFrames starts the
                // muxer later.
                if( !(mAudioTrackID < 0 && mHasAudioTrack)) {
                    mediaMuxer.start();
                    muxerStarted = true;
                }
            }else if(status < 0){
                Log.e("test","other status.");
                return;
            }else{
                // Codec-specific data is released unwritten; the muxer gets it through the track
                // format added above.
                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e("test","config data comes");
                    mVideoCodec.releaseOutputBuffer(status,false);
                    continue;
                }

                ByteBuffer outBuffer = mVideoOutputBuffers[status];

                if(outBuffer == null){
                    Log.e("test","outputbuffer is null");
                    break;
                }

                if(muxerStarted){
                    mediaMuxer.writeSampleData(mVideoTrackID, outBuffer, mVideoBufferInfo);
                    Log.e("test","write one video sample, size:"+mVideoBufferInfo.size+" pts:"+mVideoBufferInfo.presentationTimeUs);
                }
                mVideoCodec.releaseOutputBuffer(status,false);
                if((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                    Log.e("test","end of stream comes.");
                    return;
                }
            }
        }
    }

    /**
     * Drains a codec after end of stream was signalled and writes its buffers to the given track
     * once the muxer has started. Every negative status sleeps one second and counts as a failure,
     * and the count is never reset. After the third failure (about 3 s in all) it gives up even
     * without end of stream.
     */
    private void waitForCodecEOSComes(int trackID,MediaCodec mCodec){
        ByteBuffer bufferOut[] = mCodec.getOutputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int failCount = 0;

        while(true){
            int status = mCodec.dequeueOutputBuffer(bufferInfo,0);
            if(status >= 0){
                ByteBuffer outBuffer = bufferOut[status];
                if (muxerStarted)
                    mediaMuxer.writeSampleData(trackID, outBuffer, bufferInfo);
                mCodec.releaseOutputBuffer(status, false);

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.e("test","EOS comes");
                    break;
                }
            }else{
                try {
                    Thread.sleep(1000, 0);
                    failCount ++ ;
                    if(failCount > 2){
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the queue thread. It initialises the default display, picks a recordable RGBA8888
     * config, creates a GLES 2 context sharing with mSharedContext, and wraps the encoder's input
     * surface in a window surface. It then makes that surface current. Setup failures throw; a
     * failed final bind returns false.
     */
    private  boolean initEGLContext() {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        if(mEglDisplay == EGL14.EGL_NO_DISPLAY){
            throw new RuntimeException("eglGetDisplay failed.");
        }

        int[] version = new int[2];
        if(!EGL14.eglInitialize(mEglDisplay,version,0,version,1)){
            mEglDisplay = null;
            throw new RuntimeException("eglInitialize failed.");
        }

        mEglConfig = this.getConfig(false, true);
        if (mEglConfig == null) {
            throw new RuntimeException("choose config failed");
        }

        mEglContext = createContext(mSharedContext);

        // Unbinds whatever this thread had current before binding the new surface and context.
        if(!EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)){
            Log.e("test","make default"+EGL14.eglGetError());
        }

        int[] surfaceAttributes = { EGL14.EGL_NONE };
        try {
            mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface, surfaceAttributes, 0);
        } catch (IllegalArgumentException e) {
            Log.e("test","eglCreateWindowSurface");
        }

        int[] args = new int[2];
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_WIDTH, args, 0);
        Log.e("test","width:"+args[0]);
        EGL14.eglQuerySurface(mEglDisplay, mEglSurface, EGL14.EGL_HEIGHT, args, 0);
        Log.e("test","height:"+args[0]);

        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.w("test", "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }

        return true;

    }

    /**
     * Unbinds and destroys the context and surface, terminates the display and drops this thread's
     * EGL state. The fields are reset to their no-object values for the next session.
     */
    private void destroyEGLContext(){
        if (!EGL14.eglDestroyContext(mEglDisplay, mEglContext)) {
            Log.e("test", "eglDestroyContext:" + EGL14.eglGetError());
        }
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE,EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        mEglSurface = EGL14.EGL_NO_SURFACE;
        mEglContext = EGL14.EGL_NO_CONTEXT;
        EGL14.eglTerminate(mEglDisplay);
        EGL14.eglReleaseThread();
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglConfig = null;
    }

    /**
     * On an encoder input surface, swapping hands the drawn frame to the encoder with the
     * presentation time set before it; eglGetError clears the pending error.
     */
    private boolean swap(){
        if(!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface)){
            EGL14.eglGetError();
            Log.e("test","swap egl buffer failed.");
            return false;
        }
        return true;
    }

    private boolean makeCurrent() {
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e("test", "eglMakeCurrent:" + EGL14.eglGetError());
            return false;
        }
        return true;
    }

    /**
     * The first 10 entries hold five fixed attribute pairs; optional pairs are written from offset
     * 10 on. hasStencil adds a 16-bit depth pair, and record_able adds the recordable pair on API
     * 18+. Everything after offset is EGL_NONE. For example, false/true on API 18 moves offset
     * from 10 to 12. If nothing matches, configs[0] stays null and the caller throws.
     */
    private EGLConfig getConfig(boolean hasStencil,boolean record_able) {

        int[] attribList = {
                EGL14.EGL_RENDERABLE_TYPE,0x0004,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE,
                EGL14.EGL_NONE,
                EGL14.EGL_NONE,
                EGL14.EGL_NONE,
                EGL14.EGL_NONE,
                EGL14.EGL_NONE,
                EGL14.EGL_NONE
        };

        int offset = 10;

        if(hasStencil){
            attribList[offset++] = EGL14.EGL_DEPTH_SIZE;
            attribList[offset++] = 16;
        }

        if(record_able){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                attribList[offset++] = EGL_RECORDABLE_ANDROID;
                attribList[offset++] = 1;
            }
        }
        for (int i = attribList.length - 1; i >= offset; i--) {
            attribList[i] = EGL14.EGL_NONE;
        }

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEglDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            Log.w("test", "unable to find RGBA8888 / " +  " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * Requests a GLES 2 context that shares objects with mSharedContext, the same context
     * initEGLContext passes in.
     */
    private EGLContext createContext(final EGLContext shared_context) {

        int[] attrib_list1 = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        return EGL14.eglCreateContext(mEglDisplay, mEglConfig, mSharedContext, attrib_list1, 0);
    }

    /**
     * Monotonic clock in microseconds, lifted to prevOutputPTSUs if behind it; for example, 900
     * with a floor of 1000 gives 900 + 100 = 1000.
     */
    private long getPTSUs(){
        long result = System.nanoTime() / 1000L;
        if(result < prevOutputPTSUs){
            result += prevOutputPTSUs - result;
            return result;
        }else{
            return result;
        }
    }

    /**
     * Releases synchronously on the queue, so the caller waits until the codecs, muxer and EGL
     * objects are freed. The queue is then stopped for good.
     */
    @Override
    public void destroy() {
        super.destroy();
            mWriteProcessQueue.runSync(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    releaseAll();
                }
            });
           mWriteProcessQueue.Stop();
        }

}
