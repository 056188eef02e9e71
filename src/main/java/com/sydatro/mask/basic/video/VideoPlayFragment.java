/*
 * Plays one video path full screen through the EMLive player SDK and closes on a tap anywhere on
 * the root layout. The path arrives as the video_play_key argument set by newInstance and is read
 * in beforeInitView. initView then builds and configures the player and starts playing. Play
 * events hide the loading bar and turn on looping, and onDestroyView detaches and destroys the
 * player.
 */
package com.sydatro.mask.basic.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.emlivesdkandroid.EMLivePlayConfig;
import com.elveza.emlivesdkandroid.EMLivePlayerOld;
import com.elveza.emlivesdkandroid.IEMLivePlayListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

public class VideoPlayFragment extends BaseFragment implements IEMLivePlayListener {

  private EMLiveVideoView2 liveView;
  private EMLivePlayerOld  player;
  private EMLivePlayConfig playConfig;
  private String           videoPath;

  private RelativeLayout rootView;
  private ProgressBar loadingBar;

  public VideoPlayFragment() {
  }

  public static VideoPlayFragment newInstance(String videoPath) {
    VideoPlayFragment fragment = new VideoPlayFragment();
    Bundle arguments = new Bundle();
    // The key must match the one beforeInitView reads; SimpleVideoFragment reads the same key.
    arguments.putString("video_play_key", videoPath);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected boolean iniTitleBar() {
    return false;
  }

  @Override
  protected void beforeInitView() {
    if (getArguments() != null) {
      videoPath = getArguments().getString("video_play_key");
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (player != null) {
      releasePlayer();
      player.destroy();
    }
  }

  private void releasePlayer() {
    if (player != null) {
      player.stopPlay(false);
      player.setPlayListener(null);
      player.setPlayerView(null);
    }
  }

  @Override
  protected void findView(View rootView) {
    this.rootView = rootView.findViewById(R.id.rl_root_view);

    liveView = rootView.findViewById(R.id.video_view);
    loadingBar = rootView.findViewById(R.id.pb_video);

    // Root clicks go to onClick, which finishes the fragment.
    this.rootView.setOnClickListener(this);
  }

  @Override
  protected void initView() {
    // setupPlayer must run first, because startPlay uses the player it creates and the listener
    // has to be set before playback so onPlayEvent sees the first events.
    setupPlayer();
    startPlay();
  }

  private void startPlay() {
    player.startPlay(videoPath, 3);
  }

  private void setupPlayer() {
    playConfig = new EMLivePlayConfig();
    player = new EMLivePlayerOld(AppContext.getContext());
    player.setPlayerView(liveView, 3);
    player.enableHardwareDecode(false);
    player.setConfig(playConfig);
    player.setPlayListener(this);
    player.setRenderMode(1);
  }

  @Override
  protected int layoutResID() {
    return R.layout.fragment_video_play;
  }

  @Override
  public String fragmentTag() {
    return VideoPlayFragment.class.getSimpleName();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.rl_root_view) {
      finish();
    }
  }

  @Override
  public void onPlayEvent(int event, Bundle param) {
    switch (event) {
      // Other event codes are ignored. 2003 hides the loading bar, and 2004 sets looping again
      // each time it arrives.
      case 2003:
        hideLoading();
        break;
      case 2004:
        player.setLooping(true);

        break;
    }
  }

  @Override
  public void onNetStatus(Bundle status) {

  }

  private void hideLoading() {
    loadingBar.setVisibility(View.GONE);
  }
}
