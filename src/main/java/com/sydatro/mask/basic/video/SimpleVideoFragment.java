/*
 * Hosts a SimpleVideoView that plays the path passed under the video_play_key argument, the same
 * key that VideoPlayFragment.newInstance writes. Playback starts as soon as the view is found. The
 * fragment's start, stop and destroy callbacks are passed on to the view, so it pauses in the
 * background and resumes afterwards.
 */
package com.sydatro.mask.basic.video;

import android.view.View;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

public class SimpleVideoFragment extends BaseFragment {

  private SimpleVideoView videoView;
  private String         videoPath;

  @Override
  protected void beforeInitView() {
    if (getArguments() != null) {
      videoPath = getArguments().getString("video_play_key");
    }
  }

  @Override
  protected void findView(View rootView) {
    videoView = rootView.findViewById(R.id.sv_video);
    // videoPath stays null when no arguments were set.
    videoView.startPlayVideo(videoPath);
  }

  @Override
  protected boolean iniTitleBar() {
    return false;
  }

  @Override
  protected void initView() {

  }

  @Override
  protected int layoutResID() {
    return R.layout.fragment_simple_video;
  }

  @Override
  public String fragmentTag() {
    return SimpleVideoFragment.class.getSimpleName();
  }

  @Override
  public void onStop() {
    super.onStop();
    videoView.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    videoView.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
    videoView.onStart();
  }

  @Override
  public void onClick(View v) {

  }
}
