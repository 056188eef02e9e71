/*
 * Shows a full-width filter sheet at the bottom of the screen with a city row, one switch labeled
 * VIP or video verification, and an online switch. On confirm it reports the choices through
 * FilterListener. Views are looked up in onCreate, which runs on the first show, so bindFilter and
 * setCity can touch them only after show. Tapping the city row is handed to CityChooseListener,
 * and the city reported on confirm is whatever setCity last displayed.
 */
package com.sydatro.mask.business.world.filter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.ui.MsgView;
import com.sydatro.mask.ui.SwitchButton;

public class FilterDialog extends Dialog implements View.OnClickListener {
    private ImageView closeButton;
    private SwitchButton vipSwitch;
    private SwitchButton statusSwitch;
    private MsgView sureButton;
    private FilterListener listener;
    /**
     * Not shown in the dialog; it is kept from bindFilter and returned unchanged on confirm.
     */
    private boolean latestOnly;
    private TextView vipAuthTitle;
    private TextView vipAuthDesc;
    private TextView cityContent;
    private RelativeLayout cityLayout;
    private CityChooseListener cityListener;

    public FilterDialog(@NonNull Context context) {
        super(context, R.style.base_dialog_theme);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setCityListener(CityChooseListener cityListener) {
        this.cityListener = cityListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth();
        params.width = screenWidth;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.action_sheet_animation);
        setCanceledOnTouchOutside(true);
        initViews();
    }


    /**
     * Female users see VIP wording and others see video-verification wording, but both states
     * drive the same vipSwitch, which is reported as isVipOnly.
     */
    public void bindFilter(String chooseCity, boolean latestOnly, boolean isVipOnly, boolean isOnlineOnly) {
        this.latestOnly = latestOnly;
        setCity(chooseCity);
        if (UserDisplayUtil.isCurrentUserFemale()) {
            vipAuthTitle.setText(getContext().getString(R.string.vip_auth));
            vipAuthDesc.setText(getContext().getString(R.string.only_look_vip));
        } else {
            vipAuthTitle.setText(getContext().getString(R.string.video_auth_title));
            vipAuthDesc.setText(getContext().getString(R.string.video_auth_only));
        }

        this.vipSwitch.setChecked(isVipOnly);
        this.statusSwitch.setChecked(isOnlineOnly);

    }

    public void setCity(String chooseCity) {
        cityContent.setText(chooseCity);
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_filter_close);
        vipSwitch = findViewById(R.id.sb_vip);
        statusSwitch = findViewById(R.id.sb_status);
        sureButton = findViewById(R.id.mv_sure);
        closeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        vipAuthTitle = findViewById(R.id.tv_vip_auth_title);
        vipAuthDesc = findViewById(R.id.tv_vip_auth_des);
        cityLayout = findViewById(R.id.rl_choose_city);
        cityContent = findViewById(R.id.tv_city_content);
        cityLayout.setOnClickListener(this);

    }


    /**
     * The default back handling cancels only when the dialog is cancelable; the explicit dismiss
     * closes the sheet in either case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_filter_close) {
            dismiss();
        } else if (id == R.id.mv_sure) {
            // The city reported is the text on screen, not a separately stored value.
            listener.onFilterConfirm(cityContent.getText().toString(), latestOnly, vipSwitch.isChecked(), statusSwitch.isChecked());
            dismiss();
        } else if (id == R.id.rl_choose_city) {
            ViewUtil.disableClickTemporarily(cityLayout);
            cityListener.onChooseCity();
        }
    }


    /**
     * The four values mirror bindFilter's arguments, so a confirmed result can be passed straight
     * back the next time the dialog opens.
     */
    public interface FilterListener {
        void onFilterConfirm(String chooseCity, boolean latestOnly, boolean isVipOnly, boolean isOnlineOnly);
    }

    public interface CityChooseListener {
        void onChooseCity();
    }
}
