package com.elveza.emlivesdkandroid;

/** Player settings: reconnect attempts and the interval between them (seconds). */
public class EMLivePlayConfig {
    public int mConnectRetryCount = 3;
    public int mConnectRetryInterval = 3;
}
