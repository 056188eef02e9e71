package com.elveza.emlivesdkandroid.media;

/**
 * An H.264 encoder fed frame by frame; encodeFrame hands back in out[0] the oldest encoded frame
 * not yet handed on.
 */
public interface IEMLiveH264Encoder {
    boolean openEncoder(int width, int height);
    boolean setEncodeBitrate(int bitrate);
    boolean setEncodeFPS(int fps);
    boolean setEncodeGOP(int gop);
    boolean encodeFrame(byte[] buffer, int id, long timestamp, VideoFrame[] out);
    boolean closeEncoder();
}
