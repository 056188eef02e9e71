package project.android.imageprocessing.filter.develop;

import project.android.imageprocessing.FastImageGLDrawer;

public class FastImageEffect extends FastImageGLDrawer {
	protected long mStartTimestamp;
	protected long mDuration = 1*1000;		//timestamp 为ms
	protected int mReplayCount = 0;
	protected long curTimestampMs = 0;
	/*
	用于特效的播放时间控制
	cur is given in microseconds and stored in ms.
	The first call records the start time; timeout() resets it on each replay.
	 */
	public void setCurTimestamp(long cur) {
		curTimestampMs = cur/1000;

		if(mStartTimestamp <= 0)
			mStartTimestamp = curTimestampMs;
	}
	
	/**
	 * Returns true once more than mDuration ms have passed since the start. While replays remain,
	 * it restarts the clock instead. It is never true before the first setCurTimestamp.
	 */
	public boolean timeout() {
		boolean timeout = (curTimestampMs - mStartTimestamp)>mDuration && mStartTimestamp!=0;
		if(timeout && mReplayCount>0) {
			timeout = false;
			mReplayCount--;
			mStartTimestamp = curTimestampMs;
		}

		return timeout;
	}

}
