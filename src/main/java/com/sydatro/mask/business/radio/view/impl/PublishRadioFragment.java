/*
 * Collects a new broadcast and submits it through PublishRadioPresenter. A broadcast has up to
 * three dating programs, a province, a date, a description and one uploaded photo or video. Media
 * goes from the action sheet to MediaPicker, then onSelectPhotoResult uploads it with OssUploader
 * and stores the url in videoUrl, which onResult can also overwrite. The title button runs
 * submitPublish, which checks the form and either flashes a hint or publishes. The presenter then
 * calls onPublishSuccess, which closes the screen, or onPublishError, which offers verification or
 * membership.
 */
package com.sydatro.mask.business.radio.view.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.dialog.ActionSheetDialog;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.img.MediaPicker;
import com.sydatro.mask.basic.img.MediaTypeChecker;
import com.sydatro.mask.basic.picker.AddressPickerHelper;
import com.sydatro.mask.basic.picker.DatePickerHelper;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.customView.VipOrAuthDialogUtil;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.business.radio.adapter.DatingProgramAdapter2;
import com.sydatro.mask.business.radio.presenter.PublishRadioPresenter;
import com.sydatro.mask.business.radio.view.PublishRadioView;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.umeng.UmengEntity;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.common.CityListHolder;
import com.sydatro.mask.common.DateUtil;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.upload.OssUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PublishRadioFragment extends BaseFragment implements PublishRadioView {

    private enum TYPE {
        VIP, NORMAL
    }

    private PublishRadioPresenter presenter;

    private ImageView vipPublishIcon;
    private ImageView normalPublishIcon;

    private TextView normalPublishHint;
    private TextView dateCityText;
    private TextView dateTimeText;
    private ImageView dateImageView;

    private RecyclerView datingTypeList;

    private RelativeLayout vipPublishLayout;
    private RelativeLayout publishHintLayout;
    private RelativeLayout dateCityLayout;
    private RelativeLayout dateTimeLayout;
    private RelativeLayout addImageLayout;

    private EditText dateDescEdit;

    private LinearLayout payInfoLayout;

    private String videoUrl;// 上传的图片或视频的url

    private TYPE publishType = TYPE.NORMAL;

    private DatingProgramAdapter2 programAdapter;

    /**
     * Each field holds only the most recently created picker, because showCityPicker and
     * showTimePicker build a new helper on every tap. releasePickers therefore releases only those
     * last instances.
     */
    private AddressPickerHelper cityPicker;
    private DatePickerHelper timePicker;

    @Override
    protected void beforeInitView() {
        presenter = new PublishRadioPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clear();
        releasePickers();
    }

    /**
     * The null checks cover pickers that were never opened, since neither helper exists until its
     * row is first tapped.
     */
    private void releasePickers() {
        if (cityPicker != null) {
            cityPicker.release();
        }
        if (timePicker != null){
            timePicker.release();
        }
    }

    @Override
    protected void findView(View view) {
        LinearLayout inputLayout = view.findViewById(R.id.ll_input);
        addImageLayout = view.findViewById(R.id.rl_add_imp);
        vipPublishLayout = view.findViewById(R.id.rl_vip_publish);
        EditText editText = view.findViewById(R.id.ed_input);
        dateDescEdit = view.findViewById(R.id.et_date_des);
        vipPublishIcon = view.findViewById(R.id.iv_vip_publish_icon);
        normalPublishIcon = view.findViewById(R.id.iv_normal_publish_icon);
        datingTypeList = view.findViewById(R.id.rv_dating_type);

        // The add-image, VIP, city and time rows all use this fragment as their listener, and
        // onClick tells them apart by view id.
        addImageLayout.setOnClickListener(this);

        dateImageView = view.findViewById(R.id.iv_date_imp);
        normalPublishHint = view.findViewById(R.id.tv_normal_publish_hint);
        publishHintLayout = view.findViewById(R.id.rl_publish_hint);
        vipPublishLayout.setOnClickListener(this);

        payInfoLayout = view.findViewById(R.id.ll_pay_info);

        dateCityLayout = view.findViewById(R.id.rl_date_city);
        dateTimeLayout = view.findViewById(R.id.rl_date_time);

        dateCityLayout.setOnClickListener(this);
        dateTimeLayout.setOnClickListener(this);

        dateCityText = view.findViewById(R.id.tv_date_city);
        dateTimeText = view.findViewById(R.id.tv_date_time);
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.publish_radio);
        addTitleRightView(R.layout.view_pushlish_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPublish();
            }
        });
        return true;
    }

    /**
     * Reads the form at the moment of the tap. The checked programs are mapped to codes by
     * ConfigCache, the description is trimmed, and the city and date are the texts the pickers
     * wrote.
     */
    private void submitPublish() {
        List<DatingPrograms> selectedList = programAdapter.getCheckedPrograms();
        List<Integer> programCodes = ConfigCache.getDatingProgramCodes(selectedList);
        String datingContent = dateDescEdit.getText().toString().trim();
        String datingCity = dateCityText.getText().toString().trim();
        String dateTime = dateTimeText.getText().toString().trim();
        // The date is parsed from the exact string the time picker placed in dateTimeText.
        long timestamp = DateUtil.parseDateToMillis(dateTime);
        // Any missing required field shows the hint layout for 2000 ms and then hides it, and
        // nothing is sent. For example, two programs and a city with no date still take this
        // branch. The description and the media are not checked.
        if (programCodes.size() <= 0 || TextUtils.isEmpty(datingCity) || StringUtil.isEmpty(dateTime)) {
            publishHintLayout.setVisibility(View.VISIBLE);
            publishHintLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    publishHintLayout.setVisibility(View.GONE);
                }
            }, 2000);
        } else {
            // The analytics event records the program codes, the description and the media url
            // before publishing. broad_pos is always the literal "1".
            UmengAnalytics.recordEventEntities("click_send_broad",
                    new UmengEntity("broad_type", programCodes.toString()),
                    new UmengEntity("broad_des", datingContent),
                    new UmengEntity("broad_sense", videoUrl),
                    new UmengEntity("broad_pos", "1"));
            // videoUrl is still null if nothing was uploaded, and it is sent as the impression
            // either way.
            presenter.publishRadio(programCodes, datingCity, timestamp, datingContent, videoUrl);
        }
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_publish_radio;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        UmengAnalytics.recordEventValue("view_send_broad", CurrentUser.getCurrentUser().getUserId());
        // The resource string is interpreted as HTML, so markup in it is rendered as styled text.
        normalPublishHint.setText(Html.fromHtml(getContext().getString(R.string.normal_publis)));

        List<DatingPrograms> programList = ConfigCache.getDatingPrograms();
        // Four programs per grid row. setMaxCount(3) gives the adapter a limit of three, and the
        // max-reached callback adds no behavior.
        datingTypeList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        programAdapter = new DatingProgramAdapter2(programList);
        programAdapter.setMaxCount(3);
        programAdapter.setListener(new DatingProgramAdapter2.OnMaxSelectedListener() {
            @Override
            public void onMaxReached() {

            }
        });
        datingTypeList.setAdapter(programAdapter);
    }

    @Override
    public String fragmentTag() {
        return PublishRadioFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_add_imp) {
            showPhotoChooser();
        } else if (id == R.id.rl_vip_publish) {
            // Each row is disabled for a moment before it acts: 500 for the VIP row and the
            // helper's default for city and time. This keeps a quick double tap from opening the
            // target twice.
            ViewUtil.disableClickTemporarily(vipPublishLayout, 500);
            FragmentNavigator.navigateToMyVip(this);
        } else if (id == R.id.rl_date_city) {
            ViewUtil.disableClickTemporarily(dateCityLayout);
            showCityPicker();
        } else if (id == R.id.rl_date_time) {
            ViewUtil.disableClickTemporarily(dateTimeLayout);
            showTimePicker();
        }
    }

    /**
     * Builds a new DatePickerHelper on each call and replaces the field. The chosen date string
     * goes straight into dateTimeText, which submitPublish later parses.
     */
    private void showTimePicker() {
        timePicker = new DatePickerHelper();
        timePicker.setListener(new DatePickerHelper.OnDateSelectListener() {
            @Override
            public void onSelect(String date) {
                dateTimeText.setText(date);
            }
        });
        timePicker.show(getContext());
    }

    /**
     * Only the province from a selection is written to dateCityText; city and area are dropped, so
     * the submitted datingCity is the province value.
     */
    private void showCityPicker() {
        cityPicker = new AddressPickerHelper();
        cityPicker.show(getContext(), CityListHolder.getCityList().getProvinceList(), "", "");
        cityPicker.setListener(new AddressPickerHelper.OnAddressSelectListener() {
            @Override
            public void onSelect(String province, String city, String area) {
                dateCityText.setText(province);
            }
        });

        cityPicker.show();
    }

    private void showAuthDialog() {
        // getContext() is null once the fragment is detached, and both inflating the layout and
        // building the dialog need a Context.
        if (getContext() == null) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_female_auth, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_host_title);
        tvTitle.setText(R.string.auth_video_publish);
        TextView tvVipTitle = view.findViewById(R.id.tv_vip_title);
        tvVipTitle.setText(R.string.be_vip_publish);
        RelativeLayout payTen = view.findViewById(R.id.rl_pay_ten);
        RelativeLayout payVip = view.findViewById(R.id.rl_pay_vip);
        RelativeLayout cancel = view.findViewById(R.id.rl_cancel);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.customView(view, false);

        final MaterialDialog dialog = builder.build();
        dialog.show();

        // Each option dismisses the dialog before navigating. payTen opens video review with
        // false, payVip opens the membership screen, and cancel only dismisses.
        payTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentNavigator.navigateToVideoReview(PublishRadioFragment.this, false);
            }
        });
        payVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FragmentNavigator.navigateToMyVip(PublishRadioFragment.this);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 打开图片选择器
     */
    private void showPhotoChooser() {
        // Item order matters. Index 0 records a video whose path goes straight to
        // onSelectPhotoResult, and any other index opens the picker for all media.
        List<String> list = new ArrayList<>();
        list.add("拍摄");
        list.add("相册");
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(getContext());
        builder.setItems(list)
                .setItemClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            MediaPicker.recordVideo(getBaseFragmentActivity(), new MediaPicker.PathCallback() {
                                @Override
                                public void onPathSelected(String path) {
                                    PublishRadioFragment.this.onSelectPhotoResult(path);
                                }
                            });
                        } else {
                            MediaPicker.pickAllMedia(getBaseFragmentActivity());
                        }
                    }
                })
                .setCancelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    @Override
    public void onResult(Bundle result) {
        // Overwrites videoUrl with the upload_video entry of a returned result. A Bundle without
        // that key sets it to null and discards any earlier upload.
        if (result != null) {
            String videoUrl = result.getString("upload_video");
            this.videoUrl = videoUrl;
        }
    }

    @Override
    public void onSelectPhotoResult(String path) {
        // The extension comes from the detected type, and the name is a random UUID so separate
        // uploads get distinct names. A file that is neither video nor image stops here, before
        // the progress dialog opens.
        String fileName;
        if (MediaTypeChecker.isVideoFile(path)) {
            fileName = UUID.randomUUID() + ".mp4";
        } else if (MediaTypeChecker.isImageFile(path)) {
            fileName = UUID.randomUUID() + ".jpg";
        } else {
            ToastUtil.show2("格式不支持");
            return;
        }

        // Both upload callbacks dismiss this dialog, so it closes whether the upload succeeds or
        // fails.
        showProgressDialog("请稍后...", false);
        OssUploader.upload(fileName, path, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                dismissProgressDialog();
                // A successful upload sets the url used by the next submit and shows a cropped
                // preview in dateImageView.
                PublishRadioFragment.this.videoUrl = url;
                ImageLoader.loadCropped(getContext(), url, dateImageView);
            }

            @Override
            public void onError() {
                // On failure videoUrl keeps its previous value, and a message is shown.
                dismissProgressDialog();
                ToastUtil.show2("上传失败");
            }
        });
    }

    @Override
    public void onPublishSuccess() {
        ToastUtil.show2("发布成功");
        finish();
    }

    @Override
    public void onPublishError(String error) {
        // The server message is not displayed. Any non-zero publish code leads to an upsell
        // instead: a female user gets the verification dialog, and everyone else gets the
        // membership dialog, whose onVipClick opens the membership screen.
        if (UserDisplayUtil.isCurrentUserFemale()) {
            showAuthDialog();
        } else {
            VipOrAuthDialogUtil.showVipDialog(getContext(), true, new VipOrAuthDialogUtil.SimpleOnVipOrAuthDialogListener() {
                @Override
                public void onVipClick() {
                    FragmentNavigator.navigateToMyVip(PublishRadioFragment.this);
                }
            });
        }
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showBadNetwork();
    }
}
