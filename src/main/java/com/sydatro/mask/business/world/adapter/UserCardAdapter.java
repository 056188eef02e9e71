/*
 * Binds User records into one of two card layouts, and the choice between them is made once, from
 * the current user's gender, when the adapter is built. Female viewers get a compact card whose
 * tap goes to ItemClickListener. Other viewers get a square photo album card with online,
 * location, follow and greeting controls, which report through ActionListener. The only data
 * change the adapter makes itself is in updateFollowed, which flips one user's follow flag and
 * rebinds every row so the like icon and the next like tap agree.
 */
package com.sydatro.mask.business.world.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.customView.AlbumIndicator;
import com.sydatro.mask.business.customView.ManLabelInfo;
import com.sydatro.mask.business.customView.UserLabelInfo;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.adapter.AlbumPagerAdapter;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.ui.MsgView;

import java.util.ArrayList;
import java.util.List;

public class UserCardAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    /**
     * This is read only at construction, so a change in the current user's gender takes effect
     * only in a new adapter.
     */
    private boolean femaleStyle = UserDisplayUtil.isCurrentUserFemale();
    private ActionListener actionListener;
    private ItemClickListener itemListener;

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        bindUser(helper, item);
    }

    /**
     * The layout passed here has to contain the view ids of the style that femaleStyle selects,
     * because bindUser looks those ids up.
     */
    public UserCardAdapter(@Nullable List<User> data, @LayoutRes int layoutResId) {
        super(layoutResId, data);
        FileLogger.logTagged("@cly_world",femaleStyle);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Runs for every row through convert. Both branches rewrite each view they touch, because a
     * recycled holder still carries the previous user's state.
     */
    protected void bindUser(BaseViewHolder helper, User user) {
        if (femaleStyle) {
            FileLogger.logTagged("@cly_world",(Object) "femaleStyle");
            bindFemaleStyle(helper, user);
        } else {
            FileLogger.logTagged("@cly_world",(Object) "manStyle");
            bindManStyle(helper, user);
        }
    }

    /**
     * 当前登录用户是女性样式的卡片
     */
    private void bindFemaleStyle(BaseViewHolder helper, User user) {
        String avatarUrl = user.getAvatar();
        ImageView iv_female_style_avatar = helper.getView(R.id.iv_female_style_avatar);
        ImageLoader.loadImage(mContext, UserDisplayUtil.getSmallImageUrl(avatarUrl), iv_female_style_avatar);
        int onlineStatus = user.isOnline() ? View.VISIBLE : View.GONE;
        ImageView iv_dot_online_status = helper.getView(R.id.iv_dot_online_status);
        iv_dot_online_status.setVisibility(onlineStatus);
        helper.setText(R.id.tv_name, user.getNickname());
        helper.setText(R.id.tv_man_location, UserDisplayUtil.getCityAndOnlineStatus(user));
        ImageView ivVipLabel = helper.getView(R.id.iv_vip_label);
        // Special VIP picks the black badge. A user flagged special VIP but not VIP still has the
        // badge hidden, because the outer check decides first.
        if (user.isVip()) {
            ivVipLabel.setVisibility(View.VISIBLE);
            if (user.isSpecialVip()) {
                ivVipLabel.setImageResource(R.mipmap.labels_black_vip);
            } else {
                ivVipLabel.setImageResource(R.mipmap.labels_vip);
            }
        } else {
            ivVipLabel.setVisibility(View.GONE);
        }
        ManLabelInfo labelInfo = helper.getView(R.id.man_label_info);
        labelInfo.initData(user);
        RelativeLayout rl_item_world_female_style = helper.getView(R.id.rl_item_world_female_style);
        // Each bind sets a new listener that replaces the one from the row's previous user, so a
        // tap reports the user now shown.
        rl_item_world_female_style.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtil.disableClickTemporarily(v);
                if (itemListener != null) {
                    itemListener.onUserClick(user.getUserId(), user.getGender());
                }
            }
        });
    }


    /**
     * 当前登录男性样式的卡片
     */
    private void bindManStyle(BaseViewHolder helper, User user) {

        RelativeLayout rl_album = helper.getView(R.id.rl_album);
        // Makes the album frame a square of screen width; for example, a screen 1080 pixels wide
        // gives a frame of 1080 by 1080.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_album.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenWidth();
        rl_album.setLayoutParams(params);
        ViewPager vp_album = helper.getView(R.id.vp_album);
        bindAlbum(vp_album, user);
        AlbumIndicator ai_host = helper.getView(R.id.ai_host);
        final int photoCount = user.getPhotoList().size();
        ai_host.show(photoCount);
        // Cleared first because the pager is reused across rows. Without this, listeners from
        // earlier users would pile up, and each would fire onAlbumEnd for a stale user.
        vp_album.clearOnPageChangeListeners();
        vp_album.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ai_host.addChange(position);
                // Paging past the last photo jumps back to the first one and reports the album end
                if (photoCount > 1 && position > photoCount - 1) {
                    // With 3 photos, positions 0 to 2 only move the indicator, while position 3
                    // resets to 0 and reports the end. An album with 0 or 1 photos never wraps.
                    vp_album.setCurrentItem(0);
                    actionListener.onAlbumEnd(user.getUserId(), user.getGender());
                }
            }
        });
        MsgView mvStatus = helper.getView(R.id.mv_status);
        // The status tag has three states: online shows a green dot with fixed text, offline with
        // a status string shows that text without a dot, and otherwise the tag is hidden. Every
        // branch resets the drawable and the padding, so a recycled view drops the previous user's
        // dot.
        if (user.isOnline()) {
            mvStatus.setVisibility(View.VISIBLE);
            mvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_dot_green, 0, 0, 0);
            mvStatus.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
            mvStatus.setText("在线");
        } else if (StringUtil.isNotEmpty(user.getOnlineStatus())) {
            mvStatus.setVisibility(View.VISIBLE);
            mvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mvStatus.setCompoundDrawablePadding(0);
            mvStatus.setText(user.getOnlineStatus());
        } else {
            mvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mvStatus.setCompoundDrawablePadding(0);
            mvStatus.setVisibility(View.GONE);
        }
        MsgView mvLocation = helper.getView(R.id.mv_location);
        String cityInfo = UserDisplayUtil.getCityInfo(user);
        if (StringUtil.isNotEmpty(cityInfo)) {
            mvLocation.setVisibility(View.VISIBLE);
            mvLocation.setText(cityInfo);
        } else {
            mvLocation.setVisibility(View.GONE);
        }

        RelativeLayout ll_user_info = helper.getView(R.id.rl_user_info);
        ll_user_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtil.disableClickTemporarily(v);
                actionListener.onUserInfoClick(user.getUserId(), user.getGender());
            }
        });
        UserLabelInfo ll_user_label = helper.getView(R.id.user_label);
        ll_user_label.setUser(user);
        TextView tv_user_info = helper.getView(R.id.tv_user_info);
        tv_user_info.setText(UserDisplayUtil.getBaseInfo(user));
        helper.setText(R.id.tv_name, user.getNickname());
        ImageView iv_like = helper.getView(R.id.iv_like);
        // The icon shows the flag as it was at bind time, but the click reads the flag again when
        // tapped. Follow versus unfollow therefore follows whatever updateFollowed last set.
        iv_like.setImageResource(user.isFollowed() ? R.mipmap.like_chosen : R.mipmap.like_default);
        iv_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtil.disableClickTemporarily(iv_like);
                if (user.isFollowed()) {
                    actionListener.onUnfollow(user.getUserId());
                } else {
                    actionListener.onFollow(user.getUserId());
                }
            }
        });
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);
        ImageLoader.loadImage(mContext, user.getAvatar(), iv_avatar);
        MsgView mv_greet_sent = helper.getView(R.id.mv_greet_sent);
        EditText et_input = helper.getView(R.id.et_input);
        // The greeting is read from this row's input at tap time and passed on with this row's
        // user id.
        mv_greet_sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String greet = et_input.getText().toString();
                onGreetSent(user.getUserId(),greet);

            }
        });

    }

    private void onGreetSent(String userId, String greet) {
        
    }

    /**
     * Copies the list of references, sets the flag on the first user whose id matches, then
     * refills mData and rebinds all rows. Later duplicates of that id are left unchanged, and an
     * unknown id changes nothing but still causes a rebind. The User object is changed in place,
     * so anything else holding it also sees the new flag.
     */
    public void updateFollowed(String userId, boolean followed) {
        List<User> newData = new ArrayList<>(mData);
        for (User user : newData) {
            if (userId.equals(user.getUserId())) {
                user.setFollowed(followed);
                break;
            }
        }
        mData.clear();
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Callbacks from the album card. Follow and unfollow carry only the user id, the
     * profile-related ones also carry the gender, and onPhotoClick carries a video path from the
     * album pager.
     */
    public interface ActionListener {
        void onFollow(String userId);

        void onUnfollow(String userId);

        void onAlbumClick(String userId, int gender);

        void onUserInfoClick(String userId, int gender);

        void onAlbumEnd(String userId, int gender);

        void onPhotoClick(String path);
    }

    public interface ItemClickListener {
        void onUserClick(String userId, int gender);
    }

    /**
     * Each bind gives the pager a new AlbumPagerAdapter for this user's photos. Image taps map to
     * onAlbumClick with the user's id and gender, and video taps pass their path to onPhotoClick.
     */
    private void bindAlbum(ViewPager vp_album, final User user) {
        AlbumPagerAdapter albumPagerAdapter = new AlbumPagerAdapter(mContext, user.getPhotoList());
        albumPagerAdapter.setListener(new AlbumPagerAdapter.AlbumItemListener() {
            @Override
            public void onImageClick() {
                actionListener.onAlbumClick(user.getUserId(), user.getGender());
            }

            @Override
            public void onVideoClick(String path) {
                actionListener.onPhotoClick(path);
            }

        });
        vp_album.setAdapter(albumPagerAdapter);
    }
}
