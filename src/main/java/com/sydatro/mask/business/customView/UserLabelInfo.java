/*
 * Shows a row of profile labels (a video-authentication badge, an age tag and a VIP badge) filled
 * from either a Radio or a User. The three child views are looked up once in onFinishInflate, so
 * this view must be inflated from a layout that contains them before any setter is called.
 * setRadio and setDataWithAge run the same steps: they tint and set the icon of the age tag by
 * gender, pick the VIP badge by special status and gender, and recompute left margins on every
 * call. setUser leaves the age tag alone and instead shows or hides the whole row.
 */
package com.sydatro.mask.business.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.radio.api.entity.Radio;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.ui.MsgView;

/**
 * 主播资料界面资料标签视图
 */

public class UserLabelInfo extends LinearLayout {

    /**
     * These references stay null until onFinishInflate runs, so an instance built in code without
     * inflating child views has none of them set.
     */
    private ImageView mIvAuth;
    private MsgView mMvAge;
    private ImageView mIvVip;

    public UserLabelInfo(Context context) {
        super(context);
    }

    public UserLabelInfo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserLabelInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views only exist once inflation has finished, which is why the lookup happens here
        // and not in the constructors.
        initView();
    }

    private void initView() {
        mIvAuth = (ImageView) findViewById(R.id.iv_auth);
        mMvAge = (MsgView) findViewById(R.id.tv_age);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
    }

    /**
     * An age of zero or below hides the age tag. Margins follow the badges: the auth badge gets a
     * 10dp left margin only when the VIP badge shows, and the age tag gets 10dp when either badge
     * shows. For a VIP who is not authenticated, the auth badge is GONE, yet the age tag still
     * gets its 10dp margin.
     */
    public void setRadio(Radio radio) {
        //设置年龄
        if (radio.getAge() > 0) {
            mMvAge.setVisibility(VISIBLE);
            mMvAge.setText(String.valueOf(radio.getAge()));
            // Every gender value that isFemaleGender does not accept falls into the else branch
            // and gets the blue male style.
            if (UserDisplayUtil.isFemaleGender(radio.getGender())) {
                mMvAge.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_FF));
                mMvAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.female_icon, 0, 0, 0);
                mMvAge.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
            } else {
                mMvAge.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_74));
                mMvAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.man_icon, 0, 0, 0);
                mMvAge.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
            }
        } else {
            mMvAge.setVisibility(GONE);
        }

        if (radio.isVip()) {
            mIvVip.setVisibility(VISIBLE);
            // Special VIP status wins over gender, so a special female VIP gets the black label
            // and not the female one.
            if (radio.isSpecialVip()) {
                mIvVip.setImageResource(R.mipmap.labels_black_vip);
            } else {
                mIvVip.setImageResource(UserDisplayUtil.isFemaleGender(radio.getGender()) ? R.mipmap.vip_female_lable : R.mipmap.vip_man_lable);
            }
        } else {
            mIvVip.setVisibility(GONE);
        }
        mIvAuth.setVisibility(radio.isVideoAuthenticated() ? VISIBLE : GONE);
        if (radio.isVip()) {
            // The cast requires the badge's parent to be a LinearLayout. Both branches write the
            // margin, so a 10dp margin left by an earlier call is reset to 0 once the data is no
            // longer VIP.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mIvAuth.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(10.0F), 0, 0, 0);
            mIvAuth.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mIvAuth.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(0.0F), 0, 0, 0);
            mIvAuth.setLayoutParams(layoutParams);
        }
        // Example: authenticated but not VIP gives a visible auth badge with a 0 margin and an age
        // tag with a 10dp margin.
        if (radio.isVideoAuthenticated() || radio.isVip()) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mMvAge.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(10.0F), 0, 0, 0);
            mMvAge.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mMvAge.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(0.0F), 0, 0, 0);
            mMvAge.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unlike the other setters, this one never touches the age tag and sets the row's own
     * visibility. The row is GONE when the user is neither VIP nor authenticated. setRadio and
     * setDataWithAge never set the row's visibility, so a row hidden here stays hidden after them.
     */
    public void setUser(User user) {
        if (user.isVip()) {
            mIvVip.setVisibility(VISIBLE);
            if (user.isSpecialVip()) {
                mIvVip.setImageResource(R.mipmap.labels_black_vip);
            } else {
                mIvVip.setImageResource((UserDisplayUtil.isFemaleGender(user.getGender())) ? R.mipmap.vip_female_lable : R.mipmap.vip_man_lable);
            }
        } else {
            mIvVip.setVisibility(GONE);
        }
        mIvAuth.setVisibility((user.isVideoAuthenticated()) ? VISIBLE : GONE);

        if (user.isVip()) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mIvAuth.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(10.0F), 0, 0, 0);
            mIvAuth.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mIvAuth.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(0.0F), 0, 0, 0);
            mIvAuth.setLayoutParams(layoutParams);
        }

        // Any VIP status alone keeps the row visible, even when the auth badge is GONE.
        if (user.isVip() || user.isVideoAuthenticated()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Same steps as setRadio, reading from a User. The age margin depends only on the badges, not
     * on whether the age tag itself is shown.
     */
    public void setDataWithAge(User user) {
        //设置年龄
        if (user.getAge() > 0) {
            mMvAge.setVisibility(VISIBLE);
            mMvAge.setText(String.valueOf(user.getAge()));
            if (UserDisplayUtil.isFemaleGender(user.getGender())) {
                mMvAge.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_FF));
                mMvAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.female_icon, 0, 0, 0);
                mMvAge.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
            } else {
                mMvAge.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_74));
                mMvAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.man_icon, 0, 0, 0);
                mMvAge.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
            }
        } else {
            mMvAge.setVisibility(GONE);
        }

        if (user.isVip()) {
            mIvVip.setVisibility(VISIBLE);
            if (user.isSpecialVip()) {
                mIvVip.setImageResource(R.mipmap.labels_black_vip);
            } else {
                mIvVip.setImageResource((UserDisplayUtil.isFemaleGender(user.getGender())) ? R.mipmap.vip_female_lable : R.mipmap.vip_man_lable);
            }
        } else {
            mIvVip.setVisibility(GONE);
        }


        mIvAuth.setVisibility((user.isVideoAuthenticated()) ? VISIBLE : GONE);

        if (user.isVip()) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mIvAuth.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(10.0F), 0, 0, 0);
            mIvAuth.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mIvAuth.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(0.0F), 0, 0, 0);
            mIvAuth.setLayoutParams(layoutParams);
        }
        if (user.isVideoAuthenticated() || user.isVip()) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mMvAge.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(10.0F), 0, 0, 0);
            mMvAge.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mMvAge.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(0.0F), 0, 0, 0);
            mMvAge.setLayoutParams(layoutParams);
        }
    }
}
