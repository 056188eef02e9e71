/*
 * Shows an animated loading GIF until an avatar image loaded by Glide is ready, then hides the
 * GIF. The constructor inflates the layout into this view and starts the GIF straight away;
 * setAvatar later sends the avatar request into the second ImageView. The request listener hides
 * the GIF on success and on failure alike, so the GIF goes away whichever way the load ends.
 */
package com.sydatro.mask.business.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.glidetransformation.CropTransformation;
import com.sydatro.mask.common.UserDisplayUtil;

/**
 * 类描述 先加载resource/loading_gif.gif 再加载对应的avatar，不提升性能，只是用户体验
 */
public class LoadingImgView extends RelativeLayout {
    private ImageView mIvLoading;
    private ImageView mIvAvatar;
    /**
     * Shared by every instance: the placeholder image shows while loading and again on error.
     */
    public static RequestOptions defaultOptions = new RequestOptions()
            .placeholder(R.mipmap.placeholder_large)//加载中
            .error(R.mipmap.placeholder_large);//加载失败图片

    public LoadingImgView(Context context) {
        this(context, null);
    }

    public LoadingImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_loading_img, this);
        mIvAvatar = (ImageView) view.findViewById(R.id.iv_world_avatar);
        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        Glide.with(getContext()).asGif().load(Integer.valueOf(R.drawable.loading_gif)).into(mIvLoading);
    }

    public void setAvatar(String avatar) {
        FileLogger.log("@cly: setAvatar = " + UserDisplayUtil.getThumbnailUrl(avatar));
        // The crop size is read from the avatar view at call time, so it reflects the last layout
        // pass and is 0 by 0 before the view has been laid out.
        CropTransformation transforamtion = new CropTransformation(mIvAvatar.getWidth(), mIvAvatar.getHeight(), CropTransformation.CropType.CENTER);
        // The URL given to Glide comes from UserDisplayUtil.getThumbnailUrl, the same value logged
        // above; defaultOptions is applied before the crop transform.
        Glide.with(getContext()).load(UserDisplayUtil.getThumbnailUrl(avatar))
                .apply(defaultOptions)
                .apply(new RequestOptions().transform(transforamtion))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mIvLoading.setVisibility(GONE);
                        // Returning false lets Glide go on to put the error drawable on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mIvLoading.setVisibility(GONE);
                        // Returning false lets Glide set the loaded drawable into the view itself.
                        return false;
                    }
                })
                .into(mIvAvatar);
    }
}
