/*
 * Captures microphone PCM on its own thread and hands fixed frames of 1024 samples per channel to
 * an IEMLiveAudioSourceListener, each stamped by getPTSUs. openAudioInput opens an AudioRecord and
 * starts the thread, close stops and joins it, and mute restarts the thread in the other mode.
 * While muted, no AudioRecord is used and zero-filled frames are paced to the nanoTime clock
 * instead. Timestamps start from the value given to setTimestamp or from the clock, then advance
 * by exact frame durations. mSync guards the target, and the instance lock guards the timestamp
 * state.
 */
package com.elveza.emlivesdkandroid.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Local audio record worker
 */
public class EMLiveAudioSource implements Runnable
{
    public final static String logTag = "EMLiveAudioSource";
    /**
     * Tried in this order; the first source that yields an initialized AudioRecord is kept.
     */
    private static final int[] AUDIO_SOURCES = new int[] {MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.DEFAULT,MediaRecorder.AudioSource.CAMCORDER,MediaRecorder.AudioSource.VOICE_COMMUNICATION,MediaRecorder.AudioSource.VOICE_RECOGNITION};

    private int mAudioChannels = 1;
    private int mAudioSampleBits = 16;
    private int mAudioSamplerate = 48000;
    /**
     * Loop flag read by the audio thread; clearing it ends run after the current frame.
     */
    private volatile boolean mRecAudio;
    private boolean mMute;
    private AudioRecord audioRecord = null;
    private Thread mAudioThread = null;
    private IEMLiveAudioSourceListener mAudioEncodeTarget;
    /**
     * 8192 zero bytes, larger than the biggest accepted frame (1024 samples × 2 channels × 2 bytes
     * = 4096), so every allowed format fits.
     */
    private byte[] mMutePcmBuffer = new byte[8192];
    /**
     * Guards mAudioEncodeTarget so setAudioTarget cannot swap the target during a delivery; the
     * timestamp fields use the instance lock instead.
     */
    private Object mSync = new Object();

    /**
     * Last timestamp handed out, in microseconds; 0 forces a resync on the next call.
     */
    private long prevOutputPTSUs = 0;
    private long mCurTimestampus = 0;
    /**
     * Offset of the nanoTime clock in microseconds from the stream timestamps, used to detect
     * drift.
     */
    private long mFixRefTimestamp = 0;
    /**
     * Carried remainder of frame durations, in units of 1/sampleRate microseconds.
     */
    private long residual;
    private long frameInterval;
    private long residual_single;

    public EMLiveAudioSource(int channels, int samplerate, int sampleBits)
    {
        // Rejects channel counts outside 0..2, rates other than 16000, 22050, 44100 and 48000, and
        // sample sizes other than 8 or 16 bits.
        if(     (channels < 0 || channels > 2) ||
                (samplerate != 22050 && samplerate != 44100 && samplerate != 48000 && samplerate != 16000) ||
                (sampleBits != 8 && sampleBits != 16)
          )
        {
            throw new InvalidParameterException("audio parameter is invalid");
        }

        mAudioChannels = channels;
        mAudioSamplerate = samplerate;
        mAudioSampleBits = sampleBits;
        // A frame lasts 1024×1,000,000/rate µs; at 48000 Hz that is 21333 µs with remainder 16000,
        // which getPTSUs carries forward.
        long nano = 1024 * 1000000L;
        frameInterval = nano / mAudioSamplerate;
        residual_single = nano % mAudioSamplerate;
        Arrays.fill(mMutePcmBuffer, (byte)0);
    }

