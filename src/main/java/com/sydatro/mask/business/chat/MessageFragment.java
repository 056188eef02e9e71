/*
 * Hosts two tabs, the chat list and the like list, in a ViewPager bound to a FixedIndicatorView,
 * and draws a badge on each tab header. Two fields hold badge state: unreadCount comes from the
 * ChatListFragment session callback, and hasNewLike comes from IntHolder events and from selecting
 * the like tab. After each change the tabs are redrawn through refreshBadges and the new value
 * goes to the UnreadListener. beforeInitView creates the child fragments and initView creates
 * pagerAdapter. The listener is called without a null check, so setUnreadListener has to run
 * before any event or session change arrives.
 */
package com.sydatro.mask.business.chat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.indicator.FixedIndicatorView;
import com.sydatro.mask.basic.indicator.IndicatorPagerBinder;
import com.sydatro.mask.basic.indicator.IndicatorPagerBinder.IndicatorFragmentAdapter;
import com.sydatro.mask.basic.indicator.transition.ColorTransitionBuilder;
import com.sydatro.mask.basic.indicator.slidebar.SlideScrollBar;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StatusBarUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.values.IntHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {

    /**
     * Index i titles tab i; the length also sets the tab count and the ViewPager's offscreen
     * limit.
     */
    private static final String[] TAB_TITLES = new String[] {"聊天", "喜欢"};

    private ViewPager viewPager;
    private FixedIndicatorView indicatorView;
    private View statusBar;

    private ChatListFragment chatListFragment;
    private LIkeMessageFragment likeFragment;
    /**
     * True while the like tab should show its dot badge.
     */
    private boolean hasNewLike;
    /**
     * Latest unread total from the chat list; it is shown as a number on the chat tab when above
     * zero.
     */
    private int unreadCount;
    private TabAdapter pagerAdapter;
    private UnreadListener listener;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    /**
     * Lets the host mirror both badges outside this fragment.
     */
    public interface UnreadListener {
        void onUnreadCountChanged(int count);
        void onLikeStateChanged(boolean like);
    }

    public void setUnreadListener(UnreadListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_message;
    }

    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    @Override
    protected void beforeInitView() {
        EventBus.getDefault().register(this);
        initFragments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onFollowEvent(IntHolder holder) {
        if (holder == null) {
            return;
        }
        // 100 marks a new like, 101 clears the mark
        if (holder.value == 100) {
            hasNewLike = true;
        } else if (holder.value == 101) {
            hasNewLike = false;
        }
        listener.onLikeStateChanged(hasNewLike);
        pagerAdapter.refreshBadges();
    }

    /**
     * Both children are created once here, and getFragment hands out these same instances.
     */
    private void initFragments() {
        chatListFragment = ChatListFragment.newInstance();
        likeFragment = LIkeMessageFragment.newInstance();
        chatListFragment.setSessionListener(new ChatListFragment.SessionListener() {
            @Override
            public void onSessionChanged(int size) {
                FileLogger.logTagged("@cly_unReadnum", (Object) (" -- onNewMessageNotify = " + size));
                // Stored so that getTabView can draw the number on the next redraw, which the
                // following line triggers.
                unreadCount = size;
                pagerAdapter.refreshBadges();
                listener.onUnreadCountChanged(size);
            }
        });
    }

    @Override
    protected void findView(View rootView) {
        viewPager = rootView.findViewById(R.id.vp_message);
        indicatorView = rootView.findViewById(R.id.sliding_tabs);
        statusBar = rootView.findViewById(R.id.view_status);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 1 is the like tab; opening it clears the like dot and tells the
                // listener.
                if (position == 1) {
                    hasNewLike = false;
                    pagerAdapter.refreshBadges();
                    listener.onLikeStateChanged(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
        ViewGroup.LayoutParams statusParams = statusBar.getLayoutParams();
        // Sizes the placeholder view to the status bar height so that the content starts below it.
        statusParams.height = StatusBarUtil.getStatusBarHeight();
        statusBar.setLayoutParams(statusParams);
        statusBar.setVisibility(View.VISIBLE);

        initIndicator();
    }

    private void initIndicator() {
        int selectedColor = ContextCompat.getColor(getContext(), R.color.white);
        int unSelectedColor = ContextCompat.getColor(getContext(), R.color.gray_BB);
        indicatorView.setOnTransitionListener(new ColorTransitionBuilder()
                .setColors(selectedColor, unSelectedColor)
                .build(getContext(), R.dimen.dp_17, R.dimen.dp_17));

        // With a limit of 2, both pages stay alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length);
        IndicatorPagerBinder pagerBinder = new IndicatorPagerBinder(indicatorView, viewPager);
        pagerAdapter = new TabAdapter(getChildFragmentManager());
        pagerBinder.setAdapter(pagerAdapter);
        // Opens on the chat tab without animation.
        pagerBinder.setCurrentItem(0, false);
        // The slide bar under the selected tab is 3dp high and 18dp wide.
        SlideScrollBar scrollBar = new SlideScrollBar(getContext(),
                R.drawable.shape_corner_glod, ScreenUtils.dpToPx(3.0F));
        scrollBar.setBarWidth(ScreenUtils.dpToPx(18.0F));
        indicatorView.setScrollBar(scrollBar);
    }

    @Override
    public String fragmentTag() {
        return MessageFragment.class.getSimpleName();
    }

    /**
     * Builds each tab header from the outer fragment's badge state and maps tab positions to the
     * two child fragments.
     */
    private class TabAdapter extends IndicatorFragmentAdapter {

        /**
         * The chat badge is 17dp so that it can hold a number, with margins of -8dp; the like
         * badge is a 10dp dot with margins of -5dp.
         */
        private final int largeBadgeSize = ScreenUtils.dpToPx(17.0F);
        private final int smallBadgeSize = ScreenUtils.dpToPx(10.0F);
        private final int largeBadgeOffset = ScreenUtils.dpToPx(-8.0F);
        private int smallBadgeOffset = ScreenUtils.dpToPx(-5.0F);

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        // 按当前角标状态重建标签
        public void refreshBadges() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container, int highlightPosition) {
            // Reuses the header view passed back by the indicator and inflates one only the first
            // time.
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageFragment.this.getContext())
                        .inflate(R.layout.message_top_tab, container, false);
            }
            TextView tvTitle = convertView.findViewById(R.id.tv_tab_title);
            TextView tvRed = convertView.findViewById(R.id.tv_tab_red);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvRed.getLayoutParams();
            if (position == 0) {
                params.height = params.width = largeBadgeSize;
                // Only the top and right margins are set, and both are negative.
                params.setMargins(0, largeBadgeOffset, largeBadgeOffset, 0);
                tvRed.setLayoutParams(params);
                // Example: unreadCount 3 shows "3"; 0 hides the badge.
                if (unreadCount > 0) {
                    tvRed.setText(String.valueOf(unreadCount));
                    tvRed.setVisibility(View.VISIBLE);
                } else {
                    tvRed.setVisibility(View.GONE);
                }
            } else if (position == 1) {
                params.height = params.width = smallBadgeSize;
                params.setMargins(0, smallBadgeOffset, smallBadgeOffset, 0);
                tvRed.setLayoutParams(params);
                if (hasNewLike) {
                    // The like badge has no text, so it shows as a plain dot.
                    tvRed.setText("");
                    tvRed.setVisibility(View.VISIBLE);
                } else {
                    tvRed.setVisibility(View.GONE);
                }
            }
            tvTitle.setText(TAB_TITLES[position]);
            return convertView;
        }

        @Override
        public Fragment getFragment(int position) {
            // Any position other than 0 or 1 falls back to the chat list.
            switch (position) {
                case 0:
                    return chatListFragment;
                case 1:
                    return likeFragment;
                default:
                    return chatListFragment;
            }
        }
    }
}
