/*
 * Plain holder of video and audio encoder settings, with public fields and setters that assign
 * them as given and do no range checks.
 */
package com.elveza.emlivesdkandroid;

/**
 * Video/audio encoding settings. mVideoResolution 0..7 = 360x640, 540x960, 720x1280, 640x360,
 * 960x540, 1280x720, 1920x1080, 1080x1920; bitrates in kbps, GOP in seconds.
 */
public class EMBaseConfig {
    public boolean mEnableCustomVideoResolution = false;
    public boolean mHardwareAccel = true;
    /**
     * The default 1 selects 540x960 from the table above, the same size as the custom width and
     * height defaults.
     */
    public int mVideoResolution = 1;
    public int mCustomeVideoWidth = 540;
    public int mCustomeVideoHeight = 960;
    public int mVideoBitrate = 800;
    public int mVideoFPS = 20;
    public int mVideoEncodeGop = 3;
    public int mAudioChannels = 1;
    public int mAudioSample = 44100;
    public int mAudioBitrate = 64;

    /**
     * Out-of-range values are stored unchanged, because nothing here checks them against the 0..7
     * table.
     */
    public void setVideoResolution(int resolution) { mVideoResolution = resolution; }

    public void setVideoBitrate(int kbps) { mVideoBitrate = kbps; }

    public void setVideoFPS(int fps) { mVideoFPS = fps; }

    public void setAudioBitrate(int kbps) { mAudioBitrate = kbps; }

    public void setVideoEncodeGop(int seconds) { mVideoEncodeGop = seconds; }
}
