/*
 * A Glide bitmap transformation that paints the source through a clamped BitmapShader into a
 * rounded rectangle on a pooled bitmap of the same size. A key string built from radius, margin
 * and type feeds the disk cache key, equals and hashCode. Two instances with equal parameters
 * therefore count as the same transformation in Glide's caches.
 */
package com.sydatro.mask.basic.img.glidetransformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of the image with the given radius, inset by margin.
 */
public class CornersTransformation extends BitmapTransformation {
    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public CornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The output keeps the source's size and ignores outWidth and outHeight. ARGB_8888 with
        // alpha set lets the rounded corners stay transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rectangle is inset by margin on each side. Example: a 100x80 source with margin 5 is
        // drawn into (5,5)-(95,75), with both corner radii equal to radius.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
        return result;
    }

    private String key() {
        return "CornersTransformation(" + radius + "," + margin + "," + cornerType + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornersTransformation && key().equals(((CornersTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
