/*
 * Drives one screen that serves code login, registration and phone binding, chosen by the
 * loginMode and bindPhone arguments. The user enters a phone number and an SMS code; sendCode and
 * submitLogin check them and pass them to the account presenter. Results come back through the
 * LoginView and LoginResultListener callbacks. These either log in with the saved phone and code,
 * bind the phone through the bind presenter, ask for gender, or open profile completion. A
 * one-second Timer runs a 60-second resend countdown on the send button, and the timer and
 * presenters are released in onDestroyView and onDestroy.
 */
package com.sydatro.mask.business.user.loginAndRegister.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.loginAndRegister.LoginResultListener;
import com.sydatro.mask.business.user.loginAndRegister.LoginView;
import com.sydatro.mask.business.user.presenter.AccountPresenter;
import com.sydatro.mask.business.user.presenter.PhoneLoginPresenter;
import com.sydatro.mask.common.KeyboardUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.ui.MsgView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录注册同一页面
 */
public class CodeLoginOrRegisterFragment extends BaseFragment implements LoginResultListener, LoginView {

    /**
     * The Bundle keys here must match the ones read in beforeInitView; a gender of -1 means the
     * gender is not known yet and is asked for later.
     */
    public static CodeLoginOrRegisterFragment newInstance(boolean loginMode, boolean bindPhone, String accessToken, int gender) {

        Bundle args = new Bundle();
        args.putBoolean("login_register", loginMode);
        args.putBoolean("bind_phone", bindPhone);
        args.putString("accessToken", accessToken);
        args.putInt("gender", gender);

        CodeLoginOrRegisterFragment fragment = new CodeLoginOrRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private EditText phoneInput;
    private EditText codeInput;
    private MsgView loginButton;
    private MsgView sendCodeButton;
    private TextView agreementText;

    private LinearLayout agreementLayout;

    private AccountPresenter loginPresenter;
    private PhoneLoginPresenter bindPresenter;

    /**
     * Mode flags and account data are copied from the arguments in beforeInitView; gender stays -1
     * when absent, which later opens the gender dialog.
     */
    private boolean loginMode = false;
    private boolean bindPhone = false;
    private String accessToken;
    private int gender = -1;

    /**
     * Countdown state: countdown holds the seconds left, timer is the running Timer, and counting
     * is true between startCountdown and stopCountdown.
     */
    private boolean counting = false;
    private int countdown;
    private Timer timer;

    /**
     * submitLogin saves the phone and code here, and the later callbacks and dialogs reuse these
     * values rather than reading the inputs again.
     */
    private String phone;
    private String code;

    @Override
    protected boolean iniTitleBar() {
        // Bind mode takes precedence over loginMode when choosing the title.
        if (bindPhone) {
            setTitle(R.string.bind_phone_title);
        } else {
            setTitle(loginMode ? R.string.code_login_title : R.string.register_step);
        }
        return true;
    }

    @Override
    protected void beforeInitView() {
        if (getArguments() != null) {
            loginMode = getArguments().getBoolean("login_register");
            bindPhone = getArguments().getBoolean("bind_phone");
            accessToken = getArguments().getString("accessToken");
            gender = getArguments().getInt("gender", -1);
        }
        // Both presenters get this fragment as their view, and both are cleared in onDestroy.
        loginPresenter = new AccountPresenter(this);
        bindPresenter = new PhoneLoginPresenter(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard tied to the phone field whenever the screen leaves the foreground.
        KeyboardUtil.hideKeyboardDelayed(phoneInput);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown ticks once the views are gone, since each tick writes to
        // sendCodeButton.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled again here in case the view was never destroyed separately;
        // Timer.cancel may be called more than once.
        if (timer != null) {
            timer.cancel();
        }
        loginPresenter.clear();
        bindPresenter.clear();
    }

    @Override
    protected void findView(View root) {
        phoneInput = root.findViewById(R.id.et_phone);
        codeInput = root.findViewById(R.id.et_code);
        sendCodeButton = root.findViewById(R.id.mv_send_code);
        loginButton = root.findViewById(R.id.mv_login);
        agreementText = root.findViewById(R.id.tv_agreement);
        // The agreement link and both buttons all route to this fragment's onClick.
        agreementText.setOnClickListener(this);
        agreementLayout = root.findViewById(R.id.ll_agreement);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The agreement row shows only when registering, and the button label follows the same
        // mode.
        agreementLayout.setVisibility(loginMode ? View.GONE : View.VISIBLE);
        loginButton.setText(loginMode ? R.string.login : R.string.register);
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_code_login;
    }

    @Override
    public String fragmentTag() {
        return CodeLoginOrRegisterFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mv_send_code:
                ViewUtil.disableClickTemporarily(sendCodeButton);
                sendCode();
                break;
            case R.id.mv_login:
                ViewUtil.disableClickTemporarily(loginButton);
                submitLogin();
                // The keyboard is hidden after submitLogin even when validation fails and only a
                // toast is shown.
                KeyboardUtil.hideKeyboardDelayed(phoneInput);
                break;
            case R.id.tv_agreement:
                ViewUtil.disableClickTemporarily(agreementText);
                FragmentNavigator.navigateToAgreement(this);
                break;
        }
    }

    private void submitLogin() {
        // Both values are trimmed and stored in fields before validation, so even rejected input
        // replaces the saved phone and code.
        phone = phoneInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        // The phone is checked before the code, so when both are invalid only the phone toast
        // appears.
        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtil.showStringRes(R.string.phone_unvalid);
            return;
        }
        if (!StringUtil.isVerifyCode(code)) {
            ToastUtil.showStringRes(R.string.phone_uncode);
            return;
        }
        // Login mode sends the code through loginWithCode; otherwise registerWithCode also
        // carries accessToken.
        if (loginMode) {
            loginPresenter.loginWithCode(phone, code);
        } else {
            loginPresenter.registerWithCode(phone, code, accessToken);
        }
    }

