/*
 * Runs the gender picker screen that opens sign-in, plus a WeChat login shortcut. Picking a gender
 * shows a confirmation dialog. Confirming sends the user to visitor home or to code login,
 * carrying the gender. The WeChat icon sends an auth request whose result returns as an EventBus
 * ItemHolder event, and that event starts registration on RegisterPresenter. The presenter then
 * reports back through the ThirdPartyLoginCallback methods, which route to home, a gender dialog,
 * code login with the openId, or a toast. Registration with EventBus in beforeInitView must be
 * paired with the unregister in onDestroy.
 */
package com.sydatro.mask.business.user.loginAndRegister.impl;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.presenter.RegisterPresenter;
import com.sydatro.mask.business.user.loginAndRegister.ThirdPartyLoginCallback;
import com.sydatro.mask.business.values.ItemHolder;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.pay.WeChatHelper;
import com.sydatro.mask.ui.GenderChooseView;
import com.sydatro.mask.ui.MsgView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenderFragment extends BaseFragment implements ThirdPartyLoginCallback {
    private GenderChooseView genderChooseView;
    private MsgView loginMsgView;
    private ImageView wechatLoginIcon;
    private TextView manText, femaleText;
    private RegisterPresenter loginPresenter;
    private TextView titleText;
    //最近6次点击的时间
    private long[] clickTimestamps = new long[6];

    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_gender;
    }

    @Override
    protected void beforeInitView() {
        // The presenter gets this fragment as its ThirdPartyLoginCallback, so register results
        // come back to onLoginUser, onBindRequired, onLoginFailed or onRequestFailed; the EventBus
        // registration is what lets onWxUserEvent receive the WeChat result.
        loginPresenter = new RegisterPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep this destroyed fragment and still deliver
        // events to it; clear() then lets the presenter drop its pending work.
        EventBus.getDefault().unregister(this);
        loginPresenter.clear();
    }

    @Override
    protected void findView(View rootView) {
        titleText = rootView.findViewById(R.id.tv_title);
        manText = rootView.findViewById(R.id.tv_man);
        femaleText = rootView.findViewById(R.id.tv_female);
        manText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        genderChooseView = rootView.findViewById(R.id.choose_gender);
        loginMsgView = rootView.findViewById(R.id.mv_has_login);
        wechatLoginIcon = rootView.findViewById(R.id.iv_wechat_login);
        loginMsgView.setOnClickListener(this);
        wechatLoginIcon.setOnClickListener(this);
        setupTitleClickListener();
    }

    @Override
    protected void initView() {
        // Both the choose view's own input and the two text labels end here. The picked label is
        // highlighted, the other is reset to the white frame, and confirmGender is called with 1
        // for man or 0 for woman.
        genderChooseView.setOnGenderSelect(new GenderChooseView.OnGenderSelect() {
            @Override
            public void onManSelect() {
                femaleText.setBackgroundResource(R.drawable.shape_kuang_white);
                manText.setBackgroundResource(R.drawable.shape_blue_bg);
                confirmGender(1);
            }

            @Override
            public void onWomenSelect() {
                manText.setBackgroundResource(R.drawable.shape_kuang_white);
                femaleText.setBackgroundResource(R.drawable.shape_pick_bg);
                confirmGender(0);
            }
        });
    }

    @Override
    public String fragmentTag() {
        return GenderFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The labels only forward to the choose view, so a label tap runs the same OnGenderSelect
        // path as a tap on the view itself.
        if (id == R.id.tv_man) {
            genderChooseView.seleteMan();
        } else if (id == R.id.tv_female) {
            genderChooseView.selectFemale();
        } else if (id == R.id.mv_has_login) {
            //跳转登陆
            FragmentNavigator.navigateToCodeLogin(this, -1, true, false, null);
        } else if (id == R.id.iv_wechat_login) {
            wechatLogin();
        }
    }

    /**
     * Builds a non-cancelable dialog, so only its two buttons close it. Sure goes on with the
     * given gender; cancel undoes the selection.
     */
    private void confirmGender(final int gender) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.gender_dailog_conten)
                .cancelable(false)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        //打开访客模式
                        if (UserDisplayUtil.isMaleGender(gender) && ConfigCache.isVisitorOpen()) {
                            FragmentNavigator.startVisitorHome(getActivity());
                        } else {
                            //跳转登陆
                            FragmentNavigator.navigateToCodeLogin(GenderFragment.this, gender, false, false, null);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Clearing the view and both label backgrounds puts the screen back into
                        // the unselected state so the user can pick again.
                        genderChooseView.none();
                        manText.setBackgroundResource(R.drawable.shape_kuang_white);
                        femaleText.setBackgroundResource(R.drawable.shape_kuang_white);
                        dialog.dismiss();
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * 登陆
     */
    private void wechatLogin() {
        // The request asks for the snsapi_userinfo scope. Its answer does not return here but
        // arrives later as an ItemHolder event in onWxUserEvent. Without the app installed, only a
        // toast is shown.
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
        // The user is stored as current before any navigation, so the gender dialog or the home
        // screen already sees the logged-in user.
        CurrentUser.setCurrentUser(user);
        dismissProgressDialog();
        if (user.isNeedRequiredInfo()) {
            showGenderDialog();
        } else {
            FragmentNavigator.startHomeActivity(getContext());
        }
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

    /**
     * Shown after WeChat login when the user still needs required info.
     */
    private void showGenderDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gender_view, null, false);
        LinearLayout llMale = view.findViewById(R.id.ll_gender_man);
        LinearLayout llFemale = view.findViewById(R.id.ll_gender_female);
        builder.customView(view, false);
        // The dialog is built before the listeners are set so each option can dismiss it; male
        // sends 1 and female sends 0 to the complete-info screen.
        final MaterialDialog dialog = builder.build();
        llMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentNavigator.navigateToCompleteInfo(GenderFragment.this, 1);
            }
        });
        llFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentNavigator.navigateToCompleteInfo(GenderFragment.this, 0);
            }
        });
        dialog.show();
    }

    /**
     * 设置标题点击入口
     */
    private void setupTitleClickListener() {
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileLogger.log("");
                //2秒内连续点击6次检测
                System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
                clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
                // Fires when the oldest of the six stamps is no older than 2000 ms. Example: taps
                // at 10000, 10300, 10600, 10900, 11200 and 11500 give 10000 >= 11500 - 2000 =
                // 9500, so it triggers. Zeros left in a fresh array keep it from firing until six
                // real taps exist.
                if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - 2000)) {
                    onSecretTriggered();
                    // 调用方法后一定要清空
                    clickTimestamps = null;
                    // A new zeroed array means the next trigger needs six new taps instead of
                    // firing again on the seventh.
                    clickTimestamps = new long[6];
                }
            }
        });
    }

    private void onSecretTriggered() {

    }

}
