/*
 * Lets the user pick a gender by sliding one of two inflated images toward the centre of the
 * screen. seleteMan and selectFemale pass a signed amount to move, which checks mSTATUS to decide
 * which images animate. The chosen image slides in and brightens, while a previously chosen one
 * slides back and dims. The centre animations set mSTATUS, none resets it, and each new choice is
 * reported to OnGenderSelect, so setOnGenderSelect must be called before any selection.
 */
package com.sydatro.mask.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;

public class GenderChooseView extends RelativeLayout {

    private static final String TAG = GenderChooseView.class.getSimpleName();
    private ImageView mIvMan, mIvFemale;


    /**
     * Milliseconds for an image moving to the centre; fastDuration is used when it moves back.
     */
    private static final int duration = 500;
    private static final int fastDuration = 300;

    /**
     * Smallest magnitude move accepts; seleteMan and selectFemale pass exactly this value, so
     * their calls pass the check.
     */
    private static final int threshold = ScreenUtils.dpToPx(30.0F);
    /**
     * Horizontal travel of each image, computed once when the class is initialised. For example,
     * with a 1080 px screen, dpToPx(175) = 525 and dpToPx(60) = 180, this gives 540 + (262 - 180)
     * = 622 px, since 525 / 2 truncates to 262.
     */
    private static final int slideDis = ScreenUtils.getScreenWidth() / 2 + (ScreenUtils.dpToPx(175.0F) / 2 - ScreenUtils.dpToPx(60.0F));

    /**
     * These four bounds are only written to the log in init.
     */
    private static final int left = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(175.0F)) / 2;
    private static final int top = ScreenUtils.dpToPx(350.0F) - ScreenUtils.dpToPx(220.0F);
    private static final int bootom = ScreenUtils.dpToPx(350.0F);
    private static final int right = ScreenUtils.getScreenWidth() / 2 + ScreenUtils.dpToPx(175.0F) / 2;


    private OnGenderSelect mOnGenderSelect;


    public enum GENDER_STATUS {
        NONE,
        MAN,
        FEMALE;
    }

    /**
     * Which image currently sits at the centre; NONE means neither.
     */
    private GENDER_STATUS mSTATUS = GENDER_STATUS.NONE;

    public void setOnGenderSelect(OnGenderSelect mOnGenderSelect) {
        this.mOnGenderSelect = mOnGenderSelect;
    }

    public GenderChooseView(Context context) {
        this(context, null);
    }

    public GenderChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_gender, this);
        mIvMan = view.findViewById(R.id.iv_man);
        mIvFemale = view.findViewById(R.id.iv_female);
        FileLogger.logTagged(TAG, (Object) ("l = " + left + " -- t = " + top + " -- r = " + right + " -- b = " + bootom));
    }

    public void seleteMan() {
        move(threshold);
    }

    public void selectFemale() {
        move(-threshold);
    }

    /**
     * Sends the centred image, if any, back at the fast duration and clears the state; in NONE it
     * only resets the field.
     */
    public void none() {
        if (mSTATUS == GENDER_STATUS.MAN) {
            manToLeft();
        } else if (mSTATUS == GENDER_STATUS.FEMALE) {
            femaleToRight();
        }
        mSTATUS = GENDER_STATUS.NONE;
    }

    /**
     * Positive amounts pick the man image and negative amounts pick the female image.
     */
    private void move(int move) {
        FileLogger.logTagged(TAG, (Object) ("move = " + move));
        if (Math.abs(move) < threshold) return;
        // 1 = towards the man side, 0 = towards the female side
        int moveState;
        if (move > 0) {
            moveState = 1;
        } else {
            moveState = 0;
        }
        // Repeating the current choice returns early, so no animation or callback fires again.
        if (mSTATUS == GENDER_STATUS.MAN && moveState == 1) return;
        if (mSTATUS == GENDER_STATUS.FEMALE && moveState == 0) return;
        // From NONE only the chosen image moves; otherwise the previously centred image is sent
        // back at the same time.
        if (mSTATUS == GENDER_STATUS.NONE) {
            if (moveState == 1) {
                manToCenter();
            } else {
                femaleToCenter();
            }
        } else {
            if (moveState == 1) {
                manToCenter();
                femaleToRight();
            } else {
                femaleToCenter();
                manToLeft();
            }
        }
    }

    /**
     * Sets MAN, slides the man image right from translation 0 by slideDis while raising alpha from
     * 0.5 to 1, then notifies the listener.
     */
    private void manToCenter() {
        mSTATUS = GENDER_STATUS.MAN;
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mIvMan, "translationX", 0, slideDis);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mIvMan, "alpha", 0.5f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        mOnGenderSelect.onManSelect();
    }

    /**
     * Reverses manToCenter over fastDuration without touching mSTATUS, which the caller sets.
     */
    private void manToLeft() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mIvMan, "translationX", slideDis, 0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mIvMan, "alpha", 1.0f, 0.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(fastDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    private void femaleToCenter() {
        mSTATUS = GENDER_STATUS.FEMALE;
        // A negative translation moves the female image left, mirroring manToCenter.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mIvFemale, "translationX", 0, -slideDis);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mIvFemale, "alpha", 0.5f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        mOnGenderSelect.onWomenSelect();

    }

    /**
     * Undoes femaleToCenter over fastDuration, leaving mSTATUS to the caller.
     */
    private void femaleToRight() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mIvFemale, "translationX", -slideDis, 0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mIvFemale, "alpha", 1.0f, 0.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(fastDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }


    private int downX;
    private int upX;

    // Consumes every touch event without acting on it
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    /**
     * Told of the new choice each time an image enters the centred state.
     */
    public interface OnGenderSelect {
        void onManSelect();

        void onWomenSelect();
    }
}
