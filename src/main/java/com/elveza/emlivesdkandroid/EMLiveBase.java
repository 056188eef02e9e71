package com.elveza.emlivesdkandroid;

/** State shared by the SDK's entry classes. */
public class EMLiveBase {
    /** Set once the native libraries have been loaded. */
    public static boolean mNativeLoaded = false;
}
