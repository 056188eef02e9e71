/*
 * Adapts the audio encode-target callbacks to a PCMOutputHandler. Byte-array frames are forwarded
 * with their size and pts, and capture errors are forwarded as -1. ByteBuffer frames and the
 * audio-track flag are ignored.
 */
package com.elveza.emlivesdkandroid.media;

import java.nio.ByteBuffer;

import project.android.imageprocessing.output.TDFastImageAudioEncodeTarget;

public class EMLiveAudioPCMTransfer implements TDFastImageAudioEncodeTarget
{
    public interface PCMOutputHandler
    {
        void onPCMFrame(byte[] data,int size,long pts);
        void onPCMCaptureError(int errCode);
    }

    private PCMOutputHandler mPcmListenner = null;

    public EMLiveAudioPCMTransfer(PCMOutputHandler listenner)
    {
        mPcmListenner = listenner;
    }

    @Override
    public void encodeAudioFrame(byte[] data, int offset, int size, long pts)
    {
        if(mPcmListenner != null)
        {
            // The offset argument is not passed on, so the handler reads the frame from the start
            // of data.
            mPcmListenner.onPCMFrame(data,size,pts);
        }
    }

    @Override
    public void encodeAudioFrame(ByteBuffer data, int size, long pts)
    {}

    @Override
    public void setHasAudioTrack(boolean bAudioTrack) {

    }

    @Override
    public void audioCaptureError(int errcode)
    {
        if(mPcmListenner != null)
        {
            // The incoming error code is replaced by -1.
            mPcmListenner.onPCMCaptureError(-1);
        }
    }

}
