/*
 * Shows the current user's own profile page: a photo-and-video wall, VIP and video-verification
 * labels, first-visit red dots, and rows that open other screens. An AlbumPresenter is built
 * before the views. It loads the album and reports back through the PhotoView callbacks, and
 * showPhotos rebuilds the wall through showPhotos2. Tapping a wall item stores the target index
 * and photo id in fields, then opens an action sheet. A later capture, gallery pick or returned
 * video reads those fields once the file is uploaded with OssUploader and handed to
 * presenter.uploadPhoto. showLoading closes the progress dialog and starts a fresh album load.
 */
package com.sydatro.mask.business.user.userInfo.impl;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.dialog.ActionSheetDialog;
import com.sydatro.mask.basic.img.MediaPicker;
import com.sydatro.mask.basic.img.MediaTypeChecker;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.util.FragmentNavigator;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.constant.Constants;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.adapter.PhotoWallAdapter;
import com.sydatro.mask.business.user.adapter.PhotoWallAdapter.PhotoWallItem;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.api.entity.Photo;
import com.sydatro.mask.business.user.dialog.ShareDialog;
import com.sydatro.mask.business.user.presenter.AlbumPresenter;
import com.sydatro.mask.business.user.userInfo.PhotoView;
import com.sydatro.mask.common.UserDisplayUtil;
import com.sydatro.mask.common.ViewUtil;
import com.sydatro.mask.upload.OssUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MineFragment extends BaseFragment implements PhotoView{

    private TextView tvGenderHint;
    private LinearLayout llViolationInfo;

    private RecyclerView rvAlbum;
    private PhotoWallAdapter photoAdapter;

    /**
     * Receives the date-wish red dot's show and hide events so the host can mirror them. It is
     * called directly, so setListener must be called before initView whenever the date-wish dot
     * can appear.
     */
    private PhotoActionListener listener;

    //上传图片的index
    private int uploadIndex;
    //被替换图片的id
    private String currentPhotoId;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlDateDream;
    private RelativeLayout rlMyRadio;
    private RelativeLayout rlMyVideo;
    private RelativeLayout rlSetting;
    private RelativeLayout rlRecommend;
    private SwipeRefreshLayout srlMine;
    private TextView tvVipOrVideo;
    private TextView tvAuthInfo;
    private RelativeLayout rlVip;
    private View viewUserInfoRedDot;
    private View viewDateWishRedDot;
    private TextView tvViolationHint;
    private ImageView ivMyVipLabel;

    /**
     * Created in beforeInitView and cleared in onDestroy. The swipe refresh, the upload callbacks
     * and showLoading all call into it.
     */
    private AlbumPresenter presenter;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean iniTitleBar() {
        setTitle(R.string.user);

        hideTitleBackAction();

        return true;
    }

    @Override
    protected void beforeInitView() {
        // Built here because the refresh listener and the photo callbacks wired in initView call
        // into it.
        presenter = new AlbumPresenter(this);

        presenter.loadAlbum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.clear();
    }

    @Override
    protected void findView(View view) {
        tvGenderHint = (TextView) view.findViewById(R.id.tv_gender_hint);
        llViolationInfo = (LinearLayout) view.findViewById(R.id.ll_violation_info);
        tvViolationHint = (TextView) view.findViewById(R.id.tv_violation_hint);
        rvAlbum = (RecyclerView) view.findViewById(R.id.rv_album);

        rlUserInfo = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        rlDateDream = (RelativeLayout) view.findViewById(R.id.rl_date_dream);
        rlMyRadio = (RelativeLayout) view.findViewById(R.id.rl_my_radio);
        rlMyVideo = (RelativeLayout) view.findViewById(R.id.rl_my_video);
        rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        rlRecommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        srlMine = (SwipeRefreshLayout) view.findViewById(R.id.srl_mine);

        // All these rows, and rlVip below, are handled in onClick(View), which branches on the
        // view id.
        rlUserInfo.setOnClickListener(this);
        rlDateDream.setOnClickListener(this);
        rlMyRadio.setOnClickListener(this);
        rlMyVideo.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlRecommend.setOnClickListener(this);

        tvVipOrVideo = (TextView) view.findViewById(R.id.tv_vip_or_video);
        tvAuthInfo = (TextView) view.findViewById(R.id.tv_auth_info);

        rlVip = (RelativeLayout) view.findViewById(R.id.rl_vip);
        rlVip.setOnClickListener(this);

        viewUserInfoRedDot = view.findViewById(R.id.view_user_info_red_dot);
        viewDateWishRedDot = view.findViewById(R.id.view_date_wish_red_dot);
        ivMyVipLabel = (ImageView) view.findViewById(R.id.iv_my_vip_label);
    }

    @Override
    protected void initView() {
        tvGenderHint.setText(UserDisplayUtil.isCurrentUserFemale() ?
                R.string.upload_avatar_female_hint : R.string.upload_avatar_hint);

        // The flag under Constants.Strings.baseUrlPrimary defaults to true, so the dot shows until
        // the user-info row is tapped and onClick stores false.
        boolean showUserInfoRedDot = SpUtils.getBoolean(Constants.Strings.baseUrlPrimary, true);
        if (showUserInfoRedDot) {
            viewUserInfoRedDot.setVisibility(View.VISIBLE);
        }

        // Only female users get this dot. It uses the baseUrlSecondary flag the same way and is
        // also forwarded to the listener so the host can show a matching dot.
        if (UserDisplayUtil.isCurrentUserFemale() && SpUtils.getBoolean(Constants.Strings.baseUrlSecondary, true)) {
            viewDateWishRedDot.setVisibility(View.VISIBLE);
            listener.showDateWishRedDot();
        }

        // The video and date-wish rows are only visible for female users, which matches the
        // condition on the date-wish dot above.
        rlMyVideo.setVisibility(UserDisplayUtil.isCurrentUserFemale() ? View.VISIBLE : View.GONE);
        rlDateDream.setVisibility(UserDisplayUtil.isCurrentUserFemale() ? View.VISIBLE : View.GONE);

        updateUserLabels();
        // A pull reloads the album and the self info side by side. The spinner is stopped by the
        // album callbacks (showPhotos, showError or hideLoading), while the self-info call only
        // refreshes labels and ignores failure.
        srlMine.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadAlbum();

                UserApi2.getInstance().loadSelfInfo(new ApiCallback<RespUserInfo>() {

                    @Override
                    public void onResult(RespUserInfo selfInfo, @Nullable Object tag) {
                        // The response object is not used; labels are re-read from UserDisplayUtil
                        // and CurrentUser.
                        updateUserLabels();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

        // Three columns; with the six-item cap in showPhotos2 the wall spans at most two rows.
        rvAlbum.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoAdapter = new PhotoWallAdapter(new ArrayList<PhotoWallItem>());
        photoAdapter.setListener(new PhotoWallAdapter.PhotoWallListener() {
            @Override
            public void onAddClick(int position) {
                UmengAnalytics.recordEventValue("click_upload", String.valueOf(position));

                FileLogger.log("@dev: onAddClick = " + position);

                // Adding clears currentPhotoId, so the later upload passes a null id to the
                // presenter rather than the id of an existing photo.
                uploadIndex = position;
                currentPhotoId = null;
                showPhotoOptions(null, position, true);
            }

            @Override
            public void onPhotoClick(Photo photo, int position) {
                UmengAnalytics.recordEventValue("click_upload", String.valueOf(position));

                FileLogger.log("@dev: onPhotoClick = " + position);

                // 已视频认证的女性用户更换头像前需先确认
                if (position == 1 && UserDisplayUtil.isCurrentUserVideoVerifiedFemale()) {
                    showUpdateAvatarDialog(photo, position);
                } else {
                    // These fields must be set before the sheet opens, because capture and gallery
                    // results arrive later and onSelectPhotoResult and onResult read them at that
                    // point.
                    uploadIndex = position;
                    currentPhotoId = photo.getId();
                    showPhotoOptions(photo, position, false);
                }
            }
        });
        rvAlbum.setAdapter(photoAdapter);
    }

    /**
     * The VIP badge is chosen by priority: special VIP first, then the female badge, then the male
     * one; non-VIP users get no badge. The auth text is set only for female users, so for others
     * tvAuthInfo keeps its layout text. A verified video wins over one still needing upload, and
     * every other state gets the third text.
     */
    private void updateUserLabels() {
        if (UserDisplayUtil.isCurrentUserVip()) {
            ivMyVipLabel.setVisibility(View.VISIBLE);
            if (UserDisplayUtil.isCurrentUserSpecialVip()) {
                ivMyVipLabel.setImageResource(R.mipmap.labels_black_vip);
            } else if (UserDisplayUtil.isCurrentUserFemale()) {
                ivMyVipLabel.setImageResource(R.mipmap.vip_female_lable);
            } else {
                ivMyVipLabel.setImageResource(R.mipmap.vip_man_lable);
            }
        } else {
            ivMyVipLabel.setVisibility(View.GONE);
        }

        if (UserDisplayUtil.isCurrentUserFemale()) {
            User user = CurrentUser.getCurrentUser();

            if (user.isVideoAuthenticated()) {
                tvAuthInfo.setText("已认证");
            } else if (user.isVideoNeedUploading()) {
                tvAuthInfo.setText("未认证");
            } else {
                tvAuthInfo.setText("审核中");
            }
        }
    }

    private void showUpdateAvatarDialog(final Photo photo, final int position) {
        // Returns early when the fragment is detached, since the dialog builder needs a context.
        if (getContext() == null) {
            return;
        }

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());
        dialogBuilder.content(R.string.update_avatar_dialog_content)
                .positiveText(R.string.keep_update)
                .negativeText(R.string.cancel)
                .positiveColor(getResources().getColor(R.color.black_22))
                .negativeColor(getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        // Confirming follows the same path as an ordinary photo tap: store the
                        // index and id, then open the options sheet.
                        uploadIndex = position;
                        currentPhotoId = photo.getId();
                        showPhotoOptions(photo, position, false);
                    }

                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        MaterialDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    private void showPhotos2(List<Photo> photos) {
        // The violation banner is computed from the raw list, before invalid entries are filtered
        // out below.
        llViolationInfo.setVisibility(UserDisplayUtil.hasInvalidPhoto(photos) ?
                View.VISIBLE : View.GONE);

        // Copying into a fresh list turns a null or empty response into an empty wall, which then
        // holds only the extra trailing item.
        List<Photo> photoList = new ArrayList<Photo>();
        if (photos != null && photos.size() > 0) {
            photoList.addAll(photos);
        }

        List<PhotoWallItem> items = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            Photo p = photoList.get(i);

            // Index 0 is kept even when invalid; only later invalid entries are dropped.
            if (i > 0 && !p.isValid()) {
                continue;
            }

            PhotoWallItem item = new PhotoWallItem();
            item.setPhoto(p);

            // The code follows the URL extension: mp4 gets 102, anything else gets 100.
            if (StringUtil.isMp4File(p.getUrl())) {
                item.setPosition(102);
            } else {
                item.setPosition(100);
            }

            items.add(item);
        }

        // Below six items, one extra entry with code 103 and no photo is appended, so six kept
        // photos leave no extra entry. Example: five photos with one invalid past index 0 give
        // four items plus this one, five in total.
        if (items.size() < 6) {
            PhotoWallItem item = new PhotoWallItem();
            item.setPosition(103);
            items.add(item);
        }

        photoAdapter.setNewData(items);
    }

    /**
     * Labels and colors are built as parallel lists so each entry keeps its color. The click
     * handler matches on label text rather than the index, because the optional first and last
     * entries shift the positions.
     */
    private void showPhotoOptions(final Photo photo, final int position, boolean isAdd) {
        final List<String> items = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        // This first entry, which opens video play, appears only for an existing mp4 item.
        if (photo != null && StringUtil.isMp4File(photo.getUrl())) {
            items.add("查看");
            colors.add(ContextCompat.getColor(getContext(), R.color.black_1E));
        }

        items.add("拍摄");
        colors.add(ContextCompat.getColor(getContext(), R.color.black_1E));

        items.add("相册");
        colors.add(ContextCompat.getColor(getContext(), R.color.black_1E));

        // Delete is offered only for an existing item away from position 1, so position 1 can be
        // replaced but never removed.
        if (position != 1 &&
                !isAdd) {
            items.add("删除");
            colors.add(ContextCompat.getColor(getContext(), R.color.red_FF5));
        }

        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(getContext());
        builder.setItems(items)
                .setItemColors(colors)
                .setItemClickListener(new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();

                           String item = items.get(which);
                           if (item.equals("查看")) {
                               FragmentNavigator.navigateToVideoPlay(MineFragment.this,
                                       photo.getUrl());
                           } else if (item.equals("拍摄")) {
                               // Position 1 captures a still photo and picks images only; other
                               // positions record video or pick any media type.
                               if (position == 1) {
                                   MediaPicker.takePhoto(getBaseFragmentActivity(),
                                           new MediaPicker.PathCallback() {
                                               @Override
                                               public void onPathSelected(String path) {
                                                   onSelectPhotoResult(path);
                                               }
                                           });
                               } else {
                                   MediaPicker.recordVideo(getBaseFragmentActivity(),
                                           new MediaPicker.PathCallback() {
                                               @Override
                                               public void onPathSelected(String path) {
                                                   onSelectPhotoResult(path);
                                               }
                                           });
                               }
                           } else if (item.equals("相册")) {
                               if (position == 1) {
                                   MediaPicker.pickImage(getBaseFragmentActivity());
                               } else {
                                   MediaPicker.pickAllMedia(getBaseFragmentActivity());
                               }
                           } else if (item.equals("删除")) {
                               deletePhoto(photo, position);
                           }
                       }
                   }
                )
                .setCancelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Deletion goes through presenter.uploadPhoto with the photo's existing URL and id, and with
     * the last argument set to true.
     */
    private void deletePhoto(Photo photo, int position) {
       presenter.uploadPhoto(photo.getUrl(), photo.getId(), position, true);
    }

    @Override
    public void onResult(Bundle bundle) {
        if (bundle != null) {
            String videoUrl = bundle.getString("upload_video");
            // A non-empty upload_video URL goes straight to the presenter, using the index and id
            // stored when the sheet was opened.
            if (StringUtil.isNotEmpty(videoUrl)) {
                presenter.uploadPhoto(videoUrl, currentPhotoId, uploadIndex, false);
            }
        }
    }

    @Override
    public void onSelectPhotoResult(final String path) {
        FileLogger.log("@dev: onSelectPhotoResult = " + path);

        String fileName;

        // Each file gets a random UUID name with an extension chosen by media type. An unsupported
        // file shows a toast and stops before any progress dialog opens.
        if (MediaTypeChecker.isVideoFile(path)) {
            fileName = UUID.randomUUID() + ".mp4";
        } else if (MediaTypeChecker.isImageFile(path)) {
            fileName = UUID.randomUUID() + ".jpg";
        } else {
            ToastUtil.show2("格式不支持");
            return;
        }

        // On success the dialog stays open until showLoading, showMessage or hideLoading dismisses
        // it; on error it is closed here.
        showProgressDialog("请稍后...", false);
        OssUploader.upload(fileName, path, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                FileLogger.log("@dev: onUploadComplete = " + fileUrl);

                // Reads uploadIndex and currentPhotoId as they stand when the upload finishes, not
                // when it started.
                presenter.uploadPhoto(fileUrl, currentPhotoId, uploadIndex, false);
            }

            @Override
            public void onError() {
                dismissProgressDialog();
                ToastUtil.show2("上传失败");
            }
        });
    }

    @Override
    public String fragmentTag() {
        return MineFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        // Most rows log an analytics event with their index and briefly disable themselves against
        // double taps. The video and VIP rows skip the event, and the recommend row skips the
        // disable.
        switch (v.getId()) {
            case R.id.rl_user_info:
                UmengAnalytics.recordEventValue("click_my_item", "1");
                ViewUtil.disableClickTemporarily(rlUserInfo);
                // 编辑个人信息
                FragmentNavigator.navigateToProfile(MineFragment.this);

                // The dot is cleared once and false is stored, so it stays hidden on later
                // launches.
                if (viewUserInfoRedDot.getVisibility() == View.VISIBLE) {
                    viewUserInfoRedDot.setVisibility(View.GONE);
                    SpUtils.putBoolean(Constants.Strings.baseUrlPrimary, false);
                }
                break;
            case R.id.rl_date_dream:     // 我的约会许愿
                UmengAnalytics.recordEventValue("click_my_item", "2");
                ViewUtil.disableClickTemporarily(rlDateDream);
                FragmentNavigator.navigateToMyDateWish(MineFragment.this);

                if (viewDateWishRedDot.getVisibility() == View.VISIBLE) {
                    viewDateWishRedDot.setVisibility(View.GONE);
                    // The host is told as well, mirroring the show call made in initView.
                    listener.hideDateWishRedDot();
                    SpUtils.putBoolean(Constants.Strings.baseUrlSecondary, false);
                }
                break;
            case R.id.rl_my_radio:
                UmengAnalytics.recordEventValue("click_my_item", "3");
                ViewUtil.disableClickTemporarily(rlMyRadio);
                FragmentNavigator.navigateToMyRadio(MineFragment.this);
                break;
            case R.id.rl_my_video:    // 视频秀
                ViewUtil.disableClickTemporarily(rlMyVideo);
                FragmentNavigator.navigateToVideoReview(MineFragment.this, false);
                break;
            case R.id.rl_setting:
                UmengAnalytics.recordEventValue("click_my_item", "5");
                ViewUtil.disableClickTemporarily(rlSetting);
                FragmentNavigator.navigateToSetting(MineFragment.this);
                break;
            case R.id.rl_recommend:    // 推荐软件
                UmengAnalytics.recordEventValue("click_my_item", "6");
                showShareDialog();
                break;
            case R.id.rl_vip:
                ViewUtil.disableClickTemporarily(rlVip);
                FragmentNavigator.navigateToMyVip(MineFragment.this);
                break;
        }
    }

    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog();
        // A freshly built dialog is not yet added, so in practice the fragment-manager check
        // decides, for example when the fragment is detached.
        if (!dialog.isAdded() && getFragmentManager() != null) {
            dialog.show(getFragmentManager(), "share");
        }
    }

    @Override
    public void showLoading() {
        // Closes the progress dialog opened for an upload; the new album load's result arrives in
        // showPhotos.
        dismissProgressDialog();

        presenter.loadAlbum();        // 上传图片之后，再次loadAlbum
    }

    @Override
    public void showMessage(String message) {
        dismissProgressDialog();

        ToastUtil.show2(message);
    }

    @Override
    public void showPhotos(List<Photo> photos) {
        // Stops the pull-to-refresh spinner whether the load came from a pull, from startup or
        // from showLoading.
        srlMine.setRefreshing(false);
        showPhotos2(photos);
    }

    @Override
    public void showError(String message) {
        srlMine.setRefreshing(false);
        ToastUtil.show2(message);
    }

    @Override
    public void hideLoading() {
        // Closes both progress indicators and shows the bad-network toast.
        dismissProgressDialog();
        srlMine.setRefreshing(false);
        ToastUtil.showBadNetwork();
    }

    @Override
    protected int layoutResID() {
        return R.layout.fragment_mine;
    }

    /**
     * Lets the host mirror the date-wish red dot; show is called from initView and hide from the
     * date-wish row's click.
     */
    public interface PhotoActionListener {
        void showDateWishRedDot();

        void hideDateWishRedDot();
    }
}
