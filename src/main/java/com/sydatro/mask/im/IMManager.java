/*
 * Sets up and logs into the Tencent IM SDK and its offline push, all through static methods.
 * initIM runs in the main process only: it starts TUIKit, registers Xiaomi push on Xiaomi devices
 * and installs a handler for offline notifications. A login runs on a background thread. It skips
 * all work if the SDK already has a logged-in user. Otherwise it fetches a signature from the
 * server, saves it, logs into TUIKit, updates the IM profile and then uploads the push token.
 * Every login result reaches IMLoginCallback on the main thread. The push on/off choice is kept in
 * shared preferences and also applied to the SDK.
 */
package com.sydatro.mask.im;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.lib_thread.ThreadTasks;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.basic.util.MainThreadExecutor;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespUserSig;
import com.sydatro.mask.im.push.HuaweiPushInit;
import com.sydatro.mask.im.callback.IndexCallback;
import com.sydatro.mask.im.listener.IndexObserver;
import com.sydatro.mask.im.push.ThirdPushTokenMgr;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.uikit.BaseUIKitConfigs;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.HashMap;

public class IMManager {

  public static int pushIdPrimary = 6160;
  public static int pushIdSecondary = 6161;

  //腾讯云appid
  public static int imSdkAppId = 0;

  public static void initIM() {
    // The process check keeps the SDK and push setup to the main process.
    if (SessionWrapper.isMainProcess(AppContext.getContext())) {
      FileLogger.logTagged("im", "@cly:IM init");
      TUIKit.init(AppContext.getContext(), imSdkAppId, BaseUIKitConfigs.getDefaultConfigs());
      if (IMFunc.isBrandXiaoMi()) {
        //注册小米推送
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(AppContext.getContext(), "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
      }

      //注册离线推送监听器
      TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
        @Override
        public void handleNotification(TIMOfflinePushNotification notification) {
          FileLogger.log("@im: handleNotification");

          //走内置模式
          notification.doNotify(AppContext.getContext(), R.mipmap.logo);
        }
      });
    }
  }

  public static void loginIM(final User user, final IMLoginCallback callback) {
    // A null or visitor user returns at once, and the callback is never called.
    if (user == null || user.isVisitor()) {
      return;
    }
    // The login chain runs off the caller's thread; the notify helpers post its results back to
    // the main thread.
    ThreadTasks.create().execute(new Runnable() {
      @Override
      public void run() {
        loginWithSig(user, callback);
      }
    });
  }

  private static void loginWithSig(final User user, final IMLoginCallback callback) {
    String loginUser = TIMManager.getInstance().getLoginUser();
    FileLogger.logTagged("im", "@cly: loginUser = " + loginUser);
    // A non-empty login user means the SDK is already logged in, so success is reported without
    // fetching a signature.
    if (StringUtil.isEmpty(loginUser)) {
      UserApi2.getInstance().loadUserSig(user.getUserId(), new ApiCallback<RespUserSig>() {
        @Override
        public void onResult(RespUserSig respUserSig, @Nullable Object extra) {
          FileLogger.logTagged("im", "@cly: loginUser onResponse ");
          RespUserSig.UserSig data = respUserSig.getData();
          if (data != null && StringUtil.isNotEmpty(data.getUrlSig())) {
            // The signature must be saved into CurrentUser before loginTIM, because loginTIM reads
            // the id and signature from CurrentUser, not from this user object.
            user.setUserSig(data.getUrlSig());
            CurrentUser.saveUser(user);
            loginTIM(callback);
            FileLogger.logTagged("im", "user -- ID = " + user.getUserId());
          } else {
            notifyFailure(callback);
          }
        }

        @Override
        public void onFailure() {
          FileLogger.logTagged("im", "user -- ID = " + user.getUserId());
          notifyFailure(callback);
        }
      });
    } else {
      notifySuccess(callback);
    }
  }

  private static void loginTIM(final IMLoginCallback callback) {
    // Id and signature come from CurrentUser as saved by loginWithSig.
    TUIKit.login(CurrentUser.getCurrentUser().getUserId(), CurrentUser.getCurrentUser().getUserSig(), new IUIKitCallBack() {
      @Override
      public void onSuccess(Object o) {
        FileLogger.logTagged("im", "login Succ");
        User user = CurrentUser.getCurrentUser();
        HashMap<String, Object> profileMap = new HashMap<>();
        profileMap.put("Tag_Profile_IM_Nick", user.getNickname());
        profileMap.put("Tag_Profile_IM_Gender", user.getGender());
        profileMap.put("Tag_Profile_IM_Image", user.getAvatar());
        // Success is reported only after the profile update, so a failed update reports a login
        // failure even though the TUIKit login worked.
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {//修改资料
          @Override
          public void onError(int code, String desc) {
            FileLogger.logTagged("im", "TIMFriendshipManager onError -- " + desc);
            notifyFailure(callback);
          }

          @Override
          public void onSuccess() {//修改成功
            FileLogger.logTagged("im", "TIMFriendshipManager succ");
            notifySuccess(callback);
            // The push token is uploaded only on this path, after success has been posted.
            uploadPushToken();
          }
        });

      }

      @Override
      public void onError(String module, int errCode, String errMsg) {
        FileLogger.logTagged("im", "login error -- s " + module + " -- i = " + errCode + " -- s1 = " + errMsg);
        notifyFailure(callback);
      }
    });
  }

  private static void uploadPushToken() {
    // The login flag is set first, then the token upload is tried.
    ThirdPushTokenMgr.getInstance().setIsLogin(true);
    //注册成功后尝试上报证书给腾讯云
    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
  }

  /**
   * A fresh settings object is applied on each call, and the choice is stored so isPushEnabled can
   * read it back.
   */
  public static void setPushEnabled(boolean enableStatus) {
    SpUtils.putBoolean("push_enable", enableStatus);
    TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
    settings.setEnabled(enableStatus);
    TIMManager.getInstance().setOfflinePushSettings(settings);
  }

  public static boolean isPushEnabled() {
    // Reads as enabled when the choice has never been stored.
    return SpUtils.getBoolean("push_enable", true);
  }

  public static void initHuaweiPush(Activity activity) {
    // Runs only on Huawei devices; the init callback does nothing and the token observer only logs
    // the index.
    if (IMFunc.isBrandHuawei()) {
      HuaweiPushInit.init(activity, new IndexCallback() {
        @Override
        public void onIndexChanged(int index) {
        }
      });

      HuaweiPushInit.tokenListener.addObserver(new IndexObserver() {
        @Override
        public void onIndexChanged(int index) {
          QLog.i("huaweipush", "get token: end" + index);
        }
      });
    }
  }

  /**
   * Each login path that gets past the null and visitor check ends in exactly one of these calls,
   * on the main thread.
   */
  public interface IMLoginCallback {
    void onSuccess();

    void onFailure();
  }

  private static void notifySuccess(final IMLoginCallback callback) {
    // The callback may be null; the null check runs on the main thread when the post executes.
    MainThreadExecutor.getInstance().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onSuccess();
        }
      }
    });
  }

  private static void notifyFailure(final IMLoginCallback callback) {
    MainThreadExecutor.getInstance().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onFailure();
        }
      }
    });
  }

}
