/*
 * Edits two privacy settings, location visibility and social-account visibility, each held as an
 * int code and marked by a visible check icon. beforeInitView asks the presenter for the stored
 * values, and showPersonalInfo copies them into the fields and marks them. Taps on the rows change
 * the fields and the marks through showLocationOption and showSnsOption. The save button in the
 * title bar sends both fields as they stand, and nothing is sent until it is tapped.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.api.entity.PersonalInfo;
import com.sydatro.mask.business.user.presenter.PersonalInfoPresenter;
import com.sydatro.mask.business.user.userInfo.PersonalInfoView;

public class PersonalFragment extends BaseFragment implements PersonalInfoView {

    private PersonalInfoPresenter personalPresenter;
    private ImageView cityDisIcon;
    private ImageView cityIcon;
    private ImageView noneIcon;
    private ImageView snsPublicIcon;
    private ImageView snsGoneIcon;
    private ImageView snsVipIcon;
    /**
     * Location code: 1 for CITY_DIS, 2 for CITY, 0 for NONE, as set in showLocationOption.
     */
    private int locationVisibility;
    /**
     * Social code: 1 for the rl_sns_public row, 2 for rl_sns_vip, 0 for rl_sns_gone, as set in
     * showSnsOption.
     */
    private int snsVisibility;
    private TextView personalHintView;

    private enum TYPE{
        CITY_DIS,
        CITY,
        NONE
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.personal);
        addTitleRightView(R.layout.view_save_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fields as they are. If pressed before showPersonalInfo has run, both
                // are still 0.
                personalPresenter.saveSettings(snsVisibility, locationVisibility);
            }
        });
        return true;
    }

    @Override
    protected void beforeInitView() {
        personalPresenter = new PersonalInfoPresenter(this);
        personalPresenter.loadPersonalInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        personalPresenter.clear();
    }

    @Override
    protected void findView(View view) {
        RelativeLayout cityDis = view.findViewById(R.id.rl_city_dis);
        RelativeLayout city = view.findViewById(R.id.rl_city);
        RelativeLayout none = view.findViewById(R.id.rl_none);
        cityDisIcon = view.findViewById(R.id.iv_city_dis);
        cityIcon = view.findViewById(R.id.iv_city);
        noneIcon = view.findViewById(R.id.iv_none);
        cityDis.setOnClickListener(this);
        city.setOnClickListener(this);
        none.setOnClickListener(this);

        snsPublicIcon = view.findViewById(R.id.iv_sns_public);
        snsVipIcon = view.findViewById(R.id.iv_sns_vip);
        snsGoneIcon = view.findViewById(R.id.iv_sns_gone);
        RelativeLayout snsPublic = view.findViewById(R.id.rl_sns_public);
        RelativeLayout snsVip = view.findViewById(R.id.rl_sns_vip);
        RelativeLayout snsGone = view.findViewById(R.id.rl_sns_gone);
        snsPublic.setOnClickListener(this);
        snsVip.setOnClickListener(this);
        snsGone.setOnClickListener(this);
        personalHintView = view.findViewById(R.id.tv_personal_hint);
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_personal;
    }

    @Override
    public void showLoading() {
        ToastUtil.show2("设置成功");
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show2(message);
    }

    @Override
    public void showPersonalInfo(PersonalInfo personalInfo) {
        // Values outside the known codes still pick an icon: a location of 1 or 7 marks CITY_DIS,
        // and a social value of 0 or 9 marks the gone row. The raw value stays in the field and is
        // saved back unchanged unless a row is tapped. Icons are only shown here, never hidden
        // first.
        int locationVisibility = personalInfo.getLocationVisibility();
        int snsVisibility = personalInfo.getSnsAccount();
        this.locationVisibility = locationVisibility;
        this.snsVisibility = snsVisibility;
        if (locationVisibility == 0){
            noneIcon.setVisibility(View.VISIBLE);
        } else if (locationVisibility == 2){
            cityIcon.setVisibility(View.VISIBLE);
        } else {
            cityDisIcon.setVisibility(View.VISIBLE);
        }

        if (snsVisibility == 1){
            snsPublicIcon.setVisibility(View.VISIBLE);
        } else if (snsVisibility == 2){
            snsVipIcon.setVisibility(View.VISIBLE);
        } else {
            snsGoneIcon.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_city_dis:
                // The event values 1, 2 and 3 number the rows and differ from the stored codes:
                // NONE records 3 but stores 0.
                UmengAnalytics.recordEventValue("click_private", "1");
                showLocationOption(TYPE.CITY_DIS);
                break;
            case R.id.rl_city:
                UmengAnalytics.recordEventValue("click_private", "2");
                showLocationOption(TYPE.CITY);
                break;
            case R.id.rl_none:
                UmengAnalytics.recordEventValue("click_private", "3");
                showLocationOption(TYPE.NONE);
                break;
            case R.id.rl_sns_public:
                showSnsOption(1);
                break;
            case R.id.rl_sns_vip:
                showSnsOption(2);
                break;
            case R.id.rl_sns_gone:
                showSnsOption(0);
                break;
        }
    }

    /**
     * Hides all three marks, then shows one. Only 0, 1 and 2 reach here, so exactly one mark ends
     * visible and the field matches it.
     */
    private void showSnsOption(int i) {
        snsPublicIcon.setVisibility(View.GONE);
        snsVipIcon.setVisibility(View.GONE);
        snsGoneIcon.setVisibility(View.GONE);
        switch (i){
            case 1:
                snsPublicIcon.setVisibility(View.VISIBLE);
                snsVisibility = 1;
                break;
            case 2:
                snsVipIcon.setVisibility(View.VISIBLE);
                snsVisibility = 2;
                break;
            case 0:
                snsGoneIcon.setVisibility(View.VISIBLE);
                snsVisibility = 0;
                break;
        }
    }

    private void showLocationOption(TYPE type) {
        // The hint is hidden along with the marks and shown again only for NONE.
        personalHintView.setVisibility(View.GONE);
        cityDisIcon.setVisibility(View.GONE);
        cityIcon.setVisibility(View.GONE);
        noneIcon.setVisibility(View.GONE);
        switch (type){
            case CITY_DIS:
                cityDisIcon.setVisibility(View.VISIBLE);
                locationVisibility = 1;
                break;
            case CITY:
                cityIcon.setVisibility(View.VISIBLE);
                locationVisibility = 2;
                break;
            case NONE:
                noneIcon.setVisibility(View.VISIBLE);
                locationVisibility = 0;
                personalHintView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showError(String error) {
        ToastUtil.show2(error);
    }

    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }

    @Override
    public String fragmentTag() {
        return PersonalFragment.class.getSimpleName();
    }

    @Override
    protected void initView() {
        // Records the view_private analytics event when the view is set up.
        UmengAnalytics.onEvent("view_private");
    }
}
