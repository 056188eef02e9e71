/*
 * Shows the membership purchase screen: the current user's VIP status, a horizontal list of plans,
 * a choice between WeChat and Alipay, and a confirm button that starts payment. beforeInitView
 * creates the presenters and requests the plans. The plans arrive in showMemberships, which
 * preselects the first one, and picking a plan updates the total and the card background. On
 * confirm, the WeChat path calls payOrder and hands the order arriving in onOrderCreated to the
 * WeChat client; the result comes back as an IntProperty event in onWxPayEvent. The Alipay path
 * calls payWithAlipay and launches the Alipay client from onPaySuccess, with the result in its
 * callback. Either success asks vipPresenter to reload the current user, and onSaveSuccess
 * replaces the user field and redraws the status block.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.business.user.presenter.CurrentUserPresenter;
import com.sydatro.mask.business.user.presenter.UserPaymentPresenter;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.img.FileSizeFormatter;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.customView.CustomTitleBar;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.adapter.MemberShipAdapter;
import com.sydatro.mask.business.user.adapter.VipBgPagerAdapter;
import com.sydatro.mask.business.user.api.entity.MemberShip;
import com.sydatro.mask.business.user.api.entity.Order;
import com.sydatro.mask.business.user.api.entity.PayChannel;
import com.sydatro.mask.business.user.userInfo.PurchaseView;
import com.sydatro.mask.business.user.userInfo.SaveView;
import com.sydatro.mask.business.values.IntProperty;
import com.sydatro.mask.common.DateUtil;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.pay.AliPayHelper;
import com.sydatro.mask.pay.WeChatHelper;
import com.sydatro.mask.ui.MsgView;
import com.sydatro.mask.ui.ViewPagerSlide;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVipFragment extends BaseFragment implements PurchaseView, SaveView {

    private ImageView avatarView;
    private TextView nickNameView;
    private TextView vipDateView;
    private RecyclerView priceRecyclerView;
    private RelativeLayout wechatPayLayout;
    private RelativeLayout aliPayLayout;
    private RelativeLayout vipUserInfoLayout;
    private ImageView wechatCheckView;
    private CustomTitleBar titleBar;
    private ImageView aliCheckView;

    private MemberShipAdapter membershipAdapter;
    private User user;
    private MsgView sureView;
    private ViewPagerSlide bgViewPager;
    private TextView totalView;
    private ScrollView rootScrollView;
    private TextView vipTypeView;
    private CurrentUserPresenter vipPresenter;
    private UserPaymentPresenter paymentPresenter;
    private TextView payHintView;
    /**
     * Current payment method. It starts as WECHAT and changes only in selectPayType, and submitPay
     * reads it to choose between the two presenter calls.
     */
    private TYPE payType = TYPE.WECHAT;




    private enum TYPE{
        WECHAT, ALI
    }
    @Override
    protected void beforeInitView() {
        // Must stay paired with EventBus.getDefault().unregister(this) in onDestroy, so that onWxPayEvent stops
        // being delivered once the screen is gone.
        EventBus.getDefault().register(this);
        // Both presenters take this fragment as their view, so their results return through the
        // PurchaseView and SaveView methods below.
        vipPresenter = new CurrentUserPresenter(this);
        paymentPresenter = new UserPaymentPresenter(this);
        // A snapshot of the current user. refreshVipInfo reads this field, so the screen only
        // changes when onSaveSuccess replaces it.
        this.user = CurrentUser.getCurrentUser();
        // Plans come back in showMemberships. The channel list comes back in showPayChannels,
        // which ignores it, so the payment choice stays fixed to the two local rows.
        paymentPresenter.loadMembership();
        paymentPresenter.loadPayments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paymentPresenter.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findView(View view) {
        avatarView = view.findViewById(R.id.iv_avatar);
        nickNameView = view.findViewById(R.id.tv_nick_name);
        vipDateView = view.findViewById(R.id.vip_date);
        wechatPayLayout = view.findViewById(R.id.rl_pay_wechat);
        aliPayLayout = view.findViewById(R.id.rl_pay_ali);
        wechatPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        vipTypeView = view.findViewById(R.id.tv_vip_type);
        vipUserInfoLayout = view.findViewById(R.id.rl_vip_user_info);
        wechatCheckView = view.findViewById(R.id.iv_we_chat_right);
        aliCheckView = view.findViewById(R.id.iv_ali_right);
        priceRecyclerView = view.findViewById(R.id.rv_vip_price);
        titleBar = view.findViewById(R.id.custom_status);
        sureView = view.findViewById(R.id.mv_vip_sure);
        sureView.setOnClickListener(this);
        rootScrollView = view.findViewById(R.id.sv_root);
        bgViewPager = view.findViewById(R.id.vp_vip_bg);
        // Swiping is turned off, so the background card changes only when a plan is picked (see
        // onMemberShipSelected).
        bgViewPager.setCanSlid(false);
        totalView = view.findViewById(R.id.tv_vip_total);
        payHintView = view.findViewById(R.id.tv_pay_hint);
        payHintView.setOnClickListener(this);
        // Runs after titleBar has been found, since initTitleBar uses it.
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setTvTitle("我的会员");
        titleBar.addLeftAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addRightView(R.layout.layout_contact_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with the fixed service account id, passing its display name and
                // avatar.
                FragmentNavigator.navigateToChat(MyVipFragment.this, "10000",
                    "官方客服", "https://static.app.example/resources/customer_service.png");
            }
        });
    }

    @Override
    protected void initView() {

        //用户进入会员页面
        UmengAnalytics.recordEventValue("view_vip", CurrentUser.getCurrentUser().getUserId());

        bgViewPager.setVisibility(UserDisplayUtil.isDeveloperAccount() ? View.GONE : View.VISIBLE);
        refreshVipInfo();
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
            LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts empty, and showMemberships fills it once the plans load. Until then
        // submitPay finds no selection and shows the incomplete-info toast.
        membershipAdapter = new MemberShipAdapter(new ArrayList<MemberShip>());
        membershipAdapter.setListener(new MemberShipAdapter.MemberShipListener() {
            @Override
            public void onMemberShipSelected(MemberShip membership) {
                // The total is rebuilt from the picked plan's promotion price through the
                // vip_total_num string, parsed as HTML.
                totalView.setText(Html.fromHtml(getString(
                    R.string.vip_total_num,
                    FileSizeFormatter.formatCentsInteger(membership.getPromotionPrice()))));
                // A duration of 12 picks page 1, the black-gold card in the list built below. Any
                // other duration, e.g. 1 or 3, picks page 0, the common card.
                if (membership.getDuration() == 12) {
                    bgViewPager.setCurrentItem(1);
                } else {
                    bgViewPager.setCurrentItem(0);
                }
            }
        });
        priceRecyclerView.setAdapter(membershipAdapter);

        // Measures the bar with unspecified size before layout has run, so its natural height is
        // known now for the scroll fade below.
        titleBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int titleBarHeight = titleBar.getMeasuredHeight();
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the bar gets
        // no fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    // Darkness follows scroll distance over bar height. With a 150 px bar, scrollY
                    // 75 gives 0.5 and alpha 127, and anything past 150 is clamped to 1, alpha
                    // 255. If the measured height were 0, scrollY 0 gives NaN, which passes both
                    // checks and casts to alpha 0.
                    float a = (float) scrollY / (float) titleBarHeight;
                    if (a < 0) {
                        return;
                    }

                    if (a > 1) {
                        a = 1;
                    }
                    titleBar.setBackgroundColor(Color.argb((int) (a * 255), 0, 0, 0));
                }
            });
        }

        // The order matters: index 0 is the common card and index 1 the black-gold card, matching
        // the page numbers set in onMemberShipSelected.
        List<Integer> data = new ArrayList<Integer>();
        data.add(R.mipmap.vipcard_common);
        data.add(R.mipmap.vipcard_blackgold);
        VipBgPagerAdapter vipBgPagerAdapter = new VipBgPagerAdapter(getContext(), data);
        bgViewPager.setAdapter(vipBgPagerAdapter);
    }

    /**
     * Draws from the user field. For non-VIP users the avatar, name and expiry block is hidden and
     * the type label gets a white background.
     */
    private void refreshVipInfo() {
        if (user.isVip()) {
            vipUserInfoLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), user.getAvatar(), avatarView);
            nickNameView.setText(user.getNickname());
            vipDateView.setText(Html.fromHtml(getString(R.string.vip_date, DateUtil.formatDate(user.getVipExpiryDate()))));
        } else {
            vipUserInfoLayout.setVisibility(View.GONE);
            vipTypeView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    @Override
    public String fragmentTag() {
        return MyVipFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_wechat:
                selectPayType(TYPE.WECHAT);
                break;
            case R.id.rl_pay_ali:
                selectPayType(TYPE.ALI);
                break;
            case R.id.mv_vip_sure:
                submitPay();
                break;
            case R.id.tv_pay_hint:
                showPayHintDialog();
                break;
        }
    }

    private void showPayHintDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.pay_hint_title)
            .content(R.string.pay_hint_content)
            .positiveText(R.string.i_know)
            .positiveColor(getResources().getColor(R.color.black_22))
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Needs a plan selected in the adapter. Its id goes to the WeChat order call or the Alipay
     * call depending on payType, and with no selection only a toast is shown.
     */
    private void submitPay() {
        MemberShip selectedMemberShip = membershipAdapter.getSelectedMemberShip();
        if (selectedMemberShip != null) {
            String id = selectedMemberShip.getId();
            if (payType == TYPE.WECHAT) {
                paymentPresenter.payOrder(id, "wechat_app");
            } else {
                paymentPresenter.payWithAlipay(id, "alipay");
            }
        } else {
            ToastUtil.show2("信息不全");
        }
    }

    /**
     * Hides both check marks first, so exactly one shows after the switch and payType always
     * matches the visible mark.
     */
    private void selectPayType(TYPE type) {
        wechatCheckView.setVisibility(View.GONE);
        aliCheckView.setVisibility(View.GONE);
        switch (type) {
            case WECHAT:
                payType = TYPE.WECHAT;
                wechatCheckView.setVisibility(View.VISIBLE);
                break;
            case ALI:
                payType = TYPE.ALI;
                aliCheckView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showMemberships(List<MemberShip> memberships) {
        // Marks the first plan selected and shows its price, so a plan is chosen even without a
        // tap. Null or empty lists skip this and reach the adapter unchanged, leaving the total as
        // it was.
        if (memberships != null && memberships.size() > 0) {
            memberships.get(0).setSelect(true);
            totalView.setText(Html.fromHtml(getString(
                R.string.vip_total_num,
                FileSizeFormatter.formatCentsInteger(memberships.get(0).getPromotionPrice()))));
        }
        membershipAdapter.setNewData(memberships);
    }

    @Override
    public void showPayChannels(List<PayChannel> payChannels) {

    }

    @Override
    public void showMessage3(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void showError(String error) {
        ToastUtil.show2(error);
    }

    @Override
    public void onOrderCreated(Order order) {
        // Builds the WeChat pay request from the server order fields. The outcome does not come
        // back here but through onWxPayEvent.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.packageValue = order.getPackageName();
        req.nonceStr = order.getNoncestr();
        req.timeStamp = order.getTimestamp();
        req.sign = order.getSign();
        WeChatHelper.getInstance().sendPayReq(req);
    }

    /**
     * POSTING runs the handler on whatever thread posted the event. A value of 0 counts as success
     * and reloads the user; any other value, e.g. -1 or -2, shows the failure toast.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWxPayEvent(IntProperty intProperty) {
        if (intProperty == null) {
            return;
        }
        if (intProperty.getValue() == 0) {
            ToastUtil.showCentered("支付成功");
            vipPresenter.loadCurrentUser();
        } else {
            ToastUtil.showCentered("支付失败");
        }
    }

    @Override
    public void onPayFailed(String message) {
        ToastUtil.show2(message);
    }

    /**
     * Takes an order string and launches the Alipay client with it. The payment outcome arrives in
     * the callback below, not here.
     */
    @Override
    public void onPaySuccess(String orderInfo) {
        AliPayHelper.pay(getActivity(), orderInfo, new AliPayHelper.PayCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showCentered("支付成功");
                vipPresenter.loadCurrentUser();
            }

            @Override
            public void onFailure() {
                ToastUtil.showCentered("支付失败");
            }
        });
    }



    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onQueryFailed(String error) {
        ToastUtil.show2(error);
    }

    /**
     * Replaces the user snapshot and redraws the status block, so a changed VIP state or expiry
     * date shows without reopening the screen.
     */
    @Override
    public void onSaveSuccess(User user) {
        this.user = user;
        refreshVipInfo();
    }

    /**
     * Returns false. The title, back action and service button are set instead on the layout's
     * CustomTitleBar in initTitleBar.
     */
    @Override
    protected boolean iniTitleBar() {
        return false;
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_vip;
    }

    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }
}
