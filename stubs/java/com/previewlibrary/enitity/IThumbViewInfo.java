// Stand-in for the image preview library's IThumbViewInfo: a replacement written from the app's callers; one image
// to preview (handed to the preview screen as a Parcelable) and where its thumbnail sits on screen.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
