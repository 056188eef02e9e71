/*
 * Shows a one-to-one chat with the peer given by chatId and runs the pay-to-chat flow around it.
 * beforeInitView reads the arguments, registers on EventBus and starts two loads. The peer's
 * details load sets up the chat panel on any result: a user, an empty success or a network error.
 * The unlock product load supplies the promotion price that gates the pay dialogs. A send error
 * below 9500 opens either a video-review/VIP dialog or a pay dialog. The pay-type dialog starts an
 * Alipay or WeChat order through PayOrderPresenter, and the order comes back through the
 * OrderCallback methods, with WeChat's final result arriving later as an IntProperty event.
 */
package com.sydatro.mask.business.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.dialog.ActionSheetDialog;
import com.sydatro.mask.basic.img.FileSizeFormatter;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.cache.LikeMsgCache;
import com.sydatro.mask.business.database.entity.LikeImMsg;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.umeng.UmengEntity;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.api.entity.MemberShip;
import com.sydatro.mask.business.user.api.entity.Order;
import com.sydatro.mask.business.user.follow.MemberShipCallback;
import com.sydatro.mask.business.user.follow.OrderCallback;
import com.sydatro.mask.business.user.follow.UserInfoCallback;
import com.sydatro.mask.business.user.presenter.PayOrderPresenter;
import com.sydatro.mask.business.user.presenter.UnlockProductPresenter;
import com.sydatro.mask.business.user.presenter.UserDetailPresenter;
import com.sydatro.mask.business.values.IntProperty;
import com.sydatro.mask.common.KeyboardUtil;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.UserInfoFactory;
import com.sydatro.mask.pay.AliPayHelper;
import com.sydatro.mask.pay.WeChatHelper;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.customize.LocalLikeMsgUtil;
import com.tencent.qcloud.uikit.customize.MaskUserBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends BaseFragment implements UserInfoCallback, MemberShipCallback, OrderCallback {
    /**
     * Null until findView runs; onDestroy checks for that.
     */
    private C2CChatPanel chatPanel;
    private String chatId;
    private String avatarUrl;
    private String nickName;

    private UserDetailPresenter userPresenter;
    private PayOrderPresenter payPresenter;
    private UnlockProductPresenter memberPresenter;

    /**
     * Stays 0 until onSuccess(MemberShip) stores the loaded price; while it is 0 or less, both pay
     * dialogs return without showing anything.
     */
    private double promotionPrice;

    /**
     * The keys "avatar", "nickName" and "chatId" must match the ones read back in beforeInitView.
     */
    public static ChatFragment newInstance(String chatId, String nickName, String headerImg){
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("avatar", headerImg);
        args.putString("nickName",nickName);
        args.putString("chatId",chatId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void beforeInitView() {
        // Without arguments chatId stays null, and loadUserDetail is called with null.
        if(getArguments() != null){
            chatId = getArguments().getString("chatId");
            avatarUrl = getArguments().getString("avatar");
            nickName = getArguments().getString("nickName");
        }

        // Paired with the unregister in onDestroy; EventBus holds the subscriber until it is
        // unregistered.
        EventBus.getDefault().register(this);
        userPresenter = new UserDetailPresenter(this);
        // The result comes back through onSuccess(User), onSuccess() or onNetError, and each of
        // them calls setupChatPanel, so the panel is configured only after this load ends.
        userPresenter.loadUserDetail(chatId);

        payPresenter = new PayOrderPresenter(this);

        memberPresenter = new UnlockProductPresenter(this);
        // The price arrives in onSuccess(MemberShip); a failure goes to onFailed.
        memberPresenter.loadUnlockProduct();
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(nickName);
        addTitleRightView(R.layout.view_more_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        return true;
    }

    private void showMoreMenu(){
        List<String> dataList = new ArrayList<>();
        // For chat id "10000" the menu holds only the clear item, which changes the indices. With
        // a normal peer the list is [profile, clear], so which 1 means clear; for "10000" it is
        // [clear], so which 0 already means clear.
        if(!"10000".equals(chatId)){
            dataList.add("查看个人主页");
        }
        dataList.add("清空聊天消息");
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(getContext());
        builder.setItems(dataList);
        builder.setItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any other index, which is 0 for a normal peer, opens the peer's home page with
                // request code 100, after hiding the keyboard.
                if("10000".equals(chatId) || which ==1){
                    showClearDialog();
                }else{
                    KeyboardUtil.hideKeyboardDelayed(chatPanel);
                    FragmentNavigator.navigateToHostHome(ChatFragment.this,chatId,100);
                }
                dialog.dismiss();
            }
        }).setCancelClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showClearDialog(){
        // Building the dialog needs a context, so a detached fragment shows nothing.
        if(getContext() == null){
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.clear_message).positiveText(R.string.sure).negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22)).negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Removes the C2C conversation and its local messages for chatId, then
                        // closes this screen.
                        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, chatId);
                        finish();
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.build().show();
    }

    @Override
    protected void findView(View view) {
        chatPanel = view.findViewById(R.id.chat_panel);
        // The fragment's own title bar, set up in iniTitleBar, is used instead, so the panel's bar
        // is hidden.
        chatPanel.getTitleBar().setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        UmengAnalytics.recordEventValue("view_im",chatId);
    }

    /**
     * user may be null (after an empty success or a network error) and is passed to
     * UserInfoFactory as it is; this needs chatPanel, so it must run after findView.
     */
    private void setupChatPanel(User user){
        MaskUserBaseInfo sender = UserInfoFactory.createUserBaseInfo(getContext(), chatId, user);
        chatPanel.setChatEventListener(new C2CChatPresenter.ChatEventListener() {
            @Override
            public void onSendError(int code) {
                // Only codes below 9500 open a dialog; 9500 or above is ignored. Female users get
                // the video-review/VIP dialog, and everyone else gets the pay dialog with
                // chatPermission true.
                if(code < 9500){
                    if(UserDisplayUtil.isCurrentUserFemale()){
                        showFemaleAuthDialog();
                    }else{
                        showLookHostDialog(true);
                    }
                }
            }
        });
        // The last argument is true only when the current user is male and the peer is not
        // "10000".
        chatPanel.setBothBaseInfo(sender,avatarUrl,CurrentUser.getCurrentUser().getAvatar(),UserDisplayUtil.isCurrentUserMale() && !"10000".equals(chatId));
        chatPanel.initDefault();
        chatPanel.setBaseChatId(chatId);
        // If this peer has a stored like record, a like message is built locally from the current
        // user's nickname and the stored timeIndex and added to the panel.
        LikeImMsg likeImMsg = LikeMsgCache.getInstance().findByUserId(chatId);
        if(likeImMsg != null){
            FileLogger.logTagged("@cly_like_msg","userId = "+likeImMsg.getUserId());
            MessageInfo likeMsg = LocalLikeMsgUtil.createLikeMsg(CurrentUser.getCurrentUser().getNickname(), likeImMsg.getTimeIndex());
            chatPanel.addLocalMessage(likeMsg);
        }

        chatPanel.setOnAvatarClick(new C2CChatPanel.OnAvatarClick() {
            @Override
            public void onAvatarClick(String userId) {
                // Taps on the avatar of "10000" do nothing.
                if(!"10000".equals(userId)){
                    KeyboardUtil.hideKeyboardDelayed(chatPanel);
                    FragmentNavigator.navigateToHostHome(ChatFragment.this,userId,100);
                }
            }
        });
    }

    private void showFemaleAuthDialog(){
        if(getContext() == null){
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_female_auth, null, false);
        TextView tvHostTitle = view.findViewById(R.id.tv_host_title);
        // The title depends on whether the current female user is already video-verified.
        tvHostTitle.setText(UserDisplayUtil.isCurrentUserVideoVerifiedFemale() ? R.string.auth_chat_permission : R.string.dialog_auth_content);
        TextView tvVipTitle = view.findViewById(R.id.tv_vip_title);
        tvVipTitle.setText(R.string.be_vip_chat);
        RelativeLayout rlPayTen = view.findViewById(R.id.rl_pay_ten);
        RelativeLayout rlPayVip = view.findViewById(R.id.rl_pay_vip);
        RelativeLayout rlCancel = view.findViewById(R.id.rl_cancel);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view,false);
        final MaterialDialog dialog = builder.build();
        dialog.show();

        rlPayTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The first option opens video review with the flag false, and the second opens
                // the VIP page.
                FragmentNavigator.navigateToVideoReview(ChatFragment.this,false);
            }
        });

        rlPayVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentNavigator.navigateToMyVip(ChatFragment.this);
            }
        });

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * chatPermission picks the chat titles when true and the viewing titles when false; its only
     * caller here passes true.
     */
    private void showLookHostDialog(boolean chatPermission){
        if(getContext() == null){
            return;
        }

        // Until the unlock price has loaded, promotionPrice is still 0 and the dialog is skipped,
        // so a send error at that point shows nothing.
        if(promotionPrice <= 0){
            return;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_look_host, null, false);
        TextView tvHostTitle = view.findViewById(R.id.tv_host_title);
        tvHostTitle.setText(chatPermission ? R.string.chat_permission_title : R.string.look_sns_title);
        TextView tvVipTitle = view.findViewById(R.id.tv_vip_title);
        tvVipTitle.setText(chatPermission ? R.string.vip_free_chat : R.string.vip_free_view);
        TextView tvTen = view.findViewById(R.id.tv_pay_ten);
        // The price is formatted by formatCentsWithDecimals, inserted into the pay_ten string and
        // parsed as HTML so its markup renders.
        tvTen.setText(Html.fromHtml(String.format(getString(R.string.pay_ten), FileSizeFormatter.formatCentsWithDecimals(promotionPrice))));

        RelativeLayout rlPayTen = view.findViewById(R.id.rl_pay_ten);
        RelativeLayout rlPayVip = view.findViewById(R.id.rl_pay_vip);
        RelativeLayout rlCancel = view.findViewById(R.id.rl_cancel);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view,false);
        final MaterialDialog dialog = builder.build();
        dialog.show();

        rlPayTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three buttons records click_pay with the current user id and type
                // "1", "2" or "3", for pay once, VIP and cancel.
                UmengAnalytics.recordEventEntities("click_pay",new UmengEntity("id", CurrentUser.getCurrentUser().getUserId()),new UmengEntity("type", "1"));
                dialog.dismiss();
                // chatPermission is passed on unchanged to the pay-type dialog and from there into
                // the order request.
                showPayTypeDialog(chatPermission);
            }
        });

        rlPayVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.recordEventEntities("click_pay",new UmengEntity("id", CurrentUser.getCurrentUser().getUserId()),new UmengEntity("type", "2"));
                dialog.dismiss();
                FragmentNavigator.navigateToMyVip(ChatFragment.this);
            }
        });

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAnalytics.recordEventEntities("click_pay",new UmengEntity("id", CurrentUser.getCurrentUser().getUserId()),new UmengEntity("type", "3"));
                dialog.dismiss();
            }
        });
    }

    private void showPayTypeDialog(boolean chatPermission){
        if(getContext() == null){
            return;
        }

        // Checked again because this dialog also builds its title from the price.
        if(promotionPrice <= 0){
            return;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_type, null, false);

        TextView tvTitle = view.findViewById(R.id.tv_pay_type_title);
        tvTitle.setText(Html.fromHtml(String.format(getString(R.string.pay_ten_title), FileSizeFormatter.formatCentsWithDecimals(promotionPrice))));

        RelativeLayout rlPayAli = view.findViewById(R.id.rl_pay_ali);
        RelativeLayout rlPayWx = view.findViewById(R.id.rl_pay_wx);
        RelativeLayout rlCancel = view.findViewById(R.id.rl_cancel);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view,false);
        final MaterialDialog dialog = builder.build();
        dialog.show();

        rlPayAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The presenter answers with the Alipay order string in onSuccess(String,
                // boolean), or with onFailed.
                payPresenter.payByAlipay(chatId,"alipay","2",chatPermission);
            }
        });

        rlPayWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This order answers through onSuccess(Order, boolean), which sends the WeChat pay
                // request; the outcome arrives later in onWxPayEvent.
                payPresenter.payByBalance(chatId,"wechat_app","2",chatPermission);
            }
        });

        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public String fragmentTag() {
        return ChatFragment.class.getSimpleName();
    }

    @Override
    public void onSuccess(User user) {
        setupChatPanel(user);
    }

    @Override
    public void onSuccess() {
        setupChatPanel(null);
    }

    @Override
    public void onSuccess(Order order, boolean chatPermission) {
        // Every field except appId is copied from the server order into the WeChat PayReq before
        // it is sent through WeChatHelper.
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

    // 订单与解锁价格加载共用此失败回调
    @Override
    public void onFailed(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void onSuccess(String orderInfo, boolean chatPermission) {
        // Starts Alipay with the order string; both outcomes only show a centered toast.
        AliPayHelper.pay(getActivity(), orderInfo, new AliPayHelper.PayCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showCentered("支付成功");
            }

            @Override
            public void onFailure() {
                ToastUtil.showCentered("支付失败");
            }
        });
    }

    /**
     * POSTING runs the handler on the thread that posted the event. A value of 0 means success and
     * any other value means failure; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWxPayEvent(IntProperty wxPayEvent){
        if (wxPayEvent == null) {
            return;
        }
        if (wxPayEvent.getValue() == 0) {
            ToastUtil.showCentered("支付成功");
        } else {
            ToastUtil.showCentered("支付失败");
        }
    }

    @Override
    public void onSuccess(MemberShip memberShip) {
        promotionPrice = memberShip.getPromotionPrice();
    }

    @Override
    public void onNetError() {
        setupChatPanel(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(chatPanel != null){
            chatPanel.exitChat();
        }
        EventBus.getDefault().unregister(this);

        // The presenters are created in beforeInitView, so these calls rely on it having run
        // before destruction.
        userPresenter.clear();
        payPresenter.clear();
        memberPresenter.clear();
    }
}
