/*
 * Drives the welcome screen. A three-page image banner sits above register, login and WeChat entry
 * points. A dot indicator follows the pager and onGuideFinished runs when the last page is
 * selected. Register and login both open code login. WeChat login follows the same event and
 * presenter route as GenderFragment: auth request, ItemHolder event, RegisterPresenter.register,
 * then one of the ThirdPartyLoginCallback methods. Here, a user who still needs required info sees
 * a dialog whose two buttons only dismiss it.
 */
package com.sydatro.mask.business.user.loginAndRegister.impl;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.customView.AlbumIndicator;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.adapter.LoginVpAdapter;
import com.sydatro.mask.business.user.api.entity.LoginVpEntity;
import com.sydatro.mask.business.user.presenter.RegisterPresenter;
import com.sydatro.mask.business.user.loginAndRegister.ThirdPartyLoginCallback;
import com.sydatro.mask.business.values.ItemHolder;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.ui.MsgView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.sydatro.mask.pay.WeChatHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginOrRegisterFragment extends BaseFragment implements View.OnClickListener, ThirdPartyLoginCallback {
    private static final String TAG = "LoginOrRegisterFragment";

    private MsgView registerView; //注册
    private MsgView loginView; //登陆
    private LinearLayout wechatLayout;

    private ViewPager bannerPager;
    private AlbumIndicator dotIndicator;
    private RegisterPresenter loginPresenter;
    private long[] clickTimestamps = new long[6];

    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    @Override
    protected int layoutResID() {
        return R.layout.activity_login_or_register;
    }

    @Override
    protected void findView(View rootView) {
        registerView = rootView.findViewById(R.id.mv_register);
        loginView = rootView.findViewById(R.id.mv_login);
        wechatLayout = rootView.findViewById(R.id.iv_wechat);
        registerView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        bannerPager = rootView.findViewById(R.id.vp_login);
        dotIndicator = rootView.findViewById(R.id.dot_login);

    }

    @Override
    protected void beforeInitView() {
        // The presenter calls back into this fragment, and the EventBus registration here is
        // undone in onDestroy together with presenter.clear().
        loginPresenter = new RegisterPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        loginPresenter.clear();
    }

    @Override
    protected void initView() {

        dotIndicator.setDotDrawable(R.drawable.dot_login_bg_selector);
        // Dots are 15 by 3 dp with a 7 dp gap, converted to pixels first.
        dotIndicator.setWidthAndHeight(ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(3.0F));
        dotIndicator.setRightMargin(ScreenUtils.dpToPx(7.0F));

        // Each page pairs a title image with a picture; the list order is the page order.
        List<LoginVpEntity> dataList = new ArrayList<>();
        LoginVpEntity item1 = new LoginVpEntity(R.mipmap.lead_title_1, R.mipmap.lead_img_1);
        LoginVpEntity item2 = new LoginVpEntity(R.mipmap.lead_title_2, R.mipmap.lead_img_2);
        LoginVpEntity item3 = new LoginVpEntity(R.mipmap.lead_title_3, R.mipmap.lead_img_3);
        dataList.add(item1);
        dataList.add(item2);
        dataList.add(item3);

        LoginVpAdapter galleryAdapter = new LoginVpAdapter(getContext(), dataList);
        bannerPager.setAdapter(galleryAdapter);
        // The dot count comes from the same list as the adapter, so the dots always match the
        // three pages.
        dotIndicator.show(dataList.size());
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                dotIndicator.addChange(position);
                // Index 2 is the third and last page, so this runs every time the last page is
                // selected, again after swiping back and forth.
                if (position == 2) {
                    onGuideFinished();
                }
            }
        });
    }

    @Override
    public String fragmentTag() {
        return LoginOrRegisterFragment.class.getSimpleName();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.mv_register) {
            // Register and login differ only in the third flag passed to code login: false from
            // register, true from login.
            ViewUtil.disableClickTemporarily(registerView);
            FragmentNavigator.navigateToCodeLogin(this, -1, false, false, null);
        } else if (i == R.id.mv_login) {
            ViewUtil.disableClickTemporarily(loginView);
            FragmentNavigator.navigateToCodeLogin(this, -1, true, false, null);
        } else if (i == R.id.iv_wechat) {
            wechatLogin();
        }
    }

    /**
     * 登陆
     */
    private void wechatLogin() {
        // The answer arrives later as an ItemHolder event in onWxUserEvent; without the app
        // installed, only a toast is shown.
        if (WeChatHelper.getInstance().getApi().isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            WeChatHelper.getInstance().getApi().sendReq(req);
        } else {
            ToastUtil.show2("没有安装微信");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWxUserEvent(ItemHolder item) {
        if (item != null && item.position == 100) {
            showProgressDialog("", true);
            ItemHolder.ItemInfo itemInfo = item.getInfo();
            loginPresenter.register(itemInfo.getDescription(), "");
        }
    }

    @Override
    public void onLoginUser(User user) {
        // Stored as current before branching; users needing required info stay on this screen
        // behind the dialog, others go home.
        CurrentUser.setCurrentUser(user);
        dismissProgressDialog();
        if (user.isNeedRequiredInfo()) {
            showCompleteInfoDialog();
        } else {
            FragmentNavigator.startHomeActivity(getContext());
        }
    }

    /**
     * Both buttons only dismiss; neither one navigates.
     */
    private void showCompleteInfoDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.dialog_complete_user_info)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void onBindRequired(String openId) {
        dismissProgressDialog();
        //登陆
        FragmentNavigator.navigateToCodeLogin(this, -1, false, true, openId);
    }

    @Override
    public void onLoginFailed(String cause) {
        dismissProgressDialog();
        ToastUtil.show2(cause);
    }

    @Override
    public void onRequestFailed() {
        dismissProgressDialog();
        ToastUtil.showBadNetwork();
    }

    private void onGuideFinished() {

    }
}
