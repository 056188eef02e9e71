/*
 * Runs the video review step: it asks for camera, microphone and storage permissions, and once all
 * are granted it shows a live preview. A tap records a clip for about four seconds under a timer,
 * then uploads it with OssUploader and submits the returned URL through LoginPresenter. STATUS
 * decides what a tap does: BEGIN records, FINISH goes home. Presenter results restore the record
 * area. Success moves to FINISH; failure or onComplete stays in BEGIN so the user can record
 * again.
 */
package com.sydatro.mask.business.user.loginAndRegister.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.user.presenter.LoginPresenter;
import com.sydatro.mask.business.user.loginAndRegister.RequestCallback;
import com.sydatro.mask.common.StorageUtil;
import com.sydatro.mask.live.LivePusher;
import com.sydatro.mask.upload.OssUploader;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VideoReviewFragment extends BaseFragment implements RequestCallback {

    private ProgressBar uploadProgress;
    private LivePusher recorder;
    private EMLiveVideoView2 previewView;
    private RelativeLayout recordArea;
    private TextView hintText, reviewHintText;

    private LoginPresenter reviewPresenter;

    private Timer countdownTimer;
    /**
     * Seconds left in the countdown; set to 5 at recording start and decremented only on the UI
     * thread.
     */
    private int countdown;
    //标识拍摄准备中等状态
    private STATUS status = STATUS.BEGIN;
    /**
     * Chooses the completion text in onSuccess and the extra home button in the title bar.
     */
    private boolean isReviewMode;//是否显示审核状态

    /**
     * The flag is stored under "video_review_key" and read back in beforeInitView; a fragment made
     * without arguments keeps false.
     */
    public static VideoReviewFragment newInstance(boolean isReviewMode) {
        VideoReviewFragment fragment = new VideoReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("video_review_key", isReviewMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.video_review);
        // In review mode, a right view in the title bar goes straight home and skips the
        // recording.
        if (isReviewMode) {
            addTitleRightView(R.layout.view_go_app, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.startHomeActivity(getContext());
                }
            });
        }
        return true;
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_video_review;
    }

    @Override
    protected void beforeInitView() {
        // Upload results come back through this fragment's RequestCallback methods.
        reviewPresenter = new LoginPresenter(this);

        if (getArguments() != null) {
            isReviewMode = getArguments().getBoolean("video_review_key");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a pending tick from calling stopRecording after destroy; the
        // recorder is released afterwards.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        reviewPresenter.clear();
        if (recorder != null) {
            recorder.release();
        }
    }

    @Override
    protected void findView(View mView) {
        previewView = mView.findViewById(R.id.vv_review);
        recordArea = mView.findViewById(R.id.rl_video_review);
        uploadProgress = mView.findViewById(R.id.pb_video);
        hintText = mView.findViewById(R.id.tv_video_hint);
        recordArea.setOnClickListener(this);
        reviewHintText = mView.findViewById(R.id.tv_review_hint);
        reviewHintText.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        // Created before the permission request so onPermissionGranted can start the preview right
        // away.
        recorder = new LivePusher();
        //检查相机、麦克风、存储权限
        XXPermissions.with(getActivity())
                .constantRequest()
                .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        // Needs all four permissions; a partial grant does nothing here, and the
                        // area stays as the layout left it.
                        if (all) {
                            onPermissionGranted();
                        }
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        ToastUtil.show2("");
                        //禁用录制区域并提示缺少权限
                        recordArea.setEnabled(false);
                        hintText.setText(getContext().getString(R.string.no_permission_photo_mic));
                    }
                });
    }


    /**
     * Starts the preview into previewView and switches the record area to its active black look
     * and gold hint.
     */
    private void onPermissionGranted() {
        //开启预览
        recorder.startPreview(previewView);
        //改变控件
        recordArea.setEnabled(true);
        recordArea.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_black_bg));
        hintText.setTextColor(ContextCompat.getColor(getContext(), R.color.gold_F2));
    }


    @Override
    public String fragmentTag() {
        return VideoReviewFragment.class.getSimpleName();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_video_review) { //开始拍摄
            onRecordClick();
        } else if (i == R.id.tv_review_hint) {
            showReviewHint();
        }
    }

    private void showReviewHint() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.review_hint)
                .content(R.string.review_hint_content)
                .positiveText(R.string.i_know)
                .positiveColor(getResources().getColor(R.color.black_22))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void onRecordClick() {
        // BEGIN starts recording and FINISH goes home; RECORDING and UPLOAD do nothing. The area
        // is disabled during recording and upload anyway, so taps do not reach here then.
        switch (status) {
            case BEGIN://开始
                //开始录制
                startRecording();
                break;
            case RECORDING://录制中

                break;
            case UPLOAD://上传

                break;
            case FINISH://完成
                //首页
                FragmentNavigator.startHomeActivity(getContext());
                break;
            default:
                break;
        }
    }

    private void startRecording() {
        //开始录材料
        String videoPath = StorageUtil.getVideoDir() + File.separator + UUID.randomUUID() + ".mp4";
        //开启视频录制
        recorder.startPushing(videoPath);
        //禁用状态
        recordArea.setEnabled(false);
        //改变背景颜色
        recordArea.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_gray_bg));
        hintText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_BB));
        //刷新倒计时文字
        countdown = 5;
        TimerTask countdownTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's thread, so the countdown and view updates are
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown--;
                        if (countdown <= 0) {
                            stopRecording();
                        } else {
                            hintText.setText(
                                    String.format(getString(R.string.record_hint), countdown));
                        }
                    }
                });
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTimerTask, 0, 1000);
    }

    private void stopRecording() {
        // Cancel first so no further tick runs stopRecording twice.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        recorder.stopPushing();
        recordArea.setEnabled(false);
        hintText.setText(getString(R.string.record_upload));
        uploadProgress.setVisibility(View.VISIBLE);
        //上传视频
        OssUploader.upload(UUID.randomUUID() + ".mp4", recorder.getStreamUrl(), new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String ossUrl) {
                //上传注册
                reviewPresenter.uploadVideo(ossUrl);
            }

            @Override
            public void onError() {
                onUploadFailed();
                ToastUtil.show2("视频上传失败");
            }
        });
    }

    //上传或提交失败：恢复录制区域，可重新录制
    private void onUploadFailed() {
        // Status is left at BEGIN, so the next tap starts a new recording.
        uploadProgress.setVisibility(View.GONE);
        recordArea.setEnabled(true);
        recordArea.setBackground(ContextCompat.getDrawable(recordArea.getContext(), R.drawable.shape_corner_black_bg));
        hintText.setTextColor(ContextCompat.getColor(hintText.getContext(), R.color.gold_F2));
        hintText.setText(R.string.record_start);
    }


    @Override
    public void onSuccess() {
        uploadProgress.setVisibility(View.GONE);
        recordArea.setEnabled(true);
        recordArea.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_corner_black_bg));
        hintText.setTextColor(ContextCompat.getColor(getContext(), R.color.gold_F2));
        hintText.setText(getString(isReviewMode ? R.string.record_complete : R.string.complete));
        status = STATUS.FINISH;
    }

    @Override
    public void onFailure(String cause) {
        onUploadFailed();
        ToastUtil.show2(cause);
    }

    @Override
    public void onComplete() {
        onUploadFailed();
        ToastUtil.showBadNetwork();
    }


    /**
     * Tap states for the record area, checked in onRecordClick.
     */
    private enum STATUS {
        BEGIN, RECORDING, UPLOAD, FINISH
    }
}
