/*
 * A bottom bar of four tabs (world, chat, radio and mine) whose views are bound from the
 * containing XML when inflation finishes. A tap on a tab row goes through onClick. When the
 * visitor flag is set, the tap only opens the visitor dialog. Otherwise it records a click_tab
 * analytics event numbered 1 to 4, calls the matching OnTabSelectedListener method, and repaints
 * the tabs so the tapped one looks selected. Separate public methods drive the chat count badge
 * and the radio and mine red dots, and can hide the radio tab.
 */
package com.sydatro.mask.business.customView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.business.umeng.UmengAnalytics;

/**
 * Description:
 * 主界面底部的tab bar
 */

public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {
    private ViewGroup mLLWorld;
    private ViewGroup mLLChat;
    private ViewGroup mLLRadio;
    private ViewGroup mLLMine;
    private ImageView mIvWorld;
    private TextView mTvWorld;
    private TextView mMineRedDot;
    private ImageView mIvChat;
    private TextView mTvChat;
    private ImageView mIvRadio;
    private TextView mTvRadio;
    private ImageView mIvMine;
    private TextView mTvMine;
    private TextView mImRedDot;
    private TextView mRadioRedDot;
    /**
     * Must be set before any non-visitor tap, since onClick calls it without a check.
     */
    private OnTabSelectedListener mOnTabSelectedListener;
    /**
     * Defaults to false; while it is true, every tab tap shows the visitor dialog and neither the
     * listener nor the highlight changes.
     */
    private boolean isVisitor;

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainNavigateTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.mOnTabSelectedListener = onTabSelectedListener;
    }

    public void setVisitor(boolean isVisitor) {
        this.isVisitor = isVisitor;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findView();
        // The views must be bound before listeners are attached to the four tab rows.
        initView();
    }

    private void initView() {
        mLLWorld.setOnClickListener(this);
        mLLChat.setOnClickListener(this);
        mLLRadio.setOnClickListener(this);
        mLLMine.setOnClickListener(this);
    }


    private void findView() {
        mLLWorld = (ViewGroup) findViewById(R.id.ll_world);
        mIvWorld = (ImageView) findViewById(R.id.iv_world);
        mTvWorld = (TextView) findViewById(R.id.tv_world);

        mLLChat = (ViewGroup) findViewById(R.id.ll_chat);
        mIvChat = (ImageView) findViewById(R.id.iv_chat);
        mTvChat = (TextView) findViewById(R.id.tv_chat);

        mLLRadio = (ViewGroup) findViewById(R.id.ll_radio);
        mTvRadio = (TextView) findViewById(R.id.tv_radio);
        mIvRadio = (ImageView) findViewById(R.id.iv_radio);

        mLLMine = (ViewGroup) findViewById(R.id.ll_mine);
        mIvMine = (ImageView) findViewById(R.id.iv_mine);
        mTvMine = (TextView) findViewById(R.id.tv_mine);
        mImRedDot = (TextView) findViewById(R.id.view_red_dot);
        mRadioRedDot = (TextView) findViewById(R.id.view_radio_red_dot);
        mMineRedDot = (TextView) findViewById(R.id.view_mine_red_dot);

    }

    @Override
    public void onClick(View view) {
        // Each branch runs its steps in the same order (analytics event, listener callback, then
        // highlight), so the listener runs while the previous tab's icon and text are still set as
        // selected.
        switch (view.getId()) {
            case R.id.ll_world:
                if (isVisitor){
                    VisitorDialogUtil.showVisitorDialog(getContext());
                }else {
                    UmengAnalytics.recordEventValue("click_tab", "1");
                    mOnTabSelectedListener.onWorldSelectd();
                    resetView(TAB.WORLD);
                }
                break;
            case R.id.ll_chat:
                if (isVisitor){
                    VisitorDialogUtil.showVisitorDialog(getContext());
                }else {
                    UmengAnalytics.recordEventValue("click_tab", "2");
                    mOnTabSelectedListener.onChatSelected();
                    resetView(TAB.CHAT);
                }
                break;
            case R.id.ll_radio:
                if (isVisitor){
                    VisitorDialogUtil.showVisitorDialog(getContext());
                }else {
                    UmengAnalytics.recordEventValue("click_tab", "3");
                    mOnTabSelectedListener.onRadioSelected();
                    resetView(TAB.RADIO);
                    // Opening the radio tab clears its red dot.
                    updateRadioRedDot(false);
                }
                break;
            case R.id.ll_mine:
                if (isVisitor){
                    VisitorDialogUtil.showVisitorDialog(getContext());
                }else {
                    UmengAnalytics.recordEventValue("click_tab", "4");
                    mOnTabSelectedListener.onMineSelected();
                    resetView(TAB.MINE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * radio tab是否需要显示红点
     */
    public void updateRadioRedDot(boolean show) {
        mRadioRedDot.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * IM更新
     *
     * @param count
     */
    public void updateImRedDot(int count) {
        // Shows the count as the badge text, so 3 gives a visible "3"; 0 or a negative count hides
        // the badge and leaves the old text in place.
        if (count > 0) {
            mImRedDot.setVisibility(VISIBLE);
            mImRedDot.setText(String.valueOf(count));
        } else {
            mImRedDot.setVisibility(GONE);
        }
    }

    /**
     * 空实现
     *
     * @param show
     */
    public void updateImRedDot(boolean show) {
    }

    /**
     * 红点显示
     */
    public void updateMineRedDot(boolean show) {
        mMineRedDot.setVisibility(show ? VISIBLE : GONE);
    }

    public void hideRadioTab() {
        // Only the radio row is hidden; its red dot state is untouched, and a gone row receives no
        // taps.
        mLLRadio.setVisibility(GONE);
    }

    /**
     * Only onClick calls this, so until the first tap the look of the tabs is whatever the layout
     * XML sets.
     */
    private void resetView(TAB tab) {
        // Every tab is first painted unselected, with its default icon and white text. The switch
        // then repaints only the chosen tab with its selected icon and gold text, so exactly one
        // tab ends up highlighted.
        mIvWorld.setImageResource(R.mipmap.tab_world_defauit);
        mTvWorld.setTextColor(getResources().getColor(R.color.white));

        mIvChat.setImageResource(R.mipmap.default_chat);
        mTvChat.setTextColor(getResources().getColor(R.color.white));

        mIvRadio.setImageResource(R.mipmap.default_radio);
        mTvRadio.setTextColor(getResources().getColor(R.color.white));

        mIvMine.setImageResource(R.mipmap.default_mine);
        mTvMine.setTextColor(getResources().getColor(R.color.white));

        switch (tab) {
            case WORLD:
                mIvWorld.setImageResource(R.mipmap.chosen_world);
                mTvWorld.setTextColor(getResources().getColor(R.color.gold_F2));
                break;
            case CHAT:
                mIvChat.setImageResource(R.mipmap.tab_message_selected);
                mTvChat.setTextColor(getResources().getColor(R.color.gold_F2));
                break;
            case RADIO:
                mIvRadio.setImageResource(R.mipmap.tab_radio_selected);
                mTvRadio.setTextColor(getResources().getColor(R.color.gold_F2));
                break;
            case MINE:
                mIvMine.setImageResource(R.mipmap.tab_personal_selected);
                mTvMine.setTextColor(getResources().getColor(R.color.gold_F2));
                break;
            default:
                break;
        }
    }

    /**
     * Used only to pick which tab resetView highlights.
     */
    private enum TAB {
        WORLD, CHAT, RADIO, MINE
    }

    /**
     * Gets one callback per tab, called only for non-visitor taps and before the bar updates its
     * highlight.
     */
    public interface OnTabSelectedListener {
        void onWorldSelectd();

        void onChatSelected();

        void onRadioSelected();

        void onMineSelected();
    }
}
