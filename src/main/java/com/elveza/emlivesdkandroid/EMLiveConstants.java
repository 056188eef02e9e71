package com.elveza.emlivesdkandroid;

public class EMLiveConstants {
    /** major, minor, patch */
    public static int[] sdkVersion = {1, 0, 0};
}
