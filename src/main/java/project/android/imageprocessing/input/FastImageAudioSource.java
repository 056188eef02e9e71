/*
 * Captures PCM audio on its own thread, or makes silent frames while muted, and hands fixed frames
 * of 1024 samples per channel to an encode target with smoothed microsecond timestamps.
 * openAudioInput creates the AudioRecord and starts run on a new thread. run fills each frame,
 * stamps it through getPTSUs, and passes it to the target. mute restarts the thread in the other
 * mode, and close clears mRecAudio and joins the thread. Timestamps step by the exact frame
 * duration, and they re-anchor to setTimestamp or the system clock when they jump.
 */
package project.android.imageprocessing.input;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.Arrays;

import project.android.imageprocessing.output.TDFastImageAudioEncodeTarget;

/**
 * 音频采集源
 */
public class FastImageAudioSource implements Runnable {

	public static final String logTag = "FastImageAudioSource";
	
	// 依次尝试的音频源，第一个能初始化成功的被使用
	private static final int[] AUDIO_SOURCES = new int[] {
		MediaRecorder.AudioSource.MIC
		,MediaRecorder.AudioSource.DEFAULT
		,MediaRecorder.AudioSource.CAMCORDER
		,MediaRecorder.AudioSource.VOICE_COMMUNICATION
		,MediaRecorder.AudioSource.VOICE_RECOGNITION
	};
	
	private int mAudioChannels = 1;    
	private int mAudioSampleBits = 16;//采样bit 8  16 
	private int mAudioSamplerate = 48000;//采样率 22050  44100 48000
	
	private volatile boolean mRecAudio;//是否录制音频
	private AudioRecord audioRecord = null;//音频采集器
	private Thread mAudioThread = null;//音频采集线程
	private byte[] mMutePcmBuffer = new byte[8192];//设为静音时，传递给编码器的buffer数据，均为0
	private TDFastImageAudioEncodeTarget mAudioEncodeTarget;
	private Object mSync = new Object();
	private boolean mMute;//是否静音音频
	
	public FastImageAudioSource(int audioChannels,int audioSamplerate,int audioSamplebits){
		// Channel counts outside 0–2, sample rates other than 22050, 44100 or 48000, and bit
		// depths other than 8 or 16 throw before any field is set.
		if(audioChannels < 0 || audioChannels > 2 
		|| (audioSamplerate != 22050 && audioSamplerate != 44100 && audioSamplerate != 48000) 
		|| (audioSamplebits != 8 && audioSamplebits != 16)){
			throw new InvalidParameterException("audio parameter is invalid");
		}
		mAudioChannels = audioChannels;
		mAudioSamplerate = audioSamplerate;
		mAudioSampleBits = audioSamplebits;
		
		final long mSecond = 1000*1000;// 时间单位为  微秒
		final long audioFrameSize = 1024;
		// Frame duration in microseconds is split into a whole part and a remainder: at 48000 Hz,
		// 1,024,000,000 / 48000 gives frameInterval 21333 and residual_single 16000.
		long prevSamples = mSecond * audioFrameSize ;
		frameInterval = prevSamples/mAudioSamplerate;
		residual_single = prevSamples%mAudioSamplerate;
		
		Arrays.fill(mMutePcmBuffer, (byte)0);	
	}
	
