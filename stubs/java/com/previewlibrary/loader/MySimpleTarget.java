// Stand-in for the image preview library's MySimpleTarget: a replacement written from the app's callers; the
// loader reports the end of a load through it.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
