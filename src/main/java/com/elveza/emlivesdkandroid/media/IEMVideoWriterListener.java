package com.elveza.emlivesdkandroid.media;

/** Events of EMLiveVideoWriter. onOpenEncoderFailed: 1 video encoder, 10 audio encoder. */
public interface IEMVideoWriterListener {
    void onRtmpConnectSuccess();
    void onRtmpConnectFailed();
    void onRtmpDisconnected();
    void onRtmpDropFrames();
    void onOpenAudioInputFailed();
    void onOpenEncoderFailed(int encoderType);
    void onEncodeVideoFrameTooSlow();
    /** Recorded duration so far, in milliseconds. */
    void onVideoRecordProcess(int durationMs);
}
