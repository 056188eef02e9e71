// Stand-in for the modified ijkplayer fork's IMediaPlayerPresentBufferListener: a replacement written from the
// app's callers. Receives decoded frames when the player renders into memory instead of a Surface.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayerPresentBufferListener {
    void onDrawFrameBuffer(int arg0, byte[] data, int arg2, int arg3);

    void onPostAudioFrameBuffer(byte[] data, int arg1, int arg2, int arg3, int arg4);
}
