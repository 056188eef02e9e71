/*
 * Shows a confirm dialog to a visitor. Confirming dismisses it and starts the visitor login flow
 * through FragmentNavigator; cancelling only dismisses it.
 */
package com.sydatro.mask.business.customView;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.FragmentNavigator;

public final class VisitorDialogUtil {
    public static void showVisitorDialog(final Context context) {
        // A null context returns without showing anything, because the builder and both color
        // lookups need it.
        if (context == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.visitor_dialog_content)
                .positiveText(R.string.sure).negativeText(R.string.cancel)
                .positiveColor(context.getResources().getColor(R.color.black_22))
                .negativeColor(context.getResources().getColor(R.color.gray_88))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // This uses the context captured when the dialog was built, so that
                        // context must still be usable when the button is tapped.
                        FragmentNavigator.startVisitorLogin(context);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        builder.build().show();
    }
}
