/*
 * Plays a video file through a MediaPlayer whose output goes to the Surface from
 * createInputSurface. startPlay first tears down any earlier player. A failure anywhere in setup
 * releases the player and goes to the listener instead of being thrown.
 */
package project.android.imageprocessing.input;

import android.media.MediaPlayer;

/** Plays a video file (muted) into the pipeline through FastImageSurfaceInput's Surface. */
public class FastImageMovie extends FastImageSurfaceInput {
	public interface FastImageMovieListener {
		void didMoviePlayFinished();
		void didMoviePlayError(Exception e);
	}

	private final String mFile;
	private FastImageMovieListener mListener;
	private MediaPlayer mPlayer;

	public FastImageMovie(String file) {
		mFile = file;
	}

	public void setListener(FastImageMovieListener listener) {
		mListener = listener;
	}

	public synchronized void startPlay() {
		stopPlay();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFile);
			mPlayer.setVolume(0f, 0f);
			mPlayer.setSurface(createInputSurface());
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The listener is read when playback completes, so setListener after startPlay
					// still takes effect.
					if (mListener != null) mListener.didMoviePlayFinished();
				}
			});
			mPlayer.prepare();
			// The video size is known only after prepare, so the input size is set between prepare
			// and start.
			setInputSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
			mPlayer.start();
		} catch (Exception e) {
			// This covers errors such as a missing file in setDataSource, leaving mPlayer null.
			stopPlay();
			if (mListener != null) mListener.didMoviePlayError(e);
		}
	}

	public synchronized void stopPlay() {
		if (mPlayer != null) mPlayer.release();
		mPlayer = null;
	}
}
