/*
 * Hosts the main screen as four child fragments (world, chat, radio, mine) stacked in one
 * container, where the bottom tab bar shows one and hides the rest. Setup starts a current-user
 * load and a version check and registers for EventBus events. Child callbacks drive the tab bar's
 * red dots. Results, photo picks, login-required and banned events, location upload after a user
 * save, and the new-version prompt all pass through here; currentFragment, set in initView and on
 * every tab switch, decides which child receives forwarded results.
 */
package com.sydatro.mask.business.world.view.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.util.location.LocationHelper;
import com.sydatro.mask.basic.util.location.LocationInfo;
import com.sydatro.mask.basic.util.settings.LocationSettings;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.basic.view.swipFragment.SwipeBackFragment;
import com.sydatro.mask.business.chat.MessageFragment;
import com.sydatro.mask.business.config.entity.Version;
import com.sydatro.mask.business.customView.MainNavigateTabBar;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.radio.view.impl.RadioFragment;
import com.sydatro.mask.business.update.NewVersionDialog;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.dialog.RecommendUserDialog;
import com.sydatro.mask.business.user.presenter.CurrentUserPresenter;
import com.sydatro.mask.business.user.userInfo.SaveView;
import com.sydatro.mask.business.user.userInfo.impl.MineFragment;
import com.sydatro.mask.business.values.IntValue;
import com.sydatro.mask.business.world.presenter.VersionPresenter;
import com.sydatro.mask.business.world.view.VersionView;
import com.sydatro.mask.common.UserDisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment ,包含 世界，聊天，电台，我的四个组件
 */
public class HomeFragment extends BaseFragment implements SaveView, VersionView {
    /**
     * Alpha fade animations for entering and leaving, returned by onFetchTransitionConfig; it is
     * shared by every HomeFragment instance.
     */
    protected static final SwipeBackFragment.TransitionConfig transitionConfig =
            new SwipeBackFragment.TransitionConfig(R.anim.fragment_in_alphain, R.anim.fragment_in_alphaout,
                    R.anim.fragment_out_alphain, R.anim.fragment_out_alphaout);

    private MainNavigateTabBar tabBar;

    /**
     * 是否游客模式
     */
    private boolean visitor;
    /**
     * 世界，聊天，电台，我的
     */
    private NewWorldFragment worldFragment;
    private MessageFragment messageFragment;
    private RadioFragment radioFragment;
    private MineFragment mineFragment;

    /**
     * 当前显示的fragment
     */
    private BaseFragment currentFragment;

    private CurrentUserPresenter userPresenter;
    private VersionPresenter versionPresenter;

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime = 0L;

