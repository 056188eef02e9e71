/*
 * Renders radio posts using each item's own author data in the item_radio layout, with a sign-up
 * block and a more icon. Avatar, sign-up, more and impression taps go to a SignUpRadioListener.
 * The sign-up block follows the item's enrolled flag and applicant count. Enrolled items get a
 * disabled button and grey text. Others get an enabled button showing either a count or a plain
 * sign-up label. incrementApplicant marks a matching item enrolled, adds one to its count, and
 * resubmits a copied list with setNewData so the rows rebind.
 */
package com.sydatro.mask.business.radio.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.previewlibrary.ZoomMediaLoader;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.img.PreviewImageLoader;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.customView.UserLabelInfo;
import com.sydatro.mask.business.radio.api.entity.Radio;
import com.sydatro.mask.common.DateUtil;
import com.sydatro.mask.common.UserDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SignUpRadioAdapter extends BaseQuickAdapter<Radio, BaseViewHolder> {

    /**
     * Every click handler below calls this directly, so it must be set before rows are clicked.
     */
    private SignUpRadioListener listener;

    @Override
    protected void convert(BaseViewHolder helper, Radio item) {
        bindItem(helper, item);
    }

    public interface SignUpRadioListener {
        void onAvatarClick(String userId, int gender);
        void onSignUpClick(Radio radio);
        void onMoreClick(String userId);
        void onImpressionClick(View view, String impression);
    }

    public SignUpRadioAdapter(@Nullable List<Radio> data) {
        super(R.layout.item_radio, data);
        ZoomMediaLoader.getInstance().init(new PreviewImageLoader());
    }

    public void setListener(SignUpRadioListener listener) {
        this.listener = listener;
    }

    protected void bindItem(BaseViewHolder helper, final Radio item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // The avatar and nickname come from the item itself. The avatar URL goes through
        // getSmallImageUrl first.
        ImageLoader.loadImage(mContext, UserDisplayUtil.getSmallImageUrl(item.getAvatar()), ivAvatar);

        // 约会项目
        TextView tvDateProject = helper.getView(R.id.tv_date_project);
        // Visible only when the descriptions joined from the program codes are non-empty. The same
        // string becomes the text below.
        if (StringUtil.isNotEmpty(ConfigCache.joinDatingProgramDescsByCodes(item.getDatingPrograms()))) {
            // 有约会项目
            tvDateProject.setVisibility(View.VISIBLE);
        } else {//没有约会项目
            tvDateProject.setVisibility(View.GONE);
        }

        TextView tvDateCityTime = helper.getView(R.id.tv_date_city_time);
        // Shown only when createTime is above 0 and a dating city exists. The text is the
        // formatted dating time, a full-width comma, then the city.
        if (item.getCreateTime() > 0 &&
                StringUtil.isNotEmpty(item.getDatingCity())) {
            tvDateCityTime.setVisibility(View.VISIBLE);
            String for_ = DateUtil.formatDateOrUnlimited(item.getDatingTime());
            String city = item.getDatingCity();
            tvDateCityTime.setText(for_ + "，" + city);
        } else {
            tvDateCityTime.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_time, DateUtil.formatRelativeTime(item.getCreateTime()))
                .setText(R.id.tv_date_project, ConfigCache.joinDatingProgramDescsByCodes(item.getDatingPrograms()))
                .setText(R.id.tv_date_intro, item.getDatingContent());

        UserLabelInfo userLabelInfo = helper.getView(R.id.user_label);
        userLabelInfo.setRadio(item);

        RelativeLayout relative = helper.getView(R.id.rl_date_intro);
        relative.setVisibility(StringUtil.isEmpty(item.getDatingContent()) ? View.GONE : View.VISIBLE);

        // 底部报名
        TextView tvSignUpCount = helper.getView(R.id.tv_sign_up_count);
        ImageView ivSignUp = helper.getView(R.id.iv_sign_up_radio);
        RelativeLayout rlSignUp = helper.getView(R.id.rl_sign_up_info);
        // An enrolled item disables the whole sign-up block, so its click listener below does not
        // fire for it. For example, an item with 5 applicants shows has_sign_up_radio_count
        // formatted with 5 in grey.
        if (item.isEnrolled()) {
            rlSignUp.setEnabled(false);
            ivSignUp.setImageResource(R.mipmap.join_btn_disabled);
            tvSignUpCount.setTextColor(ContextCompat.getColor(mContext, R.color.gray_BB));
            tvSignUpCount.setText(String.format(mContext.getString(R.string.has_sign_up_radio_count),
                    item.getApplicantNumber()));
        } else {
            rlSignUp.setEnabled(true);
            ivSignUp.setImageResource(R.mipmap.join_btn_normal);
            tvSignUpCount.setTextColor(ContextCompat.getColor(mContext, R.color.gold_F6));
            // With zero applicants the plain sign_up label is used instead of a count, so a count
            // of 0 is never displayed.
            if (item.getApplicantNumber() > 0) {
                tvSignUpCount.setText(String.format(mContext.getString(R.string.sign_up_radio_count),
                        item.getApplicantNumber()));
            } else {
                tvSignUpCount.setText(R.string.sign_up);
            }
        }

        rlSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole Radio is passed, not just its id.
                listener.onSignUpClick(item);

            }
        });
        ImageView moreIcon = helper.getView(R.id.radio_more);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick(item.getUserId());
            }
        });

        ImageView ivVideoIcon = helper.getView(R.id.iv_video_icon);
        // 交友印象
        RelativeLayout rlImp = helper.getView(R.id.rl_imp);
        // The image loads from the impression's thumbnail URL. The video badge is shown when
        // StringUtil.isMp4File accepts the impression URL, and is hidden otherwise.
        if (StringUtil.isNotEmpty(item.getDatingImpression())) {
            rlImp.setVisibility(View.VISIBLE);
            ImageView ivImp = helper.getView(R.id.iv_imp);
            ImageLoader.loadRounded(mContext, UserDisplayUtil.getThumbnailUrl(item.getDatingImpression()),
                    ScreenUtils.dpToPx(4.0F), ivImp);
            if (StringUtil.isMp4File(item.getDatingImpression())) {
                ivVideoIcon.setVisibility(View.VISIBLE);
            } else {
                ivVideoIcon.setVisibility(View.GONE);
            }
        } else {
            rlImp.setVisibility(View.GONE);
        }


        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(item.getUserId(),item.getGender());
            }
        });
        rlImp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImpressionClick(v,item.getDatingImpression());
            }
        });
    }
    /**
     * Copies mData and updates the first Radio with a matching id: count plus one, enrolled true.
     * For example, 2 applicants not enrolled become 3 and enrolled, so the row rebinds with the
     * disabled button. The copy holds the same Radio objects, so the change lands on the shared
     * items. radioId must be non-null because equals is called on it. With no match, the list is
     * still resubmitted unchanged.
     */
    public void incrementApplicant(String radioId) {
        List<Radio> radios = new ArrayList<>(mData);
        for (Radio radio:radios) {
            if(radioId.equals(radio.getId())) {
                radio.setApplicantNumber(radio.getApplicantNumber()+1);
                radio.setEnrolled(true);
                break;
            }
        }
        setNewData(radios);
    }
}
