/*
 * Lets the user report another user by choosing one of up to three reasons and submitting.
 * newInstance stores the target user id and a from_user flag in the arguments, and beforeInitView
 * reads them back and creates the presenter. The flag decides whether the third reason row is
 * shown and which texts the first two rows carry. Tapping a reason row records selectedType and
 * moves the check icon to it; submit sends the visible text of the selected row as the reason, and
 * showLoading closes the screen.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.user.presenter.PairRequestPresenter;
import com.sydatro.mask.business.user.userInfo.ProgressView;
import com.sydatro.mask.ui.MsgView;

public class ReportFragment extends BaseFragment implements ProgressView {

    /**
     * One value per reason row, mapping a tap to the row whose text is sent.
     */
    private enum TYPE {
        ONE,
        TWO,
        THREE
    }
    private MsgView submitView;
    private RelativeLayout reportOneLayout, reportTwoLayout, reportThreeLayout;
    private TextView reportOneText, reportTwoText, reportThreeText;
    private ImageView reportOneIcon, reportTwoIcon, reportThreeIcon;

    private PairRequestPresenter reportPresenter;
    private String userId;
    /**
     * Stays null until a row is tapped, and submitReport does nothing while it is null.
     */
    private TYPE selectedType;
    private boolean fromUser;

    /**
     * The "userId" and "from_user" keys must match the ones beforeInitView reads.
     */
    public static ReportFragment newInstance(String userId, boolean fromUser) {
        ReportFragment fragment = new ReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putBoolean("from_user", fromUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.report);
        return true;
    }

    @Override
    protected void beforeInitView() {
        // The presenter is created only when arguments were supplied.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            fromUser = getArguments().getBoolean("from_user");
            reportPresenter = new PairRequestPresenter(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportPresenter.clear();
    }

    @Override
    protected void findView(View view) {
        reportOneLayout = (RelativeLayout) view.findViewById(R.id.rl_report_one);
        reportTwoLayout = (RelativeLayout) view.findViewById(R.id.rl_report_two);
        reportThreeLayout = (RelativeLayout) view.findViewById(R.id.rl_report_three);

        reportOneIcon = (ImageView) view.findViewById(R.id.iv_report_one);
        reportTwoIcon = (ImageView) view.findViewById(R.id.iv_report_two);
        reportThreeIcon = (ImageView) view.findViewById(R.id.iv_report_three);

        submitView = (MsgView) view.findViewById(R.id.mv_submit);

        reportOneLayout.setOnClickListener(this);
        reportTwoLayout.setOnClickListener(this);
        reportThreeLayout.setOnClickListener(this);

        submitView = (MsgView) view.findViewById(R.id.mv_submit);
        submitView.setOnClickListener(this);

        // With fromUser false the third row is hidden, so TYPE.THREE can be selected only when
        // fromUser is true.
        reportThreeLayout.setVisibility(fromUser ? View.VISIBLE : View.GONE);

        reportOneText = (TextView) view.findViewById(R.id.tv_report_one);
        reportTwoText = (TextView) view.findViewById(R.id.tv_report_two);
        reportThreeText = (TextView) view.findViewById(R.id.tv_report_three);
    }

    @Override
    protected void initView() {
        // When not fromUser, the first two rows get other texts, and since submitReport sends the
        // row text, the reason sent changes with them.
        if (!fromUser) {
            reportOneText.setText(R.string.report_radio);
            reportTwoText.setText(R.string.report_three);
        }
    }

    @Override
    public String fragmentTag() {
        return ReportFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_report_one:
                selectType(TYPE.ONE);
                break;

            case R.id.rl_report_two:
                selectType(TYPE.TWO);
                break;

            case R.id.rl_report_three:
                selectType(TYPE.THREE);
                break;

            case R.id.mv_submit:
                submitReport();
                break;

            default:
                break;
        }
    }

    /**
     * Both guards return silently with no toast. The reason sent is the selected row's displayed
     * text, trimmed.
     */
    private void submitReport() {
        // 判断报告理由是否为空
        if (selectedType == null) {
            return;
        }

        // 判断被举报的用户是否为空
        if (!StringUtil.isNotEmpty(userId)) {
            return;
        }

        // 提交报告
        if (selectedType == TYPE.ONE) {
            reportPresenter.reportUser(userId, reportOneText.getText().toString().trim());

        } else if (selectedType == TYPE.TWO) {
            reportPresenter.reportUser(userId, reportTwoText.getText().toString().trim());

        } else if (selectedType == TYPE.THREE) {
            reportPresenter.reportUser(userId, reportThreeText.getText().toString().trim());
        }
    }

    /**
     * Hides all three icons before showing one, so at most one check mark is ever visible and it
     * always matches selectedType.
     */
    private void selectType(TYPE type) {
        reportOneIcon.setVisibility(View.GONE);
        reportTwoIcon.setVisibility(View.GONE);
        reportThreeIcon.setVisibility(View.GONE);
        switch (type) {
            case ONE:
                selectedType = TYPE.ONE;
                reportOneIcon.setVisibility(View.VISIBLE);
                break;

            case TWO:
                selectedType = TYPE.TWO;
                reportTwoIcon.setVisibility(View.VISIBLE);
                break;

            case THREE:
                selectedType = TYPE.THREE;
                reportThreeIcon.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Shows a success toast and closes the report screen.
     */
    @Override
    public void showLoading() {
        ToastUtil.show2("举报成功");
        finish();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show2(msg);
    }

    @Override
    public void hideLoading() {
        // Shows the bad-network toast.
        ToastUtil.showBadNetwork();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_report;
    }
}
