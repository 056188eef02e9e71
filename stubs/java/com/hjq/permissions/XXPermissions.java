// Stand-in for XXPermissions: a replacement written from the app's callers. Asks the platform
// (ContextCompat.checkSelfPermission); what is not yet granted is requested through a headless support fragment,
// and the granted and refused lists are reported to OnPermission.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private String[] permissions = new String[0];

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Only tunes re-asking after a refusal; here a refusal is reported once. */
    public XXPermissions constantRequest() {
        return this;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = new ArrayList<>();
        // Each permission here goes through the runtime check and request dialog, while
        // XXPermissions sends special permissions such as SYSTEM_ALERT_WINDOW to their settings
        // screens.
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(Arrays.asList(permissions)), true);
            return;
        }
        // The request fragment is a support Fragment, so this stub needs a FragmentActivity and a
        // plain Activity fails the cast. XXPermissions adds a platform Fragment and works with any
        // Activity.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = denied.toArray(new String[0]);
        fragment.all = permissions;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions, all;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            boolean never = false;
            List<String> asked = Arrays.asList(permissions);
            for (String p : all) {
                int i = asked.indexOf(p);
                if (i < 0 || (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    never |= !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), p);
                }
            }
            if (!granted.isEmpty()) callback.hasPermission(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.noPermission(denied, never);
        }
    }
}
