/*
 * Shows the user agreement in a WebView under a titled bar. findView configures the WebView
 * settings, and initView then loads a fixed remote page into it.
 */
package com.sydatro.mask.business.user.loginAndRegister.impl;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;

public class AgreementFragment extends BaseFragment {

    private WebView webView;

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.agreement_title);
        return true;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void findView(View root) {
        webView = root.findViewById(R.id.mv_agree);
        // Settings are applied in findView, before initView loads the page, so they are in effect
        // from the first load.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        // A wide viewport with overview mode scales the page to the screen width, and zoom is
        // turned off so the layout stays fixed.
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // 定位
        settings.setGeolocationEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void initView() {
        webView.loadUrl("https://static.host.example/agreement.html");
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_agreement;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String fragmentTag() {
        return AgreementFragment.class.getSimpleName();
    }
}
