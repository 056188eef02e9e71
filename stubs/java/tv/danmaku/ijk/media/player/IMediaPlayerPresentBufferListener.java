// Stand-in for the modified ijkplayer fork's IMediaPlayerPresentBufferListener: a replacement written from the
// app's callers. Receives decoded frames (RGBA rows) when the player renders into memory instead of a Surface,
// and, while recording, the decoded audio (16-bit PCM, time stamp in microseconds).
package tv.danmaku.ijk.media.player;

public interface IMediaPlayerPresentBufferListener {
    void onDrawFrameBuffer(int stride, byte[] rgba, int width, int height);

    void onPostAudioFrameBuffer(byte[] pcm, int length, int timeStampUs, int sampleRate, int isBase);
}
