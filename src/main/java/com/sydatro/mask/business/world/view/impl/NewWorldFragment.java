/*
 * Hosts the world screen: a ViewPager of WorldFragment lists under a top indicator, plus a filter
 * button. Female users and male VIPs get two pages (hot at position 0, latest at 1); everyone else
 * gets only the latest list. selectedFragment follows the visible page so a confirmed filter goes
 * to that list. The last confirmed filter is saved in the filter fields so the dialog reopens with
 * it. Visitors get a visitor dialog instead of the filter.
 */
package com.sydatro.mask.business.world.view.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.indicator.FixedIndicatorView;
import com.sydatro.mask.basic.indicator.IndicatorPagerBinder;
import com.sydatro.mask.basic.indicator.slidebar.SlideScrollBar;
import com.sydatro.mask.basic.indicator.transition.ColorTransitionBuilder;
import com.sydatro.mask.basic.picker.CityPickerHelper;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StatusBarUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.customView.VisitorDialogUtil;
import com.sydatro.mask.business.world.filter.FilterDialog;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.ui.MsgView;
import com.sydatro.mask.ui.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

public class NewWorldFragment extends BaseFragment {
    private ViewPagerSlide viewPager;
    private FixedIndicatorView tabIndicator;
    private MsgView filterButton;
    private View statusBarView;

    private WorldFragment hotWorldFragment;//最热
    private WorldFragment latestWorldFragment;//最新

    /**
     * 保存当前选择的fragment，用于响应筛选
     */
    private BaseFragment selectedFragment;

    private boolean visitor;
    /**
     * 是否只有最新列表
     */
    private boolean singleTab;

    //筛选器的选择情况
    private boolean filterVipOnly;
    private boolean filterVideoAuthenticatedOnly;
    private boolean filterOnlineOnly;
    private boolean filterSortByTime;
    private String filterCity = "";


    public static NewWorldFragment newInstance(boolean visitor) {

        NewWorldFragment fragment = new NewWorldFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_visitor", visitor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void beforeInitView() {
        // Without arguments, visitor stays false. Both children are created here, before findView
        // and initView use them.
        if (getArguments() != null) {
            visitor = getArguments().getBoolean("is_visitor");
        }
        createFragments();
    }

    private void createFragments() {
        // The second argument is true for the latest list and false for the hot list; both share
        // the visitor flag.
        latestWorldFragment = WorldFragment.newInstance(visitor, true);
        hotWorldFragment = WorldFragment.newInstance(visitor, false);
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_new_world;
    }