    private void sendCode() {
        // A local copy is used here; the phone field reused by later callbacks is set only by
        // submitLogin.
        String phone = phoneInput.getText().toString().trim();
        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtil.showStringRes(R.string.phone_unvalid);
            return;
        }
        // The countdown does not start here; it starts in onCodeSent once the send is reported as
        // successful.
        loginPresenter.sendSmsCode(phone);
    }

    private void startCountdown() {
        // Without a context the colors cannot be resolved, so no countdown starts.
        if (getContext() == null) {
            return;
        }
        // Any running timer is cancelled first, so two timers never tick the same counter.
        stopCountdown();
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_F2));
        sendCodeButton.setTextColor(getContext().getResources().getColor(R.color.gray_88));
        countdown = 60;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer thread. A detached fragment has no activity, so the tick
                // is skipped; otherwise the UI update is posted to the main thread.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs at once because the delay is 0, so 60 becomes 59 and
                        // 59 is shown. After 59 more one-second ticks the value reaches 0 and
                        // stopCountdown restores the button, about 59 seconds after the start.
                        countdown = countdown - 1;
                        if (countdown <= 0) {
                            stopCountdown();
                        } else {
                            // time_count_secend is used as a format pattern that takes the
                            // remaining seconds.
                            String tip = String.format(getString(R.string.time_count_secend), countdown);
                            sendCodeButton.setText(tip);
                        }
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 1000);
        counting = true;
    }


    private void stopCountdown() {
        if (getContext() == null) {
            return;
        }
        if (timer != null) {
            // This only cancels the timer and keeps the reference, so a later cancel on it has no
            // effect.
            timer.cancel();
        }
        // Restores the enabled colors and changes the label to the resend text.
        sendCodeButton.setBackgroundColor(getContext().getResources().getColor(R.color.black_1E));
        sendCodeButton.setTextColor(getContext().getResources().getColor(R.color.gold_F2));
        sendCodeButton.setText(R.string.again_get_sms);
        sendCodeButton.setEnabled(true);
        counting = false;
    }

    @Override
    public void onRequestFailed() {
        // Both failure callbacks close the progress dialog before showing a toast.
        dismissProgressDialog();
        ToastUtil.showBadNetwork();
    }

    @Override
    public void onLoginError(String msg) {
        dismissProgressDialog();
        ToastUtil.show2(msg);
    }

    @Override
    public void onAccountChecked(boolean alreadyRegistered) {
        dismissProgressDialog();
        // An account that was already registered goes straight to loginWithCode with the saved
        // phone and code. Otherwise the user completes their profile, passing the known gender or
        // asking for it first.
        if (alreadyRegistered) {
            loginPresenter.loginWithCode(phone, code);
        } else {
            if (gender > -1) {
                FragmentNavigator.navigateToCompleteInfo(CodeLoginOrRegisterFragment.this, gender);
            } else {
                showGenderDialog();
            }
        }
    }

    @Override
    public void onNavigateHome(User user) {
        FragmentNavigator.startHomeActivity(getContext());
    }

    @Override
    public void showCompleteInfoDialog() {
        // Each dialog needs a context, so when the fragment is detached the prompt is skipped.
        if (getContext() == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.dialog_complete_user_info)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Confirming follows the same gender rule as onAccountChecked: a known
                        // gender goes straight to profile completion, and -1 opens the gender
                        // dialog.
                        if (gender > -1) {
                            FragmentNavigator.navigateToCompleteInfo(CodeLoginOrRegisterFragment.this, gender);
                        } else {
                            showGenderDialog();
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
    }

    /**
     * 显示选择性别对话框
     */
    private void showGenderDialog() {
        if (getContext() == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // A custom layout with two tappable rows; passing false to customView leaves it without a
        // scroll wrapper.
        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.layout_gender_view, null, false);
        LinearLayout manLl = dialog.findViewById(R.id.ll_gender_man);
        LinearLayout femaleLl = dialog.findViewById(R.id.ll_gender_female);
        builder.customView(dialog, false);
        // The dialog is built before the listeners are set because each listener must dismiss this
        // same instance.
        MaterialDialog dialog2 = builder.build();
        manLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // The man row passes gender 1 and the female row passes 0, while -1 elsewhere
                // means the gender is unknown.
                FragmentNavigator.navigateToCompleteInfo(CodeLoginOrRegisterFragment.this, 1);
            }
        });
        femaleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                FragmentNavigator.navigateToCompleteInfo(CodeLoginOrRegisterFragment.this, 0);
            }
        });
        dialog2.show();
    }


    @Override
    public void onCodeSent() {
        ToastUtil.show2("验证码发送成功");
        // The countdown starts only after a successful send, and a new send restarts it if one is
        // already running.
        startCountdown();
    }

    @Override
    public void onCodeWrong() {
        ToastUtil.show2("验证码有误");
    }

    @Override
    public void onCodeExpired() {
        ToastUtil.show2("验证码过期");
    }

    @Override
    public void onUserSaved(User user) {
        CurrentUser.setCurrentUser(user);
        loginPresenter.loadCurrentUser();
    }

    @Override
    public void showNotRegisteredDialog() {
        if (getContext() == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.dialog_no_register_title)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Confirming registers with the phone and code saved by submitLogin,
                        // together with accessToken.
                        loginPresenter.registerWithCode(phone, code, accessToken);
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

    @Override
    public void onRegisteredUser(User user) {
        CurrentUser.setCurrentUser(user);
        // In bind mode a new account is bound through bindPhone with false here; the
        // already-registered dialog makes the same call with true.
        if (bindPhone) {
            bindPresenter.bindPhone(phone, accessToken, "", false);
        } else {
            // Outside bind mode, a known gender opens profile completion directly, and -1 asks for
            // it first.
            if (gender > -1) {
                FragmentNavigator.navigateToCompleteInfo(CodeLoginOrRegisterFragment.this, gender);
            } else {
                showGenderDialog();
            }
        }
    }

    @Override
    public void showAlreadyRegisteredDialog() {
        if (getContext() == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        // Both the message text and the confirm action below depend on bind mode.
        builder.content(bindPhone ? R.string.dialog_bind_have_register : R.string.dialog_have_register_title)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Outside bind mode, confirming just logs in with the saved phone and
                        // code.
                        if (bindPhone) {
                            bindPresenter.bindPhone(phone, accessToken, "", true);
                        } else {
                            loginPresenter.loginWithCode(phone, code);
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
    }

    @Override
    public void showError(String msg) {
        // Errors and warnings are both shown as plain toasts.
        ToastUtil.show2(msg);
    }

    @Override
    public void showWarning(String msg) {
        ToastUtil.show2(msg);
    }
}
