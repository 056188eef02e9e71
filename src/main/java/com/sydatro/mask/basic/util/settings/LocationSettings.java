/*
 * Sends the user to the system location-source settings screen, starting it from whatever Context
 * the caller passes.
 */
package com.sydatro.mask.basic.util.settings;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class LocationSettings {
    /** Opens the system location settings screen. */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as the
        // application context; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
