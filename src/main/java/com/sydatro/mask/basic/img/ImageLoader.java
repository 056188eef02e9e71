/*
 * Static helpers around Glide. Each load method applies the shared placeholder options first and
 * then its own transform. The cache methods clear Glide's memory and disk caches and measure the
 * Glide directory in bytes, and pause and resume act on requests tied to the application context.
 */
package com.sydatro.mask.basic.img;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.sydatro.lib_thread.ThreadTasks;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.glidetransformation.CornersTransformation;
import com.sydatro.mask.basic.img.glidetransformation.CropTransformation;
import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.common.StorageUtil;
import com.sydatro.mask.common.UserDisplayUtil;

import java.io.File;

public final class ImageLoader {
    /**
     * Shared by every load method, so the same image stands in while loading, for a null model and
     * on error.
     */
    public static RequestOptions placeholderOptions = new RequestOptions()
            .fallback(R.mipmap.placeholder_world)
            .placeholder(R.mipmap.placeholder_world)
            .error(R.mipmap.placeholder_world);

    public static void setDefaultAvatar(ImageView imageView) {
        imageView.setImageResource(UserDisplayUtil.isCurrentUserFemale()
                ? R.mipmap.album_defualt_female : R.mipmap.album_default_man);
    }

    public static void loadCropped(Context context, Object url, ImageView imageView) {
        // The crop target is the view's current width and height, so the result depends on the
        // view's size at the moment of the call.
        CropTransformation cropTransformation = new CropTransformation(imageView.getWidth(),
                imageView.getHeight(), CropTransformation.CropType.CENTER);
        RequestOptions options = new RequestOptions().transform(cropTransformation);
        // Options applied later override conflicting ones, so this transform is added on top of
        // the shared placeholders.
        Glide.with(context)
                .load(url)
                .apply(placeholderOptions)
                .apply(options)
                .into(imageView);
    }

    public static void loadImage(Context context, Object url, ImageView imageView) {
        RequestOptions options = RequestOptions.centerCropTransform();
        Glide.with(context)
                .load(url)
                .apply(placeholderOptions)
                .apply(options)
                .into(imageView);
    }

    public static void loadRounded(Context context, Object url, int radius, ImageView imageView) {
        CornersTransformation cornersTransformation = new CornersTransformation(radius, 0, CornersTransformation.CornerType.ALL);
        CropTransformation cropTransformation = new CropTransformation(imageView.getWidth(),
                imageView.getHeight(), CropTransformation.CropType.CENTER);

        // MultiTransformation runs its parts in order: first the centre crop, then rounded corners
        // of the given radius on the cropped bitmap.
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<>(cropTransformation, cornersTransformation));

        Glide.with(context)
                .load(url)
                .apply(placeholderOptions)
                .apply(options)
                .into(imageView);
    }

    public static void clearCache() {
        // Glide requires clearMemory on the main thread, so when called from another thread only
        // the disk cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(AppContext.getContext()).clearMemory();
        }
        // clearDiskCache must not run on the main thread, which is why it runs in a background
        // task.
        ThreadTasks.create().execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(AppContext.getContext()).clearDiskCache();
            }
        });
    }

    public static void resumeRequests() {
        Glide.with(AppContext.getContext()).resumeRequests();
    }

    public static void pauseRequests() {
        Glide.with(AppContext.getContext()).pauseRequests();
    }

    /**
     * @return 缓存大小 Bytes
     */
    public static long getCacheSize() {
        // Any exception is logged and reported as 0 bytes.
        try {
            return calculateDirSize(new File(StorageUtil.getGlideDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 递归获取目录大小
     */
    public static long calculateDirSize(File dir) {
        // 递归计算文件大小
        long size = 0;
        try {
            // listFiles returns null for a non-directory or on an I/O error; the loop then throws,
            // the catch logs it, and the size so far is returned. Each nested call catches its own
            // failures, so the outer sum goes on: a 100-byte file plus a subfolder holding two
            // 50-byte files totals 200.
            File[] files = dir.listFiles();
            for (File temp : files) {
                if (temp.isDirectory()) {
                    //如果是文件夹则继续递归
                    size = size + calculateDirSize(temp);
                } else {
                    //如果是文件则直接加到size中
                    size = size + temp.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
