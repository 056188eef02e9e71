/*
 * Central navigation helpers. Four methods start LoginOrRegisterActivity or HomeActivity from an
 * Activity context, optionally with the "is_visitor" extra, and then finish the caller; the home
 * variants also record the visitor_mode preference through SpUtils. Every navigateTo method builds
 * a fragment and hands it to replaceFragment. replaceFragment swaps the fragment into the current
 * activity's container with the fragment's own transition animations and pushes it onto the back
 * stack under its tag.
 */
package com.sydatro.mask.basic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sydatro.mask.R;
import com.sydatro.mask.atest.TestChatFragment;
import com.sydatro.mask.basic.video.VideoPlayFragment;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.basic.view.swipFragment.SwipeBackFragment;
import com.sydatro.mask.business.chat.ChatFragment;
import com.sydatro.mask.business.customView.view.ItemCheckFragment;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.radio.api.entity.Radio;
import com.sydatro.mask.business.radio.view.impl.MyRadioFragment;
import com.sydatro.mask.business.radio.view.impl.PublishRadioFragment;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.api.entity.Wish;
import com.sydatro.mask.business.user.loginAndRegister.impl.AgreementFragment;
import com.sydatro.mask.business.user.loginAndRegister.impl.CodeLoginOrRegisterFragment;
import com.sydatro.mask.business.user.loginAndRegister.impl.LoginOrRegisterActivity;
import com.sydatro.mask.business.user.loginAndRegister.impl.VideoReviewFragment;
import com.sydatro.mask.business.user.userInfo.impl.AboutUsFragment;
import com.sydatro.mask.business.user.userInfo.impl.AddWishFragment;
import com.sydatro.mask.business.user.userInfo.impl.CompleteUserInfoFragment;
import com.sydatro.mask.business.user.userInfo.impl.HostHomeFragment;
import com.sydatro.mask.business.user.userInfo.impl.MyDateWishFragment;
import com.sydatro.mask.business.user.userInfo.impl.MyVipFragment;
import com.sydatro.mask.business.user.userInfo.impl.NickNameFragment;
import com.sydatro.mask.business.user.userInfo.impl.PersonalFragment;
import com.sydatro.mask.business.user.userInfo.impl.ProfileFragment;
import com.sydatro.mask.business.user.userInfo.impl.ReportFragment;
import com.sydatro.mask.business.user.userInfo.impl.SettingFragment;
import com.sydatro.mask.business.user.userInfo.impl.SignUpFragment;
import com.sydatro.mask.business.user.userInfo.impl.SuggestionFragment;
import com.sydatro.mask.business.world.HomeActivity;
import com.sydatro.mask.common.UserDisplayUtil;

import java.util.ArrayList;

public final class FragmentNavigator {

    /**
     * 跳转LoginActivity
     */
    public static void startLoginActivity(Context context) {

        // A null context is ignored. Any other context must be an Activity, because the caller is
        // finished after the new activity starts.
        if(null == context) {
            return;
        }

        Intent i = new Intent(context, LoginOrRegisterActivity.class);
        // The cast below throws ClassCastException for a non-Activity context, after the new
        // activity has already been started.
        context.startActivity(i);
        ((Activity) context).finish();
    }

    public static void startVisitorLogin(Context context) {

        if(null == context) {
            return;
        }

        Intent i = new Intent(context, LoginOrRegisterActivity.class);
        // The visitor flag goes only into the extra here; visitor_mode is set when home is opened.
        i.putExtra("is_visitor", true);
        context.startActivity(i);

        ((Activity) context).finish();
    }

    public static void startHomeActivity(Context context) {

        if(null == context) {
            return;
        }

        Intent i = new Intent(context, HomeActivity.class);
        context.startActivity(i);

        // Opening home from here clears visitor mode. startVisitorHome sets it instead, and
        // SpUtils.clearDotFlags removes the key.
        SpUtils.putBoolean("visitor_mode", false);

        ((Activity) context).finish();
    }

    public static void startVisitorHome(Context context) {

        if(null == context) {
            return;
        }

        Intent i = new Intent(context, HomeActivity.class);
        i.putExtra("is_visitor", true);
        context.startActivity(i);

        SpUtils.putBoolean("visitor_mode", true);

        ((Activity) context).finish();
    }

    public static void navigateToCodeLogin(BaseFragment bf, int gender, boolean loginMode, boolean bindPhone, String accessToken) {
        // Arguments go to the factory in its own order (loginMode, bindPhone, accessToken, then
        // gender), which differs from this method's order.
        BaseFragment codeLoginOrRegFragment = CodeLoginOrRegisterFragment.newInstance(loginMode, bindPhone, accessToken, gender);
        replaceFragment(bf, codeLoginOrRegFragment);
    }


    public static void navigateToVideoReview(BaseFragment bf, boolean isTest) {
        BaseFragment codeLoginOrRegFragment = VideoReviewFragment.newInstance(isTest);
        replaceFragment(bf, codeLoginOrRegFragment);
    }