    public boolean openAudioInput()
    {
        // Returns false while a record is already open, without restarting anything.
        if(audioRecord != null)
            return false;
        if(!mMute)
        {
            final int channel_conf;
            final int format;
            if(mAudioChannels == 1)
                channel_conf = AudioFormat.CHANNEL_IN_MONO;
            else
                channel_conf = AudioFormat.CHANNEL_IN_STEREO;
            if(mAudioSampleBits == 8)
                format = AudioFormat.ENCODING_PCM_8BIT;
            else
                format = AudioFormat.ENCODING_PCM_16BIT;

            int record_buffer_size = AudioRecord.getMinBufferSize(mAudioSamplerate,channel_conf,format);
            // Starts at 1024 × channels × bits, e.g. 16384 for mono 16-bit. Only when that is
            // below the device minimum is the minimum rounded up to whole 1024 blocks, e.g. a
            // minimum of 20000 gives (19+1)×1024×2 = 40960.
            int buffer_size = 1024 * mAudioChannels * mAudioSampleBits;
            if(buffer_size < record_buffer_size)
            {
                buffer_size =(( record_buffer_size / 1024 ) + 1 )* 1024 * mAudioChannels * mAudioSampleBits/8;
            }
            Log.e(logTag, "buffer_size:" + buffer_size + "min buffer size:" + record_buffer_size);
            for(final int audio_source : AUDIO_SOURCES)
            {
                try
                {
                    audioRecord = new AudioRecord(audio_source, mAudioSamplerate,channel_conf,format,buffer_size);
                    if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                        break; // recording is now started in the other thread
                    else
                    {
                        // An uninitialized record is released before the next source is tried.
                        audioRecord.release();
                        audioRecord = null;
                    }
                }
                catch (final Exception e)
                {
                    audioRecord = null;
                    Log.e(logTag, "open audio record failed.");
                }
            }
        }
        // Muted mode succeeds without any device, and the thread is started only if none is
        // running.
        if(mMute || audioRecord != null)
        {
            Log.e(logTag, "open audio record success.");
            mRecAudio = true;
            if(mAudioThread == null)
            {
                mAudioThread = new Thread(this);
                mAudioThread.start();
            }
            return  true;
        }
        return  false;
    }

    public void setTimestamp(long timestamp)
    {
        synchronized (this)
        {
            mCurTimestampus = timestamp;
        }
    }

