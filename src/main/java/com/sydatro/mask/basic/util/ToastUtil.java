/*
 * Shows short toasts from a Context kept in a static field. setContext must be called before any
 * show method, since each one passes that context straight to the framework.
 */
package com.sydatro.mask.basic.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void setContext(Context context) {
        ToastUtil.context = context;
    }

    public static void showStringRes(@StringRes int resId) {
        // A resource id of 0 is skipped rather than looked up.
        if (resId == 0) {
            return;
        }
        String stringRes = context.getString(resId);
        show2(stringRes);
    }

    public static void show2(String message) {
        if (TextUtils.isEmpty(message)) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showCentered(String message) {
        if (StringUtil.isEmpty(message)) return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centers the toast with no x or y offset.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public static void showBadNetwork() {
        show2("网络不佳");
    }
}
