package com.sydatro.mask.basic.img;

import android.net.Uri;

import com.sydatro.lib_log.logger.FileLogger;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.List;

/** Logs what is picked in Matisse; the result itself arrives through onActivityResult. */
class PickerListener implements OnSelectedListener {
    @Override
    public void onSelected(List<Uri> uriList, List<String> pathList) {
        FileLogger.log("@dev: - onSelected = " + pathList);
    }
}
