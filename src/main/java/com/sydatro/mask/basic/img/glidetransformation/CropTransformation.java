/*
 * A Glide bitmap transformation that scales the source up or down until it covers a target box,
 * centers it there and cuts off what overflows. One key string drives the disk cache key, equals
 * and hashCode, so instances with equal size and type are interchangeable in Glide's caches.
 */
package com.sydatro.mask.basic.img.glidetransformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales the image to cover width x height and crops it there (a size of 0 keeps the image's own).
 */
public class CropTransformation extends BitmapTransformation {
    public enum CropType {
        CENTER
    }

    private final int width;
    private final int height;
    private final CropType cropType;

    public CropTransformation(int width, int height, CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A width or height of 0 or less keeps the source's own dimension; outWidth and outHeight
        // are not used.
        int w = width > 0 ? width : toTransform.getWidth();
        int h = height > 0 ? height : toTransform.getHeight();
        // getConfig() can be null, in which case ARGB_8888 is used.
        Bitmap result = pool.get(w, h, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        // Taking the larger ratio makes the scaled image at least w by h, so the centered offsets
        // are 0 or negative. Example: a 200x100 source into 100x100 gives scale max(0.5, 1) = 1,
        // scaledWidth 200, left -50 and top 0, which keeps the middle 100 columns.
        float scale = Math.max((float) w / toTransform.getWidth(), (float) h / toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left = (w - scaledWidth) / 2;
        float top = (h - scaledHeight) / 2;
        new Canvas(result).drawBitmap(toTransform, null,
                new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private String key() {
        return "CropTransformation(" + width + "," + height + "," + cropType + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropTransformation && key().equals(((CropTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
