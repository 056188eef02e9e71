/*
 * Records a short clip from the camera to a local .mp4 file through LivePusher, uploads it with
 * OssUploader, and hands the uploaded URL back to the fragment whose tag came in the arguments.
 * The record button walks a three-state machine: BEGIN starts recording and a countdown, RECORDING
 * stops it, and FINISH uploads. A Timer ticking once a second on the UI thread stops recording
 * when the countdown reaches zero. The pusher is paused, resumed and released along with the
 * fragment's lifecycle.
 */
package com.sydatro.mask.basic.video;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.common.StorageUtil;
import com.sydatro.mask.live.LivePusher;
import com.sydatro.mask.upload.OssUploader;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VideoRecordFragment extends BaseFragment {

  private EMLiveVideoView2 previewView;
  private RelativeLayout   recordButton;
  private TextView         countText;
  private ImageView        finishIcon;
  private ImageView        closeIcon;

  private LivePusher recorder;
  private int        countdown;
  private String videoPath;

  /** 录制状态*/
  public enum STATUS {
    BEGIN, RECORDING, FINISH
  }

  /**
   * Moves from BEGIN to RECORDING to FINISH and never back within this class, so after a failed
   * upload the next tap on the button tries the upload again.
   */
  private STATUS status = STATUS.BEGIN;

  private Timer timer;

  public VideoRecordFragment() {
  }

  @Override
  protected void beforeInitView() {
    if (getArguments() != null) {
      // The tag names the fragment that popBackStack later looks up to receive the uploaded URL.
      mResultFragmentTag = getArguments().getString("tag_fragment_result");
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (timer != null) {
      timer.cancel();
    }
    if (recorder != null) {
      recorder.release();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (recorder != null) {
      recorder.pausePushing();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (recorder != null) {
      recorder.resumePushing();
    }
  }

  @Override
  protected boolean iniTitleBar() {
    return false;
  }

  @Override
  protected void findView(View rootView) {
    previewView = rootView.findViewById(R.id.vv_record);
    recordButton = rootView.findViewById(R.id.view_record);
    recordButton.setOnClickListener(this);
    countText = rootView.findViewById(R.id.tv_count);
    finishIcon = rootView.findViewById(R.id.iv_finish);
    closeIcon = rootView.findViewById(R.id.iv_close);
    closeIcon.setOnClickListener(this);
  }

  @Override
  protected void initView() {

    recorder = new LivePusher();

    com.hjq.permissions.XXPermissions.with(getActivity())
            .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .request(new com.hjq.permissions.OnPermission() {
              @Override
              public void hasPermission(List<String> permissions, boolean isAll) {
                // Preview starts only when every requested permission is granted; a partial grant
                // leaves the preview unstarted and shows no toast.
                if (isAll) {
                  recorder.startPreview(previewView);
                }
              }

              @Override
              public void noPermission(List<String> permissions, boolean isNever) {
                ToastUtil.show2("没有权限");
              }
            });

  }

  @Override
  protected int layoutResID() {
    return R.layout.fragment_video_record;
  }

  @Override
  public String fragmentTag() {
    return VideoRecordFragment.class.getSimpleName();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.view_record) {
      if (status == STATUS.BEGIN) {
        startRecording();
      } else if (status == STATUS.RECORDING) {
        stopRecording();
      } else if (status == STATUS.FINISH) {
        uploadVideo();
      }
    } else if (v.getId() == R.id.iv_close) {
      finish();
    }
  }

  @Override
  protected void popBackStack() {
    BaseFragment fragment = (BaseFragment) getBaseFragmentActivity()
            .getSupportFragmentManager()
            .findFragmentByTag(getResultFragmentTag());
    // videoPath holds a URL only after a successful upload, so closing earlier returns no result.
    if (fragment != null && StringUtil.isNotEmpty(videoPath)) {
      Bundle bundle = new Bundle();
      bundle.putString("upload_video", videoPath);
      fragment.onResult(bundle);
    }
    super.popBackStack();
  }

  private void startRecording() {
    // The first tick runs at once, so the text reads 14s straight away, and the 15th tick, about
    // 14 seconds in, reaches 0 and stops recording.
    countdown = 15;
    // Each recording goes to a new random file name in the video directory.
    recorder.startPushing(StorageUtil.getVideoDir() + File.separator + UUID.randomUUID() + ".mp4");
    finishIcon.setVisibility(View.GONE);
    countText.setVisibility(View.VISIBLE);
    // 每秒倒计时一次，归零时自动停止录制
    TimerTask timerTask = new TimerTask() {
      @Override
      public void run() {
        // Ticks arrive on the Timer's thread, so the countdown and the views are changed only on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            countdown--;
              countText.setText(countdown + "s");
            if (countdown <= 0) {
              stopRecording();
            }
          }
        });
      }
    };

    timer = new Timer();
    timer.schedule(timerTask, 0, 1000);
    status = STATUS.RECORDING;
  }

  private void stopRecording() {
    if (timer != null) {
      // Cancelling also ends the countdown when the button is pressed before it reaches zero.
      timer.cancel();
    }
    recorder.stopPushing();
    countText.setVisibility(View.GONE);
    finishIcon.setVisibility(View.VISIBLE);
    status = STATUS.FINISH;
  }

  private void uploadVideo() {
    showProgressDialog("上传中...", true);
    // A fresh random name is passed to the upload, separate from the one used for the local file.
    String uuid = UUID.randomUUID() + ".mp4";
    FileLogger.log("@dev recordFinish = " + recorder.getStreamUrl());
    OssUploader.upload(uuid, recorder.getStreamUrl(), new OssUploader.UploadCallback() {
      @Override
      public void onSuccess(String url) {
        // videoPath is set before finish so that popBackStack has the URL to hand back.
        videoPath = url;
        dismissProgressDialog();
        finish();
      }

      @Override
      public void onError() {
        dismissProgressDialog();
        ToastUtil.show2("视频上传失败");
      }
    });
  }
}
