/*
 * Creates a stream-mode AudioTrack on the music stream in start, feeds it bytes through writePCM
 * and frees it in stop.
 */
package com.elveza.emlivesdkandroid.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** Plays PCM through an AudioTrack in stream mode. */
public class EMAudioPCMPlayer {
    private AudioTrack mTrack;

    public void start(int channels, int sampleRate, int bits) {
        // Any channel count other than 2 plays mono, and any bit depth other than 8 uses 16-bit
        // PCM.
        int ch = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int fmt = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int size = AudioTrack.getMinBufferSize(sampleRate, ch, fmt);
        // The buffer is at least 4096 bytes, which also replaces a negative error code from
        // getMinBufferSize.
        mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, ch, fmt, Math.max(size, 4096), AudioTrack.MODE_STREAM);
        mTrack.play();
    }

    public void writePCM(byte[] data, int offset, int length) {
        // Data written before start or after stop is dropped without error.
        if (mTrack != null) mTrack.write(data, offset, length);
    }

    public void stop() {
        if (mTrack == null) return;
        mTrack.stop();
        mTrack.release();
        mTrack = null;
    }
}
