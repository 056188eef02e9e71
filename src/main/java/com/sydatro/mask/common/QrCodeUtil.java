/*
 * Renders a string as a square QR code bitmap and can centre a logo on it. The shared hint map
 * sets UTF-8 text, the lowest error-correction level and no margin for every encode. The encoded
 * matrix is copied pixel by pixel into an ARGB bitmap, and any failure yields null instead of an
 * exception.
 */
package com.sydatro.mask.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class QrCodeUtil {

    /**
     * This map is static and mutable, so a change here affects every later encode.
     */
    public static final Map<EncodeHintType, Object> ENCODE_HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        // 字符转码格式设置
        ENCODE_HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 容错级别设置
        ENCODE_HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        // 空白边距设置
        ENCODE_HINTS.put(EncodeHintType.MARGIN, 0);
    }

    public static Bitmap createQrCode(String data, int width, @Nullable Bitmap logo) {
        return createQrCode(data, width, Color.BLACK, Color.WHITE, logo);
    }

    public static Bitmap createQrCode(String data, int size, int fgColor, int bgColor, @Nullable Bitmap logo) {
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, size, size, ENCODE_HINTS);
            // Pixels are stored row by row at index y*size+x; with size 200, pixel (3,1) is at
            // index 203.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = fgColor;
                    } else {
                        pixels[y * size + x] = bgColor;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return logo == null ? bitmap : overlayLogo(bitmap, logo);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Bitmap overlayLogo(Bitmap QR, Bitmap src) {
        if (QR == null || src == null) {
            return QR;
        }

        int QRWidth = QR.getWidth();
        int QRHeight = QR.getHeight();
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // logo大小为二维码整体大小的1/4
        float scaleFactor = QRWidth * 1.0f / 4 / srcWidth;
        Bitmap canvas = Bitmap.createBitmap(QRWidth, QRHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas cs = new Canvas(canvas);
            cs.drawBitmap(QR, 0, 0, null);
            // The scale pivots on the code's centre and affects only what is drawn after it; the
            // code was drawn unscaled first.
            cs.scale(scaleFactor, scaleFactor, QRWidth / 2, QRHeight / 2);
            cs.drawBitmap(src, (QRWidth - srcWidth) / 2, (QRHeight - srcHeight) / 2, null);
            cs.save();
            cs.restore();
        } catch (Exception ignored) {
            canvas = null;
        }
        return canvas;
    }

}
