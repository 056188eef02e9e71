/*
 * Sink for captured audio: PCM from an array slice or a ByteBuffer, whether audio exists, and
 * capture error codes.
 */
package project.android.imageprocessing.output;

import java.nio.ByteBuffer;

/** Receives captured PCM frames (timestamps in microseconds). */
public interface TDFastImageAudioEncodeTarget {
	void encodeAudioFrame(byte[] data, int offset, int size, long ptsUs);
	void encodeAudioFrame(ByteBuffer data, int size, long ptsUs);
	void setHasAudioTrack(boolean hasAudio);
	void audioCaptureError(int error);
}
