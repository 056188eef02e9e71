// Stand-in for Tencent TUIKit's CameraActivity: hands on to the system camera (ACTION_IMAGE_CAPTURE for type 257,
// ACTION_VIDEO_CAPTURE otherwise), copies the result into the app's cache and reports it through mCallBack:
// a photo as its path (String), a video as an Intent with extra "camera_video_path". Cancel reports nothing.
package com.tencent.qcloud.uikit.common.component.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    public static IUIKitCallBack mCallBack;
    private boolean photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = getIntent().getIntExtra("camera_type", 257) == 257;
        if (savedInstanceState != null) {
            return;
        }
        try {
            // The capture Intent carries no EXTRA_OUTPUT Uri, so the system camera returns only a
            // small preview bitmap in extra "data". The photo path reported below is that
            // thumbnail saved as JPEG, unlike the full-size capture from TUIKit's own camera
            // screen.
            startActivityForResult(new Intent(photo ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE), 1);
        } catch (ActivityNotFoundException e) {
            fail(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || mCallBack == null) {
            finish();
            return;
        }
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + (photo ? ".jpg" : ".mp4"));
        try (OutputStream out = new FileOutputStream(file)) {
            if (photo) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                mCallBack.onSuccess(file.getAbsolutePath());
            } else {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
                mCallBack.onSuccess(new Intent().putExtra("camera_video_path", file.getAbsolutePath()));
            }
            finish();
        } catch (IOException | RuntimeException e) {
            fail(e.getMessage());
        }
    }

    private void fail(String msg) {
        if (mCallBack != null) {
            mCallBack.onError("CameraActivity", -1, msg);
        }
        finish();
    }
}
