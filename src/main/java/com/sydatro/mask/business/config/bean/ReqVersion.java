/*
 * Request bean pairing an int channel with an int current version, on top of whatever
 * NetworkConstants supplies to its subclasses.
 */
package com.sydatro.mask.business.config.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

public class ReqVersion extends NetworkConstants {
    private int channel;
    private int currentVersion;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }
}
