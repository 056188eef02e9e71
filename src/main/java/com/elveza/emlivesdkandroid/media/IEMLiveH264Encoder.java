package com.elveza.emlivesdkandroid.media;

/** An H.264 encoder fed frame by frame; encodeFrame hands back the latest encoded frame in out[0]. */
public interface IEMLiveH264Encoder {
    boolean openEncoder(int width, int height);
    boolean setEncodeBitrate(int bitrate);
    boolean setEncodeFPS(int fps);
    boolean setEncodeGOP(int gop);
    boolean encodeFrame(byte[] buffer, int id, long timestamp, VideoFrame[] out);
    boolean closeEncoder();
}
