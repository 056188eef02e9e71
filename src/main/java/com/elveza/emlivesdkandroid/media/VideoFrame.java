package com.elveza.emlivesdkandroid.media;

/** One encoded video frame. */
public class VideoFrame {
    public byte[] frameData;
    public boolean config;
    public long dts, pts;
    public int length;
}
