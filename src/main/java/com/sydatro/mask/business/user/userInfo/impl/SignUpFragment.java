/*
 * Lets the user sign up for a date, either answering a radio post or applying to another user's
 * wish, by choosing programs, a city and a time and submitting them through
 * ProfileUpdatePresenter. The two factory methods store either a Radio or a User plus Wish in the
 * arguments, and beforeInitView reads them back. initView then fills the screen from whichever set
 * is present, or closes the fragment when neither is. The datingPrograms list is shared state:
 * initView seeds it, onResult replaces it with the item-check screen's result, and submitSignUp
 * turns it into codes.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.picker.CityPickerHelper;
import com.sydatro.mask.basic.picker.DatePickerHelper;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.util.location.LocationHelper;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.radio.api.entity.Radio;
import com.sydatro.mask.business.radio.api.entity.Radio2;
import com.sydatro.mask.business.user.api.entity.Wish;
import com.sydatro.mask.business.user.presenter.ProfileUpdatePresenter;
import com.sydatro.mask.business.user.userInfo.CommonView;
import com.sydatro.mask.common.DateUtil;
import com.sydatro.mask.ui.MsgView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignUpFragment extends BaseFragment implements CommonView {
    private User user;
    private Wish wish;
    private Radio radio;
    private ProfileUpdatePresenter presenter;
    private RelativeLayout showLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout timeLayout;
    private MsgView sureButton;
    private DatePickerHelper timePicker;


    private ImageView avatarView;
    private TextView nicknameView;
    private TextView showTextView;
    private TextView cityTextView;
    private TextView timeTextView;
    /**
     * Starts as an empty ArrayList so the wish branch can add to it; onClick casts it to
     * ArrayList, so any list that replaces it must also be an ArrayList or the cast throws.
     */
    private List<DatingPrograms> datingPrograms = new ArrayList<>();

    public SignUpFragment() {
    }

    /**
     * Builds the wish variant: the user supplies the id, nickname and avatar, and the wish
     * supplies the single program code and the wish id sent with the application.
     */
    public static SignUpFragment newInstance(User user, Wish wish) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putSerializable("wish", wish);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Builds the radio variant; the Radio alone supplies programs, city, time, ids and display
     * data.
     */
    public static SignUpFragment newRadioInstance(Radio radio) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putSerializable("radio", radio);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.sign_up_title);

        return true;
    }

    @Override
    protected void beforeInitView() {
        presenter = new ProfileUpdatePresenter(this);
        // Keys match those written by the factory methods; a key the chosen factory did not put
        // reads back as null, which is how initView tells the two variants apart.
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable("user");
            wish = (Wish) getArguments().getSerializable("wish");
            radio = (Radio) getArguments().getSerializable("radio");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clear();
        // The picker exists only after pickTime has run, hence the null check.
        if (timePicker != null) {
            timePicker.release();
        }
    }

    @Override
    protected void findView(View root) {
        showLayout = root.findViewById(R.id.rl_sign_up_show);
        cityLayout = root.findViewById(R.id.rl_sign_up_city);
        timeLayout = root.findViewById(R.id.rl_sign_up_time);
        showLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        sureButton = root.findViewById(R.id.sign_up_sure);
        sureButton.setOnClickListener(this);

        avatarView = root.findViewById(R.id.iv_object_avatar);
        nicknameView = root.findViewById(R.id.tv_sign_name);
        showTextView = root.findViewById(R.id.tv_sign_up_show);
        cityTextView = root.findViewById(R.id.tv_sign_up_city);
        timeTextView = root.findViewById(R.id.tv_sign_up_time);
    }

    @Override
    protected void initView() {
        // Radio takes precedence, so the wish branch is only reached when no Radio was passed.
        if (radio != null) {
            datingPrograms = ConfigCache.getDatingProgramsByCodes(radio.getDatingPrograms());
            showTextView.setText(ConfigCache.joinDatingProgramDescsByCodes(radio.getDatingPrograms()));
            nicknameView.setText(radio.getNickname());
            ImageLoader.loadImage(getContext(), radio.getAvatar(), avatarView);
            // A nationwide or empty dating city is not a concrete city, so only a hint is shown
            // and the text stays empty, which makes submitSignUp reject the form until a city is
            // picked.
            if ("全国".equals(radio.getDatingCity()) || StringUtil.isEmpty(radio.getDatingCity())) {
                cityTextView.setHint("请选择约会城市");
            } else {
                cityTextView.setText(radio.getDatingCity());
            }
            // A dating time of zero or less counts as unset and leaves the time field empty.
            if (radio.getDatingTime() > 0) {
                timeTextView.setText(DateUtil.formatDate(radio.getDatingTime()));
            }

        } else if (wish != null && user != null) {
            // A wish names one program code, so the list starts with exactly that program and the
            // label is built from a one-element code list.
            DatingPrograms desc = ConfigCache.getDatingProgram(wish.getDatingProgram());
            datingPrograms.add(desc);
            List<Integer> codes = new ArrayList<>();
            codes.add(wish.getDatingProgram());
            showTextView.setText(ConfigCache.joinDatingProgramDescsByCodes(codes));
            nicknameView.setText(user.getNickname());
            ImageLoader.loadImage(getContext(), user.getAvatar(), avatarView);
            // The city is prefilled from location info only when it exists; otherwise the field
            // stays empty until picked.
            if (LocationHelper.getInstance().getLocationInfo() != null) {
                cityTextView.setText(LocationHelper.getInstance().getLocationInfo().getCity());
            }
        } else {
            //无入参
            finish();
        }


    }

    @Override
    public String fragmentTag() {
        return SignUpFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == showLayout.getId()) {
            // Request code 100 comes back as check_key in onResult, which is how that result is
            // recognised.
            FragmentNavigator.navigateToItemCheck(this, 100, (ArrayList<DatingPrograms>) datingPrograms);
        } else if (v.getId() == cityLayout.getId()) {
            pickCity();
        } else if (v.getId() == timeLayout.getId()) {
            pickTime();
        } else if (v.getId() == sureButton.getId()) {
            submitSignUp();
        }

    }

    private void submitSignUp() {
        String cityName = cityTextView.getText().toString();
        String time = timeTextView.getText().toString();
        long dateInMilliseconds = DateUtil.parseDateToMillis(time);
        // All three inputs are required: for example, a radio with a nationwide city and no time
        // leaves both text fields empty, so a toast asks the user to complete the form and nothing
        // is submitted.
        if (!StringUtil.isEmpty(cityName)
                && !StringUtil.isEmpty(time)
                && datingPrograms.size() > 0
        ) {
            // Radio sign-up sends the radio's own id and owner id; otherwise the application goes
            // to the wish owner and wish id read in beforeInitView.
            if (radio != null) {
                presenter.signUpRadio(ConfigCache.getDatingProgramCodes(datingPrograms), cityName, dateInMilliseconds, radio.getId(), radio.getUserId());

            } else {
                presenter.applyDate(user.getUserId(), wish.getId(), ConfigCache.getDatingProgramCodes(datingPrograms), cityName, dateInMilliseconds);
            }
        } else {
            ToastUtil.show2("请完善信息");
        }

    }

    @Override
    public void onResult(Bundle data) {
        // Only results tagged with the request code 100 used in onClick are handled.
        if (data != null && data.getInt("check_key") == 100) {
            datingPrograms = data.getParcelableArrayList("select_list");
            // The list field is replaced before this check; the label changes only for a non-empty
            // selection.
            if (datingPrograms != null && datingPrograms.size() > 0) {
                showTextView.setText(ConfigCache.joinDatingProgramDescs(datingPrograms));
            }

        }
    }


    /**
     * Serves as the success path: the presenter's message is posted as a Radio2 event on the
     * default EventBus, then the screen closes.
     */
    @Override
    public void showMessage(String msg) {
        ToastUtil.show2("报名成功");
        EventBus.getDefault().post(new Radio2(msg));
        finish();
    }

    /**
     * Also toasts success and closes the screen, like showMessage but without posting an event.
     */
    @Override
    public void showLoading() {
        ToastUtil.show2("报名成功");
        finish();
    }

    @Override
    public void showError(String error) {
        ToastUtil.show2(error);
    }

    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }

    private void pickCity() {

        CityPickerHelper.showCityPicker(this, false, new CityPickerHelper.OnCityPickedListener() {
            @Override
            public void onPicked(String cityName) {
                // The picked name overwrites the city text, which submitSignUp sends as-is.
                cityTextView.setText(cityName);
            }
        });
    }

    private void pickTime() {
        // A new helper is created per tap and kept in the field so onDestroy can release it; the
        // selected string becomes the time text that submitSignUp parses.
        timePicker = new DatePickerHelper();
        //设置时间选择器监听器
        timePicker.setListener(new DatePickerHelper.OnDateSelectListener() {
            @Override
            public void onSelect(String selectedTime) {
                timeTextView.setText(selectedTime);
            }
        });
        timePicker.show(getContext());
        timePicker.show();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_sign_up;
    }
}
