// Stand-in for the modified ijkplayer fork's IMediaPlayerPresentBufferListener: a replacement written from the
// app's callers. Receives decoded frames (RGBA rows) when the player renders into memory instead of a Surface;
// the MediaPlayer-based replacement delivers no separate audio frames.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayerPresentBufferListener {
    void onDrawFrameBuffer(int stride, byte[] rgba, int width, int height);

    void onPostAudioFrameBuffer(byte[] data, int size, int chans, int len, int bps);
}
