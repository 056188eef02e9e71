/*
 * Callbacks for background-music playback: progress in milliseconds, end, error.
 */
package com.elveza.emlivesdkandroid;

public interface IEMLiveOnBGMNotify {
    void onBGMPlayProgress(long progressMs);
    void onBGMPlayFinished();
    void onBGMPlayErrorOccured(Exception e);
}
