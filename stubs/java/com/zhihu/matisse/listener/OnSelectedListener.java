// Stand-in for Matisse's OnSelectedListener: a replacement written from the app's callers; told the chosen items.
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
