/*
 * Two overloads deliver a frame either as a ByteBuffer or as a byte-array slice, each with its
 * timestamp.
 */
package com.elveza.emlivesdkandroid.media;

import java.nio.ByteBuffer;

/** Receives PCM frames from EMLiveAudioSource. */
public interface IEMLiveAudioSourceListener {
    void encodeAudioFrame(ByteBuffer data, int size, long pts);
    void encodeAudioFrame(byte[] data, int offset, int size, long pts);
    void audioCaptureError(int error);
}
