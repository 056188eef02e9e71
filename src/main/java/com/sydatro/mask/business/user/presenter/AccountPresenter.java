/*
 * Drives the phone login screen. It asks UserApi to send an SMS code, logs in or registers with
 * that code, and asks UserApi2 for the current user's info. Each request gets its own anonymous
 * ApiCallback. Its onResult calls checkResponse first and returns if that fails, then branches on
 * the response code: 0 means success, and STATUS_CODE constants select dedicated view methods. The
 * view is read from referent inside each callback rather than kept in a field.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.constant.STATUS_CODE;
import com.sydatro.mask.business.user.api.UserApi;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespRegister;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.loginAndRegister.LoginView;

/**
 * Every method reports to the same LoginView. Every onFailure calls onRequestFailed after
 * checkResponse(null) passes.
 */
public class AccountPresenter extends SoftRefHolder<LoginView> {

    public AccountPresenter(LoginView referent) {
        super(referent);
    }

    /**
     * phone is passed to UserApi unchanged. This method does no format check.
     */
    public void sendSmsCode(String phone) {
        UserApi.getInstance().sendSmsCode(phone, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                // The view is fetched only after checkResponse passes, so a response that fails
                // the check causes no view call.
                LoginView view = referent.get();
                // Only code 0 means the code was sent; otherwise the server's message is shown.
                if (entity.getCode() == 0) {
                    view.onCodeSent();
                } else {
                    view.showError(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                // A transport failure has no response object, so checkResponse gets null. If that
                // check fails, the view hears nothing at all about the failure.
                if (!checkResponse(null)) {
                    return;
                }
                LoginView view = referent.get();
                view.onRequestFailed();
            }
        });
    }

    /**
     * Code 0 hands entity.getData() to onUserSaved. For example, a response carrying NO_REGISTER
     * opens the not-registered dialog instead of showing an error text.
     */
    public void loginWithCode(String phone, String vCode) {
        UserApi.getInstance().login(phone, vCode, new ApiCallback<RespRegister>() {
            @Override
            public void onResult(RespRegister entity, Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                // CODE_ERROR and CODE_EXPIRED map to the same view methods here and in registerWithCode.
                // NO_REGISTER is handled only here.
                int code = entity.getCode();
                // Branches are tested top to bottom and the first match wins. A code other than 0
                // and the three STATUS_CODE values ends in showError with the server's message.
                if (code == 0) {
                    // referent.get() is called again in each branch here, while the other methods
                    // read it once into a local.
                    referent.get().onUserSaved(entity.getData());
                } else if (code == STATUS_CODE.NO_REGISTER) {
                    referent.get().showNotRegisteredDialog();
                } else if (code == STATUS_CODE.CODE_ERROR) {
                    referent.get().onCodeWrong();
                } else if (code == STATUS_CODE.CODE_EXPIRED) {
                    referent.get().onCodeExpired();
                } else {
                    referent.get().showError(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                LoginView view = referent.get();
                view.onRequestFailed();
            }
        });
    }

    /**
     * openId is forwarded to UserApi.register along with phone and vCode. Unlike login, success
     * goes to onRegisteredUser.
     */
    public void registerWithCode(String phone, String vCode, String openId) {
        UserApi.getInstance().register(phone, vCode, openId, new ApiCallback<RespRegister>() {
            @Override
            public void onResult(RespRegister entity, Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                int code = entity.getCode();
                // Read once and used by every branch below.
                LoginView view = referent.get();
                // REGISTERED is handled only by this method. Unmatched codes go to showWarning, not
                // showError.
                if (code == 0) {
                    view.onRegisteredUser(entity.getData());
                } else if (code == STATUS_CODE.REGISTERED) {
                    view.showAlreadyRegisteredDialog();
                } else if (code == STATUS_CODE.CODE_ERROR) {
                    view.onCodeWrong();
                } else if (code == STATUS_CODE.CODE_EXPIRED) {
                    view.onCodeExpired();
                } else {
                    view.showWarning(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                LoginView view = referent.get();
                view.onRequestFailed();
            }
        });
    }

    /**
     * Takes no argument and goes through UserApi2 rather than UserApi, unlike the three methods
     * above.
     */
    public void loadCurrentUser() {
        UserApi2.getInstance().loadSelfInfo(new ApiCallback<RespUserInfo>() {
            @Override
            public void onResult(RespUserInfo entity, Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                LoginView view = referent.get();
                // Only 0 and NO_FILE_INFO are handled. Any other code makes no view call from onResult.
                if (entity.getCode() == 0) {
                    // Only this branch passes user data. NO_FILE_INFO opens the complete-info
                    // dialog without any data.
                    view.onNavigateHome(entity.getData());
                } else if (entity.getCode() == STATUS_CODE.NO_FILE_INFO) {
                    view.showCompleteInfoDialog();
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                LoginView view = referent.get();
                view.onRequestFailed();
            }
        });
    }
}
