/*
 * Pusher callbacks: numbered events, network statistics in a Bundle, and a stream picture with its
 * size.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface IEMLivePushListener {
    void onPushEvent(int event, Bundle param);
    void onNetStatus(Bundle status);
    void onPushStreamBitmap(Bitmap bitmap, int width, int height);
}
