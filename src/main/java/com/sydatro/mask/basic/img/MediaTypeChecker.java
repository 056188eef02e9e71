/*
 * Classifies a path as image or video purely by how its string ends.
 */
package com.sydatro.mask.basic.img;

/**
 * 媒体类型判断
 */
public final class MediaTypeChecker {

    public static boolean isImageFile(String filePath) {
        // The check is case-sensitive and needs no dot, so "a.JPG" is false and "xjpg" is true; a
        // null path throws.
        return filePath.endsWith("jpeg") || filePath.endsWith("jpg") || filePath.endsWith("png") ||
                filePath.endsWith("webp") || filePath.endsWith("bmp");
    }

    public static boolean isVideoFile(String filePath) {
        return filePath.endsWith("mpeg") || filePath.endsWith("mpg") || filePath.endsWith("mp4") ||
                filePath.endsWith("m4v") || filePath.endsWith("3gp") || filePath.endsWith("3gpp") ||
                filePath.endsWith("mkv") || filePath.endsWith("avi");
    }
}
