package com.elveza.emlivesdkandroid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/** The media devices for tests: Robolectric's camera and codecs plus what they lack. */
public final class TestDevices {
    private TestDevices() {
    }

    /**
     * H.264/AAC encoders that copy their input (Robolectric's default codec takes only 512 bytes,
     * less than one 1024-sample PCM frame), and an AAC decoder that copies 4 KB at a time.
     */
    public static void codecs() {
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, copy);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, copy);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    /**
     * A microphone that hears silence in real time, as a device's does (Robolectric's returns its
     * samples at once, so a recording grows as fast as the machine can write it).
     */
    public static void microphone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int bytesPerSample = record.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
                long bytesPerSecond = (long) record.getSampleRate() * record.getChannelCount() * bytesPerSample;
                LockSupport.parkNanos(sizeInBytes * 1_000_000_000L / bytesPerSecond);
                return sizeInBytes;
            }
        });
    }

    /** The display: hands every TextureView and SurfaceView under root its surface, as the window compositor does. */
    public static void showSurfaces(View root) {
        if (root instanceof TextureView && ((TextureView) root).getSurfaceTextureListener() != null) {
            ((TextureView) root).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
        } else if (root instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(root)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) showSurfaces(((ViewGroup) root).getChildAt(i));
        }
    }

    /** Draws a frame on a surface every 40 ms until cancelled. */
    private static Timer frames(final Surface surface) {
        Timer timer = new Timer("frames");
        timer.schedule(new TimerTask() {
            int n;

            @Override
            public void run() {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawColor(n++ % 2 == 0 ? Color.RED : Color.BLUE);
                surface.unlockCanvasAndPost(canvas);
            }
        }, 0, 40);
        return timer;
    }

    /** Robolectric's media player plus a 64x64 picture: while started it draws frames on its surface. */
    @Implements(MediaPlayer.class)
    public static class PlayerFrames extends ShadowMediaPlayer {
        private Surface surface;
        private Timer timer;

        @Implementation
        protected void _setVideoSurface(Surface s) {
            surface = s;
        }

        @Implementation
        protected int getVideoWidth() {
            return 64;
        }

        @Implementation
        protected int getVideoHeight() {
            return 64;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            if (surface != null && timer == null) timer = frames(surface);
        }

        private void halt() {
            if (timer != null) timer.cancel();
            timer = null;
        }

        @Implementation
        @Override
        protected void _pause() {
            halt();
            super._pause();
        }

        @Implementation
        @Override
        protected void _stop() {
            halt();
            super._stop();
        }

        @Implementation
        @Override
        protected void _release() {
            halt();
            super._release();
        }
    }

    /**
     * Robolectric's ImageReader, which still delivers frames posted before close (a device's reader
     * drops them): a closed reader has no image to give.
     */
    @Implements(ImageReader.class)
    public static class ClosingReader extends ShadowImageReader {
        @RealObject
        private ImageReader reader;
        private volatile boolean closed;

        @Implementation
        @Override
        protected void close() {
            closed = true;
            super.close();
        }

        @Implementation
        protected Image acquireLatestImage() {
            return closed ? null : reflector(Direct.class, reader).acquireLatestImage();
        }

        @ForType(ImageReader.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            Image acquireLatestImage();
        }
    }

    /** Robolectric's ImageReader images plus a plane: one RGBA plane of the image's size (blank pixels). */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ImagePlanes extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Image.Plane[] getPlanes() throws Exception {
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> c = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            c.setAccessible(true);
            int w = image.getWidth(), h = image.getHeight();
            return new Image.Plane[]{(Image.Plane) c.newInstance(image, w * 4, 4, ByteBuffer.allocateDirect(w * h * 4))};
        }
    }

    /**
     * Robolectric's camera plus frames: while previewing into a SurfaceTexture it posts a frame there
     * every 40 ms (a canvas drawn on the texture's Surface, which Robolectric reports to the texture's
     * listener).
     */
    @Implements(Camera.class)
    public static class CameraFrames extends ShadowCamera {
        private SurfaceTexture texture;
        private Timer timer;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture surfaceTexture) {
            texture = surfaceTexture;
        }

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            if (texture != null && timer == null) timer = frames(new Surface(texture));
        }

        @Implementation
        @Override
        protected void stopPreview() {
            if (timer != null) timer.cancel();
            timer = null;
            super.stopPreview();
        }
    }
}
