/*
 * A row of page-indicator dots: show(size) rebuilds one ImageView per page inside the inflated
 * LinearLayout, and addChange(position) marks the current page by enabling one dot and disabling
 * all the others. The dot drawable, dot size and spacing are plain fields that are read only while
 * show builds the dots, so the setters must be called before show to take effect. mSize, set by
 * show, is the count that addChange wraps positions against.
 */
package com.sydatro.mask.business.customView;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;

/**
 *
 * 外部必须调用show()方法
 *
 * 1. 可以使用setDotDrawable设置点的样子
 * 2. setWidthAndHeight设置宽高
 * 3. setRightMargin设置之间的间隙
 */

public class AlbumIndicator extends RelativeLayout{

    private LinearLayout mLinearLayout;

    @DrawableRes private int drawableRes = R.drawable.dot_bg_selector;
    /**
     * Default sizes come from ScreenUtils.dpToPx; heigth is declared after width, so it starts
     * with the same value and the dots are square.
     */
    private int width = ScreenUtils.dpToPx(10.0f);
    private int heigth = width;
    private int rightMargin = ScreenUtils.dpToPx(5.0f);
    private int mSize;

    public AlbumIndicator(Context context) {
        this(context,null);
    }

    public AlbumIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_album_indicator,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The dot container is looked up only once inflation finishes, so show and addChange must
        // not run before then.
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_dot);
    }

    /**
     * size > 1才显示
     * @param size
     */
    public void show(int size) {
        // Old dots are always cleared first, so a size of 0 or 1 leaves the row empty and keeps
        // the previous mSize.
        mLinearLayout.removeAllViews();
        if (size > 1) {
            mSize = size;
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(drawableRes);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, heigth);
                layoutParams.rightMargin = rightMargin;
                imageView.setEnabled(false);
                imageView.setLayoutParams(layoutParams);

                mLinearLayout.addView(imageView);
            }
            mLinearLayout.getChildAt(0).setEnabled(true);
        }
    }

    public void setDotDrawable(@DrawableRes int res) {
        this.drawableRes = res;
    }

    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.heigth = height;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void addChange(int position) {
        // Wraps positions past the last dot: with mSize 4, position 9 gives pos 1, the second dot.
        int pos = position % mSize;
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            mLinearLayout.getChildAt(i).setEnabled(false);
        }
        if (mLinearLayout.getChildAt(pos) != null) {
            mLinearLayout.getChildAt(pos).setEnabled(true);
        }
    }
}
