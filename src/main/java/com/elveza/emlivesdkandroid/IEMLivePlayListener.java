/*
 * Player callbacks: numbered events with Bundle details, plus network statistics.
 */
package com.elveza.emlivesdkandroid;

import android.os.Bundle;

public interface IEMLivePlayListener {
    void onPlayEvent(int event, Bundle param);
    void onNetStatus(Bundle status);
}
