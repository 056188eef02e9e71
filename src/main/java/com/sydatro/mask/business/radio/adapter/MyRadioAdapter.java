/*
 * Renders a list of radio posts in the item_radio layout and passes avatar, impression and delete
 * actions to a MyRadioListener. The avatar and nickname come from CurrentUser. The programs, city,
 * time, description and impression image come from each Radio item. The sign-up block and the more
 * icon are hidden. Tapping a row's root opens an action sheet whose single entry passes that
 * radio's id to onDelete. removeRadio drops the first entry with a matching id and redraws the
 * list.
 */
package com.sydatro.mask.business.radio.adapter;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.previewlibrary.ZoomMediaLoader;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.dialog.ActionSheetDialog;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.img.PreviewImageLoader;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.customView.UserLabelInfo;
import com.sydatro.mask.business.radio.api.entity.Radio;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRadioAdapter extends BaseQuickAdapter<Radio, BaseViewHolder> {

    /**
     * The click handlers below call this directly, so it must be set before any bound row is
     * clicked.
     */
    private MyRadioListener listener;

    @Override
    protected void convert(BaseViewHolder helper, Radio item) {
        bindItem(helper, item);
    }

    public interface MyRadioListener {
        void onAvatarClick(String userId, int gender);
        void onImpressionClick(View view, String impression);
        void onDelete(String radioId);
    }

    public MyRadioAdapter(@Nullable List<Radio> data) {
        super(R.layout.item_radio, data);
        // The shared ZoomMediaLoader is initialised with a PreviewImageLoader each time an adapter
        // is constructed.
        ZoomMediaLoader.getInstance().init(new PreviewImageLoader());
    }

    public void setListener(MyRadioListener listener) {
        this.listener = listener;
    }

    protected void bindItem(BaseViewHolder helper, final Radio item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        // The avatar here, and the nickname set further down, come from CurrentUser, not from the
        // Radio item.
        ImageLoader.loadImage(mContext, CurrentUser.getCurrentUser().getAvatar(), ivAvatar);

        // 约会项目
        boolean hasDatingPrograms;
        // The program line is shown only when the descriptions joined from the item's program
        // codes form a non-empty string. The same string is set as its text below.
        if (StringUtil.isNotEmpty(ConfigCache.joinDatingProgramDescsByCodes(item.getDatingPrograms()))) {
            // 有约会项目
            hasDatingPrograms = true;
        } else {//没有约会项目
            hasDatingPrograms = false;
        }
        helper.setGone(R.id.tv_date_project, hasDatingPrograms);

        TextView tvDateCityTime = helper.getView(R.id.tv_date_city_time);
        // This line shows only when createTime is above 0 and datingCity is non-empty. It reads as
        // the formatted dating time, a full-width comma, then the city.
        if (item.getCreateTime() > 0 &&
                StringUtil.isNotEmpty(item.getDatingCity())) {
            tvDateCityTime.setVisibility(View.VISIBLE);
            String for_ = DateUtil.formatDateOrUnlimited(item.getDatingTime());
            String city = item.getDatingCity();
            tvDateCityTime.setText(for_ + "，" + city);
        } else {
            tvDateCityTime.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, CurrentUser.getCurrentUser().getNickname())
                .setText(R.id.tv_time, DateUtil.formatRelativeTime(item.getCreateTime()))
                .setText(R.id.tv_date_project, ConfigCache.joinDatingProgramDescsByCodes(item.getDatingPrograms()))
                .setText(R.id.tv_date_intro, item.getDatingContent());

        UserLabelInfo userLabelInfo = helper.getView(R.id.user_label);
        userLabelInfo.setRadio(item);
        // setGone with false hides the view, so the more icon is not shown in this list.
        helper.setGone(R.id.radio_more, false);

        // The intro block is visible only for non-empty dating content.
        helper.setGone(R.id.rl_date_intro, StringUtil.isNotEmpty(item.getDatingContent()));

        // 交友印象
        RelativeLayout rlImp = helper.getView(R.id.rl_imp);
        // The impression image loads with 4dp rounded corners. Without an impression the block is
        // hidden, but the click listener below is still attached.
        if (StringUtil.isNotEmpty(item.getDatingImpression())) {
            rlImp.setVisibility(View.VISIBLE);
            ImageView ivImp = helper.getView(R.id.iv_imp);
            ImageLoader.loadRounded(mContext, item.getDatingImpression(),
                    ScreenUtils.dpToPx(4.0F), ivImp);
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
        RelativeLayout signUpInfo = helper.getView(R.id.rl_sign_up_info);
        // The sign-up block is always hidden here.
        signUpInfo.setVisibility(View.GONE);
        LinearLayout rlRadio = helper.getView(R.id.root_radio);
        // A click anywhere on the row root opens the delete sheet for this item's id.
        rlRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog(item.getId());
            }
        });
    }

    /**
     * Builds an action sheet with one delete entry. Since there is only one title, any item click
     * means delete, and which is not read. The dialog is dismissed before onDelete is called.
     */
    private void showDeleteDialog(final String radioId) {
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(mContext);
        List<String> titles = new ArrayList<>();
        titles.add("删除");
        builder.setItems(titles).setItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onDelete(radioId);
            }
        }).setCancelClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Removes the first Radio whose id equals radioId, then redraws. Breaking right after remove
     * stops the for-each from continuing over a list it just changed, which would risk a
     * ConcurrentModificationException. An empty id returns early. An id with no match still
     * triggers a redraw.
     */
    public void removeRadio(String radioId) {
        if(StringUtil.isEmpty(radioId)) {
            return;
        }
        for (Radio bean:mData) {
            if(radioId.equals(bean.getId())) {
                mData.remove(bean);
                break;
            }
        }
        notifyDataSetChanged();
    }

}
