/*
 * Shows the current user's broadcasts in a RecyclerView with pull-to-refresh, and lets the user
 * delete one, open its author's home page or preview its media. MyRadioPresenter is created before
 * the views, and it loads the list in beforeInitView, on each resume and on each swipe. The
 * fragment implements MyRadioView, so results return through showRadioList, removeRadio and the
 * error callbacks. Those callbacks update the adapter and stop the refresh spinner. The title's
 * right button opens the publish screen.
 */
package com.sydatro.mask.business.radio.view.impl;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.previewlibrary.GPreviewBuilder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ZoomImg;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.radio.adapter.MyRadioAdapter;
import com.sydatro.mask.business.radio.api.entity.Radio;
import com.sydatro.mask.business.radio.presenter.MyRadioPresenter;
import com.sydatro.mask.business.radio.view.MyRadioView;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.common.AdapterLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class MyRadioFragment extends BaseFragment implements MyRadioView{

    private MyRadioPresenter presenter;
    private MyRadioAdapter adapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.my_radio);
        addTitleRightView(R.layout.view_pushlish_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.navigateToPublishRadio(MyRadioFragment.this);
            }
        });
        return true;
    }

    @Override
    protected void beforeInitView() {
        // The presenter is created here, ahead of findView and initView, because the refresh
        // listener, onResume and the adapter callbacks all read this field.
        presenter = new MyRadioPresenter(this);
        presenter.loadMyRadios();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's hold on this fragment after the superclass teardown.
        presenter.clear();
    }

    @Override
    protected void findView(View view) {
        recyclerView = view.findViewById(R.id.rv_my_radio);
        refreshLayout = view.findViewById(R.id.sw_my_radio);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadMyRadios();
            }
        });
    }

    @Override
    protected void initView() {
        UmengAnalytics.recordEventValue("view_my_broad", CurrentUser.getCurrentUser().getUserId());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyRadioAdapter(new ArrayList<Radio>());
        AdapterLoadHelper.setEmptyView(adapter, getContext(), recyclerView, new AdapterLoadHelper.OnRetryListener() {
            @Override
            public void onRetry() {
            }
        });
        adapter.setListener(new MyRadioAdapter.MyRadioListener() {
            @Override
            public void onDelete(String radioId) {
                // The item is removed only when the server answers code 0. MyRadioPresenter then
                // calls removeRadio, which drops the item from the adapter by id.
                presenter.deleteRadio(radioId);
            }

            @Override
            public void onAvatarClick(String userId, int gender) {
                FragmentNavigator.navigateToHostHome(MyRadioFragment.this, userId, gender);
            }

            @Override
            public void onImpressionClick(View v, String url) {
                // A url that StringUtil.isMp4File accepts opens the video player. Anything else is
                // shown as a single-image preview starting at index 0.
                if (StringUtil.isMp4File(url)) {
                    FragmentNavigator.navigateToVideoPlay(MyRadioFragment.this, url);
                } else {
                    List<ZoomImg> zoomList = buildZoomList(v, url);
                    GPreviewBuilder.from(getActivity())
                            .setData(zoomList)
                            .setSingleFling(true)
                            .setCurrentIndex(0)
                            .start();
                }
            }

            // Builds a one-item preview list. Its bounds are the tapped view's global visible
            // rectangle, so the preview can start from where the thumbnail sits on screen.
            private List<ZoomImg> buildZoomList(View v, String url) {
                ZoomImg zoomImg = new ZoomImg(url);
                Rect bounds = new Rect();
                v.getGlobalVisibleRect(bounds);
                zoomImg.setBounds(bounds);
                List<ZoomImg> urls = new ArrayList<>();
                urls.add(zoomImg);
                return urls;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, in addition to the load started in
        // beforeInitView.
        presenter.loadMyRadios();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_my_radio;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String fragmentTag() {
        return MyRadioFragment.class.getSimpleName();
    }

    @Override
    public void showRadioList(List<Radio> list) {
        // Every result path stops the refresh spinner. setNewData replaces the whole list rather
        // than appending, because this screen requests everything in one call with no cursor.
        refreshLayout.setRefreshing(false);
        adapter.setNewData(list);
    }

    @Override
    public void showErrorMessage(String message) {
        refreshLayout.setRefreshing(false);
        ToastUtil.show2(message);
    }

    @Override
    public void removeRadio(String radioId) {
        adapter.removeRadio(radioId);
    }

    /**
     * Used for failed deletes. Unlike the other handlers it leaves the spinner alone, because a
     * delete never starts it.
     */
    @Override
    public void showToast(String message) {
        ToastUtil.show2(message);
    }

    @Override
    public void onNetworkError() {
        refreshLayout.setRefreshing(false);
        ToastUtil.showBadNetwork();
    }
}
