/*
 * Edits the current user's profile. beforeInitView loads the gender-specific profession names and
 * the user's dating programs from ConfigCache, findView wires the tappable rows to onClick, and
 * initView fills every row from the stored User. Each row opens a picker or another screen, and
 * its callback writes the choice straight into the row's TextView, so the on-screen text is the
 * pending edit state, apart from the dating-program list kept in a field. On save, submitProfile
 * reads every row back, turns descriptions into codes through ConfigCache and hands them to the
 * presenter, whose ToastView callbacks report the outcome; onDestroy releases whichever pickers
 * were created.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.picker.AddressPickerHelper;
import com.sydatro.mask.basic.picker.AreaPickerHelper;
import com.sydatro.mask.basic.picker.DatePickerHelper;
import com.sydatro.mask.basic.picker.OptionsPickerControler;
import com.sydatro.mask.basic.picker.SingleListPicker;
import com.sydatro.mask.basic.picker.TimePickerView;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.config.cache.PickerOptions;
import com.sydatro.mask.business.database.entity.Appearances;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.database.entity.InCome;
import com.sydatro.mask.business.database.entity.Professions;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.presenter.ProfileSubmitPresenter;
import com.sydatro.mask.business.user.userInfo.ToastView;
import com.sydatro.mask.common.CityListHolder;
import com.sydatro.mask.common.KeyboardUtil;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ToastView so the presenter can report back through showLoading, showMessage and
 * hideLoading.
 */
public class ProfileFragment extends BaseFragment implements ToastView {
    private ProfileSubmitPresenter presenter;
    private TextView nameView, genderView, jobView, dateShowView,
            dateRangeView, heightView, weightView, bustView, outwardView, incomeView,
            ageView, phoneView;
    private EditText weChatEdit, qqEdit, introEdit;
    private ViewGroup jobLayout, dateShowLayout, dateRangeLayout,
            heightLayout, weightLayout, bustLayout, outwardLayout;
    private LinearLayout snsInfoLayout;
    private AreaPickerHelper bustPicker;
    private AddressPickerHelper areaPicker;
    private DatePickerHelper timePicker;
    /**
     * Profession descriptions in the same order as professions; filled once in beforeInitView and
     * reused by every job picker.
     */
    private ArrayList<String> jobNames = new ArrayList<>();
    private List<Professions> professions;
    private List<Appearances> appearances = new ArrayList<>();
    /**
     * Selected dating programs; replaced by onResult when the item-check screen returns, and
     * converted to codes in submitProfile rather than read from dateShowView's text.
     */
    private List<DatingPrograms> datingPrograms = new ArrayList<>();
    private OptionsPickerControler optionsPicker;
    /**
     * Shared by the job, appearance and income rows, so it holds only the most recently opened of
     * those pickers, and that one is what releasePickers releases.
     */
    private SingleListPicker singlePicker;
    private RelativeLayout incomeLayout, ageLayout, nickNameLayout;
    /**
     * Snapshot taken in beforeInitView; initView and the analytics events read it, while onResume
     * re-reads CurrentUser for the nickname.
     */
    private User user;

    /**
     * Runs before findView and initView, so jobNames and datingPrograms are ready before any row
     * can be tapped.
     */
    @Override
    protected void beforeInitView() {
        // 获取当前用户所有的职业
        professions = UserDisplayUtil.isCurrentUserMale() ?
                ConfigCache.getMaleProfessions() :
                ConfigCache.getFemaleProfessions();
        for (Professions profession : professions) {
            jobNames.add(profession.getDesc());
        }

        // 获取当前用户约会列表
        user = CurrentUser.getCurrentUser();
        // Turns the user's stored program codes into DatingPrograms entries so the item-check
        // screen opens with the current selection.
        datingPrograms = ConfigCache.getDatingProgramsByCodes(user.getDatingPrograms());

        presenter = new ProfileSubmitPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clear();
        releasePickers();
    }

