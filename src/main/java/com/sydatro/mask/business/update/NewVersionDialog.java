/*
 * Offers a new app version and, on confirm, downloads the package and starts the system installer.
 * newInstance puts the Version into the fragment arguments, and onCreateDialog reads it back to
 * build a MaterialDialog with the title, description and two buttons. The positive button
 * downloads to a fixed file in the cache directory, then opens it through a content URI. The
 * negative button writes false under a preference key.
 */
package com.sydatro.mask.business.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.SpUtils;
import com.sydatro.mask.basic.util.UpdateFileProvider;
import com.sydatro.mask.business.config.entity.Version;
import com.sydatro.mask.upload.OssUploader;

import java.io.File;

/**
 * 新版本提示：确认后下载安装包并交给系统安装器；"不再提示"关闭本版本的提示
 */
public class NewVersionDialog extends DialogFragment {

    /**
     * The Version is stored in the arguments rather than a field, so it is still there when the
     * fragment is recreated and onCreateDialog runs again.
     */
    public static NewVersionDialog newInstance(Version version) {
        NewVersionDialog dialog = new NewVersionDialog();
        Bundle args = new Bundle();
        args.putSerializable("version", version);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This assumes the dialog was made by newInstance. Without the "version" argument the cast
        // yields null, and the next line throws.
        final Version version = (Version) getArguments().getSerializable("version");
        return new MaterialDialog.Builder(getContext())
                .title(getString(R.string.new_version_title, version.getVersion()))
                .content(version.getDescription())
                .positiveText(R.string.update_now)
                .negativeText(R.string.no_more_remind)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The application context is passed because the download callback may run
                        // after this dialog and its activity are gone.
                        download(getContext().getApplicationContext(), version.getUrl());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The key is the concatenation "version_dialog" + 110, which gives
                        // "version_dialog110".
                        SpUtils.putBoolean("version_dialog" + 110, false);
                    }
                })
                .build();
    }

    private static void download(final Context context, String url) {
        // The same File object is used for both the download target and the install URI.
        final File apk = new File(context.getCacheDir(), "update.apk");
        OssUploader.download(url, apk, new OssUploader.DownloadListener() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The content URI authority is the package name plus ".fileprovider". The
                // read-grant flag lets the installer open the file through that URI.
                intent.setDataAndType(UpdateFileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
