// Plain stand-in for the WeChat OpenSDK (sharing not rebuilt): a shared image; nothing is sent anywhere.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public WXImageObject(Bitmap bitmap) {
    }
}
