package com.elveza.emlivesdkandroid.media;

import project.android.imageprocessing.output.FastImageEncoder;

/**
 * Encoding is asynchronous. encodeFrame hands back the oldest output not yet handed on, so
 * several outputs between calls (a config and a keyframe, say) come out one a call, in order.
 */
public class EMLiveFastImageEncoder implements IEMLiveH264Encoder, FastImageEncoder.IEncoderOutput
{
    private FastImageEncoder mFastImageEncoder = null;
    private int mWidth;
    private int mHeight;
    private int mEncodeGOP = 2;
    private int mFps = 25;
    private int mEncodeBitrate = 800000;
    private final java.util.ArrayDeque<VideoFrame> mEncodedFrames = new java.util.ArrayDeque<>();

    public EMLiveFastImageEncoder()
    {
        mWidth = 0;
        mHeight = 0;
    }
    /**
     * Bitrate, fps and GOP are read only here; setting them after opening does not change a
     * running encoder. Always returns false.
     */
    @Override
    public boolean openEncoder(int width, int height)
    {
        mFastImageEncoder = new FastImageEncoder();
        mWidth = width;
        mHeight = height;
        mFastImageEncoder.setRenderSize(mWidth, mHeight);
        mFastImageEncoder.setEncodeBitrate(mEncodeBitrate);
        mFastImageEncoder.setFrameRate(mFps);
        mFastImageEncoder.setGop(mEncodeGOP);
        mFastImageEncoder.setOutputDataHandler(this);
        mFastImageEncoder.startEncode();
        return false;
    }

    @Override
    public boolean setEncodeBitrate(int bitrate)
    {
        // Values below 100000 are rejected and the previous one is kept.
        if(bitrate >= 100000)
        {
            mEncodeBitrate = bitrate;
            return true;
        }
        return false;
    }

    @Override
    public boolean setEncodeFPS(int fps) {
        // Accepted range is 1 to 30 inclusive.
        if(fps >= 1 && fps <= 30)
        {
            mFps = fps;
            return true;
        }
        return false;
    }

    @Override
    public boolean setEncodeGOP(int gop)
    {
        if(gop > 0)
        {
           mEncodeGOP = gop;
            return true;
        }
        return false;
    }

    @Override
    public boolean encodeFrame(byte[] buffer, int id, long timestamp,VideoFrame[] encodedFrame)
    {
        // id is the texture to encode
        mFastImageEncoder.newTextureReady(id,null,true,timestamp);
        synchronized (this)
        {
            if(!mEncodedFrames.isEmpty())
            {
                encodedFrame[0] = mEncodedFrames.poll();
            }
        }
        return true;
    }

    @Override
    public boolean closeEncoder()
    {
        // Must follow openEncoder, since the encoder field is null until then.
        mFastImageEncoder.stopEncode();
        mFastImageEncoder.setOutputDataHandler(null);
        mFastImageEncoder.destroy();
        mFastImageEncoder = null;
        return true;
    }


    @Override
    public void onAudioDataOutput(byte[] data, int size, boolean config, long pts)
    { // no need for audio
    }

    @Override
    public void onVideoDataOutput(byte[] data, int size, boolean config, boolean keyframe, long pts, long dts)
    {
        synchronized (this)
        {
            // The encoder reuses its array for the next output, so a copy is kept. The keyframe
            // flag is not stored.
            VideoFrame frame = new VideoFrame();
            frame.frameData = java.util.Arrays.copyOf(data, size);
            frame.length = size;
            frame.pts = pts;
            frame.dts = dts;
            frame.config = config;
            mEncodedFrames.add(frame);
        }
    }
}
