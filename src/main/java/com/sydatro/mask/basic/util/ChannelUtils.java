/*
 * Reads the distribution channel that the Walle library finds in the installed package, using the
 * app context, and returns "default" when no channel info is present.
 */
package com.sydatro.mask.basic.util;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

public final class ChannelUtils {

    public static String getChannel() {
        ChannelInfo walleChannelInfo = WalleChannelReader.getChannelInfo(AppContext.getContext());
        String channel = "default";
        if (null != walleChannelInfo) {
            channel = walleChannelInfo.getChannel();
        }

        return channel;
    }

}
