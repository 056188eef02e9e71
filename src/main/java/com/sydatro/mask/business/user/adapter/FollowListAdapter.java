/*
 * Binds a list of User rows with a small avatar, a nickname, a base info line and an optional city
 * line, all built by UserDisplayUtil. Tapping a row passes that row's user to
 * OnFollowClickListener.
 */
package com.sydatro.mask.business.user.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;

import java.util.List;

public class FollowListAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    private OnFollowClickListener followClickListener;

    public FollowListAdapter(@Nullable List<User> data) {
        super(R.layout.item_follow_list, data);
    }

    public void setFollowClickListener(OnFollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        bindFollow(helper, item);
    }


    /**
     * Each bind writes every view in the row, so nothing from a recycled row's previous user
     * remains.
     */
    protected void bindFollow(BaseViewHolder helper, final User user) {

        ImageView imageView = (ImageView) helper.getView(R.id.iv_avatar);
        ImageLoader.loadImage(mContext, UserDisplayUtil.getSmallImageUrl(user.getAvatar()), imageView);
        helper.setText(R.id.tv_name, user.getNickname())
                .setText(R.id.tv_user_info, UserDisplayUtil.getBaseInfo(user));
        TextView companyView = (TextView) helper.getView(R.id.tv_location);
        // The tv_location view shows the city text and is set GONE when that text is empty, so the
        // row has no blank line. Both branches set visibility because rows are recycled.
        if (StringUtil.isNotEmpty(UserDisplayUtil.getCityInfo(user))) {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(UserDisplayUtil.getCityInfo(user));
        } else {
            companyView.setVisibility(View.GONE);
        }

        RelativeLayout rootLayout = (RelativeLayout) helper.getView(R.id.root_view);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row view is handed to ViewUtil.disableClickTemporarily before the listener
                // is called. followClickListener must be set by then.
                ViewUtil.disableClickTemporarily(view);
                followClickListener.onFollowClick(user);
            }
        });
    }

    public interface OnFollowClickListener {
        void onFollowClick(User user);
    }
}
