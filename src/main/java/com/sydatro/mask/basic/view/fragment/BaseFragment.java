/*
 * Base page for the fragments hosted by BaseActivity. It wraps each subclass layout in a shared
 * frame with an optional status-bar spacer and title bar, and provides helpers for titles, a
 * progress dialog, logout and finishing. Subclass hooks run in a fixed order: beforeInitView on
 * attach, then during view creation iniTitleBar and layoutResID while the frame is built, then
 * findView with the base view, then initView. Page visits are reported to analytics under
 * fragmentTag on resume and pause. Results from the photo picker arrive through onActivityResult
 * and are passed to onSelectPhotoResult.
 */
package com.sydatro.mask.basic.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.dialog.KProgressHUD;
import com.sydatro.mask.basic.img.MediaPicker;
import com.sydatro.mask.basic.netWork.cache.NetworkCacheDataManager;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.basic.util.StatusBarUtil;
import com.sydatro.mask.basic.view.BaseTitleBar;
import com.sydatro.mask.basic.view.swipFragment.SwipeBackFragment;
import com.sydatro.mask.business.cache.LikeMsgCache;
import com.sydatro.mask.business.cache.UnlockChatCache;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.userInfo.impl.MineFragment;
import com.sydatro.mask.business.world.view.impl.HomeFragment;
import com.tencent.imsdk.TIMManager;
import com.zhihu.matisse.Matisse;

import java.util.List;

public abstract class BaseFragment extends SwipeBackFragment implements View.OnClickListener{

    /**
     * At most one dialog is kept; showProgressDialog dismisses the previous one before creating a
     * new one.
     */
    protected KProgressHUD mProgressDialog;
    private ViewGroup mRootLayout;
    private View mStatusBar;

    protected BaseTitleBar mBaseTitleBar;
    /**
     * Read through getResultFragmentTag, which maps MineFragment's simple name to HomeFragment's.
     */
    protected String mResultFragmentTag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before any view exists, so subclasses must not touch views in beforeInitView.
        beforeInitView();
    }

    @Nullable
    @Override
    public View onCreateView() {
        // findView gets the whole base view, so it can find ids from both the frame and the
        // subclass layout.
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_base, null);
        setBaseView(baseView);
        findView(baseView);
        initView();
        return baseView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only results whose request code equals MediaPicker.pickRequestCode are read as picker
        // results. Only the first selected path is passed on.
        if (resultCode == Activity.RESULT_OK && requestCode == MediaPicker.pickRequestCode) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            if (mSelected != null && mSelected.size() > 0)
                onSelectPhotoResult(mSelected.get(0));
        }
    }

    /**
     * Subclasses override this to receive the first picked path; the base version only logs it.
     */
    public void onSelectPhotoResult(String photo) {
        FileLogger.log("@dev: - onSelectPhotoResult = " + photo);
    }

    public void onResult(Bundle bundle){

    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.startPage(fragmentTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.startPageView(fragmentTag());
    }


    /**
     * Wires the title bar first, then shows or hides the header, then inserts the subclass layout
     * into base_content.
     */
    private void setBaseView(View contentView){
        mStatusBar = contentView.findViewById(R.id.view_statusbar);
        mBaseTitleBar = contentView.findViewById(R.id.title_bar);
        mRootLayout = contentView.findViewById(R.id.base_content);
        // By default the back button pops this fragment; subclasses can replace the action through
        // mBaseTitleBar or hide it.
        mBaseTitleBar.addLeftAction(new BaseTitleBar.LeftActionListener() {
            @Override
            public void onAction() {
                finish();
            }
        });
        // When false, the spacer and title bar are both hidden, so the subclass layout starts at
        // the top, under the transparent status bar set by BaseActivity.
        if(iniTitleBar()){
            mStatusBar.setVisibility(View.VISIBLE);
            mBaseTitleBar.setVisibility(View.VISIBLE);
            initStatusBar();
        }else{
            mStatusBar.setVisibility(View.GONE);
            mBaseTitleBar.setVisibility(View.GONE);
        }

        // Inflated without a parent, so the params set here make it fill the content frame.
        View view = LayoutInflater.from(getContext()).inflate(layoutResID(), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootLayout.addView(view, params);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initStatusBar(){
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        // The spacer takes the status bar's height so that the title bar sits just below it.
        layoutParams.height = StatusBarUtil.getStatusBarHeight();
        mStatusBar.setLayoutParams(layoutParams);
        mStatusBar.setVisibility(View.VISIBLE);
    }

    private void setBackgroundColor(@ColorInt int color){
        mRootLayout.setBackgroundColor(color);
    }

    protected void showProgressDialog(String msg, boolean isNeedCancel) {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        mProgressDialog = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancelable(isNeedCancel)
                .setLabel(msg);
        mProgressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Clears the user, the local caches, the IM session with no callback and the dot flags, then
     * opens the login activity. This fragment itself is not popped here.
     */
    protected void logout() {
        CurrentUser.clearUser();
        LikeMsgCache.getInstance().clear();
        UnlockChatCache.getInstance().clear();
        NetworkCacheDataManager.getInstance().clear();
        //清空im
        TIMManager.getInstance().logout(null);
        SpUtils.clearDotFlags();
        FragmentNavigator.startLoginActivity(getContext());
    }

    /**
     * Delegates to popBackStack from SwipeBackFragment; the default title-bar back action calls
     * this.
     */
    protected void finish() {
        popBackStack();
    }

    protected String getResultFragmentTag(){
        // For example, "MineFragment" becomes "HomeFragment"; any other value, including null, is
        // returned unchanged.
        if(MineFragment.class.getSimpleName().equals(mResultFragmentTag)){
            return HomeFragment.class.getSimpleName();
        }
        return mResultFragmentTag;
    }

    protected void setTitle(@StringRes int resId){
        mBaseTitleBar.setTitle(resId);
    }

    protected void setTitle(String title){
        mBaseTitleBar.setTitle(title);
    }

    protected void addTitleRightView(@LayoutRes int resId, View.OnClickListener clickListener){
        mBaseTitleBar.addRightView(resId, clickListener);
    }

    protected void hideTitleBackAction(){
        mBaseTitleBar.hideLeftAction();
    }

    protected abstract void beforeInitView();

    /**
     * Receives the base view, which contains the subclass layout, after the frame is built.
     */
    protected abstract void findView(View view);

    /**
     * Used as the analytics page name; BaseActivity also uses it as the transaction tag and
     * back-stack name of the root fragment.
     */
    public abstract String fragmentTag();

    /**
     * True shows the status-bar spacer and title bar, false hides both.
     */
    protected abstract boolean iniTitleBar();

    protected abstract void initView();

    /**
     * Layout inflated into the content frame below the optional title bar.
     */
    protected abstract int layoutResID();

}
