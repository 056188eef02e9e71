/*
 * A title bar whose child views come from the XML that contains it: once inflation finishes it
 * binds the status-bar spacer, left icon, title text and title row, and sizes the spacer to the
 * status-bar height. Callers then set the title text, a click action on the left icon, and any
 * extra views on the right. All of these use the bindings made in onFinishInflate, so they must
 * run after inflation.
 */
package com.sydatro.mask.business.customView;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StatusBarUtil;

/**
 * Description:
 * 自定义标题栏
 */

public class CustomTitleBar extends LinearLayout {
    private View mStatus;
    private ImageView mIvLeft;
    private TextView mTvTitle;
    private RelativeLayout mRlTitle;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mStatus = findViewById(R.id.view_status);
        mIvLeft = (ImageView) findViewById(R.id.iv_title_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title_text);
        mRlTitle = (RelativeLayout) findViewById(R.id.root_title);
        initStatusBar();
    }

    /**
     * The spacer gets the height from StatusBarUtil.getStatusBarHeight() and is made visible,
     * whatever visibility the XML gave it.
     */
    private void initStatusBar() {
        ViewGroup.LayoutParams layoutParams = mStatus.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight();
        mStatus.setLayoutParams(layoutParams);
        mStatus.setVisibility(VISIBLE);
    }

    public void setTvTitle(String title) {
        mTvTitle.setText(title);
    }

    public void addLeftAction(OnClickListener listener) {
        mIvLeft.setOnClickListener(listener);
    }

    public void addRightView(@LayoutRes int resId, OnClickListener listener) {
        // Inflated with no parent, so the layout params are built here: right-aligned, vertically
        // centred, with a right margin from dpToPx(16.0f). Each call adds one more view, and
        // earlier ones are not removed.
        View rightView = LayoutInflater.from(getContext()).inflate(resId,null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = ScreenUtils.dpToPx(16.0f);
        rightView.setLayoutParams(layoutParams);
        mRlTitle.addView(rightView);
        rightView.setOnClickListener(listener);
    }
}
