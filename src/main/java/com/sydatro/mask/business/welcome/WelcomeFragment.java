/*
 * Runs the startup sequence and sends the user to the right first screen. beforeInitView loads
 * config, logs the current user into IM, sets up push, and requests storage, phone-state and
 * coarse-location permissions. Whether or not they are granted, the callback may initialise IM and
 * then schedules navigation one second later. The route depends on the current user: a non-visitor
 * goes home, a visitor goes to the visitor home when the visitor_mode flag is set, and anyone else
 * goes to login. btn_test takes the same route at once after dropping the pending delay, and
 * btn_test1 opens the city picker.
 */
package com.sydatro.mask.business.welcome;

import android.Manifest;
import android.view.View;

import com.hjq.permissions.XXPermissions;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.picker.CityPickerHelper;
import com.sydatro.mask.basic.util.DelayedHandler;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.basic.view.swipFragment.SwipeBackFragment;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.im.IMManager;

import java.util.List;

public class WelcomeFragment extends BaseFragment {

    /**
     * Static, so every instance returns the same fade animations for entering and leaving.
     */
    protected static final SwipeBackFragment.TransitionConfig transitionConfig = new SwipeBackFragment.TransitionConfig(
            R.anim.fragment_in_alphain, R.anim.fragment_in_alphaout,
            R.anim.fragment_out_alphain, R.anim.fragment_out_alphaout);

    private DelayedHandler delayedTask = new DelayedHandler();

    @Override
    public SwipeBackFragment.TransitionConfig onFetchTransitionConfig() {
        return transitionConfig;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending callbacks so the delayed navigation does not start an activity after this
        // fragment is destroyed.
        delayedTask.removeCallbacks(null);
    }

    @Override
    protected void beforeInitView() {

        ConfigCache.loadConfig();


        IMManager.loginIM(CurrentUser.getCurrentUser(),null);
        IMManager.initHuaweiPush(getActivity());
        // Both callbacks run the same steps, so startup continues even when some or all
        // permissions are denied.
        XXPermissions.with(getActivity())
                // 申请的权限
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,Manifest.permission.ACCESS_COARSE_LOCATION)
                // 设置权限请求回调
                .request(new com.hjq.permissions.OnPermission() {
                    @Override
                    public void hasPermission(List<String> permissions, boolean all) {
                        // The flag defaults to true, so IM is initialised unless the flag has been
                        // stored as false.
                        boolean is_recommend_dialog = SpUtils.getBoolean("recommend_dialog110", true);
                        if(is_recommend_dialog)
                        {
                            IMManager.initIM();
                        }

                        navigateNext();
                    }

                    @Override
                    public void noPermission(List<String> permissions, boolean never) {
                        boolean is_recommend_dialog = SpUtils.getBoolean("recommend_dialog110", true);
                        if(is_recommend_dialog)
                        {
                            IMManager.initIM();
                        }

                        navigateNext();
                    }
                });
    }

    private void navigateNext() {
        // Example: a visitor with visitor_mode unset or false reaches login 1000 ms after the
        // permission callback.
        delayedTask.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!CurrentUser.getCurrentUser().isVisitor())
                {
                    FragmentNavigator.startHomeActivity(getContext());
                }
                else if(SpUtils.getBoolean("visitor_mode",false))
                {
                    FragmentNavigator.startVisitorHome(getContext());
                }
                else
                {
                    FragmentNavigator.startLoginActivity(getContext());
                }
            }
        }, 1000);
    }

    @Override
    protected void findView(View root) {
        root.findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.disableClickTemporarily(v);
                // The scheduled route is dropped first so the tap does not lead to a second
                // navigation when the delay expires.
                delayedTask.removeCallbacks(null);
                if(!CurrentUser.getCurrentUser().isVisitor())
                {
                    FragmentNavigator.startHomeActivity(getContext());
                }
                else if(SpUtils.getBoolean("visitor_mode",false))
                {
                    FragmentNavigator.startVisitorHome(getContext());
                }
                else
                {
                    FragmentNavigator.startLoginActivity(getContext());
                }
            }
        });
        root.findViewById(R.id.btn_test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openCityPicker();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void openCityPicker(){

        CityPickerHelper.showCityPicker(this, false, new CityPickerHelper.OnCityPickedListener() {
            @Override
            public void onPicked(String cityName) {
                // The picked city is only logged under a tag; nothing else uses it.
                FileLogger.logTagged("@dev_city", (Object) cityName);
            }
        });

    }

    @Override
    protected void initView() {


    }

    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_welcome;
    }

    @Override
    public String fragmentTag() {
        return WelcomeFragment.class.getSimpleName();
    }
}
