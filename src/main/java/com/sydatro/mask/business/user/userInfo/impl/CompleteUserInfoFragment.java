/*
 * Collects the profile a new user must fill in, avatar, nickname, profession, age, dating programs
 * and city, plus height and weight or annual income depending on gender, and saves it through
 * ProfilePresenter. Each picker writes its choice straight into a TextView, and submitProfile
 * later reads those texts back and maps descriptions to codes through ConfigCache, so the
 * on-screen text is the only record of most choices. The avatar is uploaded as soon as it is
 * picked and only the returned URL is kept. A location lookup started at setup supplies the value
 * passed with the save, and save success opens the home screen.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.common.CityListHolder;
import com.sydatro.mask.common.KeyboardUtil;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.upload.OssUploader;
import com.sydatro.mask.basic.dialog.ActionSheetDialog;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.img.MediaPicker;
import com.sydatro.mask.basic.img.MediaTypeChecker;
import com.sydatro.mask.basic.picker.AddressPickerHelper;
import com.sydatro.mask.basic.picker.DatePickerHelper;
import com.sydatro.mask.basic.picker.OptionsPickerControler;
import com.sydatro.mask.basic.picker.SingleListPicker;
import com.sydatro.mask.basic.picker.TimePickerView;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.util.location.LocationHelper;
import com.sydatro.mask.basic.util.location.LocationInfo;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.database.entity.InCome;
import com.sydatro.mask.business.database.entity.Professions;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.presenter.CurrentUserPresenter;
import com.sydatro.mask.business.user.presenter.ProfilePresenter;
import com.sydatro.mask.business.user.userInfo.SaveView;
import com.sydatro.mask.business.user.userInfo.UserInfoView;
import com.sydatro.mask.ui.MsgView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 完善用户信息
 */
public class CompleteUserInfoFragment extends BaseFragment implements UserInfoView, SaveView{
    private RelativeLayout avatarLayout;
    private EditText nickNameInput;
    private RelativeLayout jobLayout;
    private RelativeLayout heightLayout;
    private RelativeLayout weightLayout;
    private RelativeLayout dateShowLayout;
    private RelativeLayout dateRangeLayout;
    private MsgView submitView;
    private ImageView avatarImage;
    private TextView jobText;
    private TextView heightText;
    private TextView weightText;
    private TextView dateShowText;
    private TextView dateRangeText;
    private RelativeLayout completeHintLayout;

    private RelativeLayout ageLayout;
    private TextView ageText;
    private RelativeLayout incomeLayout;
    private TextView incomeText;

    private DatePickerHelper agePicker;

    /**
     * Set only by a successful upload; submitProfile treats an empty value as a missing avatar.
     */
    private String avatarUrl;
    private ProfilePresenter presenter;
    private CurrentUserPresenter avatarPresenter;
    /**
     * Read from the arguments written by newInstance and left at 0 when there are none; it chooses
     * the profession list, which rows are visible and which fields submitProfile requires.
     */
    private int gender;
    /**
     * Professions for the current gender; professionNames holds their descriptions in the same
     * order and feeds the profession picker.
     */
    private List<Professions> professions = new ArrayList<>();
    private ArrayList<String> professionNames = new ArrayList<>();
    private AddressPickerHelper provincePicker;
    /**
     * Programs returned by the item-check screen; onResult replaces the whole list and their codes
     * are sent on save.
     */
    private List<DatingPrograms> selectedPrograms = new ArrayList<>();
    private OptionsPickerControler optionsPicker;
    /**
     * Shared by the profession and income pickers, so it holds whichever was opened last and only
     * that one is released on back.
     */
    private SingleListPicker singlePicker;
    /**
     * Location from the lookup in beforeInitView; stays null until that lookup succeeds and is
     * passed to saveProfile as it stands.
     */
    private LocationInfo uploadTask;

