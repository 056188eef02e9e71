/*
 * Hosts the home screen by building a HomeFragment as its root fragment, passing on whether the
 * launching intent marked the session as a visitor. Whenever any started activity returns, it runs
 * location again and sends a successful fix to the user API.
 */
package com.sydatro.mask.business.world;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.sydatro.mask.basic.util.KeyboardLayoutFixer;
import com.sydatro.mask.basic.util.location.LocationHelper;
import com.sydatro.mask.basic.util.location.LocationInfo;
import com.sydatro.mask.basic.view.BaseActivity;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.world.view.impl.HomeFragment;

public class HomeActivity extends BaseActivity {
    @Override
    protected BaseFragment createRootFragment() {
        // When the extra is absent it defaults to false, so a plain launch opens the non-visitor
        // home.
        boolean isVisitor = getIntent().getBooleanExtra("is_visitor",false);
        KeyboardLayoutFixer.assist(this);
        return HomeFragment.newInstance(isVisitor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Locate again after any returning activity and upload the result
        LocationHelper.getInstance().startLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onSuccess(LocationInfo locationInfo) {
                // The trailing null means no callback is given, so the outcome of the upload is
                // not observed here.
                UserApi2.getInstance().updateLocation(locationInfo.getCity(),locationInfo.getLongitude(),locationInfo.getLatitude(),null);
            }

            // Failures, including a denied permission, are dropped with no retry and no message.
            @Override
            public void onFailure(boolean isPermissionDenied) {
            }
        });

    }
}
