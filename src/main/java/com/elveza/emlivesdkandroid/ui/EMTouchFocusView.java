/*
 * Draws a white square outline that marks a tapped focus point, placed by its frame-layout parent
 * through margins. show cancels any pending hide and any running animation, moves and resizes the
 * view, plays a 200 ms scale from 1.3x to 1x about its centre, and schedules Disappear to hide it
 * 1000 ms later. Calling show again before then restarts that timer.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

final public class EMTouchFocusView extends View {
    private Paint mPaint = new Paint();
    
    private int radius = 0;
    
    private int borderWidth = 2;
    
    private ScaleAnimation mAnimation;
    
    public EMTouchFocusView(Context paramContext) {
        super(paramContext);
        
        // This is one density-independent pixel, rounded to the nearest pixel: density 3.0 gives 3
        // and density 1.5 gives 2.
        borderWidth = (int) (getContext().getResources()
                .getDisplayMetrics().density * 1 + 0.5f);
        
        mAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(200);
    }
    
    private Runnable disappear = new Disappear(this);
    
    public final void show(int cx, int cy, int len) {
        removeCallbacks(disappear);
        
        mAnimation.cancel();
        
        this.radius = len;
        
        // The view must already be a child of a FrameLayout, or this cast fails. The margins put
        // its top-left corner at (cx, cy).
        FrameLayout.LayoutParams p = 
                (FrameLayout.LayoutParams) getLayoutParams();
        p.setMargins(cx, cy, 0, 0);
        p.height = p.width = this.radius;
        setVisibility(VISIBLE);
        requestLayout();

        mAnimation.reset();
        startAnimation(mAnimation);
        
        postDelayed(disappear, 1000);
    }
    
    private static class Disappear implements Runnable {

        private View mView = null;
        
        Disappear(View v) {
            mView = v;
        }
        
        @Override
        public final void run() {
            mView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected final void onDraw(Canvas paramCanvas) {
        paramCanvas.save();
        
        // Here radius is the square's side length in pixels, as set by show.
        Rect r = new Rect(0, 0, radius, radius);
        
        mPaint.setColor(Color.argb(255, 255,255,255));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(borderWidth);
        
        paramCanvas.drawRect(r, mPaint);

        paramCanvas.restore();
        
        super.onDraw(paramCanvas);
    }

}
