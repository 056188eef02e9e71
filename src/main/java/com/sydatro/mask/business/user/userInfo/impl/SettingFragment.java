/*
 * Settings screen. It shows the push-notification state and the combined cache size, clears both
 * caches, and offers logout plus navigation to the personal, suggestion and about-us screens.
 * Logout goes through CancelRequestPresenter, which reports to the private RefreshView field
 * logoutView, and its callbacks forward to this fragment's onSuccess, showMessage and onEnd. The
 * push switch reads and writes IMManager's push setting, and both the screen view and each user
 * change are logged to analytics with 1 for on and 2 for off.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.lib_thread.ThreadTasks;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.FileSizeFormatter;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.netWork.cache.NetworkCacheDataManager;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.umeng.UmengEntity;
import com.sydatro.mask.business.user.presenter.CancelRequestPresenter;
import com.sydatro.mask.business.user.userInfo.RefreshView;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.im.IMManager;
import com.sydatro.mask.ui.SwitchButton;

public class SettingFragment extends BaseFragment {

    private RelativeLayout clearCacheLayout, personalLayout, suggestionLayout,
            aboutUsLayout;
    private TextView quitView, cacheSizeView;
    private ProgressBar clearProgress;
    private SwitchButton msgNotificationSwitch;

    private CancelRequestPresenter logoutPresenter;

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.setting);
        return true;
    }

    @Override
    protected void beforeInitView() {
        // logoutView is a field initializer, so it already exists when this runs, even though it
        // is declared at the bottom of the class.
        logoutPresenter = new CancelRequestPresenter(logoutView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logoutPresenter.clear();
    }

    @Override
    protected void findView(View view) {
        clearCacheLayout = (RelativeLayout) view.findViewById(R.id.rl_clear);
        quitView = (TextView) view.findViewById(R.id.tv_quit);
        cacheSizeView = (TextView) view.findViewById(R.id.tv_clear);
        clearProgress = (ProgressBar) view.findViewById(R.id.pb_clear);
        msgNotificationSwitch = (SwitchButton) view.findViewById(R.id.switch_msg_notification);


        clearCacheLayout.setOnClickListener(this);
        quitView.setOnClickListener(this);

        personalLayout = (RelativeLayout) view.findViewById(R.id.rl_personal);
        personalLayout.setOnClickListener(this);

        suggestionLayout = (RelativeLayout) view.findViewById(R.id.rl_suggestion);
        suggestionLayout.setOnClickListener(this);

        aboutUsLayout = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        aboutUsLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The initial state is set before the user-change listener is attached below.
        msgNotificationSwitch.setChecked(IMManager.isPushEnabled());

        final int pushState = msgNotificationSwitch.isChecked() ? 1 : 2;
        UmengAnalytics.recordEventEntities(
                "view_setting",
                new UmengEntity(
                        "push_switch",
                        String.valueOf(pushState)));


        // Image-cache bytes plus network-cache bytes. A sum of 1024 or less shows no_cache: for
        // example 800 + 200 = 1000 shows no_cache, while 2048 is formatted by FileSizeFormatter.
        long cacheSize = ImageLoader.getCacheSize();
        long cacheSize2 = NetworkCacheDataManager.getInstance().getDataSize();
        long sum = cacheSize + cacheSize2;
        FileLogger.log("glide = " + cacheSize + " cache = " + cacheSize2);
        if (sum > 1024) {
            String cacheSizeText = FileSizeFormatter.formatSize(sum);
            cacheSizeView.setText(cacheSizeText);
        } else {
            cacheSizeView.setText(R.string.no_cache);
        }

        msgNotificationSwitch.setmOnUserCheckedChangeListener(new SwitchButton.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(boolean isChecked) {
                final int pushState = isChecked ? 1 : 2;
                UmengAnalytics.recordEventEntities(
                        "click_setting",
                        new UmengEntity(
                                "push_switch",
                                String.valueOf(pushState)));
                // Applied after the analytics event is recorded.
                IMManager.setPushEnabled(isChecked);
            }
        });
    }

    @Override
    public String fragmentTag() {
        return SettingFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_clear:
                clearCache();
                break;

            case R.id.tv_quit:
                showQuitDialog();
                break;

            case R.id.rl_personal:
                UmengAnalytics.recordEventValue(
                        "click_my_item", "4");
                // The click is disabled briefly so a second tap does not open the screen twice.
                ViewUtil.disableClickTemporarily(personalLayout);
                FragmentNavigator.navigateToPersonal(this);
                break;

            case R.id.rl_suggestion:
                ViewUtil.disableClickTemporarily(suggestionLayout);
                FragmentNavigator.navigateToSuggestion(this);
                break;

            case R.id.rl_about_us:
                ViewUtil.disableClickTemporarily(aboutUsLayout);
                FragmentNavigator.navigateToAboutUs(this);
                break;

            default:
                break;
        }
    }

    /**
     * Disables the row and swaps the size text for a progress bar. The image cache is cleared on
     * the calling thread, and the network cache on a ThreadTasks background task. The row is not
     * re-enabled in this method.
     */
    private void clearCache() {
        clearCacheLayout.setEnabled(false);
        clearProgress.setVisibility(View.VISIBLE);
        cacheSizeView.setVisibility(View.INVISIBLE);

        ImageLoader.clearCache();

        // 清除cache
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                NetworkCacheDataManager.getInstance().clear();
            }
        });

        // A fixed 500 ms timer restores the text as cleared, whether or not the background clear
        // has finished.
        clearProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearProgress.setVisibility(View.GONE);
                cacheSizeView.setText(R.string.have_claer);
                cacheSizeView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Confirm logs an analytics event, starts the logout request through the presenter and
     * dismisses the dialog; cancel only dismisses.
     */
    private void showQuitDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());

        dialogBuilder.content(R.string.quit_content)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction action) {
                        UmengAnalytics.onEvent("click_out");
                        logoutPresenter.cancelRequest();
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction action) {
                        dialog.dismiss();
                    }
                });

        MaterialDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * Called through logoutView.onStart; delegates to logout().
     */
    public void onSuccess() {
        logout();
    }

    /**
     * Logs out before showing the message, so this path also ends the session.
     */
    public void showMessage(String msg) {
        logout();
        ToastUtil.show2(msg);
    }

    /**
     * Shows the bad-network toast without logging out.
     */
    public void onEnd() {
        ToastUtil.showBadNetwork();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_setting;
    }

    /**
     * The presenter's callbacks; onStart (logged out) is not the fragment's lifecycle onStart.
     */
    private final RefreshView logoutView = new RefreshView() {
        @Override
        public void onStart() {
            onSuccess();
        }

        @Override
        public void showMessage(String message) {
            // Qualified with SettingFragment.this because an unqualified call would reach this
            // anonymous class's own showMessage and recurse.
            SettingFragment.this.showMessage(message);
        }

        @Override
        public void onEnd() {
            // Qualified with SettingFragment.this for the same reason; a bare onEnd() would call
            // itself.
            SettingFragment.this.onEnd();
        }
    };
}