    /**
     * Stores the visitor flag under "is_visitor"; beforeInitView reads it back from the arguments.
     */
    public static HomeFragment newInstance(boolean visitor) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_visitor", visitor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SwipeBackFragment.TransitionConfig onFetchTransitionConfig() {
        return transitionConfig;
    }

    @Override
    protected void beforeInitView() {
        // Without arguments, visitor keeps its default of false.
        if (getArguments() != null) {
            visitor = getArguments().getBoolean("is_visitor");
        }

        userPresenter = new CurrentUserPresenter(this);
        userPresenter.loadCurrentUser();


        versionPresenter = new VersionPresenter(this);
        // The value 110 passed here is the same number used in the "recommend_dialog110" and
        // "version_dialog110" preference keys.
        versionPresenter.loadVersion(110);

        // Registration is paired with the unregister call in onDestroy; it lets onUserEvent
        // receive IntValue events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters are cleared, and any open message dialog is dismissed, before the
        // EventBus registration is dropped.
        userPresenter.clear();
        versionPresenter.clear();
        if (dialog != null) {
            dialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Worked example: a press at 10000 ms shows the hint and records 10000; a second press at
        // 11500 ms gives a gap of 1500, which is not above 2000, so the default back handling
        // runs. A gap of exactly 2000 also exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showStringRes(R.string.twice_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    //结果转发给当前显示的fragment
    @Override
    public void onResult(Bundle info) {
        // Forwards to whichever child is showing; it relies on initView having already set
        // currentFragment.
        currentFragment.onResult(info);
    }

    @Override
    public void onSelectPhotoResult(String photoPath) {
        // Photo results go to the visible child in the same way as onResult.
        currentFragment.onSelectPhotoResult(photoPath);
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findView(View view) {
        tabBar = view.findViewById(R.id.navigate_tab_bar);
        // Uses the visitor value that beforeInitView read, so it matches the argument only if that
        // method ran first.
        tabBar.setVisitor(visitor);
    }

    @Override
    protected void initView() {
        // The listener is attached before the children exist; switchTab dereferences them only
        // when a tab is actually tapped.
        setupTabListener();

        worldFragment = NewWorldFragment.newInstance(visitor);
        messageFragment = MessageFragment.newInstance();
        // Unread counts and new likes both light the chat tab's red dot, through two overloads of
        // updateImRedDot.
        messageFragment.setUnreadListener(new MessageFragment.UnreadListener() {
            @Override
            public void onUnreadCountChanged(int count) {
                tabBar.updateImRedDot(count);
            }

            @Override
            public void onLikeStateChanged(boolean hasNew) {
                tabBar.updateImRedDot(hasNew);
            }
        });
        radioFragment = RadioFragment.newInstance();
        // Any change of the radio list's first id marks the radio tab; nothing in this class
        // clears that dot.
        radioFragment.setFirstIdListener(new RadioFragment.OnFirstIdChangedListener() {
            @Override
            public void onFirstIdChanged() {
                tabBar.updateRadioRedDot(true);
            }
        });
        mineFragment = MineFragment.newInstance();
        mineFragment.setListener(new MineFragment.PhotoActionListener() {
            @Override
            public void showDateWishRedDot() {
                tabBar.updateMineRedDot(true);
            }

            @Override
            public void hideDateWishRedDot() {
                tabBar.updateMineRedDot(false);
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Developer accounts never get the radio fragment added, so radioFragment.isAdded() stays
        // false; hideRadioTab then does nothing, and showRadioTab would add it on demand.
        if (UserDisplayUtil.isDeveloperAccount()) {
            tabBar.hideRadioTab();
            // All children are added up front with the world fragment last and left visible, so
            // later switches only toggle visibility and fragment state is kept between tabs.
            transaction.add(R.id.root_home, messageFragment, messageFragment.fragmentTag())
                    .add(R.id.root_home, mineFragment, mineFragment.fragmentTag())
                    .add(R.id.root_home, worldFragment, worldFragment.fragmentTag())
                    .hide(messageFragment).hide(mineFragment)
                    .commitAllowingStateLoss();
        } else {
            transaction.add(R.id.root_home, messageFragment, messageFragment.fragmentTag())
                    .add(R.id.root_home, radioFragment, radioFragment.fragmentTag())
                    .add(R.id.root_home, mineFragment, mineFragment.fragmentTag())
                    .add(R.id.root_home, worldFragment, worldFragment.fragmentTag())
                    .hide(messageFragment).hide(radioFragment).hide(mineFragment)
                    .commitAllowingStateLoss();
        }
        // Matches the world fragment that was left visible by the transaction above.
        currentFragment = worldFragment;
        // The flag is written false before the dialog shows, so the recommendation appears at most
        // once per stored preference, and never for visitors.
        if (!visitor && SpUtils.getBoolean("recommend_dialog110", true)) {
            SpUtils.putBoolean("recommend_dialog110", false);
            new RecommendUserDialog().show(getFragmentManager(), "recommendUserDialog");
        }
    }

    private void setupTabListener() {
        tabBar.setOnTabSelectedListener(new MainNavigateTabBar.OnTabSelectedListener() {
            @Override
            public void onWorldSelectd() {
                switchTab(TAB.WORLD);
            }

            @Override
            public void onChatSelected() {
                switchTab(TAB.CHAT);
            }

            @Override
            public void onRadioSelected() {
                switchTab(TAB.RADIO);
            }

            @Override
            public void onMineSelected() {
                switchTab(TAB.MINE);
            }
        });
    }

    private void switchTab(TAB tab) {
        // Each switch opens a fresh transaction, and each show method commits it.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (tab) {
            case CHAT:
                showMessageTab(transaction);
                break;
            case WORLD:
                showWorldTab(transaction);
                break;
            case RADIO:
                showRadioTab(transaction);
                break;
            case MINE:
                showMineTab(transaction);
                break;
        }
    }

    private void showWorldTab(FragmentTransaction transaction) {
        // If the target is already added, it is shown and the others are hidden. Otherwise it is
        // only added, which does not hide the child currently on screen.
        if (worldFragment.isAdded()) {
            transaction.show(worldFragment);
            hideMessageTab(transaction);
            hideRadioTab(transaction);
            hideMineTab(transaction);
        } else {
            transaction.add(R.id.root_home, worldFragment, worldFragment.fragmentTag());
        }
        transaction.commitAllowingStateLoss();

        // currentFragment is updated in both branches, so forwarded results go to the tab just
        // picked.
        currentFragment = worldFragment;
    }

    private void showMessageTab(FragmentTransaction transaction) {
        if (messageFragment.isAdded()) {
            transaction.show(messageFragment);
            hideWorldTab(transaction);
            hideRadioTab(transaction);
            hideMineTab(transaction);
        } else {
            transaction.add(R.id.root_home, messageFragment, messageFragment.fragmentTag());
        }
        // commitAllowingStateLoss lets the switch go through even after state was saved, at the
        // cost of it not being restored.
        transaction.commitAllowingStateLoss();

        currentFragment = messageFragment;
    }

    private void showRadioTab(FragmentTransaction transaction) {
        if (radioFragment.isAdded()) {
            transaction.show(radioFragment);
            hideWorldTab(transaction);
            hideMessageTab(transaction);
            hideMineTab(transaction);
        } else {
            transaction.add(R.id.root_home, radioFragment, radioFragment.fragmentTag());
        }
        transaction.commitAllowingStateLoss();

        currentFragment = radioFragment;
    }

    private void showMineTab(FragmentTransaction transaction) {
        if (mineFragment.isAdded()) {
            transaction.show(mineFragment);
            hideWorldTab(transaction);
            hideMessageTab(transaction);
            hideRadioTab(transaction);
        } else {
            transaction.add(R.id.root_home, mineFragment, mineFragment.fragmentTag());
        }
        transaction.commitAllowingStateLoss();

        currentFragment = mineFragment;
    }

    /**
     * The four hide helpers check isAdded so they do nothing for a child that was never added,
     * such as the radio fragment for developer accounts.
     */
    private void hideWorldTab(FragmentTransaction transaction) {
        if (worldFragment.isAdded()) {
            transaction.hide(worldFragment);
        }
    }

    private void hideMessageTab(FragmentTransaction transaction) {
        if (messageFragment.isAdded()) {
            transaction.hide(messageFragment);
        }
    }

    private void hideRadioTab(FragmentTransaction transaction) {
        if (radioFragment.isAdded()) {
            transaction.hide(radioFragment);
        }
    }

    private void hideMineTab(FragmentTransaction transaction) {
        if (mineFragment.isAdded()) {
            transaction.hide(mineFragment);
        }
    }

    private void requestLocation() {
        // On success the city and coordinates are uploaded with a null callback, so the upload
        // result is not observed here.
        LocationHelper.getInstance().requestLocation(getContext(), new LocationHelper.LocationCallback() {
            @Override
            public void onSuccess(LocationInfo locationInfo) {
                UserApi2.getInstance().updateLocation(locationInfo.getCity(), locationInfo.getLongitude(),
                        locationInfo.getLatitude(), null);
            }

            @Override
            public void onFailure(boolean needSettings) {
                // The location dialog is shown whether or not needSettings is true.
                showLocationDialog();
            }
        });
    }

    private void showLocationDialog() {
        // A detached fragment has no context; returning avoids building a dialog without one.
        if(getContext()==null){
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.location_dialog_title)
                .content(R.string.location_dialog_content)
                .positiveText(R.string.open_location)
                .negativeText(R.string.sure)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Dismisses first, then opens the system location settings with the same
                        // context.
                        LocationSettings.openLocationSettings(getContext());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

        builder.build().show();
    }


    /**
     * Holds only the login/ban message dialog, so showMessageDialog can avoid stacking dialogs and
     * onDestroy can dismiss it; the location dialog is not kept here.
     */
    private MaterialDialog dialog;

    //100：需要登录，101：账号被封禁
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(IntValue event) {
        if (event.value == 100) {
            showMessageDialog(R.string.need_login);
        } else if (event.value == 101) {
            showMessageDialog(R.string.banned_hint);
        }
    }

    private void showMessageDialog(@StringRes int messageRes) {
        if(getContext()==null){
            return;
        }
        // While one message dialog is showing, later events are dropped rather than queued, so a
        // burst of 100/101 events shows a single dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(messageRes)
                .positiveText(com.sydatro.mask.R.string.sure)
                .negativeText(com.sydatro.mask.R.string.cancel)
                .cancelable(false)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        logout();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

       // The new dialog is stored so the next event and onDestroy can see it.
       dialog= builder.build();
       dialog.show();
    }

    @Override
    public String fragmentTag() {
        return HomeFragment.class.getSimpleName();
    }

    @Override
    public void showMessage(String msg_res) {
    }

    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }

    @Override
    public void onSaveSuccess(User user) {
        //获取位置并上传
        requestLocation();
    }

    @Override
    public void onVersionLoaded(Version version) {
        // The "version_dialog110" flag defaults to true and is never written in this class, so the
        // prompt depends on code elsewhere turning it off.
        boolean show = SpUtils.getBoolean("version_dialog" + 110, true);
        if (version.isHasNew() && show) { //有新版本且允许提示时显示提示框
            showVersionDialog(version);
        }
    }

    private void showVersionDialog(Version version) {
        // A new dialog instance is built on every call and shown on the parent fragment manager
        // under the tag "newVersionDialog".
        NewVersionDialog newVersionDialog = NewVersionDialog.newInstance(version);
        if (newVersionDialog.isAdded()) {
            return;
        }
        newVersionDialog.show(getFragmentManager(), "newVersionDialog");

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    /**
     * Values that setupTabListener maps tab bar selections onto for switchTab.
     */
    private enum TAB {
        WORLD, CHAT, RADIO, MINE
    }
}
