/*
 * Shows another user's profile page, which gates chat and contact info behind VIP status,
 * remaining-count checks and a paid unlock. The user id comes from the arguments, and presenters
 * created in beforeInitView report back through the callback interfaces this fragment implements.
 * Their results either render the head view, wish list and footer in one RecyclerView, or open
 * dialogs that lead to navigation or to an Alipay or WeChat payment. The unlock and pay dialogs
 * only appear once onSuccess(MemberShip) has stored a positive promotionPrice. WeChat results
 * return through EventBus, so wxPayIsChat remembers which unlock was being paid for until
 * onWxPayEvent reads it.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.cache.UnlockChatCache;
import com.sydatro.mask.business.cache.LikeMsgCache;
import com.sydatro.mask.business.customView.CustomTitleBar;
import com.sydatro.mask.business.customView.VipOrAuthDialogUtil;
import com.sydatro.mask.business.database.entity.UnLockChatUser;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.umeng.UmengEntity;
import com.sydatro.mask.business.user.follow.FollowCallback;
import com.sydatro.mask.business.user.follow.MemberActionCallback;
import com.sydatro.mask.business.user.follow.MemberShipCallback;
import com.sydatro.mask.business.user.follow.OrderCallback;
import com.sydatro.mask.business.user.follow.ProfileCallback;
import com.sydatro.mask.business.user.follow.SnsInfoCallback;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.adapter.HostPresenterAdapter;
import com.sydatro.mask.business.user.api.entity.MemberShip;
import com.sydatro.mask.business.user.api.entity.Order;
import com.sydatro.mask.business.user.api.entity.Remainder;
import com.sydatro.mask.business.user.api.entity.SnsInfo;
import com.sydatro.mask.business.user.api.entity.Wish;
import com.sydatro.mask.business.user.presenter.BlockPresenter;
import com.sydatro.mask.business.user.presenter.ChatCountPresenter;
import com.sydatro.mask.business.user.presenter.FollowPresenter;
import com.sydatro.mask.business.user.presenter.PayOrderPresenter;
import com.sydatro.mask.business.user.presenter.ReportPresenter;
import com.sydatro.mask.business.user.presenter.SnsInfoPresenter;
import com.sydatro.mask.business.user.presenter.UnlockProductPresenter;
import com.sydatro.mask.business.user.presenter.UserInfoPresenter;
import com.sydatro.mask.business.user.customview.HostHomeFooterView;
import com.sydatro.mask.business.user.customview.HostHomeHeadView;
import com.sydatro.mask.business.user.dialog.HostHomePermissionDialog;
import com.sydatro.mask.business.user.userInfo.BalanceView;
import com.sydatro.mask.business.user.userInfo.UserDetailView;
import com.sydatro.mask.business.values.IntProperty;
import com.sydatro.mask.common.DateUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.pay.AliPayHelper;
import com.sydatro.mask.pay.WeChatHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback target for every presenter except chatPresenter, which reports to chatGate,
 * so several same-named methods such as onSuccess and onCancel are overloads serving different
 * interfaces.
 */
