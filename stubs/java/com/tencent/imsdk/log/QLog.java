// Stand-in for Tencent IM SDK's QLog: writes to android.util.Log.
package com.tencent.imsdk.log;

import android.util.Log;

public class QLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
