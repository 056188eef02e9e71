// Stand-in for ijkplayer's IjkMediaPlayer (a modified fork): a replacement written from the app's callers that hands
// playback on to android.media.MediaPlayer. Fork-only members answer from MediaPlayer where it knows the value, and
// do nothing where they only tune the native engine (options, decoder choice, play type). While the recording flag is
// on, the source's audio is decoded with MediaExtractor + MediaCodec and handed to the buffer listener as PCM.
package tv.danmaku.ijk.media.player;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class IjkMediaPlayer implements IMediaPlayer {
    /** Info the fork sends when a switched source has started. */
    private static final int MEDIA_INFO_SOURCE_STARTED = 5;

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
    private OnVideoPlayProgressListener onProgress;
    private IMediaPlayerPresentBufferListener bufferListener;
    private ImageReader reader;
    private String preparedSource;
    private String source;
    private volatile boolean recording;
    private boolean switching;
    private long pendingSeek = -1;
    private float rate = 1f;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (onProgress != null) onProgress.onVideoPlayProgress(IjkMediaPlayer.this, player.getCurrentPosition(), player.getDuration());
            handler.postDelayed(this, 1000);
        }
    };

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            if (pendingSeek >= 0) player.seekTo((int) pendingSeek);
            pendingSeek = -1;
            if (switching) {
                switching = false;
                if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_SOURCE_STARTED, 0);
            } else if (onPrepared != null) {
                onPrepared.onPrepared(this);
            }
        });
    }

    public void setOption(int category, String name, long value) {
    }

    public void setPlayType(int type) {
    }

    public void enableMediaDecoder(boolean enable) {
    }

    @Override
    public void setRecordStatus(boolean recording) {
        boolean start = recording && !this.recording && bufferListener != null;
        this.recording = recording;
        if (start) new Thread(this::postAudio, "ijk audio").start();
    }

    /** Decodes the source's audio from the playing position and posts it as it plays, until recording stops. */
    private void postAudio() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(source);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) extractor.selectTrack(i);
                else format = null;
            }
            if (format == null) return;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int bytesPerSecond = rate * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2;
            long ptsUs = player.getCurrentPosition() * 1000L;
            extractor.seekTo(ptsUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (recording && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                if (!player.isPlaying()) {
                    Thread.sleep(20);
                    continue;
                }
                int in = inputDone ? -1 : codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                    inputDone = size < 0;
                    codec.queueInputBuffer(in, 0, Math.max(size, 0), extractor.getSampleTime(),
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    extractor.advance();
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out < 0) continue;
                byte[] pcm = new byte[info.size];
                codec.getOutputBuffer(out).get(pcm);
                codec.releaseOutputBuffer(out, false);
                IMediaPlayerPresentBufferListener listener = bufferListener;
                if (pcm.length == 0 || listener == null) continue;
                listener.onPostAudioFrameBuffer(pcm, pcm.length, (int) ptsUs, rate, 0);
                ptsUs += pcm.length * 1000000L / bytesPerSecond;
                Thread.sleep(pcm.length * 1000L / bytesPerSecond);
            }
        } catch (IOException | InterruptedException e) {
            // no source audio to hand on
        } finally {
            extractor.release();
            if (codec != null) codec.release();
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        source = path;
        player.setDataSource(path);
    }

    /** Sources joined by "\n"; plays the first. */
    public void setMultiDataSource(String paths) throws IOException {
        player.setDataSource(paths.split("\n")[0]);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
        if (rate != 1f) player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(progress);
        player.stop();
    }

    @Override
    public void pause() {
        handler.removeCallbacks(progress);
        player.pause();
    }

    public void standby() {
        pause();
    }

    @Override
    public void release() {
        handler.removeCallbacks(progress);
        player.release();
        if (reader != null) reader.close();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void _setMute(int mute) {
        player.setVolume(mute == 0 ? 1f : 0f, mute == 0 ? 1f : 0f);
    }

    public void _setPlaybackRate(float rate) {
        this.rate = rate;
        if (player.isPlaying()) player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
    }

    public int _changeVideoSource(String url, int seekPos) {
        handler.removeCallbacks(progress);
        player.reset();
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            return -1;
        }
        pendingSeek = seekPos;
        switching = true;
        player.prepareAsync();
        return 0;
    }

    public int _changeMultiVideoSource(String urls, int activeIndex) {
        return _changeVideoSource(urls.split("\n")[activeIndex], 0);
    }

    public int _prepareNewVideoSource(String url, int seekPos) {
        preparedSource = url;
        return 0;
    }

    public int _changeVideoSourceWithPreparedIndex(int seekPos) {
        return preparedSource == null ? -1 : _changeVideoSource(preparedSource, seekPos);
    }

    public int _deletePreparedVideoSource(int seekPos) {
        preparedSource = null;
        return 0;
    }

    /**
     * android.media.MediaPlayer exposes no network speed, so this getter and the cached-byte and
     * frame-rate getters below always return 0, where ijkplayer reports figures measured by its
     * native engine.
     */
    public long getTcpSpeed() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getVideoBitrate() {
        return 0;
    }

    public long getAudioBitrate() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    /** Decoded frames go to the listener as RGBA bytes (row stride, bytes, width, height) instead of a Surface. */
    public void setMediaPlayerPresentBufferListener(IMediaPlayerPresentBufferListener listener) {
        bufferListener = listener;
        if (player.getVideoWidth() > 0) openReader(player.getVideoWidth(), player.getVideoHeight());
    }

    private void openReader(int width, int height) {
        if (reader != null && reader.getWidth() == width && reader.getHeight() == height) return;
        if (reader != null) reader.close();
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireLatestImage();
            if (image == null) return;
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer src = plane.getBuffer();
            byte[] rgba = new byte[width * height * 4];
            for (int y = 0; y < height; y++) {
                src.position(y * plane.getRowStride());
                src.get(rgba, y * width * 4, width * 4);
            }
            image.close();
            if (bufferListener != null) bufferListener.onDrawFrameBuffer(width * 4, rgba, width, height);
        }, handler);
        player.setSurface(reader.getSurface());
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> {
            handler.removeCallbacks(progress);
            listener.onCompletion(this);
        });
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (bufferListener != null && width > 0 && height > 0) openReader(width, height);
            // The sample aspect ratio is always reported as 1/1 because MediaPlayer's size
            // callback gives only width and height. ijkplayer passes the stream's real ratio, so
            // non-square pixels go unreported here.
            if (listener != null) listener.onVideoSizeChanged(this, width, height, 1, 1);
        });
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        // Only the info codes MediaPlayer itself sends reach this listener, apart from the switch
        // notice sent from the prepared callback. ijkplayer's own extra info codes, such as its
        // video rotation change, never arrive.
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
        this.onInfo = listener;
    }

    @Override
    public void setOnPlayProgressListener(OnVideoPlayProgressListener listener) {
        onProgress = listener;
    }

    /** MediaPlayer does not know a stream's wall-clock time, so this listener is never called. */
    @Override
    public void setOnPlayStreamUnixTimeListener(OnVideoPlayStreamUnixTimeListener listener) {
    }
}
