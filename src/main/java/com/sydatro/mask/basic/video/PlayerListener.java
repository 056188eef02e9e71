/*
 * Callbacks for MediaPlayer events plus a loading flag; SimpleVideoView receives them through
 * PlayerListenerAdapter.
 */
package com.sydatro.mask.basic.video;

import android.media.MediaPlayer;

public interface PlayerListener {


  void onInfo(int what);

  void onPrepared(MediaPlayer mp);

  void onBufferingUpdate(MediaPlayer mp, int percent);

  void onVideoSizeChanged(MediaPlayer mp, int width, int height);

  /**
   * SimpleVideoView shows its progress bar on true and hides it on false.
   */
  void onLoadingChanged(boolean isLoading);

  void onCompletion(MediaPlayer mp);

  void onError(MediaPlayer mp, int what, int extra);
}
