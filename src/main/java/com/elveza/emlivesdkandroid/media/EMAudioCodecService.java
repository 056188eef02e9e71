package com.elveza.emlivesdkandroid.media;

import android.media.MediaCodecList;

/** Loads the platform codec list once, before the first preview, so the writer's codec set-up is quick. */
public class EMAudioCodecService {
    private static MediaCodecList sCodecs;

    public static synchronized void start() {
        if (sCodecs == null) sCodecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
    }
}