    /**
     * Each helper is created only when its row is first tapped, so the null checks cover rows that
     * were never opened.
     */
    private void releasePickers() {
        if (bustPicker != null) {
            bustPicker.release();
        }
        if (areaPicker != null) {
            areaPicker.release();
        }
        if (timePicker != null) {
            timePicker.release();
        }
        if (optionsPicker != null) {
            optionsPicker.release();
        }
        if (singlePicker != null) {
            singlePicker.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the nickname screen, the name row shows the stored current user's new name.
        nameView.setText(CurrentUser.getCurrentUser().getNickname());
    }

    /**
     * Hides the soft keyboard through introEdit when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtil.hideKeyboardDelayed(introEdit);
    }

    /**
     * Only the rows given a listener here react in onClick; gender and phone are display-only, and
     * the WeChat, QQ and intro fields are edited in place.
     */
    @Override
    protected void findView(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_name);
        genderView = (TextView) view.findViewById(R.id.tv_gender);
        jobView = (TextView) view.findViewById(R.id.tv_job);
        dateShowView = (TextView) view.findViewById(R.id.tv_date_show);
        dateRangeView = (TextView) view.findViewById(R.id.tv_date_range);
        weChatEdit = (EditText) view.findViewById(R.id.et_we_chat);
        qqEdit = (EditText) view.findViewById(R.id.et_qq);
        heightView = (TextView) view.findViewById(R.id.tv_height);
        weightView = (TextView) view.findViewById(R.id.tv_weight);
        bustView = (TextView) view.findViewById(R.id.tv_bust);
        outwardView = (TextView) view.findViewById(R.id.tv_outward);
        introEdit = (EditText) view.findViewById(R.id.et_intro);

        jobLayout = (ViewGroup) view.findViewById(R.id.rl_job);
        dateShowLayout = (ViewGroup) view.findViewById(R.id.rl_date_show);
        dateRangeLayout = (ViewGroup) view.findViewById(R.id.rl_date_range);
        heightLayout = (ViewGroup) view.findViewById(R.id.rl_height);
        weightLayout = (ViewGroup) view.findViewById(R.id.rl_weight);
        bustLayout = (ViewGroup) view.findViewById(R.id.rl_bust);
        outwardLayout = (ViewGroup) view.findViewById(R.id.rl_outward);

        jobLayout.setOnClickListener(this);
        dateShowLayout.setOnClickListener(this);
        dateRangeLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        bustLayout.setOnClickListener(this);
        outwardLayout.setOnClickListener(this);

        snsInfoLayout = (LinearLayout) view.findViewById(R.id.ll_sns_info);
        incomeLayout = (RelativeLayout) view.findViewById(R.id.rl_income);
        incomeLayout.setOnClickListener(this);
        incomeView = (TextView) view.findViewById(R.id.tv_income);

        ageLayout = (RelativeLayout) view.findViewById(R.id.rl_age);
        ageView = (TextView) view.findViewById(R.id.tv_age);
        ageLayout.setOnClickListener(this);

        phoneView = (TextView) view.findViewById(R.id.tv_phone);

        nickNameLayout = (RelativeLayout) view.findViewById(R.id.rl_nick_name);
        nickNameLayout.setOnClickListener(this);
    }

    /**
     * Builds the request entirely from what is displayed. Descriptions go back to codes: the job
     * text through getProfessionCode, the appearance text through getAppearanceCode and the income
     * text through getAnnualIncomeCode. Height, weight and bust are sent as shown, so after a
     * height pick of 170 the value passed is "170cm".
     */
    private void submitProfile() {
        final String jobDesc = jobView.getText().toString().trim();
        final int job = ConfigCache.getProfessionCode(jobDesc);
        final List<Integer> date = ConfigCache.getDatingProgramCodes(datingPrograms);
        final String weChat = weChatEdit.getText().toString().trim();
        final String qq = qqEdit.getText().toString().trim();
        final String height = heightView.getText().toString().trim();
        final String weight = weightView.getText().toString().trim();
        final String bust = bustView.getText().toString().trim();
        final String intro = introEdit.getText().toString().trim();
        final int outward = ConfigCache.getAppearanceCode(outwardView.getText().toString().trim());
        final String dateRange = dateRangeView.getText().toString().trim();
        // The age row holds the date string from the date picker, and it is sent as the birthday.
        final String birthday = ageView.getText().toString().trim();

        final String income = incomeView.getText().toString().trim();
        // The income code is a String, while the job and appearance codes are ints.
        final String incomeCode = ConfigCache.getAnnualIncomeCode(income);
        presenter.updateProfile(job, date, dateRange, height, weight, bust, outward, qq,
                weChat, intro, incomeCode, birthday);
    }

