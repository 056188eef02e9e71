/*
 * Adds one step to the base view: bindToMLImageContext passes this view to the context's bindView.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.medialivelib.image.MLImageContext;

/** The video view of EMLivePusher2/EMLivePlayerOld: EMLiveVideoViewOld bound to an MLImageContext. */
public class EMLiveVideoView2 extends EMLiveVideoViewOld {
    public EMLiveVideoView2(Context context) {
        super(context);
    }

    public EMLiveVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindToMLImageContext(MLImageContext context) {
        // A null context throws NullPointerException here.
        context.bindView(this);
    }
}
