/*
 * A video view that plays one source on a SurfaceView sized to the screen width at the video's
 * aspect ratio, and shows a progress bar while the player reports loading. startPlayVideo resets
 * the VideoPlayer and sets its source. Once the surface exists, the player gets the display and is
 * prepared if needed, and onPrepared resizes the surface and starts playback. onStop and onStart
 * pause and resume only a video that was playing.
 */
package com.sydatro.mask.basic.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;

public class SimpleVideoView extends RelativeLayout {

  private VideoPlayer mMediaPlayer;
  private SurfaceView mSurfaceView;
  private ProgressBar mLoading;
  //是否为后台暂停
  private boolean isBackgroundPause;

  public SimpleVideoView(Context context) {
    this(context, null);
  }

  public SimpleVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SimpleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_simple_video, this);
    mSurfaceView = findViewById(R.id.video_surface);
    mLoading = (ProgressBar) findViewById(R.id.pb_video);
    // The player must exist before the surface callback is added, because surfaceCreated reads
    // mMediaPlayer.
    initPlayer();
    mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
          // The display must be attached before prepare, so the first frames have a surface to
          // draw on. A surface made again (back from the background) keeps the prepared player,
          // its position and its pause.
          mMediaPlayer.setDisplay(holder);
          if (!mMediaPlayer.isPlayable()) {
            mMediaPlayer.prepare();
          }
        }
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {

      }
    });
  }

  private void initPlayer() {
    mMediaPlayer = new VideoPlayer();
    mMediaPlayer.setCallback(new PlayerListenerAdapter() {

      @Override
      public void onInfo(int what) {
      }

      @Override
      public void onLoadingChanged(boolean isLoading) {

        if (isLoading) {
          showLoading();
        } else {
          hideLoading();
        }
      }

      @Override
      public void onCompletion(MediaPlayer mp) {

      }

      @Override
      public void onPrepared(MediaPlayer mp) {
        int vw = mp.getVideoWidth();
        int vh = mp.getVideoHeight();
        // Example: a 1280 by 720 video on a 1080 pixel wide screen gives a ratio of 1.777..., so
        // videoH is 607.5 and the height becomes 607. A video height of 0 makes the ratio infinite
        // and the height 0.
        double ratio = 1.0 * vw / vh;
        double screenW = ScreenUtils.getScreenWidth();
        double videoH = screenW / ratio;
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.height = (int) videoH;
        params.width = ScreenUtils.getScreenWidth();
        mSurfaceView.setLayoutParams(params);
        mMediaPlayer.start();
      }

      @Override
      public void onError(MediaPlayer mp, int what, int extra) {

      }
    });
  }

  private void showLoading() {
    mLoading.setVisibility(VISIBLE);
  }

  private void hideLoading() {
    mLoading.setVisibility(GONE);
  }

  public void onStop() {
    if (mMediaPlayer.isPlaying()) {
      // Set only when the video was playing, so onStart never starts a video that was not running
      // before the stop.
      isBackgroundPause = true;
      mMediaPlayer.pause();
    }
  }

  public void onStart() {
    if (isBackgroundPause) {
      isBackgroundPause = false;
      mMediaPlayer.start();
    }
  }

  public void onDestroy() {
    mMediaPlayer.stop();
  }

  public void startPlayVideo(String videoPath) {
    // Reset comes first so a new path can replace an earlier source; in this class only
    // surfaceCreated calls prepare.
    mMediaPlayer.reset();
    mMediaPlayer.setDataSource(videoPath);
  }
}
