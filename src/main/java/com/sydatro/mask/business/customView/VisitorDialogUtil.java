package com.sydatro.mask.business.customView;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.FragmentNavigator;

public final class VisitorDialogUtil {
    public static void showVisitorDialog(final Context context) {
        // A null context returns quietly and no dialog is shown.
        if (context == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.b(R.string.visitor_dialog_content)
                .c(R.string.sure).f(R.string.cancel)
                .d(context.getResources().getColor(R.color.black_22))
                .e(context.getResources().getColor(R.color.gray_88))
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismiss first, then open the visitor login flow. Cancel only dismisses.
                        dialog.dismiss();
                        FragmentNavigator.startVisitorLogin(context);
                    }
                })
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
        builder.b().show();
    }
}
