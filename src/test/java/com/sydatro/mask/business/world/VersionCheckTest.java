/*
 * Checks the update flow against the test server: when the server reports a newer version, a
 * dialog titled with that version appears, and confirming it downloads the package into the cache
 * directory as update.apk and starts an ACTION_VIEW intent for the installer through the file
 * provider. The first launch happens before any package is stored at static/app.apk, so confirming
 * there must leave neither a file nor a started activity. The test then stores the package bytes
 * with an HTTP PUT and launches again.
 */
package com.sydatro.mask.business.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.TestApp;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // The dialog title checks depend on this number, which is shown as "1.1.1" (111 becomes
        // 1.1.1).
        TestApp.server.latestVersion = 111;
        TestApp.server.addUser("13800000031", 1, "Tom");
        TestApp.loginAs("13800000031");
        // no package stored yet: the server's error answer is neither saved nor handed to the installer
        FragmentActivity before = (FragmentActivity) TestApp.launch();
        TestApp.answer("发现新版本 1.1.1", DialogAction.POSITIVE);
        // Gives the failed download two seconds to finish, so the two checks below see its outcome
        // rather than pass only because nothing has happened yet.
        TestApp.idle(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(new File(before.getCacheDir(), "update.apk").exists());

        byte[] apk = "PK-new-package-111".getBytes("UTF-8");
        HttpURLConnection put = (HttpURLConnection) new URL(TestApp.server.ossUrl() + "static/app.apk").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(apk);
        }
        // Reading the response code completes the PUT, so the package is stored before the second
        // launch asks for it.
        assertEquals(200, put.getResponseCode());

        FragmentActivity home = (FragmentActivity) TestApp.launch();
        // This time the dialog is looked up by its fragment tag and its positive button is clicked
        // directly, so its title can be checked first.
        assertTrue(TestApp.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("newVersionDialog") != null));
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("newVersionDialog")).getDialog();
        assertEquals("发现新版本 1.1.1", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The provider authority plus the "cache" path segment name update.apk in the cache
        // directory, the same file the next lines read.
        assertEquals("content://com.sydatro.mask.fileprovider/cache/update.apk", uri.toString());
        // the installer reads the downloaded package through the provider
        try (Cursor file = home.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            // The provider must report the full download size, here the 18 bytes of
            // "PK-new-package-111".
            assertEquals(apk.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(apk, Files.readAllBytes(new File(home.getCacheDir(), "update.apk").toPath()));
    }
}
