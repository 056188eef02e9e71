/*
 * Shows the public radio list page by page and lets the user enrol, report a user, open an image
 * or video, publish a radio or open their own radios. RadioListPresenter does the loading, and
 * results come back through showRadioList, showErrorMessage or onNetworkError. Each of these stops
 * the refresh spinner. showRadioList moves the lastId cursor and hands the page to
 * AdapterLoadHelper. The initial load, pull to refresh and the empty view's retry all clear lastId
 * and request a first page, while load-more sends the current cursor. The fragment is subscribed
 * to EventBus from beforeInitView until onDestroy, and each Radio2 event bumps one radio's
 * applicant count.
 */
package com.sydatro.mask.business.radio.view.impl;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.previewlibrary.GPreviewBuilder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ZoomImg;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.customView.VipOrAuthDialogUtil;
import com.sydatro.mask.business.radio.adapter.SignUpRadioAdapter;
import com.sydatro.mask.business.radio.api.entity.Radio;
import com.sydatro.mask.business.radio.api.entity.Radio2;
import com.sydatro.mask.business.radio.presenter.RadioListPresenter;
import com.sydatro.mask.business.radio.view.RadioListView;
import com.sydatro.mask.common.AdapterLoadHelper;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.ui.LoadMoreViewGray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台（广播）列表：分页加载他人的广播，报名，进入我的广播和发布广播
 */
public class RadioFragment extends BaseFragment implements RadioListView {
    /**
     * The page size is sent with every request, whether first page or load-more.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RadioListPresenter presenter;
    private SignUpRadioAdapter adapter;
    /**
     * The cursor for the next page. It becomes the id of the last radio of each non-empty page,
     * and it is cleared before every first-page request.
     */
    private String lastId = "";
    /**
     * This listener may stay null. It is called only when the first page's first radio differs
     * from the stored one.
     */
    private OnFirstIdChangedListener firstIdListener;

    public interface OnFirstIdChangedListener {
        void onFirstIdChanged();
    }

    public static RadioFragment newInstance() {
        return new RadioFragment();
    }

    public void setFirstIdListener(OnFirstIdChangedListener listener) {
        this.firstIdListener = listener;
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.radio_title);
        hideTitleBackAction();
        addTitleRightView(R.layout.view_pushlish_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.navigateToPublishRadio(RadioFragment.this);
            }
        });
        return true;
    }

    @Override
    protected void beforeInitView() {
        // This registration pairs with the unregister in onDestroy. Without that pairing, the bus
        // would keep delivering Radio2 events to a destroyed fragment.
        EventBus.getDefault().register(this);
        presenter = new RadioListPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The presenter is created in beforeInitView, so it is released here together with the
        // event subscription.
        presenter.clear();
    }

    @Override
    protected void findView(View view) {
        recyclerView = view.findViewById(R.id.rv_radio);
        refreshLayout = view.findViewById(R.id.srl_radio);
        view.findViewById(R.id.tv_my_radio).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor and passing true makes the next result replace the list
                // instead of being appended to it.
                lastId = "";
                presenter.loadRadioList(true, PAGE_SIZE, lastId);
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SignUpRadioAdapter(new ArrayList<Radio>());
        AdapterLoadHelper.setEmptyView(adapter, getContext(), recyclerView, new AdapterLoadHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry from the empty view restarts from the first page, just as pull to refresh
                // does.
                lastId = "";
                presenter.loadRadioList(true, PAGE_SIZE, lastId);
            }
        });
        adapter.setLoadMoreView(new LoadMoreViewGray());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more passes false and the current cursor, so the new page continues after
                // the last radio already shown.
                presenter.loadRadioList(false, PAGE_SIZE, lastId);
            }
        }, recyclerView);
        adapter.setListener(new SignUpRadioAdapter.SignUpRadioListener() {
            @Override
            public void onAvatarClick(String userId, int gender) {
                FragmentNavigator.navigateToHostHome(RadioFragment.this, userId, gender);
            }

            @Override
            public void onSignUpClick(Radio radio) {
                // 与愿望报名相同：仅会员可报名
                if (UserDisplayUtil.isCurrentUserVip()) {
                    FragmentNavigator.navigateToRadioSignUp(RadioFragment.this, radio);
                } else {
                    // A non-member gets the membership dialog instead of the sign-up screen, and
                    // its VIP button opens the membership page.
                    VipOrAuthDialogUtil.showVipDialog(getContext(), false,
                            new VipOrAuthDialogUtil.SimpleOnVipOrAuthDialogListener() {
                                @Override
                                public void onVipClick() {
                                    FragmentNavigator.navigateToMyVip(RadioFragment.this);
                                }
                            });
                }
            }

            @Override
            public void onMoreClick(String userId) {
                FragmentNavigator.navigateToReport(RadioFragment.this, userId, false);
            }

            @Override
            public void onImpressionClick(View v, String url) {
                // A URL that StringUtil treats as mp4 opens the video player. Any other URL opens
                // a one-item image preview, and that item's bounds are the clicked view's
                // on-screen rectangle.
                if (StringUtil.isMp4File(url)) {
                    FragmentNavigator.navigateToVideoPlay(RadioFragment.this, url);
                } else {
                    ZoomImg zoomImg = new ZoomImg(url);
                    Rect bounds = new Rect();
                    v.getGlobalVisibleRect(bounds);
                    zoomImg.setBounds(bounds);
                    List<ZoomImg> urls = new ArrayList<>();
                    urls.add(zoomImg);
                    GPreviewBuilder.from(getActivity()).setData(urls).setSingleFling(true).setCurrentIndex(0).start();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The first page is requested only after the adapter is attached, so the result has
        // somewhere to go.
        presenter.loadRadioList(true, PAGE_SIZE, lastId);
    }

    /**
     * With POSTING, the handler runs on whichever thread posted the Radio2 event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRadioSignUp(Radio2 event) {
        adapter.incrementApplicant(event.getRadioId());
    }

    @Override
    public void showRadioList(List<Radio> list, boolean isFirstPage) {
        refreshLayout.setRefreshing(false);
        // Only a non-empty first page is checked. For example, if "a" is stored and the first id
        // is now "b", then "b" is stored and the listener fires once. A later refresh that again
        // starts with "b" fires nothing.
        if (isFirstPage && list.size() > 0) {
            String firstId = list.get(0).getId();
            // 首条广播变化时提示电台红点
            if (!firstId.equals(SpUtils.getString("radio_first_id", ""))) {
                SpUtils.putString("radio_first_id", firstId);
                if (firstIdListener != null) {
                    firstIdListener.onFirstIdChanged();
                }
            }
        }
        // An empty page leaves the cursor where it was, so a later load-more asks after the same
        // radio again.
        if (list.size() > 0) {
            lastId = list.get(list.size() - 1).getId();
        }
        AdapterLoadHelper.loadDataByLastId(recyclerView, adapter, lastId, isFirstPage, list);
    }

    @Override
    public void showErrorMessage(String message) {
        refreshLayout.setRefreshing(false);
        ToastUtil.show2(message);
    }

    @Override
    public void onNetworkError() {
        refreshLayout.setRefreshing(false);
        ToastUtil.showBadNetwork();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_radio;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my_radio) {
            FragmentNavigator.navigateToMyRadio(this);
        }
    }

    @Override
    public String fragmentTag() {
        return RadioFragment.class.getSimpleName();
    }
}
