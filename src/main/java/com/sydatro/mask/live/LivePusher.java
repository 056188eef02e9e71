/*
 * Wraps one EMLivePusher2 for camera preview and live stream pushing, and registers itself as that
 * pusher's event listener. The constructor creates the pusher, attaches the listener and applies a
 * fixed config, so preview and pushing can start right after construction. Start, stop and pause
 * check isPushing first, which makes repeated calls do nothing; resume has no such check. release
 * detaches the listeners and destroys the pusher.
 */
package com.sydatro.mask.live;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.elveza.emlivesdkandroid.EMLivePushConfig;
import com.elveza.emlivesdkandroid.EMLivePusher2;
import com.elveza.emlivesdkandroid.IEMLivePushListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.sydatro.mask.basic.util.AppContext;

public class LivePusher implements IEMLivePushListener {

    private EMLivePusher2 pusher;
    private String streamUrl;

    public LivePusher() {
        pusher = new EMLivePusher2(AppContext.getContext());
        pusher.setPushListener(this);
        pusher.setConfig(buildConfig());
    }

    private EMLivePushConfig buildConfig() {
        EMLivePushConfig config = new EMLivePushConfig();
        config.setVideoResolution(1);
        config.setVideoBitrate(700);   // 录制视频的码率 vs 清晰度
        config.setVideoFPS(20);         // 帧率 vs 流畅度
        config.setFrontCamera(true);      // 前后置摄像头
        config.setPushType(1);          // 推流类型
        config.setPushStreamTitleImg(true,0,0);   // 推流带封面
        config.enableTouchFocus(true);  // 开启手动聚焦
        config.enableAutoFocus(true);   // 开启自动聚焦
        config.setAudioBitrate(64);
        // With the 20 fps set above, a 2 s interval means at most 40 frames between I-frames.
        config.setVideoEncodeGop(2);  // 最大I帧间隔时间，单位为s
        return config;
    }

    public void startPreview(EMLiveVideoView2 view) {
        pusher.startCameraPreview(view);
    }

    /**
     * Null until the first startPushing that is not skipped; afterwards it holds the url of the
     * most recent started push.
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * While a push is running the call returns before storing url, so getStreamUrl keeps reporting
     * the stream already in progress.
     */
    public void startPushing(String url) {
        if (pusher.isPushing()) {
            return;
        }
        streamUrl = url;
        pusher.startPusher(streamUrl);
    }

    public void stopPushing() {
        if (!pusher.isPushing()) {
            return;
        }
        pusher.stopPusher();
    }

    public void pausePushing() {
        if (!pusher.isPushing()) {
            return;
        }

        pusher.pausePusher();
    }

    public void resumePushing() {
        pusher.resumePusher();
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        // 录制进度事件
        if (event == 1004){
            param.getInt("EVT_RECORD_PROGRESS");
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    @Override
    public void onPushStreamBitmap(Bitmap bitmap, int width, int height) {

    }

    /**
     * Both notifiers are set to null before destroy; the null check covers a pusher that was never
     * created.
     */
    public void release() {
        if (pusher != null){
            pusher.setPushListener(null);
            pusher.setBGMNotify(null);
            pusher.destroy();
        }
    }
}
