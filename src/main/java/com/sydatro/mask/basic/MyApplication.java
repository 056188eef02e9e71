/*
 * Process-wide startup: onCreate initialises logging, the app context, environment, networking,
 * crash handling, swipe-back tracking, cached like and unlock data, IM and analytics, and
 * initCrashReporting registers crash reporting with the channel and current user.
 */
package com.sydatro.mask.basic;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.basic.util.ChannelUtils;
import com.sydatro.mask.basic.util.CrashHandler;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.swipFragment.SwipeBackActivityManager;
import com.sydatro.mask.business.cache.LikeMsgCache;
import com.sydatro.mask.business.cache.UnlockChatCache;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.common.EnvironmentSwitcher;
import com.sydatro.mask.im.IMManager;
import com.sydatro.mask.im.push.HuaweiPushInit;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.utils.IMFunc;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Logging comes first, named from the app_name resource, so every later step can already
        // write to FileLogger.
        FileLogger.init(getResources().getString(R.string.app_name), false);
        //初始化Application
        AppContext.init(this);
        //环境
        EnvironmentSwitcher.init(false);

        ToastUtil.setContext(this);
        ApiClientHolder.init(false);
        CrashHandler.getInstance().init();
        SwipeBackActivityManager.init(this);
        // Both caches are filled from the database here, before any activity is created.
        LikeMsgCache.getInstance().loadFromDatabase();
        UnlockChatCache.getInstance().loadFromDatabase();

        IMManager.initIM();

        // HuaweiPushInit runs only when IMFunc.isBrandHuawei() is true, and only after
        // IMManager.initIM has run.
        if (IMFunc.isBrandHuawei()) {
            HuaweiPushInit.initHuaweiPush(this);
        }

        initCrashReporting();

        // umeng 初始化
        UmengAnalytics.initAnalytics();
    }

    private void initCrashReporting() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The channel is set only when ChannelUtils returns a non-empty value; otherwise the
        // strategy keeps its default.
        if (!TextUtils.isEmpty(ChannelUtils.getChannel())) {
            strategy.setAppChannel(ChannelUtils.getChannel());
        }
        // A setting may send the reports elsewhere; runs here point it at the stand-in server.
        String crashServer = System.getProperty("mask.crash.url");
        if (crashServer != null) {
            CrashReport.setServerUrl(crashServer);
        }
        CrashReport.initCrashReport(
                getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // User id and nickname are attached only when CurrentUser.getCurrentUser() is non-null at
        // startup.
        if (CurrentUser.getCurrentUser() != null) {
            CrashReport.putUserData(
                    this, "uid", CurrentUser.getCurrentUser().getUserId());
            CrashReport.putUserData(
                    this, "name", CurrentUser.getCurrentUser().getNickname());
        }
    }
}
