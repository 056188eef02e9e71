/*
 * Points the API base, upload bucket and IM push settings at either a test or a production backend
 * by overwriting static fields in other classes. The choice persists in the test_env preference.
 * init reapplies the stored choice at startup, and each switch method writes the flag after
 * setting the fields, so the next launch picks the same backend.
 */
package com.sydatro.mask.common;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.business.constant.ApiConfig;
import com.sydatro.mask.upload.OssUploader;
import com.sydatro.mask.im.IMManager;

public class EnvironmentSwitcher {

    public static void init(boolean anchor) {
        // With anchor false nothing is applied, and the static fields keep whatever values they
        // already hold.
        if (!anchor) return;

        FileLogger.log("@cly: TestEnvironmentUtil init");

        if (isTestEnv()) {
            switchToTest();
        } else {
            switchToOfficial();
        }
    }

    public static boolean isTestEnv() {
        // Defaults to production when the flag was never stored.
        return SpUtils.getBoolean("test_env", false);
    }

    public static void switchToOfficial() {
        ApiConfig.BASE_URL = "https://api.service.example/app/";

        OssUploader.bucketName = "mask-app";
        OssUploader.baseUrl = "https://static.service.example/";

        IMManager.imSdkAppId = 0;
        IMManager.pushIdPrimary = 6160;
        IMManager.pushIdSecondary = 6161;
        SpUtils.putBoolean("test_env", false);
        FileLogger.log("@cly: " + "switchOfficial = " + isTestEnv());
    }

    public static void switchToTest() {
        ApiConfig.BASE_URL = "http://203.0.113.10/api/app/";

        OssUploader.bucketName = "test-bucket";
        OssUploader.baseUrl = "https://test-bucket.oss.example/";

        IMManager.imSdkAppId = 0;
        IMManager.pushIdPrimary = 5812;
        IMManager.pushIdSecondary = 5813;
        SpUtils.putBoolean("test_env", true);
        FileLogger.log("@cly: " + "switchTest = " + isTestEnv());
    }
}