	/**
	 * 打开音频输入，open audio record
	 * @return true 标示打开成功，否则打开失败。
	 */
	public boolean openAudioInput(){
		// A second call fails while a recorder exists. When muted, no recorder is created and the
		// thread only produces silence.
		if(audioRecord != null)return false;
		if(!mMute){
			int channelConfig = (mAudioChannels == 1) ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
			int audioFormat = (mAudioSampleBits == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			
			final int min_buffer_size = AudioRecord.getMinBufferSize(
					mAudioSamplerate,
					channelConfig, 
					audioFormat);
			
			// For mono 16-bit this gives 16384 bytes. If the device minimum is larger, it is
			// rounded up: a minimum of 3840 with 2-byte frames gives (3+1)*1024*2 = 8192.
			int buffer_size = 1024 * mAudioChannels*mAudioSampleBits ;
			if(buffer_size < min_buffer_size)
			{
				final int frame_size = mAudioChannels*mAudioSampleBits/8;
				buffer_size = ((min_buffer_size/1024) + 1) * 1024 * frame_size;
			}
			Log.e(logTag,"buffer_size:"+buffer_size+"min buffer size:"+min_buffer_size);
			// Sources are tried in order. A recorder that fails to initialize is released before
			// the next try, and the loop stops at the first one that initializes.
			for (final int source : AUDIO_SOURCES) {
				try {
					audioRecord = new AudioRecord(source, mAudioSamplerate, channelConfig, audioFormat, buffer_size);
					if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
						audioRecord.release();
						audioRecord = null;
					} else
						break;
				} catch (final Exception e) {
					audioRecord = null;
					Log.e(logTag,"open audio record failed.");
				}
			}
			
			// 如果初始化不成功，认为audio source 打开失败，返回false.
			if(audioRecord == null )
				return false;
		}
		Log.e(logTag,"open audio record success.");
		
		// The flag must be true before the thread starts, or run's loop would exit at once. A
		// thread that is already running is reused.
		mRecAudio = true;
		if (mAudioThread == null) {
			mAudioThread = new Thread(this);
			mAudioThread.start();
		}
		return true;
		
	}
	
	private  long residual = 0;//帧间隔除以采样率的累积余数
	private long frameInterval = 0;//unit microsecond  微秒
	private long residual_single = 0;//每帧产生的余数
	private long prevOutputPTSUs = 0;//unit microsecond  微秒
	private long mCurTimestampus = 0;//unit microsecond  微秒
	private long mFixRefTimestamp = 0;//unit microsecond  微秒
	public void setTimestamp(long timestampus){//unit microsecond  微秒
		synchronized (this) {
			mCurTimestampus = timestampus;//unit microsecond  微秒
		}
	}
	private  long getPTSUs()
	{
		synchronized (this) {
			// The first call, or a gap of more than one second between the given timestamp and the
			// last pts, resets the clock. A newer timestamp is adopted and mFixRefTimestamp keeps
			// the clock's offset from it; otherwise pts restarts from the monotonic clock with
			// offset 0.
			if(prevOutputPTSUs == 0 || (Math.abs(mCurTimestampus-prevOutputPTSUs) > 1000*1000) ){//异常时重置时间
				mFixRefTimestamp = 0;//unit microsecond  微秒
				if(mCurTimestampus > prevOutputPTSUs){
					prevOutputPTSUs = mCurTimestampus;
					mFixRefTimestamp = System.nanoTime()/1000 - mCurTimestampus;
				}else{
					prevOutputPTSUs = System.nanoTime()/1000;//unit microsecond  微秒
					mCurTimestampus = prevOutputPTSUs;
				}
				return prevOutputPTSUs ;
			}
			// Whole microseconds of the carried remainder are added. At 48000 Hz, residual goes
			// 16000, 32000, 48000, so every third frame gains 1 µs: 3*21333+1 = 64000 µs, exactly
			// 3072 samples.
			prevOutputPTSUs = prevOutputPTSUs +  frameInterval + residual/mAudioSamplerate ;
			residual = (residual%mAudioSamplerate) + residual_single;
			mCurTimestampus = prevOutputPTSUs;//用pts平滑时间戳
			/**
			 * 纠正音视频时间戳，修复长时间断档导致的音视频不同步
			 */
			long compareTime = System.nanoTime()/1000;
			// If pts drifts more than 500 ms from the clock minus the offset, it snaps to the
			// clock and the carry is dropped.
			if(Math.abs(compareTime - mFixRefTimestamp - prevOutputPTSUs) > 500*1000){//unit microsecond  微秒  // 当两个时间相差超过500ms，就重新设置
				prevOutputPTSUs = compareTime - mFixRefTimestamp;
				mCurTimestampus = prevOutputPTSUs;
				residual = 0;
				return prevOutputPTSUs;
			}
			else{
				return prevOutputPTSUs;
			}
		}
		
	}
	
