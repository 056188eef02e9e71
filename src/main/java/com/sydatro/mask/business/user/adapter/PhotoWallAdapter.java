/*
 * Builds a three-column photo wall from PhotoWallItem entries of three view types: 100 for an
 * image, 102 for a video thumbnail and 103 for an add button. Every cell is squared to a third of
 * the screen width. Taps go to PhotoWallListener with the cell's layout position plus one.
 */
package com.sydatro.mask.business.user.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.user.api.entity.Photo;
import com.sydatro.mask.common.UserDisplayUtil;

import java.util.List;

public class PhotoWallAdapter extends BaseMultiItemQuickAdapter<PhotoWallAdapter.PhotoWallItem, BaseViewHolder> {

    private PhotoWallListener listener;
    /**
     * Cell side in pixels, read once at construction: a 1080-pixel-wide screen gives 360.
     */
    private int imageSize = ScreenUtils.getScreenWidth() / 3;

    public PhotoWallAdapter(@Nullable List<PhotoWallItem> data) {
        super(data);
        addItemType(100, R.layout.item_photo_wall_img);
        addItemType(102, R.layout.item_photo_wall_video);
        addItemType(103, R.layout.item_photo_wall_add);
    }

    public void setListener(PhotoWallListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoWallItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, PhotoWallItem photoWallItem) {
        // The view type comes from the item's getItemType, so an item is bound only if its value
        // is one of the three registered in the constructor. Any other value falls to default, and
        // nothing is bound.
        switch (helper.getItemViewType()) {
            case 100:
                bindImageItem(helper, photoWallItem);
                break;
            case 102:
                bindVideoItem(helper, photoWallItem);
                break;
            case 103:
                bindAddButton(helper, photoWallItem);
                break;
            default:
                break;
        }
    }

    /**
     * The add cell ignores its item's photo and reports only the index.
     */
    private void bindAddButton(final BaseViewHolder helper, PhotoWallItem item) {
        RelativeLayout rootLayout = (RelativeLayout) helper.getView(R.id.rl_wall_add);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indexes passed to the listener are 1-based: the cell at layout position 2
                // reports 3.
                listener.onAddClick(helper.getLayoutPosition() + 1);
            }
        });
    }

    private void bindVideoItem(final BaseViewHolder helper, PhotoWallItem item) {
        final Photo photo = item.getPhoto();
        RelativeLayout rootLayout = (RelativeLayout) helper.getView(R.id.rl_wall_video);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        ImageView imageView = (ImageView) helper.getView(R.id.iv_wall_video);
        // An empty URL shows the default avatar. Otherwise the thumbnail URL from UserDisplayUtil
        // is loaded instead of the video URL itself.
        if (StringUtil.isEmpty(photo.getUrl())) {
            ImageLoader.setDefaultAvatar(imageView);
        } else {
            ImageLoader.loadCropped(mContext, UserDisplayUtil.getThumbnailUrl(photo.getUrl()), imageView);
        }
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoClick(photo, helper.getLayoutPosition() + 1);
            }
        });
    }

    private void bindImageItem(final BaseViewHolder helper, PhotoWallItem photoWallItem) {
        final Photo photo = photoWallItem.getPhoto();
        ImageView imageView = (ImageView) helper.getView(R.id.iv_wall);
        // Image cells size the ImageView itself, while video and add cells size their root layout.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageSize;
        layoutParams.height = imageSize;
        if (StringUtil.isEmpty(photo.getUrl())) {
            ImageLoader.setDefaultAvatar(imageView);
        } else {
            ImageLoader.loadCropped(mContext, photo.getUrl(), imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks read the layout position at tap time, so the index follows the cell's
                // current place. setListener must have been called first.
                listener.onPhotoClick(photo, helper.getLayoutPosition() + 1);
            }
        });
    }

    public interface PhotoWallListener {
        void onAddClick(int index);

        void onPhotoClick(Photo photo, int index);
    }

    public static class PhotoWallItem implements MultiItemEntity {
        private int position;
        private Photo photo;

        public void setPosition(int position) {
            this.position = position;
        }

        public Photo getPhoto() {
            return photo;
        }

        public void setPhoto(Photo photo) {
            this.photo = photo;
        }

        /**
         * Returns the value passed to setPosition, so that field holds the view type, not a list
         * index: setPosition(102) makes the item a video cell.
         */
        @Override
        public int getItemType() {
            return position;
        }
    }
}
