/*
 * Binds User rows showing only the avatar and the nickname, with no click handling set here.
 */
package com.sydatro.mask.business.user.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.business.database.entity.User;

import java.util.List;

public class RecommendUserAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    public RecommendUserAdapter(@Nullable List<User> data) {
        super(R.layout.item_recommends, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        bindUser(helper, item);
    }

    protected void bindUser(BaseViewHolder helper, User item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_avatar);
        // The avatar URL is loaded as stored, while FollowListAdapter first passes it through
        // getSmallImageUrl.
        ImageLoader.loadImage(mContext, item.getAvatar(), imageView);
        helper.setText(R.id.tv_name, item.getNickname());
    }
}