    public void close()
    {
        mRecAudio = false;
        // Blocks until run returns, which in recording mode also stops and releases the
        // AudioRecord.
        if(mAudioThread != null)
        {
            try {
                mAudioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mAudioThread = null;
    }

    public void mute(boolean bMute)
    {
        // With no running thread only the flag is stored, and it takes effect at the next
        // openAudioInput.
        mMute = bMute;
        if(mAudioThread != null)
        {
            mRecAudio = false;
            try
            {
                mAudioThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            mAudioThread = null;
            // Set before restarting because a new thread would exit at once while the flag is
            // false. Muting starts a silence thread; unmuting calls openAudioInput to reopen the
            // record the stopped thread released.
            mRecAudio = true;
            if(mMute)
            {
                mAudioThread = new Thread(this);
                mAudioThread.start();
            }
            else
            {
                openAudioInput();
            }
        }
    }

    public void setAudioTarget(IEMLiveAudioSourceListener encodeTarget)
    {
        synchronized (mSync)
        {
            mAudioEncodeTarget = encodeTarget;
            if(mAudioEncodeTarget != null)
            {
                Log.e(logTag,"set audio encode target to " + mAudioEncodeTarget.getClass().getName());
            }
        }
    }
    /**
     * thread function recoder audio data
     */
    @Override
    public void run()
    {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        if(mMute == false)
        {
            if(audioRecord != null)
            {
                try
                {
                    Log.e(logTag,"start audio recording");
                    // One frame of 1024 samples per channel, e.g. 2048 bytes for mono 16-bit.
                    final int buf_size = 1024 * mAudioChannels * mAudioSampleBits/ 8;
                    final byte[] buffer = new byte[buf_size];
                    audioRecord.startRecording();
                    try
                    {
                        for (; mRecAudio;)
                        {
                            int readCount = 0;
							// At most three reads try to fill a frame, and reading also stops if
							// the record leaves the recording state.
							int readErrCount = 3;
                            // read audio data from internal mic
                            while(readCount < buf_size && readErrCount>0) {
                                if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
                                {
                                    Log.e(logTag, "recording state changed.");
                                    break;
                                }
                                // A negative error code from read lowers readCount, so such a
                                // frame also fails the check below.
                                readCount += audioRecord.read(buffer, readCount, buf_size - readCount);
                                readErrCount --;
                            }
                            // A short or failed frame reports -1 to the target and ends the loop,
                            // so capture stays stopped until it is reopened.
                            if(readCount != buf_size)
                            {
                                Log.e(logTag,"Error, read audio pcm failed.");
                                synchronized (mSync)
                                {
                                if(mAudioEncodeTarget != null)
                                {
                                    mAudioEncodeTarget.audioCaptureError(-1);
                                }
                                else
                                {
                                    Log.e(logTag,"Error, mAudioEncodeTarget is null.");
                                }
                                }
                                break;
                            }
                            // Delivered under mSync so setAudioTarget waits until this frame has
                            // been handed over.
                            synchronized (mSync)
                            {
                                if (mAudioEncodeTarget != null)
                                {
                                    mAudioEncodeTarget.encodeAudioFrame(buffer, 0, readCount,getPTSUs());
                                }
                            }
                        }
                    }
                    finally
                    {
                        // These finally blocks stop and release the record even if delivery
                        // throws, and clear audioRecord so openAudioInput can open a new one.
                        Log.i(logTag,"stop audio record");
                        audioRecord.stop();
                        Log.i(logTag,"audio record stopped");
                    }
                }
                finally
                {
                    audioRecord.release();
                    audioRecord = null;
                    Log.i(logTag,"audio record release");
                }
            }

        }
        else
        {
            Log.e(logTag,"start encode audio mute buffer");
            final int buf_size_mute = 1024 * mAudioChannels * mAudioSampleBits/8;
            long pts = getPTSUs();
            // from is the offset between stream time and the nanoTime clock at start, in
            // microseconds.
            long from = pts - (System.nanoTime()/1000);
            while(mRecAudio)
            {
                synchronized (mSync)
                {
                if(mAudioEncodeTarget != null)
                {
                    mAudioEncodeTarget.encodeAudioFrame(mMutePcmBuffer, 0, buf_size_mute,pts);
                }
                }
                pts = getPTSUs();
                // Measures how far the next pts is ahead of the clock mapped into stream time,
                // converted from µs to ms. At 48000 Hz each step is about 21333 µs, so the thread
                // sleeps about 21 ms minus delivery time, and not at all when behind.
                long sleepTime = (pts - ((System.nanoTime()/1000) + from))/1000;
                if(sleepTime > 0)
                {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i(logTag,"encode mute buffer finished.");
        }
        Log.e(logTag, "AudioThread:finished");
    }


    private long getPTSUs()
    {
		synchronized (this)
		{
			// Resyncs on the first call or when setTimestamp moved the time by more than 1 s. An
			// external time ahead of the last pts is adopted and the clock offset recorded;
			// otherwise the clock becomes the new base with zero offset. The base is returned
			// without advancing.
			if ((prevOutputPTSUs == 0) || (Math.abs(mCurTimestampus - prevOutputPTSUs) > 1000000))
            {
				mFixRefTimestamp = 0;
                if (mCurTimestampus > prevOutputPTSUs)
                {
					prevOutputPTSUs = mCurTimestampus;
					mFixRefTimestamp = (System.nanoTime()/1000) - prevOutputPTSUs;
                }
                else
                {
					prevOutputPTSUs = (System.nanoTime()/1000);
					mCurTimestampus = prevOutputPTSUs;
                }
				return prevOutputPTSUs;
            }

			// Advances one frame plus whole microseconds from the carried remainder. At 48000 Hz
			// the steps run 21333, 21333, 21333, 21334 and then every third step is 21334, so
			// three frames span 64000 µs.
			long result = prevOutputPTSUs + frameInterval + residual/mAudioSamplerate;
			residual = (residual % mAudioSamplerate) + residual_single;
			prevOutputPTSUs = result;
			// mCurTimestampus follows each returned stamp, so only a setTimestamp call can open
			// the gap of more than 1 s that triggers a resync.
			mCurTimestampus = prevOutputPTSUs;
            long now = System.nanoTime() / 1000;
            // If the stamp drifts more than 0.5 s from the clock mapped through mFixRefTimestamp,
            // it snaps back to the clock and the remainder is dropped.
            long nowdiff = Math.abs(now - mFixRefTimestamp - result);
            if(nowdiff > 500000)
            {
				result = (now - mFixRefTimestamp);
				prevOutputPTSUs = result;
                residual = 0;
				mCurTimestampus = prevOutputPTSUs;
            }
            return result;
		}
    }
}