public class HostHomeFragment extends BaseFragment implements ProfileCallback, SnsInfoCallback,
        FollowCallback, MemberShipCallback, OrderCallback,
        UserDetailView, BalanceView {
    /**
     * 头部视图
     */
    private HostHomeHeadView headView;
    /**
     * 底部视图
     */
    private HostHomeFooterView footerView;
    /**
     * 心愿列表
     */
    private RecyclerView dreamRecyclerView;
    /**
     * 自定义标题
     */
    private CustomTitleBar titleBar;
    /**
     * 喜欢和聊天布局
     */
    private RelativeLayout chatLayout;
    /**
     * Follow button; it is hidden whenever the shown user is already followed, both on load and
     * after a successful follow.
     */
    private RelativeLayout likeLayout;

    /**
     * Requests the unlock product in beforeInitView; the price the unlock dialogs need is stored
     * by onSuccess(MemberShip).
     */
    private UnlockProductPresenter userInfoPresenter;
    /**
     * 获取sns和qq号码
     */
    private SnsInfoPresenter followPresenter;
    /**
     * 聊天
     */
    private ReportPresenter chatPresenter;
    /**
     * 支付
     */
    private PayOrderPresenter payPresenter;
    /**
     * 加载主播信息
     */
    private UserInfoPresenter detailPresenter;
    /**
     * 加入和移除黑名单
     */
    private BlockPresenter blockPresenter;
    /**
     * 点赞
     */
    private FollowPresenter likePresenter;
    /**
     * chat count
     */
    private ChatCountPresenter vipPresenter;

    /**
     * Null until showUser runs; showMoreMenu and onClick check for null, while handleRemainder,
     * onChatRequest and onFollowSucc read it assuming the load has finished.
     */
    private User user;
    /**
     * 心愿榜适配器
     */
    private HostPresenterAdapter adapter;

    /**
     * Taken from the arguments; used as the key for presenter requests, the unlock cache and
     * analytics events.
     */
    private String userId;

    private LinearLayoutManager layoutManager;
    private MemberShip memberShip;
    /**
     * Natural height in pixels of the head view, measured in showUserInfo; the scroll listener
     * divides the scrolled distance by it to get the title bar alpha.
     */
    private int headHeight;
    /**
     * Price in cents, formatted with formatCentsWithDecimals; while it is zero or negative,
     * showUnlockDialog, showLookDialog and showPayTypeDialog return without showing anything.
     */
    private double promotionPrice;
    /**
     * Holds the isChat flag from the WeChat order, because the payment result arrives later
     * through onWxPayEvent without it.
     */
    private boolean wxPayIsChat;

    /**
     * Stores the id under "userId", the same key beforeInitView reads back.
     */
    public static HostHomeFragment newInstance(String id) {
        HostHomeFragment dinnerFragment = new HostHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", id);
        dinnerFragment.setArguments(bundle);
        return dinnerFragment;
    }

    @Override
    protected boolean iniTitleBar() {
        return false;
    }


    @Override
    protected boolean canDragBack() {
        return true;
    }

    /**
     * Starts the user load and the unlock product load before any view is found; showUser writes
     * to views, so its result must not arrive before findView has run.
     */
    @Override
    protected void beforeInitView() {
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        // Registration makes onWxPayEvent receive IntProperty events; it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);

        userInfoPresenter = new UnlockProductPresenter(this);

        detailPresenter = new UserInfoPresenter(this);
        detailPresenter.loadUserInfo(userId);

        // This presenter gets chatGate instead of this fragment, so its outcomes go to
        // onChatRequest, onAuthRequest, onLookRequest and onLikeRequest rather than to this
        // class's own onSuccess or onCancel.
        chatPresenter = new ReportPresenter(chatGate);
        payPresenter = new PayOrderPresenter(this);

        followPresenter = new SnsInfoPresenter(this);
        userInfoPresenter.loadUnlockProduct();


        blockPresenter = new BlockPresenter(this);
        likePresenter = new FollowPresenter(this);
        vipPresenter = new ChatCountPresenter(this);
    }


    /**
     * Clears each of the eight presenters and unregisters from EventBus; headView is checked
     * because it is only created in findView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        userInfoPresenter.clear();
        chatPresenter.clear();
        payPresenter.clear();
        detailPresenter.clear();
        blockPresenter.clear();
        likePresenter.clear();
        followPresenter.clear();
        vipPresenter.clear();
        EventBus.getDefault().unregister(this);

        if(headView != null) {
            headView.onDestroy();
        }
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_host_home;
    }


    /**
     * 初始化title
     */
    private void setupTitleBar() {
        // 后退按钮
        titleBar.addLeftAction(view -> finish());
        // The right button opens the block and report sheet.
        titleBar.addRightView(R.layout.view_more_btn, view -> showMoreMenu());
    }

    /**
     * 展示更多选项
     */
    private void showMoreMenu() {
        // Without a loaded user the block state is unknown, so no menu is shown.
        if (user == null) return;
        List<String> menuItems = new ArrayList<>();
        List<Integer> menuColors = new ArrayList<>();
        // The first item toggles the block state; the second always reports. menuColors is
        // index-aligned with menuItems, so the toggle is black and the report is red.
        if (user.isBlocked()) {
            menuItems.add("移除黑名单");
        } else {
            menuItems.add("加入黑名单");
        }

        menuItems.add("举报");

        menuColors.add(ContextCompat.getColor(getContext(), R.color.black_22));
        menuColors.add(ContextCompat.getColor(getContext(), R.color.red_FF5));

        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(getContext());
        builder.setItems(menuItems)
                .setItemColors(menuColors)
                .setItemClickListener((dialog, position) -> {
                    // Position 0 is the block toggle and any other position is the report;
                    // isBlocked is read again at click time to pick unblock or block.
                    if (position == 0) {
                        if (user.isBlocked()) {
                            blockPresenter.unblockUser(user.getUserId());
                        } else {
                            blockPresenter.blockUser(user.getUserId());
                        }
                    } else {
                        UmengAnalytics.recordEventValue("click_report", user.getUserId());
                        FragmentNavigator.navigateToReport(HostHomeFragment.this, user.getUserId(), true);
                    }
                    dialog.dismiss();
                })
                .setCancelClickListener((dialog, position) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    protected void findView(View view) {
        dreamRecyclerView = view.findViewById(R.id.rv_host_dream);
        chatLayout = view.findViewById(R.id.iv_host_chat);
        chatLayout.setOnClickListener(this);
        // Chat stays disabled until showUserInfo enables it, so it cannot be tapped before a user
        // has loaded.
        chatLayout.setEnabled(false);

        likeLayout = view.findViewById(R.id.iv_host_like);
        likeLayout.setOnClickListener(this);

        // Head and footer are inflated without a parent and then handed to the adapter as its
        // header and footer.
        headView = (HostHomeHeadView) LayoutInflater.from(getContext()).inflate(R.layout.layout_host_head, null);
        footerView = (HostHomeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.layout_flooter_view, null);
        titleBar = view.findViewById(R.id.custom_status);

        RelativeLayout permissionLayout = view.findViewById(R.id.rl_permission_hint);
        TextView permissionHint = view.findViewById(R.id.tv_permission_hint);
    }


    @Override
    protected void initView() {
        // Records a view event for this profile, then wires the footer, head, title bar, list and
        // wish clicks.
        UmengAnalytics.recordEventValue("view_detail", userId);
        footerView.setOnSnsClickListener(new HostHomeFooterView.OnSnsClickListener() {
            @Override
            public void onSnsClick() {
                // For contact info, a male VIP who has not yet unlocked this user today first
                // checks the remaining count with type 1; an unlocked user, and anyone not male
                // VIP, loads directly, and an empty result leads to onEmpty.
                if(UserDisplayUtil.isCurrentUserMale() && UserDisplayUtil.isCurrentUserVip()) {
                    if(UnlockChatCache.getInstance().isUnlocked(userId)) {
                        followPresenter.loadSnsInfo(userId);
                    } else {
                        vipPresenter.loadChatCount(1);
                    }
                } else {
                    followPresenter.loadSnsInfo(userId);
                }
            }

            @Override
            public void onQqClick() {
                // The QQ row makes a male VIP check the count with type 2 every time, without
                // consulting the unlock cache.
                if(UserDisplayUtil.isCurrentUserMale() && UserDisplayUtil.isCurrentUserVip()) {
                    vipPresenter.loadChatCount(2);
                } else {
                    followPresenter.loadSnsInfo(userId);
                }
            }
        });

        headView.setOnVideoClickListener(new HostHomeHeadView.OnVideoClickListener() {

            @Override
            public void onVideoClick(String url) {
                FragmentNavigator.navigateToVideoPlay(HostHomeFragment.this, url);
            }
        });
        setupTitleBar();

        layoutManager = new LinearLayoutManager(getContext());
        dreamRecyclerView.setLayoutManager(layoutManager);
        adapter = new HostPresenterAdapter(new ArrayList<>());
        adapter.setHeaderView(headView);
        adapter.setFooterView(footerView);
        dreamRecyclerView.setAdapter(adapter);

        // Fades the title bar from transparent to opaque black as the head scrolls out of view.
        dreamRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != layoutManager) {
                    //获取第一个可见item的位置
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                    //如果顶部不可见（>0）就不再处理
                    if (firstItemPosition > 0) {
                        return;
                    } else {
                        //一般来说第一个就是我们要的
                        View firstVisiableChildView = layoutManager.findViewByPosition(firstItemPosition);
                        //整个ScrollView的偏移量（实际应该划过的高度）
                        float itemHeight = firstItemPosition * (firstVisiableChildView.getHeight());
                        //顶部划出去的高度
                        float itemTop = firstVisiableChildView.getTop();
                        // Only position 0 reaches here, so itemHeight is 0 and y is minus the top;
                        // for example, a top of -150 with headHeight 300 gives absY 0.5 and alpha
                        // 127. Past the first item the listener returns early, leaving the last
                        // alpha in place.
                        float y = itemHeight - itemTop;
                        //获取alpha值
                        float absY = y / headHeight;
                        //如果小于0则不处理
                        if (absY < 0) {
                            // A positive top, meaning the head is pushed down, gives a negative
                            // value and leaves the color unchanged.
                            return;
                        }
                        //不能大于1
                        if (absY > 1) {
                            // Clamping keeps the alpha at or below 255 once the scroll passes one
                            // head height.
                            absY = 1;
                        }
                        //rgb颜色
                        titleBar.setBackgroundColor(Color.argb((int) (255 * absY), 0, 0, 0));
                    }
                }
            }
        });

        // A tapped wish goes through sendWish, which checks VIP status.
        adapter.setClickListener(new HostPresenterAdapter.OnWishClickListener() {
            @Override
            public void onWishClick(Wish wish) {
                sendWish(wish);
            }
        });
    }

    /**
     * VIP users go to the sign-up page with the shown user and the tapped wish; other users get
     * the VIP prompt, which can lead to the VIP page.
     */
    private void sendWish(Wish wish) {
        if(UserDisplayUtil.isCurrentUserVip()) {
            FragmentNavigator.navigateToSignUp(this, user, wish);
        } else {
            VipOrAuthDialogUtil.showVipDialog(getContext(), false,
                    new VipOrAuthDialogUtil.SimpleOnVipOrAuthDialogListener() {
                        @Override
                        public void onVipClick() {
                            FragmentNavigator.navigateToMyVip(HostHomeFragment.this);
                        }
                    });
        }
    }

    /**
     * Enables chat, fills the head and footer from the user, and measures the head for the title
     * bar fade.
     */
    private void showUserInfo(User user) {
        chatLayout.setEnabled(true);

        // 获取数据
        headView.initData(user);
        footerView.initData(user);

        // With (0, 0) both measure specs are UNSPECIFIED with size 0, so the result is the head's
        // natural height before layout.
        headView.measure(0, 0);
        // 获取高度
        headHeight = (headView.getMeasuredHeight());

        // A toast appears only when the remaining count is 1 or 2; the string is chosen by the
        // current user's gender, with the count formatted into it.
        if (user.getRemaining() <= 2 && user.getRemaining() > 0) {
            if(UserDisplayUtil.isCurrentUserMale()) {
                ToastUtil.showCentered(String.format(getString(R.string.permission_female_hint), user.getRemaining()));
            } else {
                ToastUtil.showCentered(String.format(getString(R.string.permission_man_hint), user.getRemaining()));
            }
        }
    }

    /**
     * 展示权限不足
     */
    private void showPermissionDialog(int price) {
        HostHomePermissionDialog permissionDialog = HostHomePermissionDialog.newInstance(true, price);
        permissionDialog.setListener(new HostHomePermissionDialog.PermissionActionListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onBeVip() {
                FragmentNavigator.navigateToMyVip(HostHomeFragment.this);
            }
        });
        // The check prevents adding the same dialog twice; the fragment manager is null once this
        // fragment is detached.
        if (!permissionDialog.isAdded() && getFragmentManager() != null) {
            permissionDialog.show(getFragmentManager(), "noPermission");
        }
    }

    /**
     * 男性权限不够
     */
    private void showManPermissionDialog(int diamond) {
        if (getContext() == null) return;

        // Records the chat-popup event for this profile before the dialog is built.
        UmengAnalytics.recordEventValue("view_chat_pop", userId);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(String.format(getContext().getString(R.string.permission_man), diamond))
                .positiveColor(ContextCompat.getColor(getContext(), R.color.gold_F6))
                .positiveText(R.string.be_auth)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        FragmentNavigator.navigateToVideoReview(HostHomeFragment.this, false);
                    }
                });
        builder.build().show();
    }

    /**
     * 女性认证提示
     */
    private void showFemaleAuthDialog() {
        if (getContext() == null) return;

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_female_auth, null, false);
        TextView hostTitleView = dialogView.findViewById(R.id.tv_host_title);
        hostTitleView.setText(UserDisplayUtil.isCurrentUserVideoVerifiedFemale() ?
                R.string.auth_chat_permission : R.string.dialog_auth_content);

        TextView vipTitleView = dialogView.findViewById(R.id.tv_vip_title);
        vipTitleView.setText(R.string.be_vip_chat);

        RelativeLayout payLayout = dialogView.findViewById(R.id.rl_pay_ten);
        RelativeLayout vipLayout = dialogView.findViewById(R.id.rl_pay_vip);
        RelativeLayout cancelLayout = dialogView.findViewById(R.id.rl_cancel);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(dialogView, false);

        MaterialDialog dialog = builder.build();
        dialog.show();

        payLayout.setOnClickListener(v -> {
            dialog.dismiss();
            FragmentNavigator.navigateToVideoReview(HostHomeFragment.this, false);
        });

        vipLayout.setOnClickListener(v -> {
            dialog.dismiss();
            FragmentNavigator.navigateToMyVip(HostHomeFragment.this);
        });

        cancelLayout.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Shown by handleRemainder when no count remains; confirming opens the pay type dialog for the
     * same chat or contact-info unlock.
     */
    private void showUnlockDialog(boolean isChat) {
        if (getContext() == null) return;
        if (promotionPrice <= 0) return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.vip_pay_unlock_title)
                .content(String.format(getContext().getString(R.string.vip_pay_unlock_content),
                        FileSizeFormatter.formatCentsWithDecimals(promotionPrice)))
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        UmengAnalytics.recordEventEntities("click_pay",
                                new UmengEntity("id", CurrentUser.getCurrentUser().getUserId()),
                                new UmengEntity("type", "1"));
                        dialog.dismiss();
                        showPayTypeDialog(isChat);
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
     * 立即解锁对话框
     */
    private void showLookDialog(boolean isChat) {
        if (getContext() == null) return;
        if (promotionPrice <= 0) return;
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_look_host, null, false);
        TextView hostTitleView = dialogView.findViewById(R.id.tv_host_title);
        // isChat picks the chat wording, and false picks the contact-info wording; the same flag
        // is passed on to the payment.
        hostTitleView.setText(isChat ? R.string.chat_permission_title : R.string.look_sns_title);

        TextView vipTitleView = dialogView.findViewById(R.id.tv_vip_title);
        vipTitleView.setText(isChat ? R.string.vip_free_chat : R.string.vip_free_view);

        TextView tvPayTen = dialogView.findViewById(R.id.tv_pay_ten);
        tvPayTen.setText(Html.fromHtml(String.format(getString(R.string.pay_ten), FileSizeFormatter.formatCentsWithDecimals(promotionPrice))));


        RelativeLayout payLayout = dialogView.findViewById(R.id.rl_pay_ten);
        RelativeLayout vipLayout = dialogView.findViewById(R.id.rl_pay_vip);
        RelativeLayout cancelLayout = dialogView.findViewById(R.id.rl_cancel);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(dialogView, false);

        MaterialDialog dialog = builder.build();
        dialog.show();

        payLayout.setOnClickListener(v -> {
            UmengAnalytics.recordEventEntities("click_pay",
                    new UmengEntity("id", CurrentUser.getCurrentUser().getUserId()),
                    new UmengEntity("type", "1"));
            dialog.dismiss();
            showPayTypeDialog(isChat);
        });

        vipLayout.setOnClickListener(v -> {
            UmengAnalytics.recordEventEntities("click_pay",
                    new UmengEntity("id", CurrentUser.getCurrentUser().getUserId()),
                    new UmengEntity("type", "2"));
            dialog.dismiss();
            FragmentNavigator.navigateToMyVip(HostHomeFragment.this);
        });

        cancelLayout.setOnClickListener(v -> {
            UmengAnalytics.recordEventEntities("click_pay",
                    new UmengEntity("id", CurrentUser.getCurrentUser().getUserId()),
                    new UmengEntity("type", "3"));
            dialog.dismiss();
        });
    }

    /**
     * Offers Alipay or the WeChat row. Both pass isChat through the request, so the success
     * callbacks know whether to reopen chat or load contact info.
     */
    private void showPayTypeDialog(boolean isChat) {
        if (getContext() == null) return;
        if (promotionPrice <= 0) return;
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_type, null, false);
        TextView hostTitleView = dialogView.findViewById(R.id.tv_pay_type_title);
        hostTitleView.setText(Html.fromHtml(String.format(getString(R.string.pay_ten_title),
                FileSizeFormatter.formatCentsWithDecimals(promotionPrice))));

        RelativeLayout aliLayout = dialogView.findViewById(R.id.rl_pay_ali);
        RelativeLayout wxLayout = dialogView.findViewById(R.id.rl_pay_wx);
        RelativeLayout cancelLayout = dialogView.findViewById(R.id.rl_cancel);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(dialogView, false);

        MaterialDialog dialog = builder.build();
        dialog.show();

        aliLayout.setOnClickListener(v -> {
            dialog.dismiss();
            // The Alipay order string is expected in onSuccess(String, boolean), which starts the
            // Alipay SDK.
            payPresenter.payByAlipay(userId, "alipay", "2", isChat);
        });

        wxLayout.setOnClickListener(v -> {
            dialog.dismiss();
            // WeChat order data is expected in onSuccess(Order, boolean), which builds a PayReq.
            payPresenter.payByBalance(userId, "wechat_app", "2", isChat);
        });

        cancelLayout.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    @Override
    public String fragmentTag() {
        return HostHomeFragment.class.getSimpleName();
    }

    /**
     * Chat and like clicks are each disabled briefly so a double tap does not send two requests.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_host_chat) {
            ViewUtil.disableClickTemporarily(chatLayout);
            if (user != null) {
                UmengAnalytics.recordEventValue("click_chat", user.getUserId());
                // A male VIP who has unlocked this user today opens chat at once; if not unlocked,
                // the count check runs with type 3. All other users go through chatPresenter,
                // whose outcome chatGate handles.
                if(UserDisplayUtil.isCurrentUserMale() && UserDisplayUtil.isCurrentUserVip()) {
                    if(UnlockChatCache.getInstance().isUnlocked(userId)) {
                        FragmentNavigator.navigateToChat(HostHomeFragment.this, user.getUserId(), user.getNickname(), user.getAvatar());
                    } else {
                        vipPresenter.loadChatCount(3);
                    }
                } else {
                    chatPresenter.report(user.getUserId());
                }
            }
        } else if (v.getId() == R.id.iv_host_like) {
            ViewUtil.disableClickTemporarily(likeLayout);
            // Like does nothing before the user loads; otherwise it follows, or unfollows a user
            // who is already followed.
            if (user == null) return;
            UmengAnalytics.recordEventValue("click_like", user.getUserId());
            if (user.isFollowed()) {
                likePresenter.unfollow(user.getUserId());
            } else {
                likePresenter.follow(user.getUserId());
            }
        }
    }

    /**
     * Stores the user before showUserInfo, because later clicks and callbacks read the field, then
     * replaces the wish list with the user's wishes.
     */
    @Override
    public void showUser(User user) {
        this.user = user;
        likeLayout.setVisibility(user.isFollowed() ? View.GONE : View.VISIBLE);
        showUserInfo(user);
        adapter.setNewData(user.getDatingWishList());
    }

    /**
     * A message of digits only is used as the diamond count, for example "35" gives 35; any other
     * text falls back to 20.
     */
    @Override
    public void showEditError(String msg) {
        showManPermissionDialog(StringUtil.isDigitsOnly(msg) ? Integer.parseInt(msg) : 20);
    }

    /**
     * The same parsing as showEditError: a digits-only value is used as the price, and otherwise
     * 20.
     */
    @Override
    public void showMessage(String remain) {
        showPermissionDialog(StringUtil.isDigitsOnly(remain) ? Integer.parseInt(remain) : 20);
    }

    @Override
    public void showWarning(String warning) {
        ToastUtil.show2(warning);
    }

    /**
     * Builds a WeChat PayReq from the server order fields; success or failure arrives later in
     * onWxPayEvent, which reads the saved wxPayIsChat.
     */
    @Override
    public void onSuccess(Order order, boolean isChat) {
        wxPayIsChat = isChat;

        PayReq request                 = new PayReq();
        request.appId                  = "YOUR_WECHAT_APP_ID";
        request.partnerId              = order.getPartnerid();
        request.prepayId               = order.getPrepayid();
        request.packageValue           = order.getPackageName();
        request.nonceStr               = order.getNoncestr();
        request.timeStamp              = order.getTimestamp();
        request.sign                   = order.getSign();
        WeChatHelper.getInstance().sendPayReq(request);
    }

    /**
     * After an Alipay success, a chat unlock reruns the chat check through chatPresenter, and a
     * contact-info unlock reloads the contact info.
     */
    @Override
    public void onSuccess(String payInfo, boolean isChat) {
        AliPayHelper.pay(getActivity(), payInfo, new AliPayHelper.PayCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showCentered("支付成功");
                if (isChat) {
                    chatPresenter.report(userId);
                } else {
                    followPresenter.loadSnsInfo(userId);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showCentered("支付失败");
            }
        });
    }

    /**
     * 获取会员价格成功
     *
     * @param memberShip 价格
     */
    @Override
    public void onSuccess(MemberShip memberShip) {
        this.memberShip = memberShip;
        promotionPrice = memberShip.getPromotionPrice();
    }

    /**
     * For a male VIP, loading contact info records this user as unlocked today, so later
     * contact-info and chat clicks skip the count check for this user; the footer then shows both
     * the contact and QQ info.
     */
    @Override
    public void onSnsInfoLoaded(SnsInfo snsInfo) {
        if(UserDisplayUtil.isCurrentUserVip() && UserDisplayUtil.isCurrentUserMale()) {
            UnlockChatCache.getInstance().addUnlockUser(new UnLockChatUser(userId, DateUtil.getTodayAsLong()));
        }
        footerView.initSnsInfo(snsInfo);
        footerView.initQQInfo(snsInfo);
    }

    /**
     * No contact info was returned, so the contact-info unlock dialog opens (isChat false).
     */
    @Override
    public void onEmpty() {
        showLookDialog(false);
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Reports a payment failure with a toast.
     */
    @Override
    public void onCancel() {
        ToastUtil.showCentered("支付失败");
    }

    @Override
    public void showError(String msg) {
        ToastUtil.show2(msg);
    }

    public void onLikeRequest() {

    }

    /**
     * Marks the user followed, hides the like button and records the like in LikeMsgCache under
     * the id the presenter returned.
     */
    @Override
    public void onFollowSucc(String userId) {
        user.setFollowed(true);
        likeLayout.setVisibility(View.GONE);
        LikeMsgCache.getInstance().addLike(userId);
    }

    @Override
    public void onFollowFailed(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void onCancelFollowSucc(String userId) {

    }

    @Override
    public void onCancelFollowFailed(String msg) {

    }

    /**
     * 余额信息
     */
    @Override
    public void showRemainder(Remainder remainder, int type) {
        if (remainder != null) {
            handleRemainder(remainder, type);
        }
    }

    /**
     * Type 3 is a chat request; 1 and 2 come from the footer rows and lead to contact info. A
     * count of 0 opens the unlock dialog, and 1 to 3 asks for confirmation. Any other count, above
     * 3 or negative, proceeds straight away. For example, total 10 with 2 left shows "10, 2"; 5
     * left proceeds directly.
     */
    private void handleRemainder(Remainder remainder, int type) {
        if (getContext() == null) return;
        int total = remainder.getTotal();
        int lastCount = remainder.getRemainder();
        FileLogger.logTagged("@dev_chat_limit", (Object) ("total = " + total + " -- lastCount = " + lastCount));


        if (lastCount == 0) {
            showUnlockDialog(type == 3);
        } else if (lastCount > 0 && lastCount <= 3) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(R.string.last_count_dialog_title)
                    .content(String.format(getContext().getString(R.string.last_count_dialog_content),
                            total, lastCount))
                    .positiveText(R.string.sure)
                    .negativeText(R.string.cancel)
                    .positiveColor(getResources().getColor(R.color.black_22))
                    .negativeColor(getResources().getColor(R.color.gray_88))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            if(type == 3) {
                                // Confirming runs the same action as the direct branch below.
                                chatPresenter.report(user.getUserId());
                            } else {
                                followPresenter.loadSnsInfo(userId);
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
            builder.build().show();
        } else {
            if(type == 3) {
                chatPresenter.report(user.getUserId());
            } else {
                followPresenter.loadSnsInfo(userId);
            }
        }
    }

    /**
     * POSTING delivers the event on the poster's thread. A value of 0 is a success, and any other
     * value shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onWxPayEvent(IntProperty property) {
        if (property == null) return;
        if (property.getValue() == 0) {
            ToastUtil.showCentered("支付成功");
            // Whether chat or contact info is unlocked depends on the flag saved when the WeChat
            // order arrived.
            if (wxPayIsChat) {
                chatPresenter.report(userId);
            } else {
                followPresenter.loadSnsInfo(userId);
            }
        } else {
            ToastUtil.showCentered("支付失败");
        }
    }

    @Override
    public void onFailed(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void onNetError() {
        ToastUtil.showBadNetwork();
    }

    /**
     * 跳转聊天页面
     */
    public void onChatRequest() {
        if(UserDisplayUtil.isCurrentUserMale() && UserDisplayUtil.isCurrentUserVip()) {
            UnlockChatCache.getInstance().addUnlockUser(new UnLockChatUser(userId, DateUtil.getTodayAsLong()));
        }
        FragmentNavigator.navigateToChat(this, user.getUserId(), user.getNickname(), user.getAvatar());
    }

    /**
     * 去认证
     */
    public void onAuthRequest() {
        showFemaleAuthDialog();
    }

    /**
     * 展示聊天解锁对话框
     */
    public void onLookRequest() {
        showLookDialog(true);
    }

    /**
     * The chat check's outcomes: allowed, needs video verification (-100008), needs an unlock
     * (-100006), other codes.
     */
    private final MemberActionCallback chatGate = new MemberActionCallback() {
        @Override
        public void onSuccess() {
            onChatRequest();
        }

        @Override
        public void onCancel() {
            onAuthRequest();
        }

        @Override
        public void onFinish() {
            onLookRequest();
        }

        @Override
        public void onFailed() {
            onLikeRequest();
        }

        @Override
        public void onNetError() {
            HostHomeFragment.this.onNetError();
        }
    };
}
