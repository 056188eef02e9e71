/*
 * Adapts Glide to the preview library's loader interface. displayImage loads the URL as a bitmap
 * into the given view, scoped to the fragment, and reports the outcome to the library's
 * MySimpleTarget.
 */
package com.sydatro.mask.basic.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.sydatro.mask.R;

/**
 * 使用Glide为图片预览组件加载图片，加载结果回调给预览组件
 */
public class PreviewImageLoader implements IZoomMediaLoader {
    @Override
    public void clearMemory(@NonNull Context context) {

    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
    }

    @Override
    public void displayImage(@NonNull Fragment context, @NonNull String url, ImageView imageView, @NonNull MySimpleTarget callback) {
        // Glide.with(fragment) ties the request to that fragment's lifecycle, so it is paused and
        // cleared along with it.
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(R.mipmap.placeholder_world);

        RequestBuilder requestBuilder = bitmapRequestBuilder;

        requestBuilder = requestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                callback.onResourceReady();
                // Returning false lets Glide go on to set the bitmap into the ImageView itself;
                // the callback only signals readiness.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Failure is reported with a null argument, and returning false leaves Glide's own
                // failure handling for the target in place.
                callback.onLoadFailed(null);
                return false;
            }
        });
        requestBuilder
                .into(imageView);
    }

    @Override
    public void displayGifImage(@NonNull Fragment fragment, @NonNull String url, ImageView imageView, @NonNull MySimpleTarget callback) {

    }
}