    @Override
    protected void findView(View view) {
        viewPager = view.findViewById(R.id.vp_world);
        tabIndicator = view.findViewById(R.id.sliding_tabs);
        statusBarView = view.findViewById(R.id.view_status);
        // Swiping between pages is enabled only for female users, so other users switch pages only
        // through the indicator.
        viewPager.setCanSlid(UserDisplayUtil.isCurrentUserFemale());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // In single-tab mode the only page is the latest list. In two-tab mode, position 0
                // is hot and position 1 is latest, matching getFragment.
                if (singleTab) {
                    selectedFragment = latestWorldFragment;
                } else {
                    if (position == 0) {
                        selectedFragment = hotWorldFragment;
                    } else {
                        selectedFragment = latestWorldFragment;
                    }
                }

            }
        });

        filterButton = view.findViewById(R.id.mv_filter);
        filterButton.setOnClickListener(new View.OnClickListener() { //点击后显示筛选器
            @Override
            public void onClick(View v) {
                // Visitors see the visitor dialog instead of the filter.
                if (visitor) {
                    VisitorDialogUtil.showVisitorDialog(getContext());
                } else {
                    showFilterDialog();
                }
            }
        });
    }

    private void showFilterDialog() {
        if(getContext()==null){
            return;
        }
        final FilterDialog filterDialog = new FilterDialog(getContext());
        filterDialog.setListener(new FilterDialog.FilterListener() {
            @Override
            public void onFilterConfirm(String chooseCity, boolean latestOnly, boolean isVipOnly, boolean isOnlineOnly) {
                //发送筛选事件给选中fragment
                ((WorldFilterCallback) selectedFragment).applyFilter(chooseCity, latestOnly, isVipOnly, isOnlineOnly);

                //保存筛选结果
                filterCity = chooseCity;
                filterSortByTime = latestOnly;
                // Worked example: a male user who ticks the box gets filterVideoAuthenticatedOnly
                // = true and filterVipOnly = false; a female user gets the reverse.
                if (UserDisplayUtil.isCurrentUserFemale()) {
                    filterVideoAuthenticatedOnly = false;
                    filterVipOnly = isVipOnly;
                } else {
                    filterVipOnly = false;
                    filterVideoAuthenticatedOnly = isVipOnly;
                }
                filterOnlineOnly = isOnlineOnly;

                //标记已筛选
                filterButton.setText(R.string.filtered);
            }
        });
        filterDialog.setCityListener(new FilterDialog.CityChooseListener() {
            @Override
            public void onChooseCity() {
                // The picked city only updates the open dialog; filterCity changes only when the
                // user confirms.
                CityPickerHelper.showCityPicker(NewWorldFragment.this, true, new CityPickerHelper.OnCityPickedListener() {
                    @Override
                    public void onPicked(String pickedcity) {
                        filterDialog.setCity(pickedcity);
                    }
                });
            }
        });
        filterDialog.show();
        // Reverses the gender mapping from onFilterConfirm, so the checkbox shows the same saved
        // value when the dialog reopens.
        filterDialog.bindFilter(filterCity, filterSortByTime, UserDisplayUtil.isCurrentUserFemale() ? filterVipOnly : filterVideoAuthenticatedOnly, filterOnlineOnly);
    }

    @Override
    protected void initView() {
        //设置StatusBarView高度
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // Sizes the placeholder view to the status bar height so content starts below it.
        layoutParams.height = StatusBarUtil.getStatusBarHeight();
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setVisibility(View.VISIBLE);

        setupTabs();
    }

    private void setupTabs() {
        if (getContext() == null) {
            return;
        }
        List<String> tabs = new ArrayList<>();
        // Two pages for female users or male VIPs, one otherwise. The tabs list only sets the page
        // count and titles.
        if (UserDisplayUtil.isCurrentUserFemale() ||
                (UserDisplayUtil.isCurrentUserMale() && UserDisplayUtil.isCurrentUserVip())) {
            singleTab = false;
            tabs.add("");
            tabs.add("");
            // Set here because the initial page is selected programmatically below; it matches
            // position 0 in each mode.
            selectedFragment = hotWorldFragment; //默认选择最热的fragment，用于响应顶部筛选器
        } else {
            singleTab = true;
            tabs.add("");
            selectedFragment = latestWorldFragment;
        }

        int selectedColor = ContextCompat.getColor(getContext(), R.color.white);
        int unselectedColor = ContextCompat.getColor(getContext(), R.color.gray_BB);

        tabIndicator.setOnTransitionListener(new ColorTransitionBuilder()
                .setColors(selectedColor, unselectedColor)
                .build(getContext(), R.dimen.dp_17, R.dimen.dp_17));

        // Keeps every page alive offscreen, so switching pages does not rebuild either list.
        viewPager.setOffscreenPageLimit(tabs.size());
        IndicatorPagerBinder binder = new IndicatorPagerBinder(tabIndicator, viewPager);
        WorldTabAdapter adapter = new WorldTabAdapter(getChildFragmentManager(), tabs);
        binder.setAdapter(adapter);
        binder.setCurrentItem(0, false);

        // The sliding underline bar is added only when there are two tabs to move between.
        if (!singleTab) {
            //设置下方的动画
            final SlideScrollBar scrollBar = new SlideScrollBar(getContext(), R.drawable.shape_corner_glod, ScreenUtils.dpToPx(3f));
            scrollBar.setBarWidth(ScreenUtils.dpToPx(18f));
            tabIndicator.setScrollBar(scrollBar);
        }
    }


    @Override
    public String fragmentTag() {
        return NewWorldFragment.class.getSimpleName();
    }


    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Supplies the indicator views and maps each page to the hot or latest fragment, using
     * singleTab.
     */
    private class WorldTabAdapter extends IndicatorPagerBinder.IndicatorFragmentAdapter {
        private List<String> titles;

        WorldTabAdapter(FragmentManager fm, List<String> t) {
            super(fm);
            titles = t;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container, int selectedItem) {
            // Reuses convertView when one is passed in, and inflates a new tab view only the first
            // time.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.world_top_tab, container, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_tab_title)).setText(titles.get(position));
            return convertView;
        }

        @Override
        public Fragment getFragment(int position) {
            // In single-tab mode every position returns the latest list.
            if (singleTab) {
                return latestWorldFragment;
            }
            //0为最热，1为最新
            if (position == 1) {
                return latestWorldFragment;
            }

            return hotWorldFragment;
        }

    }


}
