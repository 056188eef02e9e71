/*
 * A title bar layout with a left image button, a title text and optional extra views on the right.
 * The left button and title are looked up by id once inflation finishes, so the bar must be
 * inflated from XML that contains those ids.
 */
package com.sydatro.mask.basic.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StringUtil;

public class BaseTitleBar extends RelativeLayout {

    private ImageView mIvLeft;
    private TextView mTvTitle;



    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up only here, so the setters below work only after inflation from
        // XML has finished.
        findView();

    }

    private void findView(){
        mIvLeft = findViewById(R.id.iv_title_left);
        mTvTitle = findViewById(R.id.tv_title_text);
    }

    /**
     * The color is applied even when res is 0 and the text is kept.
     */
    public void setTitle(@StringRes int res, @ColorInt int color){
        setTitle(res);
        mTvTitle.setTextColor(color);
    }

    public void setTitle(@StringRes int res){
        // 0 is never a valid resource id, so the current title is kept.
        if(res == 0){
            return;
        }
        mTvTitle.setText(res);
    }

    public void setTitle(String title){
        // Titles that StringUtil.isNotEmpty rejects leave the current text in place.
        if(StringUtil.isNotEmpty(title)){
            mTvTitle.setText(title);
        }
    }


    public void hideLeftAction(){
        mIvLeft.setVisibility(View.GONE);
    }
    /**
     * Each call shows the button and replaces any earlier click listener.
     */
    public void addLeftAction(@NonNull LeftActionListener action){
        mIvLeft.setVisibility(View.VISIBLE);
        mIvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onAction();
            }
        });
    }

    public void addLeftAction(@DrawableRes int res, @NonNull LeftActionListener action){
        mIvLeft.setImageResource(res);
        addLeftAction(action);
    }

    /**
     * Each call adds another view, so repeated calls stack views at the same spot, vertically
     * centered and 16dp from the right edge. The view is inflated without a parent, so the root
     * layout params from its XML are replaced by the ones built here.
     */
    public void addRightView(@LayoutRes int layout, OnClickListener clickListener){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = ScreenUtils.dpToPx(16.0F);
        view.setLayoutParams(params);
        addView(view);
        view.setOnClickListener(clickListener);
    }

    public interface LeftActionListener{
        void onAction();
    }
}