    @Override
    protected void initView() {
        UmengAnalytics.recordEventValue(
                "view_profile", user.getUserId());

        // Developer accounts hide both dating rows, though their values are still sent on save.
        dateShowLayout.setVisibility(UserDisplayUtil.isDeveloperAccount() ? View.GONE : View.VISIBLE);
        dateRangeLayout.setVisibility(UserDisplayUtil.isDeveloperAccount() ? View.GONE : View.VISIBLE);

        phoneView.setText(user.getPhone());

        final boolean isMale = UserDisplayUtil.isCurrentUserMale();
        // Bust is hidden for a male current user; the social-account block uses isMaleGender on
        // the user's gender field instead of isCurrentUserMale.
        bustLayout.setVisibility(isMale ? View.GONE : View.VISIBLE);
        snsInfoLayout.setVisibility(
                UserDisplayUtil.isMaleGender(user.getGender()) ? View.GONE : View.VISIBLE);

        // 如果是男神的话，显示收入
        incomeLayout.setVisibility(UserDisplayUtil.isCurrentUserMale() ? View.VISIBLE : View.GONE);

        nameView.setText(user.getNickname());
        genderView.setText(UserDisplayUtil.getGenderName(user.getGender()));
        // Stored codes are shown as descriptions here; submitProfile performs the reverse lookups.
        jobView.setText(ConfigCache.getProfessionDesc(user.getProfession()));
        dateShowView.setText(ConfigCache.joinDatingProgramDescsByCodes(user.getDatingPrograms()));
        dateRangeView.setText(user.getDatingRange());
        weChatEdit.setText(user.getWechat());
        qqEdit.setText(user.getQq());
        heightView.setText(user.getHeight());
        weightView.setText(user.getWeight());
        bustView.setText(user.getBust());
        outwardView.setText(ConfigCache.getAppearanceDesc(user.getAppearance()));
        introEdit.setText(user.getIntroduction());

        incomeView.setText(ConfigCache.getAnnualIncomeDesc(user.getAnnualIcome()));
        ageView.setText(user.getBirthday());
    }

    @Override
    public String fragmentTag() {
        return ProfileFragment.class.getSimpleName();
    }

    /**
     * Every row first disables itself briefly through disableClickTemporarily, so a quick second
     * tap does not open a second picker or screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_job:
                ViewUtil.disableClickTemporarily(jobLayout);
                showJobPicker();
                break;

            case R.id.rl_date_show:
                ViewUtil.disableClickTemporarily(dateShowLayout);
                // 100 为约会节目选择的请求码，结果在 onResult 中处理
                FragmentNavigator.navigateToItemCheck(
                        this, 100, (ArrayList) datingPrograms);
                break;

            case R.id.rl_date_range:
                ViewUtil.disableClickTemporarily(dateRangeLayout);
                showDateRangePicker();
                break;

            case R.id.rl_height:
                ViewUtil.disableClickTemporarily(heightLayout);
                // Height and weight share one controller and differ only by the Type passed.
                showOptionsPicker(OptionsPickerControler.Type.HEIGHT);
                break;

            case R.id.rl_weight:
                ViewUtil.disableClickTemporarily(weightLayout);
                showOptionsPicker(OptionsPickerControler.Type.WEIGHT);
                break;

            case R.id.rl_bust:
                ViewUtil.disableClickTemporarily(bustLayout);
                showBustPicker();
                break;

            case R.id.rl_outward:
                ViewUtil.disableClickTemporarily(outwardLayout);
                showOutwardPicker();
                break;

            case R.id.rl_income:
                ViewUtil.disableClickTemporarily(incomeLayout);
                showIncomePicker();
                break;

            case R.id.rl_age:
                ViewUtil.disableClickTemporarily(ageLayout);
                showAgePicker();
                break;

            case R.id.rl_nick_name:
                ViewUtil.disableClickTemporarily(nickNameLayout);
                // The new nickname is picked up in onResume when this screen comes back.
                FragmentNavigator.navigateToNickName(this);
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the gender-specific appearance names each time it opens; the chosen description is
     * shown as is and becomes a code only on submit. The local list shadows the field of the same
     * name.
     */
    private void showOutwardPicker() {
        final ArrayList<String> names = new ArrayList<>();
        final List<Appearances> appearances = UserDisplayUtil.isCurrentUserMale() ?
                ConfigCache.getMaleAppearances() : ConfigCache.getFemaleAppearances();
        for (Appearances item : appearances) {
            names.add(item.getDesc());
        }

        singlePicker = new SingleListPicker();
        // The order used for each SingleListPicker here is: configure with context and items, set
        // the listener, then call show().
        singlePicker.show(getContext(), names);
        singlePicker.setListener(new SingleListPicker.OnSelectListener() {
            @Override
            public void onSelect(String option) {
                outwardView.setText(option);
            }
        });
        singlePicker.show();
    }

    /**
     * The two values from the picker are joined with no separator, and that combined text is what
     * submitProfile sends as bust.
     */
    private void showBustPicker() {
        bustPicker = new AreaPickerHelper();
        bustPicker.setListener(new AreaPickerHelper.OnAreaSelectListener() {
            @Override
            public void onSelect(String area, String options) {
                bustView.setText(area + options);
            }
        });
        bustPicker.show(getContext(), PickerOptions.getOptions());
        bustPicker.show();
    }