    public static void navigateToCompleteInfo(BaseFragment bf, int fromWhere) {
        BaseFragment completeInfoFragment = CompleteUserInfoFragment.newInstance(fromWhere);
        replaceFragment(bf, completeInfoFragment);
    }

    public static void navigateToItemCheck(BaseFragment bf, int checkResult, ArrayList<? extends Parcelable> list) {
        // The caller's own tag is handed to the new fragment along with the result code and list.
        BaseFragment itemCheckFragment = ItemCheckFragment.newInstance(checkResult, list, bf.fragmentTag());
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToProfile(BaseFragment bf) {
        // These no-argument destinations create a fresh instance on each call, so repeated
        // navigation adds a new back-stack entry even when the same screen is already shown.
        BaseFragment itemCheckFragment = new ProfileFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToMyRadio(BaseFragment bf) {
        BaseFragment itemCheckFragment = new MyRadioFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToMyVip(BaseFragment bf) {
        BaseFragment itemCheckFragment = new MyVipFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToSetting(BaseFragment bf) {
        BaseFragment itemCheckFragment = new SettingFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToPersonal(BaseFragment bf) {
        BaseFragment itemCheckFragment = new PersonalFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToPublishRadio(BaseFragment bf) {
        BaseFragment itemCheckFragment = new PublishRadioFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToMyDateWish(BaseFragment bf) {
        BaseFragment itemCheckFragment = new MyDateWishFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToAddWish(BaseFragment bf) {
        BaseFragment itemCheckFragment = new AddWishFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToHostHome(BaseFragment bf, String hostID, int gender) {

        // Without a current user, navigation is silently skipped.
        if(null == CurrentUser.getCurrentUser()) {
            return;
        }
        // Opening a profile of the same gender, or one's own profile, is refused with a toast.
        // When the genders differ, hostID must be non-null because equals is called on it.
        if(gender == CurrentUser.getCurrentUser().getGender() || hostID.equals(CurrentUser.getCurrentUser().getUserId())) {
            // The message is chosen by the current user's gender.
            ToastUtil.showStringRes(UserDisplayUtil.isCurrentUserFemale() ? R.string.female_no_look : R.string.man_no_look);
            return;
        }
        BaseFragment itemCheckFragment = HostHomeFragment.newInstance(hostID);
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToReport(BaseFragment bf, String hostID, boolean isLog) {
        BaseFragment itemCheckFragment = ReportFragment.newInstance(hostID, isLog);
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToChat(BaseFragment bf, String chatID, String chatName, String avatarUrl) {
        BaseFragment chatFragment = ChatFragment.newInstance(chatID, chatName, avatarUrl);
        replaceFragment(bf, chatFragment);
    }

    public static void navigateToVideoPlay(BaseFragment bf, String videoUrl) {
        BaseFragment itemCheckFragment = VideoPlayFragment.newInstance(videoUrl);
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToAgreement(BaseFragment bf) {
        BaseFragment itemCheckFragment = new AgreementFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToSuggestion(BaseFragment bf) {
        BaseFragment itemCheckFragment = new SuggestionFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToAboutUs(BaseFragment bf) {
        BaseFragment itemCheckFragment = new AboutUsFragment();
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToSignUp(BaseFragment bf, User hostUser, Wish wish) {
        BaseFragment itemCheckFragment = SignUpFragment.newInstance(hostUser, wish);
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToRadioSignUp(BaseFragment bf, Radio radio) {
        BaseFragment itemCheckFragment = SignUpFragment.newRadioInstance(radio);
        replaceFragment(bf, itemCheckFragment);
    }

    public static void navigateToNickName(BaseFragment bf) {
        BaseFragment nickNameFragment = new NickNameFragment();
        replaceFragment(bf, nickNameFragment);
    }
    private static void replaceFragment(BaseFragment current, BaseFragment fragment) {
        //加标记，加动画
        if (TextUtils.isEmpty(fragment.fragmentTag())) {
            throw new NullPointerException("fragment TAG must be NOT NULL!!!");
        }

        // The animations come from the incoming fragment, and the pop animations play when the
        // back stack later returns from it.
        SwipeBackFragment.TransitionConfig config = fragment.onFetchTransitionConfig();
        // The transaction runs on the activity hosting current, so current must be attached. Using
        // the tag as the back-stack name lets a later pop by name return to just before this
        // fragment. commitAllowingStateLoss allows navigation after the activity has saved its
        // state, but then the transaction may be lost if the activity is recreated.
        current.getBaseFragmentActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        config.enter,
                        config.exit,
                        config.popEnter,
                        config.popExit
                )
                .replace(R.id.mp_fragment_container_id, fragment, fragment.fragmentTag())
                .addToBackStack(fragment.fragmentTag())
                .commitAllowingStateLoss();
    }

    public static void navigateToTestChat(BaseFragment bf, String cmd) {
        BaseFragment codeLoginOrRegFragment = TestChatFragment.newInstance(cmd);
        replaceFragment(bf, codeLoginOrRegFragment);
    }

}