	/**
	 * 关闭音频采集
	 */
	public void close(){
		// Joining waits until run has stopped and released the recorder. Clearing the thread lets
		// a later openAudioInput start a new one.
		mRecAudio = false;
		if(mAudioThread != null){
			try {
				mAudioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mAudioThread = null;
	}

	/**
	 * 设置是否静音音频
	 */
	public void mute(boolean enable){
		
		// This acts only while a thread runs. Unmuting calls openAudioInput, which builds a fresh
		// recorder because run nulls the old one on exit.
		mMute = enable;
		if(mAudioThread != null){
			mRecAudio = false;
			try {
				mAudioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mAudioThread = null;
			
			mRecAudio = true;
			if(mMute){
				mAudioThread  = new Thread(this);
				mAudioThread.start();
			}
			else{
				openAudioInput();
			}
		}
	}
	
	/**
	 * 设置音频编码目标
	 */
	public void setAudioEncodeTarget(TDFastImageAudioEncodeTarget encoder){
		// The same lock wraps the encode call in the recording loop, so the target is not swapped
		// during a recorded frame.
		synchronized (mSync) {
			mAudioEncodeTarget = encoder;
			if(encoder != null){
				Log.e(logTag,"set audio encode target to " + encoder.getClass().getName());
			}
		}
	}
	
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		if(!mMute)
		{
			if(audioRecord != null)
			{
				try{
					Log.e(logTag,"start audio recording");
					// This is one frame in bytes, for example 4096 for stereo 16-bit.
					final int frame_size = mAudioChannels*1024*mAudioSampleBits/8;
					final byte[] buf = new byte[frame_size];
					audioRecord.startRecording();
					try {
						int readBytes ;
						
						while(mRecAudio){
							int readTotal = 0;
							// Up to three reads fill the frame. A short frame, or a recorder that
							// stops recording, reports audioCaptureError(-1) and ends the loop.
							int trytime = 3;
							while(readTotal < buf.length  && trytime > 0)
							{
								if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
								{
									readBytes  = audioRecord.read(buf, readTotal, frame_size-readTotal);
								}
								else
								{
									Log.e(logTag,"recording state changed.");
									break;
								}
								readTotal += readBytes;
								trytime--;
							}
							if(readTotal != buf.length)
							{
								Log.e(logTag,"Error, read audio pcm failed.");
								TDFastImageAudioEncodeTarget encoder = mAudioEncodeTarget;
								if(encoder != null){
									encoder.audioCaptureError(-1);
								}
								else
								{
									Log.e(logTag,"Error, mAudioEncodeTarget is null.");
								}
								break;
							}
							
							synchronized (mSync) {
								if(mAudioEncodeTarget != null){
									
									mAudioEncodeTarget.encodeAudioFrame(buf, 0, readTotal, getPTSUs());
								}
							}
						}
					} finally{
						Log.i(logTag,"stop audio record");
						// The nested finally blocks stop and then release the recorder even if
						// startRecording or a read throws.
						audioRecord.stop();
						Log.i(logTag,"audio record stopped");
					}
				}
				finally{
					audioRecord.release();
					audioRecord= null;
					Log.i(logTag,"audio record release");
				}
				
			}
		}
		else
		{
			Log.e(logTag,"start encode audio mute buffer");
			int buf_size = mAudioChannels*1024*mAudioSampleBits/8;
			long pts_us = getPTSUs() ;
			// diffTime_UsSec keeps the starting gap between pts and the clock.
			long diffTime_UsSec = pts_us - System.nanoTime()/1000;
			while(mRecAudio)
			{
				TDFastImageAudioEncodeTarget encoder = mAudioEncodeTarget;
				if(encoder != null)
				{
					encoder.encodeAudioFrame(mMutePcmBuffer, 0, buf_size, pts_us);
				}
				
				pts_us = getPTSUs();
				long now = System.nanoTime();
				// Each pass sleeps until the clock reaches the next pts, in milliseconds, so
				// silent frames are paced in real time, about 21 ms apart at 48000 Hz.
				long sleepTime = (pts_us - (now/1000+diffTime_UsSec))/1000;
				if(sleepTime > 0){//sleep ,unit millsecond
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			Log.i(logTag,"encode mute buffer finished.");
		}
		Log.e(logTag,"AudioThread:finished");
	}

}
