// Plain stand-in for the WeChat OpenSDK (sharing not rebuilt): a shared message.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
