/*
 * Opens the Matisse picker or the UIKit camera screen after asking for storage, camera and audio
 * permissions at run time. Picker results come back as an activity result under pickRequestCode.
 * Camera results reach the caller's PathCallback through a static callback slot on CameraActivity.
 * A denied permission only shows a toast; the picker methods differ only in MIME set, and the
 * camera methods in permissions and camera type.
 */
package com.sydatro.mask.basic.img;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.lib_log.logger.FileLogger;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.component.video.CameraActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.ui.widget.CropImageView;

import java.util.List;

/**
 * 多媒体拾取器
 */
public final class MediaPicker {
    /**
     * Request code handed to forResult, so the activity result for a pick can be told apart by it.
     * It is public and not final, so any caller can change it for every later pick.
     */
    public static int pickRequestCode = 1024;
    /**
     * 选择单张图片
     */
    public static void pickImage(Activity activity) {
        // The picker opens on this callback whatever allGranted says.
        XXPermissions.with(activity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> grantedList, boolean allGranted) {
                        // Single selection with in-picker capture and a rectangle crop. Both the
                        // output and the crop frame are 1080 by 1080 pixels, and thumbnails are at
                        // 0.8 scale. PickerListener is notified on selection.
                        Matisse.from(activity)
                                .choose(MimeType.ofImage())
                                .capture(true)
                                .countable(false)
                                .captureStrategy(new CaptureStrategy(true, "MatissePhotoPicker"))
                                .maxSelectable(1)
                                .thumbnailScale(0.8f)
                                .isCrop(true)
                                .cropOutPutX(1080)
                                .cropOutPutY(1080)
                                .cropFocusWidth(1080)
                                .cropFocusHeight(1080)
                                .cropStyle(CropImageView.Style.RECTANGLE)
                                .theme(R.style.Matisse_Dracula)
                                .setOnSelectedListener(new PickerListener())
                                .forResult(pickRequestCode);
                    }

                    @Override
                    public void noPermission(List<String> deniedList, boolean quick) {
                        // quick is not read, so every denial shows the same toast.
                        ToastUtil.show2("没有权限");
                    }
                });
    }

    /**
     * 选择视频和图片
     */
    public static void pickAllMedia(Activity activity) {
        XXPermissions.with(activity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> grantedList, boolean allGranted) {
                        // Same configuration as pickImage except MimeType.ofAll, which lets videos
                        // as well as images be chosen.
                        Matisse.from(activity)
                                .choose(MimeType.ofAll())
                                .capture(true)
                                .countable(false)
                                .captureStrategy(new CaptureStrategy(true, "MatissePhotoPicker"))
                                .maxSelectable(1)
                                .thumbnailScale(0.8f)
                                .isCrop(true)
                                .cropOutPutX(1080)
                                .cropOutPutY(1080)
                                .cropFocusWidth(1080)
                                .cropFocusHeight(1080)
                                .cropStyle(CropImageView.Style.RECTANGLE)
                                .theme(R.style.Matisse_Dracula)
                                .setOnSelectedListener(new PickerListener())
                                .forResult(pickRequestCode);
                    }

                    @Override
                    public void noPermission(List<String> deniedList, boolean quick) {
                        ToastUtil.show2("没有权限");
                    }
                });
    }

    /**
     * 录制视频
     */
    public static void recordVideo(Activity activity, PathCallback callback) {
        // Video also needs the microphone, on top of camera and storage.
        XXPermissions.with(activity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> grantedList, boolean allGranted) {
                        // Nothing happens when only some of the four permissions were granted.
                        if (allGranted) {
                            launchCamera(activity, callback, 259);
                        }
                    }

                    @Override
                    public void noPermission(List<String> deniedList, boolean quick) {
                        ToastUtil.show2("没有权限");
                    }
                });
    }

    /**
     * 拍照
     */
    public static void takePhoto(Activity activity, PathCallback callback) {
        XXPermissions.with(activity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> grantedList, boolean allGranted) {
                        if (allGranted) {
                            // takePhoto passes 257 and recordVideo passes 259. launchCamera puts
                            // the value unchanged into the camera_type extra.
                            launchCamera(activity, callback, 257);
                        }
                    }

                    @Override
                    public void noPermission(List<String> deniedList, boolean quick) {
                        ToastUtil.show2("没有权限");
                    }
                });

    }

    private static void launchCamera(Activity activity, PathCallback callback, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("camera_type", type);
        // The callback lives in a static field of CameraActivity, so it is shared. Starting a
        // second capture before the first returns replaces the first caller's callback, and the
        // field keeps the caller's callback reachable until it is overwritten.
        CameraActivity.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                String path = null;
                // An Intent result carries the path in its camera_video_path extra, and a String
                // result is the path itself. Any other type leaves path null, which is still
                // handed to the callback.
                if (data instanceof Intent) {
                    path = ((Intent) data).getStringExtra("camera_video_path");
                } else if (data instanceof String) {
                    path = (String) data;
                }
                FileLogger.log("@cly: capturePhoto succ = " + path);
                callback.onPathSelected(path);
            }

            @Override
            public void onError(String module, int code, String desc) {
                // On error the caller's callback is not called; only a toast is shown.
                ToastUtil.show2("发生错误");
            }
        };
        activity.startActivity(intent);
    }

    /**
     * Receives the captured file path, or null when the camera returned a result of an
     * unrecognised type.
     */
    public interface PathCallback {
        /**
         * 选择回调
         */
        void onPathSelected(String filePath);
    }
}
