/*
 * Receives a captured picture as a Bitmap with its width and height.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;

public interface IEMLiveTakePictureListener {
    void onPictureTaked(Bitmap bitmap, int width, int height);
}
