package com.elveza.emlivesdkandroid.media;

import android.content.Context;

import com.medialivelib.image.MLImageContext;

/** EMLiveVideoWriter bound to an MLImageContext from the start. */
public class EMLiveVideoWriter2 extends EMLiveVideoWriter {
    public EMLiveVideoWriter2(Context context, MLImageContext imageContext, int width, int height, int pushType,
                              int encoderType, int bufferSeconds) {
        super(context, width, height, pushType, encoderType, bufferSeconds);
        bindSourceGraphManager(imageContext);
    }

    /** Not applied: the encoder takes the preview picture as it is. */
    public void setOutputVideoMirror(boolean mirror) { }

    /** Not applied: the audio source has no noise suppressor stage. */
    public void setEnableANS(boolean enable) { }

    public boolean muteAudio(boolean mute) {
        return mSource != null && mSource.muteAudio(mute);
    }
}
