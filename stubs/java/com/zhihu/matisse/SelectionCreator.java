// Stand-in for Matisse's SelectionCreator: a replacement written from the app's callers. The mime types and the
// selection count reach the system picker; the options that only tune Matisse's own grid and crop screen
// (counting, capture, thumbnail scale, crop size and style, theme) are accepted and not applied.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.ui.widget.CropImageView;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private Set<MimeType> mimeTypes = MimeType.ofAll();
    private int maxSelectable = 1;

    SelectionCreator(Activity activity) {
        this.activity = activity;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        Matisse.selectedListener = listener;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator isCrop(boolean crop) {
        return this;
    }

    public SelectionCreator cropOutPutX(int x) {
        return this;
    }

    public SelectionCreator cropOutPutY(int y) {
        return this;
    }

    public SelectionCreator cropFocusWidth(int width) {
        return this;
    }

    public SelectionCreator cropFocusHeight(int height) {
        return this;
    }

    public SelectionCreator cropStyle(CropImageView.Style style) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) types[i++] = type.type;
        intent.setType(types.length == 1 ? types[0] : "*/*");
        if (types.length > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        // EXTRA_ALLOW_MULTIPLE only turns multiple choice on or off, and the system picker sets no
        // upper count. More items than maxSelectable can therefore come back, unlike Matisse's
        // grid, which stops selection at the limit.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
