/*
 * Builds a FixedIndicatorView transition listener that restyles each tab's title. The colour and
 * pixel size are chosen by whether the tab is selected.
 */
package com.sydatro.mask.basic.indicator.transition;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.indicator.FixedIndicatorView;

/** Tab text colour and size for the selected and the other tabs. */
public class ColorTransitionBuilder {
    private int selectedColor;
    private int unselectedColor;

    public ColorTransitionBuilder setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        return this;
    }

    public FixedIndicatorView.OnTransitionListener build(Context context, @DimenRes int selectedSize, @DimenRes int unselectedSize) {
        // The dimension resources are resolved to pixels once, here. The sizes are later set with
        // COMPLEX_UNIT_PX so they are not scaled a second time.
        final float selectedPx = context.getResources().getDimension(selectedSize);
        final float unselectedPx = context.getResources().getDimension(unselectedSize);
        return (tab, selected) -> {
            TextView text = findText(tab);
            if (text != null) {
                // The colours are read from the builder's fields at each call, so a later
                // setColors changes an existing listener. Before any setColors call both colours
                // are 0.
                text.setTextColor(selected ? selectedColor : unselectedColor);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedPx : unselectedPx);
            }
        };
    }

    /** The tab's title is its view tv_tab_title, or the tab itself when it is a TextView. */
    private static TextView findText(View tab) {
        View title = tab.findViewById(R.id.tv_tab_title);
        return title instanceof TextView ? (TextView) title : tab instanceof TextView ? (TextView) tab : null;
    }
}