    /**
     * YEAR_MONTH_DAY limits the choice to a date with no time part, and that date string fills the
     * age row.
     */
    private void showAgePicker() {
        timePicker = new DatePickerHelper();
        timePicker.setListener(new DatePickerHelper.OnDateSelectListener() {
            @Override
            public void onSelect(String date) {
                ageView.setText(date);
            }
        });
        timePicker.show(getContext(), TimePickerView.Type.YEAR_MONTH_DAY, "");
        timePicker.show();
    }

    /**
     * Offers the province list from CityListHolder; only the province is kept, and the city and
     * area arguments are ignored.
     */
    private void showDateRangePicker() {
        areaPicker = new AddressPickerHelper();
        areaPicker.show(getContext(), CityListHolder.getCityList().getProvinceList(), "", "");
        areaPicker.setListener(new AddressPickerHelper.OnAddressSelectListener() {
            @Override
            public void onSelect(String province, String city, String area) {
                dateRangeView.setText(province);
            }
        });
        areaPicker.show();
    }

    /**
     * Income descriptions come from ConfigCache; getAnnualIncomeCode maps the chosen text back on
     * submit.
     */
    private void showIncomePicker() {
        final List<InCome> incomes = ConfigCache.getAnnualIncomes();
        final ArrayList<String> incomesDesc = new ArrayList<>();
        for (InCome inCome : incomes) {
            incomesDesc.add(inCome.getDesc());
        }

        singlePicker = new SingleListPicker();
        singlePicker.show(getContext(), incomesDesc);
        singlePicker.setListener(new SingleListPicker.OnSelectListener() {
            @Override
            public void onSelect(String option) {
                incomeView.setText(option);
            }
        });
        singlePicker.show();
    }

    private void showJobPicker() {
        singlePicker = new SingleListPicker();
        singlePicker.show(getContext(), jobNames);
        singlePicker.setListener(new SingleListPicker.OnSelectListener() {
            @Override
            public void onSelect(String option) {
                jobView.setText(option);
            }
        });
        singlePicker.show();
    }

    /**
     * The controller gets 170 for HEIGHT and 50 for any other type. The value picked gets a unit
     * suffix: 165 with HEIGHT shows "165cm", and 55 with WEIGHT shows "55kg".
     */
    private void showOptionsPicker(final OptionsPickerControler.Type type) {
        optionsPicker = new OptionsPickerControler(
                type == OptionsPickerControler.Type.HEIGHT ? 170 : 50);
        optionsPicker.show(getContext(), type);
        optionsPicker.setListener(new OptionsPickerControler.OnOptionsSelectListener() {
            @Override
            public void onSelect(int value) {
                if (type == OptionsPickerControler.Type.HEIGHT) {
                    heightView.setText(value + "cm");

                } else {
                    weightView.setText(value + "kg");
                }
            }
        });
        optionsPicker.show();
    }

    /**
     * Handles the item-check screen's return. It ignores a null bundle and any check_key other
     * than the 100 used when navigating, then replaces datingPrograms with select_list and redraws
     * the joined descriptions.
     */
    @Override
    public void onResult(Bundle data) {
        if (data == null) {
            return;
        }

        final int requestCode = data.getInt("check_key");
        if (requestCode != 100) {
            return;
        }

        datingPrograms = data.getParcelableArrayList("select_list");
        dateShowView.setText(ConfigCache.joinDatingProgramDescs(datingPrograms));
    }

    /**
     * Adds the save button; a tap logs an analytics event with the user id, then calls
     * submitProfile.
     */
    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.user_info);
        addTitleRightView(R.layout.view_save_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengAnalytics.recordEventValue(
                                "click_save",
                                user.getUserId());
                        submitProfile();
                    }
                });

        return true;
    }

    /**
     * Shows a success toast, starts a reload of the user's own info through UserApi2, and closes
     * the screen without waiting for that reload.
     */
    @Override
    public void showLoading() {
        ToastUtil.show2("更新成功");
        UserApi2.getInstance().loadSelfInfo(new ApiCallback<RespUserInfo>(){
            @Override
            public void onFailure() {

            }

            @Override
            public void onResult(RespUserInfo data, @Nullable Object tag) {

            }
        });
        finish();
    }

    /**
     * Shows the presenter's message text as a toast.
     */
    @Override
    public void showMessage(String msg) {
        ToastUtil.show2(msg);
    }

    /**
     * Shows the bad-network toast.
     */
    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_profile;
    }
}
