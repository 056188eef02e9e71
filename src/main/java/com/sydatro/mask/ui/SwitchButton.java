/*
 * Keeps code-driven changes from reaching the listener, because only taps go through performClick.
 */
package com.sydatro.mask.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * A switch that tells its listener only about changes the user makes by tapping it.
 */
public class SwitchButton extends Switch {
    private OnUserCheckedChangeListener mOnUserCheckedChangeListener;

    public interface OnUserCheckedChangeListener {
        void onUserCheckedChanged(boolean checked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnUserCheckedChangeListener(OnUserCheckedChangeListener listener) {
        mOnUserCheckedChangeListener = listener;
    }

    /**
     * Runs on a tap, while setChecked does not come here, so changes made in code never reach the
     * listener.
     */
    @Override
    public boolean performClick() {
        // The base click toggles the switch first, so isChecked below already holds the new state.
        boolean handled = super.performClick();
        if (mOnUserCheckedChangeListener != null) {
            mOnUserCheckedChangeListener.onUserCheckedChanged(isChecked());
        }
        return handled;
    }
}