    /**
     * Stores the gender under the "gender" key, the same key beforeInitView reads back.
     */
    public static CompleteUserInfoFragment newInstance(int gender) {
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        CompleteUserInfoFragment fragment = new CompleteUserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void beforeInitView() {
        if (getArguments() != null) {
            gender = getArguments().getInt("gender");
        }
        // avatarPresenter serves loadData, while presenter performs the profile save and is
        // cleared on destroy.
        avatarPresenter = new CurrentUserPresenter(this);
        presenter = new ProfilePresenter(this);
        // Male genders get the male profession list and every other value the female list;
        // descriptions are then copied in list order for the picker.
        professions = UserDisplayUtil.isMaleGender(gender) ? ConfigCache.getMaleProfessions() : ConfigCache.getFemaleProfessions();
        for (Professions item :
                professions) {
            professionNames.add(item.getDesc());
        }
        // Failure, including missing permission, is ignored, so the save can go out with no
        // location.
        LocationHelper.getInstance().startLocation(getContext(), new LocationHelper.LocationCallback() {
            @Override
            public void onSuccess(LocationInfo info) {
                uploadTask = info;
            }
            @Override
            public void onFailure(boolean noPermission) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clear();
    }

    @Override
    public void onBackPressed() {
        // Each picker field is null until its picker is first opened, hence the null checks before
        // release.
        if (provincePicker != null) {
            provincePicker.release();
        }
        if (agePicker != null) {
            agePicker.release();
        }
        if (optionsPicker != null) {
            optionsPicker.release();
        }
        if (singlePicker != null) {
            singlePicker.release();
        }
        super.onBackPressed();
    }

    @Override
    protected void findView(View view) {
        avatarLayout = (RelativeLayout) view.findViewById(R.id.rl_upload_avatar);
        nickNameInput = (EditText) view.findViewById(R.id.et_nick_name);
        jobLayout = (RelativeLayout) view.findViewById(R.id.rl_job);
        heightLayout = (RelativeLayout) view.findViewById(R.id.rl_height);
        weightLayout = (RelativeLayout) view.findViewById(R.id.rl_weight);
        dateShowLayout = (RelativeLayout) view.findViewById(R.id.rl_date_show);
        dateRangeLayout = (RelativeLayout) view.findViewById(R.id.rl_date_range);
        // The fragment is the click listener for every tappable row and the submit view; onClick
        // dispatches on the view id.
        avatarLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        dateShowLayout.setOnClickListener(this);
        dateRangeLayout.setOnClickListener(this);
        submitView = (MsgView) view.findViewById(R.id.mv_complete);
        submitView.setOnClickListener(this);
        avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
        jobText = (TextView) view.findViewById(R.id.tv_job);
        heightText = (TextView) view.findViewById(R.id.tv_height);
        weightText = (TextView) view.findViewById(R.id.tv_weight);
        dateShowText = (TextView) view.findViewById(R.id.tv_date_show);
        dateRangeText = (TextView) view.findViewById(R.id.tv_date_range);
        completeHintLayout = (RelativeLayout) view.findViewById(R.id.rl_complete_hint);
        ageLayout = (RelativeLayout) view.findViewById(R.id.rl_age);
        ageText = (TextView) view.findViewById(R.id.tv_age);
        ageLayout.setOnClickListener(this);
        incomeLayout = (RelativeLayout) view.findViewById(R.id.rl_income);
        incomeText = (TextView) view.findViewById(R.id.tv_income);
        incomeLayout.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        // Height and weight rows are made visible only for gender 0, while the income row follows
        // isMaleGender, the same test submitProfile uses to decide between requiring income or
        // requiring height and weight.
        if (gender == 0) {
            heightLayout.setVisibility(View.VISIBLE);
            weightLayout.setVisibility(View.VISIBLE);
        }
        incomeLayout.setVisibility(UserDisplayUtil.isMaleGender(gender) ? View.VISIBLE : View.GONE);
    }

    @Override
    public String fragmentTag() {
        return CompleteUserInfoFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The keyboard is hidden before any row's action runs, whichever row was tapped.
        KeyboardUtil.hideKeyboard(nickNameInput);
        if (id == R.id.rl_upload_avatar) {
            showAvatarDialog();
        } else if (id == R.id.rl_job) {
            showProfessionPicker();
        } else if (id == R.id.rl_height) {
            showOptionsPicker(OptionsPickerControler.Type.HEIGHT);
        } else if (id == R.id.rl_weight) {
            showOptionsPicker(OptionsPickerControler.Type.WEIGHT);
        } else if (id == R.id.rl_date_show) {
            // Request key 100 comes back as check_key in onResult, which is how that result is
            // told apart; the current selection is handed over with the request.
            FragmentNavigator.navigateToItemCheck(this,
                    100
                    , (ArrayList) selectedPrograms);
        } else if (id == R.id.rl_date_range) {
            showProvincePicker();
        }else if (id == R.id.mv_complete) {
            // The submit view is disabled for a while before saving, so a rapid second tap does
            // not start a second save.
            ViewUtil.disableClickTemporarily(submitView);
            submitProfile();
        } else if (id == R.id.rl_age) {
            showAgePicker();
        }else if (id == R.id.rl_income) {
            ViewUtil.disableClickTemporarily(incomeLayout);
            showIncomePicker();
        }
    }

    /**
     * Lists the cached annual income descriptions; the picked text goes into incomeText and
     * submitProfile maps it back to a code with getAnnualIncomeCode.
     */
    private void showIncomePicker() {
        List<InCome> incomes = ConfigCache.getAnnualIncomes();
        ArrayList<String> descriptions = new ArrayList<>();
        for (InCome income : incomes) {
            descriptions.add(income.getDesc());
        }
        singlePicker = new SingleListPicker();
        singlePicker.show(getContext(), descriptions);
        singlePicker.setListener(new SingleListPicker.OnSelectListener() {
            public void onSelect(String text) {
                incomeText.setText(text);
            }
        });
        singlePicker.show();

    }

    /**
     * The age row holds a full year-month-day date, opened at the current text, and that date
     * string is what gets sent as age.
     */
    private void showAgePicker() {
        agePicker = new DatePickerHelper();
        agePicker.setListener(new DatePickerHelper.OnDateSelectListener() {
            @Override
            public void onSelect(String date) {
                ageText.setText(date);
            }

        });
        agePicker.show(getContext(), TimePickerView.Type.YEAR_MONTH_DAY,ageText.getText().toString());
        agePicker.show();
    }


    /**
     * Only the province is kept; city and area from the picker are ignored, and the province text
     * becomes rangeCity on save.
     */
    private void showProvincePicker() {
        provincePicker = new AddressPickerHelper();
        provincePicker.show(getContext(),
                CityListHolder.getCityList().getProvinceList(),
                "", "");
        provincePicker.setListener(new AddressPickerHelper.OnAddressSelectListener() {
            public void onSelect(String province, String city, String area) {
                dateRangeText.setText(province);
            }
        });
        provincePicker.show();
    }


    /**
     * Index 0 takes a photo and feeds its path straight to onSelectPhotoResult; every other index
     * opens the gallery picker, which gets no callback here.
     */
    private void showAvatarDialog() {
        List<String> typeList = new ArrayList<>();
        typeList.add("拍摄");
        typeList.add("相册");
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(getContext());
        builder.setItems(typeList).setItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    MediaPicker.takePhoto(getBaseFragmentActivity(), new MediaPicker.PathCallback() {
                        @Override
                        public void onPathSelected(String path) {
                            onSelectPhotoResult(path);
                        }
                    });
                } else {
                    MediaPicker.pickImage(getBaseFragmentActivity());
                }
            }
        }).setCancelClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ActionSheetDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Non-image paths only show a toast and leave avatarUrl unchanged. Images are uploaded first,
     * and the URL is stored and shown only in the success callback.
     */
    @Override
    public void onSelectPhotoResult(String path) {

        if (MediaTypeChecker.isImageFile(path)) {
            // A random UUID file name gives each upload its own object name, so a new avatar never
            // reuses an earlier one's name.
            OssUploader.upload(UUID.randomUUID() + ".jpg", path, new OssUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    FileLogger.log("@dev: onUploadComplete = " + url);
                    // From here on the avatar counts as filled; a failed upload keeps whatever URL
                    // an earlier upload set.
                    avatarUrl = url;
                    ImageLoader.loadCropped(getContext(), url, avatarImage);
                }

                @Override
                public void onError() {
                    ToastUtil.show2("上传失败");
                }
            });
        } else {
            ToastUtil.show2("格式不支持");
        }
    }


    @Override
    public void onResult(Bundle bundle) {
        if (bundle != null) {
            int key = bundle.getInt("check_key");
            if (key == 100) {
                selectedPrograms = bundle.getParcelableArrayList("select_list");
                if (selectedPrograms != null && selectedPrograms.size() > 0) {
                    dateShowText.setText(ConfigCache.joinDatingProgramDescs(selectedPrograms));
                }
            }
        }
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.complete_user_info);
        return true;
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_file_profile;
    }

    @Override
    public void loadData() {
        avatarPresenter.loadCurrentUser();
    }

    @Override
    public void showMessage2(String msg) {
        ToastUtil.show2(msg);
    }

    /**
     * Common checks: avatar URL, nickname, a profession code above 0, at least one program, a city
     * and an age must all be present, else the hint is shown. Male genders then also need an
     * income code, and others need height and weight. Example: a non-male user who picked 165cm
     * but no weight gets the hint; after also picking 50kg, saveProfile receives "165cm" and
     * "50kg", units included.
     */
    private void submitProfile() {
        String nickName = nickNameInput.getText().toString().trim();
        String height = heightText.getText().toString().trim();
        String weight = weightText.getText().toString().trim();
        int job = ConfigCache.getProfessionCode(jobText.getText().toString().trim());
        String rangeCity = dateRangeText.getText().toString().trim();
        // Unlike the other fields this text is not trimmed before the emptiness check.
        String age = ageText.getText().toString();
        // For non-male genders the income row is hidden, yet whatever code this lookup returns is
        // still passed to the save.
        String annualIncomeCode = ConfigCache.getAnnualIncomeCode(incomeText.getText().toString().trim());
        if (StringUtil.isNotEmpty(avatarUrl)
                && StringUtil.isNotEmpty(nickName)
                && job > 0
                && selectedPrograms.size() > 0
                && StringUtil.isNotEmpty(rangeCity)
                && StringUtil.isNotEmpty(age)
                ) {
            if (UserDisplayUtil.isMaleGender(gender)) {
                if (StringUtil.isNotEmpty(annualIncomeCode)) {
                    // Both branches send the same arguments; only the precondition checked before
                    // them differs.
                    presenter.saveProfile(gender
                            , avatarUrl
                            , nickName
                            , job
                            , height
                            , weight
                            , ConfigCache.getDatingProgramCodes(selectedPrograms)
                            , rangeCity
                            ,age
                            ,annualIncomeCode
                            ,uploadTask
                    );
                }else {
                    showIncompleteHint();
                }
            } else {
                if (StringUtil.isNotEmpty(height) && StringUtil.isNotEmpty(weight)) {
                    presenter.saveProfile(gender
                            , avatarUrl
                            , nickName
                            , job
                            , height
                            , weight
                            , ConfigCache.getDatingProgramCodes(selectedPrograms)
                            , rangeCity
                            ,age
                            ,annualIncomeCode
                            ,uploadTask
                    );
                }else {
                    showIncompleteHint();
                }
            }
        } else {
            showIncompleteHint();
        }
    }

    // 显示补全提示，2秒后隐藏
    private void showIncompleteHint() {
        completeHintLayout.setVisibility(View.VISIBLE);
        // Each call posts its own hide, so after repeated taps the earliest delay to expire hides
        // the hint.
        completeHintLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                completeHintLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }


    @Override
    public void onSaveSuccess(User user) {
        FragmentNavigator.startHomeActivity(getContext());
    }


    @Override
    public void showMessage(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void hideLoading() {
        ToastUtil.showBadNetwork();
    }


    /**
     * Reuses the shared single-list picker with the gender's profession names; the picked text
     * goes into jobText, which submitProfile maps to a code with getProfessionCode.
     */
    private void showProfessionPicker() {
        singlePicker = new SingleListPicker();
        singlePicker.show(getContext(),professionNames);
        singlePicker.setListener(new SingleListPicker.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                jobText.setText(text);
            }
        });
        singlePicker.show();
    }

    /**
     * The picker opens at 170 for height and 50 for weight. The picked number is stored with its
     * unit, e.g. 172 becomes "172cm", and that text is what submitProfile checks and sends.
     */
    private void showOptionsPicker(final OptionsPickerControler.Type type) {
        optionsPicker = new OptionsPickerControler(type == OptionsPickerControler.Type.HEIGHT ? 170 : 50);
        optionsPicker.show(getContext(), type);
        optionsPicker.setListener(new OptionsPickerControler.OnOptionsSelectListener() {
            @Override
            public void onSelect(int option) {
                if (type == OptionsPickerControler.Type.HEIGHT) {
                    heightText.setText(option + "cm");
                } else {
                    weightText.setText(option + "kg");
                }
            }
        });
        optionsPicker.show();
    }


}
