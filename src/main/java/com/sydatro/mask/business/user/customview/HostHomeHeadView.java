/*
 * Shows the top of a user profile: a swipeable photo album with a page indicator, name, a city and
 * online line, an age badge, VIP and video-auth labels, and a follow toggle. On inflation it
 * builds a FollowPresenter with itself as the FollowCallback and looks up its children. initData
 * then stores the user and fills every view. The like button calls follow or unfollow on the
 * presenter, and the presenter's success callbacks flip the stored user's followed flag and the
 * icon. Video taps inside the album go to an OnVideoClickListener set by the host, and onDestroy
 * clears the presenter.
 */
package com.sydatro.mask.business.user.customview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.business.customView.AlbumIndicator;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.adapter.AlbumPagerAdapter;
import com.sydatro.mask.business.user.api.entity.Wish;
import com.sydatro.mask.business.user.follow.FollowCallback;
import com.sydatro.mask.business.user.presenter.FollowPresenter;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.ui.MsgView;

import java.util.List;

public class HostHomeHeadView extends ConstraintLayout implements View.OnClickListener,
        FollowCallback {
    private ViewPager mVpAlbum;
    private TextView mTvName, mTvLocation;
    private ImageView mIvLike, mIvVip;
    private LinearLayout mLLWishListTitle, mLLInfo, mLLLabel, mLLAuth;
    private MsgView mMvAge;
    private AlbumIndicator mAlbumIndicator;
    /**
     * Built in onFinishInflate; results of follow requests come back through the FollowCallback
     * methods below.
     */
    private FollowPresenter mFollowPresenter;
    private OnVideoClickListener mOnVideoClickListener;
    /**
     * The user last passed to initData. Like taps read its followed flag, and the follow callbacks
     * update that flag so the next tap does the opposite action.
     */
    private User mUser;

    public HostHomeHeadView(Context context) {
        this(context, null);
    }

    public HostHomeHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HostHomeHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        mOnVideoClickListener = onVideoClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPresenter();
        findView();
    }

    private void initPresenter() {
        mFollowPresenter = new FollowPresenter(this);
    }

    private void findView() {
        mVpAlbum = (ViewPager) findViewById(R.id.vp_host_home);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mIvLike = (ImageView) findViewById(R.id.iv_like);
        mIvLike.setOnClickListener(this);
        mAlbumIndicator = (AlbumIndicator) findViewById(R.id.ai_host);
        mLLWishListTitle = (LinearLayout) findViewById(R.id.ll_date_wish_title);
        mLLInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        mMvAge = (MsgView) findViewById(R.id.tv_host_age);
        mLLLabel = (LinearLayout) findViewById(R.id.ll_label);
        mLLAuth = (LinearLayout) findViewById(R.id.ll_auth);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
    }

    public void initData(User user) {
        mUser = user;
        // The wish title shows only for a non-null, non-empty list; the wishes themselves are not
        // drawn by this view.
        List<Wish> wishs = user.getDatingWishList();
        if (wishs != null && user.getDatingWishList().size() > 0) {
            mLLWishListTitle.setVisibility(VISIBLE);
        } else {
            mLLWishListTitle.setVisibility(GONE);
        }
        initVp(user);

        mTvName.setText(user.getNickname());
        // The city text gets a suffix. An online user gets a fixed online label; otherwise a
        // non-empty onlineStatus is appended after the same separator. For example, city "A" with
        // status "B" gives "A  ·  B".
        String info = UserDisplayUtil.getCityInfo(user);
        if (user.isOnline()) {
            info += "  ·  在线";
        } else if (StringUtil.isNotEmpty(user.getOnlineStatus())) {
            info += "  ·  " + user.getOnlineStatus();
        }
        // Only a positive age shows the badge, so 0 hides it. Female gives a pink badge with the
        // female icon; any other gender gives blue with the man icon. Both use 3dp icon padding.
        if (user.getAge() > 0) {
            mMvAge.setVisibility(VISIBLE);
            mMvAge.setText(String.valueOf(user.getAge()));
            if (UserDisplayUtil.isFemaleGender(user.getGender())) {
                mMvAge.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.pink_FF));
                mMvAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.female_icon, 0, 0, 0);
                mMvAge.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
            } else {
                mMvAge.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.blue_74));
                mMvAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.man_icon, 0, 0, 0);
                mMvAge.setCompoundDrawablePadding(ScreenUtils.dpToPx(3.0F));
            }
        } else {
            mMvAge.setVisibility(GONE);
        }
        mTvLocation.setText(info);
        // This must come after the age branch, because it reads the badge visibility set there.
        // The row hides only when the badge is gone and the info text is empty.
        mLLInfo.setVisibility((mMvAge.getVisibility() == VISIBLE || StringUtil.isNotEmpty
                (info)) ? VISIBLE : GONE);

        if (user.isVip()) {
            mIvVip.setVisibility(VISIBLE);
            // A special VIP gets the black label whatever the gender; other VIPs get a gendered
            // label.
            if(user.isSpecialVip()){
                mIvVip.setImageResource(R.mipmap.labels_black_vip);
            }else {
                mIvVip.setImageResource(UserDisplayUtil.isFemaleGender(user.getGender()) ? R
                        .mipmap.vip_female_lable : R.mipmap.vip_man_lable);
            }

        } else {
            mIvVip.setVisibility(GONE);
        }
        mLLAuth.setVisibility(user.isVideoAuthenticated() ? VISIBLE : GONE);
        // The label container shows when either of its labels does, so an empty container does not
        // take up space.
        mLLLabel.setVisibility(user.isVip() || user.isVideoAuthenticated() ? VISIBLE : GONE);

        // The icon shows the followed state at load time; later changes come from the follow
        // callbacks.
        mIvLike.setImageResource(user.isFollowed() ? R.mipmap.like_chosen : R.mipmap.like_default);
    }

    private void initVp(User user) {

        // The adapter gets the user's photo list, and the indicator is sized from that list's
        // count. Image taps do nothing; video taps pass their URL to the host's listener.
        AlbumPagerAdapter adapter = new AlbumPagerAdapter(getContext(), user.getPhotoList());
        adapter.setListener(new AlbumPagerAdapter.AlbumItemListener() {
            @Override
            public void onImageClick() {

            }

            @Override
            public void onVideoClick(String videoUrl) {
                mOnVideoClickListener.onVideoClick(videoUrl);
            }
        });
        mVpAlbum.setAdapter(adapter);
        mAlbumIndicator.show(user.getPhotoList().size());
        // Keeps the indicator in step with swipes by passing on each newly selected page index.
        mVpAlbum.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mAlbumIndicator.addChange(position);
            }
        });
    }

    /**
     * The host calls this when the screen goes away so the presenter can release its work.
     */
    public void onDestroy() {
        mFollowPresenter.clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_like) {
            // The button is disabled briefly even when no user is loaded yet, and in that case
            // nothing else happens.
            ViewUtil.disableClickTemporarily(mIvLike);
            if (mUser == null) {
                return;
            }
            // The tap is logged to analytics with the target user id before the request is sent,
            // whichever way it goes.
            UmengAnalytics.recordEventValue("click_like", mUser.getUserId());
            if (mUser.isFollowed()) {
                mFollowPresenter.unfollow(mUser.getUserId());
            } else {
                mFollowPresenter.follow(mUser.getUserId());
            }

        }
    }

    @Override
    public void onFollowSucc(String userId) {
        // Updating the stored flag here, rather than on tap, means the icon and the next action
        // change only after the server confirms.
        mUser.setFollowed(true);
        mIvLike.setImageResource(R.mipmap.like_chosen);
    }

    @Override
    public void onFollowFailed(String message) {
        // On failure the server message is shown, and the flag and icon stay as they were.
        ToastUtil.show2(message);
    }

    @Override
    public void onCancelFollowSucc(String userId) {
        mUser.setFollowed(false);
        mIvLike.setImageResource(R.mipmap.like_default);
    }


    @Override
    public void onCancelFollowFailed(String message) {
        ToastUtil.show2(message);
    }

    @Override
    public void onNetError() {
        // A network error gives a generic bad-network toast for both follow and unfollow.
        ToastUtil.showBadNetwork();
    }

    public interface OnVideoClickListener {
        void onVideoClick(String videoUrl);
    }
}
