/*
 * Records mono 16 kHz 16-bit PCM from a microphone source into a native handle, and from that
 * handle plays the recording back, seeks, trims it and converts it to MP3. The state field
 * mAudioSegmentState is read and written by the caller's thread and by worker threads for
 * conversion, playback and editing, and it decides which operations may run. Captured frames
 * arrive in encodeAudioFrame, which writes them to the handle and, about every 100 ms, appends a
 * time/level pair to two parallel lists guarded by mLockerObj. Results are posted as numbered
 * messages to a main-looper handler, which wraps them in a Bundle for the listener. The usual
 * order is start, optional pause, then play, seek or edit, then finish to convert, and destroy to
 * release the handle.
 */
package com.elveza.emlivesdkandroid.graph;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.emlivesdkandroid.EMLiveBase;
import com.elveza.emlivesdkandroid.media.EMAudioPCMPlayer;
import com.elveza.emlivesdkandroid.media.EMLiveAudioSource;
import com.elveza.emlivesdkandroid.media.IEMLiveAudioSourceListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class EMAudioSegmentRecordManager implements IEMLiveAudioSourceListener {
	/**
	 * Receives event ids 0 to 9 on the main thread; the Bundle holds EVT_DESCRIPTION for status
	 * events, SEG_PROGRESS for playback progress, and SEG_PROGRESS plus SEG_LEVEL for recording
	 * samples.
	 */
	public interface IEMAudioRecordListener {
		/**
		 * 事件通知
		 *
		 * @param event  事件ID
		 * @param param  事件参数
		 */
		void onEMAudioRecordEvent(int event, Bundle param);
	}

	private final static String TAG = "EMAudio";
	private EMLiveAudioSource mAudioSource;
	private Handler mHandler;
	private IEMAudioRecordListener mEMAudioRecordListener;
	private String mAudioMp3Path;
	private String mAudioPCMPath;

	/**
	 * These static settings are shared by every instance; the byte/time conversions assume 2 bytes
	 * per sample, so the defaults give 16000 * 1 * 2 = 32000 bytes per second.
	 */
	private static int mAudioChannles = 1; // 1:单声道，2:立体声
	private static int mAudioSampleRate = 16000; // 采样率(Hz)
	private static int mAudioSampleBits = 16; // 采样精度

	private EMAudioPCMPlayer mPCMPlayer;
	private Thread mConvertThread;
	private Thread mPlayPCMThread;
	private Thread mSyncEditorAudioThread;
	private boolean mPauseAudioRecord = false;
	/**
	 * Parallel lists: entry i of the time list (milliseconds) belongs to entry i of the level
	 * list, so every add, remove or copy touches both under mLockerObj.
	 */
	private ArrayList mAudioLevelArray;
	private ArrayList mAudioTimeArray;
	/**
	 * Holds the last positive size returned by writePCMBuffer or syncAudioEditor; play refuses to
	 * start while it is zero.
	 */
	private int mRecordTotalBufferSize = 0;
	/**
	 * Bytes written since the last level sample, reset once they reach 100 ms of audio.
	 */
	private int mOneNotifySize;
	private final Object mLockerObj = new Object();
	/**
	 * Zero means no native handle; every native method below takes this value.
	 */
	private long mAudio2MP3Handle = 0;
	/**
	 * -1 means no pending seek; the playback thread takes the value and resets it to -1.
	 */
	private long mSeekTimems = -1;

	public enum EMAudioSegmentState {
		EMAudioSegmentPlayStop,
		EMAudioSegmentPlayStart,
		EMAudioSegmentPlayPause,
		EMAudioSegmentConvertBegin,
		EMAudioSegmentConvertEnd,
		EMAudioSegmentRecordStart,
		EMAudioSegmentRecordPause
	}
	private EMAudioSegmentState mAudioSegmentState = EMAudioSegmentState.EMAudioSegmentPlayStop;

	public EMAudioSegmentRecordManager(Context mContext, String audioMp3Path, String audioPCMPath) {
		this.mAudioLevelArray = new ArrayList();
		this.mAudioTimeArray = new ArrayList();
		this.mAudioMp3Path = audioMp3Path;
		this.mAudioPCMPath = audioPCMPath;

		// The shared flag loads the native library at most once per process through this class.
		if (!EMLiveBase.mNativeLoaded) {
			System.loadLibrary("emlivenative");
			EMLiveBase.mNativeLoaded = true;
		}
		// Both branches use the main looper, so listener callbacks always run on the main thread.
		if (mContext != null) {
			mHandler = new EMAudioRecordEventHandler(mContext.getMainLooper());
		} else {
			mHandler = new EMAudioRecordEventHandler(Looper.getMainLooper());
		}
	}

	public void setListener(IEMAudioRecordListener listener) {
		this.mEMAudioRecordListener = listener;
	}

	/**
	 * Returns false while a capture source is already open; waiting for an earlier conversion
	 * thread keeps the handle from being released while that thread still uses it.
	 */
	public boolean start() {
		if (mAudioSource != null) {
			return false;
		}
		if (mConvertThread != null) {
			try {
				mConvertThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		mPauseAudioRecord = false;
		mRecordTotalBufferSize = 0;
		mOneNotifySize = 0;
		mSeekTimems = -1;
		mAudioSegmentState = EMAudioSegmentState.EMAudioSegmentPlayStop;
		mAudioLevelArray.clear();
		mAudioTimeArray.clear();
		// The previous handle is released before a new one is created, so each start begins a new
		// recording.
		if (mAudio2MP3Handle != 0) {
			uninitAudio2MP3(mAudio2MP3Handle);
		}
		mAudio2MP3Handle = initAudio2MP3(mAudioSampleRate, mAudioChannles, mAudioPCMPath, mAudioMp3Path);

		mAudioSource = new EMLiveAudioSource(mAudioChannles, mAudioSampleRate, mAudioSampleBits);
		mAudioSource.setAudioTarget(this);
		// On success event 0 is posted and the state becomes RecordStart; on failure the source is
		// dropped and event 1 is posted, while the new native handle stays set.
		if (mAudioSource.openAudioInput()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
			mAudioSegmentState = EMAudioSegmentState.EMAudioSegmentRecordStart;
			Log.i(TAG, "mAudioSource openAudioInput succ!");
			return true;
		}

		mAudioSource = null;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(1);
		}
		Log.w(TAG, "mAudioSource openAudioInput failed!");
		return false;
	}

	/**
	 * Accepted only with an open source and a state of RecordStart, RecordPause or PlayStop; the
	 * flag makes encodeAudioFrame drop incoming frames until it is cleared.
	 */
	public void pause(boolean enable) {
		if (mAudioSource == null || 
				(mAudioSegmentState != EMAudioSegmentState.EMAudioSegmentRecordStart && 
				mAudioSegmentState != EMAudioSegmentState.EMAudioSegmentRecordPause &&
			    mAudioSegmentState != EMAudioSegmentState.EMAudioSegmentPlayStop)) {
			Log.w(TAG, "pause enable " + enable + " failed! current state is " + mAudioSegmentState);
			return;
		}
		mPauseAudioRecord = enable;
		if (mAudio2MP3Handle != 0) {
			closeFile(mAudio2MP3Handle);
		}
		mAudioSegmentState = enable ?
				EMAudioSegmentState.EMAudioSegmentRecordPause : EMAudioSegmentState.EMAudioSegmentRecordStart;
		Log.i(TAG, "pause enable " + enable + " succ");
	}

	/**
	 * A second call after conversion has begun or ended only reports event 5; otherwise capture is
	 * closed and playback joined before converting on a worker thread.
	 */
	public void finish() {
		if (mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentConvertBegin ||
				mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentConvertEnd) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(5);
			}
			return;
		}

		if (mAudioSource != null) {
			mAudioSource.close();
			mAudioSource = null;
		}
		stopPlay();

		mAudioSegmentState = EMAudioSegmentState.EMAudioSegmentConvertBegin;
		mConvertThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mAudio2MP3Handle != 0) {
					int ret = convertMP3(mAudio2MP3Handle);
					if (mHandler != null) {
						// A return of 0 from convertMP3 is reported as event 4; any other value is
						// reported as event 5.
						if (ret == 0) {
							mHandler.sendEmptyMessage(4);
						}
						else {
							mHandler.sendEmptyMessage(5);
						}
					}
				}
				// ConvertEnd blocks play and makes later finish calls report failure.
				mAudioSegmentState = EMAudioSegmentState.EMAudioSegmentConvertEnd;
			}
		});
		mConvertThread.start();

	}

	/**
	 * The handle is released last because the playback, editing and conversion threads all pass it
	 * to native calls, so each is stopped or joined first.
	 */
	public void destroy() {
		if (mAudioSource != null) {
			mAudioSource.close();
			mAudioSource = null;
		}
		stopPlay();

		if (mSyncEditorAudioThread != null) {
			try {
				mSyncEditorAudioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (mConvertThread != null) {
			try {
				mConvertThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (mAudio2MP3Handle != 0) {
			uninitAudio2MP3(mAudio2MP3Handle);
			mAudio2MP3Handle = 0;
		}
	}

	public void play() {
		// The player is created before the state check, so a refused call still leaves a started
		// player for stopPlay to stop.
		if (mPCMPlayer == null) {
			mPCMPlayer = new EMAudioPCMPlayer();
			mPCMPlayer.start(mAudioChannles, mAudioSampleRate, mAudioSampleBits);
		}

		// Refused while playing, paused, recording, converting or converted, or when nothing has
		// been recorded.
		if (mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentPlayStart ||
				mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentPlayPause ||
				mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentRecordStart ||
				mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentConvertBegin ||
				mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentConvertEnd ||
				mRecordTotalBufferSize == 0) {
			Log.w(TAG, "current state " + mAudioSegmentState);
			return;
		}

		mAudioSegmentState = EMAudioSegmentState.EMAudioSegmentPlayStart;
		mPlayPCMThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long timems = 0;
				// Each read asks for 2048 bytes, which is 64 ms at 32000 bytes per second.
				int bufferSize = 2048;
				byte[] audioBuffer = new byte[10 * bufferSize];
				while (true) {
					// stopPlay sets PlayStop from another thread; the loop checks the state once
					// per chunk.
					if (mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentPlayStop) {
						Log.i(TAG, "audio play stop!!");
						break;
					}
					if (mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentPlayPause) {
						try {
							Thread.sleep(10);
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
							continue;
						}
					}

					int readSize = getPCMBuffer(mAudio2MP3Handle, audioBuffer, bufferSize);
					if (readSize > 0) {
						mPCMPlayer.writePCM(audioBuffer, 0, readSize);
						// A pending seek replaces the running clock before this chunk's duration
						// is added; a seek to 5000 followed by a 2048-byte read reports 5064.
						if (mSeekTimems >= 0) {
							timems = mSeekTimems;
							mSeekTimems = -1;
						}
						timems += bufferSizeToTimems(readSize);
						if (mHandler != null) {
							Message msg = new Message();
							msg.what = 6;
							msg.arg1 = (int)timems;
							mHandler.sendMessage(msg);
						}
					} else {
						Log.i(TAG, "play over!");
						break;
					}
				}

				// Reached both at the end of data and after a stop, so event 2 is posted in both
				// cases.
				closeFile(mAudio2MP3Handle);
				mAudioSegmentState = EMAudioSegmentState.EMAudioSegmentPlayStop;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(2);
				}
			}
		});
		mPlayPCMThread.start();
	}

	/**
	 * Only switches between PlayStart and PlayPause; calls made in any other state are ignored.
	 */
	public void pausePlay(boolean pauseEnable) {
		if (mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentPlayPause ||
				mAudioSegmentState == EMAudioSegmentState.EMAudioSegmentPlayStart) {
			mAudioSegmentState = pauseEnable ?
					EMAudioSegmentState.EMAudioSegmentPlayPause : EMAudioSegmentState.EMAudioSegmentPlayStart;
		}
	}

	public void stopPlay() {
		// The state is set before the join so the playback loop exits at its next check rather
		// than after the whole recording.
		mAudioSegmentState = EMAudioSegmentState.EMAudioSegmentPlayStop;
		if (mPlayPCMThread != null) {
			try {
				mPlayPCMThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mPCMPlayer != null) {
			mPCMPlayer.stop();
			mPCMPlayer = null;
		}
	}

	/**
	 * Keeps only the span [begin, end]; with no handle getRecordTime is -1, so every range fails
	 * the check.
	 */
	public void editorSaveMidPartTimems(final long beginTimems, final long endTimems) {
		if (beginTimems > endTimems || beginTimems < 0 || endTimems < 0 || endTimems > getRecordTime()) {
			Log.w(TAG, "editor audio param error!!");
			return;
		}

		if (mAudioSegmentState != EMAudioSegmentState.EMAudioSegmentPlayStop &&
				mAudioSegmentState != EMAudioSegmentState.EMAudioSegmentRecordPause) {
			Log.w(TAG, "must stop play before editor audio !!");
			return;
		}

		synchronized (mLockerObj) {
			// Equal bounds discard every level sample and reset the recorded size to zero.
			if (beginTimems == endTimems) {
				mAudioLevelArray.clear();
				mAudioTimeArray.clear();
				mRecordTotalBufferSize = 0;
				audioUpdateBeginAndEndTimems(mAudio2MP3Handle, beginTimems, endTimems);
			}
			else {
				int size = mAudioTimeArray.size();
				for (int i = 0; i < size; i++) {
					long timems = (long)mAudioTimeArray.get(i);
					// After a removal, i and size are decremented so the element shifted into slot
					// i is checked too.
					if (timems < beginTimems || timems > endTimems) {
						mAudioTimeArray.remove(i);
						mAudioLevelArray.remove(i);
						size--;
						i--;
					}
				}

				audioUpdateBeginAndEndTimems(mAudio2MP3Handle, beginTimems, endTimems);

				/* update timems */
				size = mAudioTimeArray.size();
				// Kept times are rebased to start at zero: with begin 200, an entry at 300 becomes
				// 100.
				for (int i = 0; i < size; i++) {
					long timems = (long)mAudioTimeArray.get(i);
					mAudioTimeArray.set(i, timems - beginTimems);
				}
			}
		}
	}

	/**
	 * Removes the half-open span [begin, end) on a worker thread; a call made while an earlier
	 * edit is still running is ignored.
	 */
	public void editorSaveBothSidesPartTimems(final long beginTimems, final long endTimems) {
		if (beginTimems > endTimems || beginTimems < 0 || endTimems < 0 || endTimems > getRecordTime()) {
			Log.w(TAG, "editor audio param error!!");
			return;
		}

		if (mAudioSegmentState != EMAudioSegmentState.EMAudioSegmentPlayStop &&
				mAudioSegmentState != EMAudioSegmentState.EMAudioSegmentRecordPause) {
			Log.w(TAG, "must stop play before editor audio !!");
			return;
		}

		if (mSyncEditorAudioThread != null && mSyncEditorAudioThread.isAlive()) {
			return;
		}

		mSyncEditorAudioThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = syncAudioEditor(mAudio2MP3Handle, beginTimems, endTimems);
				/* error */
				if (ret < 0) {
					Log.e(TAG, "editor audio error!");
					mHandler.sendEmptyMessage(9);
					return;
				}

				long editorTimems = endTimems - beginTimems;
				synchronized (mLockerObj) {
					int size = mAudioTimeArray.size();
					for (int i = 0; i < size; i++) {
						long timems = (long)mAudioTimeArray.get(i);
						// An entry at exactly endTimems is kept and shifted: with begin 1000 and
						// end 3000, 2000 is removed, 3000 becomes 1000 and 4000 becomes 2000.
						if (timems >= beginTimems && timems < endTimems) {
							mAudioTimeArray.remove(i);
							mAudioLevelArray.remove(i);
							size--;
							i--;
						}
						else if (timems >= endTimems) {
							mAudioTimeArray.set(i, timems - editorTimems);
						}
					}
				}

				mRecordTotalBufferSize = ret;
				mHandler.sendEmptyMessage(8);
				Log.i(TAG, "editor audio success!");
			}
		});
		mSyncEditorAudioThread.start();
	}

	public boolean seek(long timems) {
		// With no handle getRecordTime returns -1, so every non-negative time is rejected.
		if (timems < 0 || timems > getRecordTime()) {
			return false;
		}

		if (mAudio2MP3Handle != 0) {
			// The playback thread reads mSeekTimems to restart its progress clock at the seek
			// point.
			mSeekTimems = timems;
			audioSeek(mAudio2MP3Handle, timems);
			Log.i(TAG, "seek time to " + timems + " ms");
		}
		return true;
	}

	public long getRecordTime() {
		if (mAudio2MP3Handle == 0) {
			return -1;
		} else {
			return getAudioRecordTimems(mAudio2MP3Handle);
		}
	}

	/**
	 * The caller's lists are cleared and refilled under the lock, giving one matching snapshot of
	 * both lists.
	 */
	public void getRecordAudioTimeAndLevel(ArrayList timeList, ArrayList levelList) {
		synchronized (mLockerObj) {
			timeList.clear();
			levelList.clear();
			for (int i = 0; i < mAudioTimeArray.size(); i++) {
				timeList.add(mAudioTimeArray.get(i));
				levelList.add(mAudioLevelArray.get(i));
			}
		}
	}

	public EMAudioSegmentState getmAudioSegmentState() {
		return mAudioSegmentState;
	}

	/**
	 * This overload does nothing; captured PCM arrives through the byte[] overload.
	 */
	@Override
	public void encodeAudioFrame(ByteBuffer buffer, int iSize, long timems) {
	}

	@Override
	public void encodeAudioFrame(byte[] data, int iSize, int dataLen, long timems) {
		// Frames are dropped while recording is paused or when no handle exists.
		if (mPauseAudioRecord || mAudio2MP3Handle == 0) {
			return;
		}

		int ret = writePCMBuffer(mAudio2MP3Handle, data, dataLen);
		if (ret > 0) {
			mRecordTotalBufferSize = ret;
			mOneNotifySize += dataLen;
			/* 每 100ms 回调一次 */
			if (bufferSizeToTimems(mOneNotifySize) >= 100) {
				short audioLevel = calcAmplitude(data, dataLen);
				long audioTimems = getRecordTime();
				synchronized (mLockerObj) {
					mAudioTimeArray.add(audioTimems);
					mAudioLevelArray.add(audioLevel);
				}
				mOneNotifySize = 0;
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 7;
					msg.arg1 = (int)audioTimems;
					msg.arg2 = audioLevel;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 音频buffer大小转换成时间
	 */
	private long bufferSizeToTimems(long bufferSize) {
		if (bufferSize < 0) {
			return 0;
		}
		// Bytes divided by bytes per second, in milliseconds: 3200 / 32000 * 1000 = 100.
		return (long)(1.0 * bufferSize / (mAudioSampleRate * mAudioChannles * 2) * 1000);
	}

	/**
	 * 音频时间转换成buffer大小
	 */
	private long timemsToBufferSize(long timems) {
		if (timems < 0) {
			return 0;
		}
		// For 100 ms: 100 * 16000 * 1 * 2 / 1000 = 3200, then rounded down to a whole frame of
		// channels * 2 bytes.
		long tmp = timems * mAudioSampleRate * mAudioChannles * 2 / 1000;
		return  (tmp / (mAudioChannles * 2)) * (mAudioChannles * 2);
	}

	/**
	 * 计算音频强度
	 * @param data			音频数据
	 * @param dataLen		数据大小
	 * @return				音频强度
	 */
	private short calcAmplitude(byte[] data, int dataLen) {
		// Reads little-endian 16-bit samples and turns negative two's-complement values into their
		// magnitude: bytes 0xFE, 0xFF give 0xFFFE, which becomes 2.
		int level = 0;

		for (int i = 0; i < dataLen; i += 2) {
			int pcmVal = data[i] & 0xff;
			int high = data[i + 1] & 0xff;
			high <<= 8;
			pcmVal = high + pcmVal;
			if ((pcmVal >= 0x8000)) {
				pcmVal = 0xffff - pcmVal + 0x01;
			}
			level += Math.abs(pcmVal);
		}

		// dataLen counts bytes, not samples, so this is half the mean magnitude: samples 100 and
		// 300 with dataLen 4 give 400 / 4 = 100.
		return (short)(level / dataLen);
	}

	@Override
	public void audioCaptureError(int errorType) {
	}

	private class EMAudioRecordEventHandler extends Handler {
		public EMAudioRecordEventHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = new Bundle();
			// Messages posted before setListener, or while it is null, are dropped.
			if (mEMAudioRecordListener == null) {
				return;
			}
			switch (msg.what) {
				case 0:
					bundle.putString("EVT_DESCRIPTION", "open record succ!");
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 1:
					bundle.putString("EVT_DESCRIPTION", "open record failed!");
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 2:
					bundle.putString("EVT_DESCRIPTION", "audio play finish!");
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 3:
					bundle.putString("EVT_DESCRIPTION", "audio play failed!");
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 4:
					bundle.putString("EVT_DESCRIPTION", "convert mp3 succ!");
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 5:
					bundle.putString("EVT_DESCRIPTION", "convert mp3 failed!");
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 6:
					bundle.putInt("SEG_PROGRESS", msg.arg1);
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 7:
					bundle.putInt("SEG_PROGRESS", msg.arg1);
					bundle.putInt("SEG_LEVEL", msg.arg2);
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 8:
					bundle.putString("EVT_DESCRIPTION", "sync editor audio success!");
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				case 9:
					bundle.putString("EVT_DESCRIPTION", "sync editor audio failed!");
					mEMAudioRecordListener.onEMAudioRecordEvent(msg.what, bundle);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * All the methods below take the handle returned by initAudio2MP3 and must not be called after
	 * uninitAudio2MP3 has released it.
	 */
	private native long initAudio2MP3(int sampleRate, int channel, String pcmPath, String mp3Path);
	private native int writePCMBuffer(long audio2mp3Handle, byte[] buffer, int size);
	private native int getPCMBuffer(long audio2mp3Handle, byte[] buffer, int size);
	private native int convertMP3(long audio2mp3Handle);
	private native void stopConvertMP3(long audio2mp3Handle);
	private native int syncAudioEditor(long audio2mp3Handle, long timemsBegin, long timemsEnd);
	private native void audioUpdateBeginAndEndTimems(long audio2mp3Handle, long timemsBegin, long timemsEnd);
	private native void closeFile(long audio2mp3Handle);
	private native void uninitAudio2MP3(long audio2mp3Handle);
	private native long getAudioRecordTimems(long audio2mp3Handle);
	private native void audioSeek(long audio2mp3Handle, long seekTimems);
}
