/*
 * Declares what an audio and video writer offers: setting audio parameters, opening and closing
 * audio input, attaching audio and video encode targets, muting either stream, and capturing a
 * video frame with a timeout in seconds.
 */
package com.elveza.emlivesdkandroid.graph;

import android.graphics.Bitmap;

import com.elveza.emlivesdkandroid.IEMLiveTakePictureListener;

import project.android.imageprocessing.output.GLTextureInputRenderer;
import project.android.imageprocessing.output.TDFastImageAudioEncodeTarget;

public interface IAvWriter
{
    boolean setAudioParams(int ac,int sps,int bps);
    boolean openAudioInput();
    void closeAudioInput();
    void setMediaWriterAudioTarget(TDFastImageAudioEncodeTarget audioTarget);
    void setMediaWriterVideoTarget(GLTextureInputRenderer videoTarget);
    boolean muteAudio(boolean bToMute);
    boolean muteVideo(boolean bToMute,int maskARGB,Bitmap bitmap,int fillmode);
    Bitmap captureVideoFrame(int iw,int ih,int timeout,IEMLiveTakePictureListener listener);// timeout :seconds
}
