/*
 * Fills the lower part of a user profile with body, appearance, dating program, intro, income and
 * range rows, plus WeChat and QQ reveal buttons. After inflation the child views are looked up and
 * this view becomes the click handler for both buttons, so initData and the two reveal methods
 * only work once inflation has finished. initData shows or hides each row from the user's data.
 * initSnsInfo and initQQInfo swap a button for the fetched handle text. Button taps are passed on
 * to an OnSnsClickListener when one is set.
 */
package com.sydatro.mask.business.user.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.api.entity.SnsInfo;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.ui.MsgView;

public class HostHomeFooterView extends LinearLayout implements View.OnClickListener {

    private TextView mTvFigure, mTvOutward, mTvShow, mTvIntro, mTvWeChat, mTvIncome, mTvRange,mTvQQ;
    private RelativeLayout mRlWeChat, mRlFigure, mRlOutWard, mRlShow, mRlRange, mRlIncome,mRlQQ;
    private MsgView mMvSns,mMvQQ;
    /**
     * May be null; a tap then still disables the button briefly but nothing else happens.
     */
    private OnSnsClickListener mOnSnsClickListener;

    public HostHomeFooterView(Context context) {
        this(context, null);
    }

    public HostHomeFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HostHomeFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSnsClickListener(OnSnsClickListener listener) {
        mOnSnsClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
    }

    private void findView() {
        mTvFigure = (TextView) findViewById(R.id.tv_figure);
        mTvOutward = (TextView) findViewById(R.id.tv_outward);
        mTvShow = (TextView) findViewById(R.id.tv_show);
        mTvIntro = (TextView) findViewById(R.id.tv_intro);
        mTvWeChat = findViewById(R.id.tv_wechat);
        mRlIncome = findViewById(R.id.rl_income);
        mTvIncome = findViewById(R.id.tv_income);
        mTvRange = findViewById(R.id.tv_range);
        mMvSns = findViewById(R.id.mv_sns);
        // Both reveal buttons share this view's onClick, which tells them apart by view id.
        mMvSns.setOnClickListener(this);
        mRlWeChat = findViewById(R.id.rl_wechat);
        mRlFigure = findViewById(R.id.rl_figure);
        mRlOutWard = findViewById(R.id.rl_outward);
        mRlShow = findViewById(R.id.rl_show);
        mRlRange = findViewById(R.id.rl_range);
        mRlQQ = findViewById(R.id.rl_qq);
        mMvQQ = findViewById(R.id.mv_qq);
        mTvQQ = findViewById(R.id.tv_qq);
        mMvQQ.setOnClickListener(this);



    }

    public void initData(User user) {

        // The row shows only when the user's WeChat flag is set and UserDisplayUtil reports a
        // female gender; either one failing hides it.
        mRlWeChat.setVisibility(user.isShouldShowWechatButton() && UserDisplayUtil.isFemaleGender
                (user.getGender()) ? VISIBLE : GONE);
        // A VIP viewer on a user whose WeChat flag is false gets a disabled button with the
        // chat_get text in gold on white. Every other case gets an enabled click_check button on a
        // dark background.
        if (UserDisplayUtil.isCurrentUserVip() && !user.isShouldShowWechatButton()) {
            mMvSns.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            mMvSns.setTextColor(ContextCompat.getColor(getContext(), R.color.gold_F2));
            mMvSns.setText(R.string.chat_get);
            mMvSns.setEnabled(false);
        }else {
            mMvSns.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_22));
            mMvSns.setText(getContext().getString(R.string.click_check));
            mMvSns.setEnabled(true);
        }

        mRlQQ.setVisibility(user.isShouldShowQqButton() && UserDisplayUtil.isFemaleGender(user.getGender()) ?
                VISIBLE : GONE);
        // Each optional row is hidden when its derived text is empty and filled in otherwise. The
        // text is looked up twice, once for the check and once for setText.
        if (StringUtil.isEmpty(UserDisplayUtil.getBodyInfo(user))) {
            mRlFigure.setVisibility(GONE);
        } else {
            mTvFigure.setText(UserDisplayUtil.getBodyInfo(user));
        }

        if (StringUtil.isEmpty(ConfigCache.getAppearanceDesc(user.getAppearance()))) {
            mRlOutWard.setVisibility(GONE);
        } else {
            mTvOutward.setText(ConfigCache.getAppearanceDesc(user.getAppearance()));
        }

        if (StringUtil.isEmpty(ConfigCache.joinDatingProgramDescsByCodes(user.getDatingPrograms
                ()))) {
            mRlShow.setVisibility(GONE);
        } else {
            mTvShow.setText(ConfigCache.joinDatingProgramDescsByCodes(user.getDatingPrograms()));
        }

        mTvIntro.setText(user.getIntroduction());
        // Unlike the other rows, income is set back to VISIBLE when present, so this row follows
        // the data in both directions. The raw code is turned into display text through
        // ConfigCache.
        if (StringUtil.isNotEmpty(user.getAnnualIcome())) {
            mTvIncome.setText(ConfigCache.getAnnualIncomeDesc(user.getAnnualIcome()));
            mRlIncome.setVisibility(View.VISIBLE);
        } else {
            mRlIncome.setVisibility(View.GONE);
        }
        if (StringUtil.isEmpty(user.getDatingRange())) {
            mRlRange.setVisibility(GONE);
        } else {
            mTvRange.setText(user.getDatingRange());
        }
    }

    /**
     * A null snsInfo leaves the button in place. Otherwise the button is hidden and the WeChat
     * handle is shown in its place.
     */
    public void initSnsInfo(SnsInfo snsInfo) {
        if (snsInfo != null) {
            mMvSns.setVisibility(GONE);
            mTvWeChat.setVisibility(VISIBLE);
            mTvWeChat.setText(snsInfo.getWechat());
        }
    }

    public void initQQInfo(SnsInfo snsInfo) {
        if (snsInfo != null) {
            mMvQQ.setVisibility(GONE);
            mTvQQ.setVisibility(VISIBLE);
            mTvQQ.setText(snsInfo.getQq());
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mv_sns) {
            // The button is disabled briefly before the listener fires, which blocks repeat taps
            // from sending duplicate requests.
            ViewUtil.disableClickTemporarily(mMvSns);
            if (mOnSnsClickListener != null) {
                mOnSnsClickListener.onSnsClick();
            }
        }else if (v.getId() == R.id.mv_qq) {
            ViewUtil.disableClickTemporarily(mMvQQ);
            if (mOnSnsClickListener != null) {
                mOnSnsClickListener.onQqClick();
            }
        }
    }

    public interface OnSnsClickListener {
        void onSnsClick();
        void onQqClick();
    }
}
