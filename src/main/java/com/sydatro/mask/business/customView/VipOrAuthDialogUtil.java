/*
 * Builds two Material dialogs around custom layouts and forwards taps to a listener. One is a VIP
 * offer whose picture depends on isRadio; the other offers a choice between authenticating and
 * becoming VIP. Each action button dismisses its dialog before calling back, while close and
 * cancel only dismiss. Callers pass a SimpleOnVipOrAuthDialogListener and override only the
 * callbacks they need.
 */
package com.sydatro.mask.business.customView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydatro.mask.R;

public class VipOrAuthDialogUtil {

    public static void showVipDialog(final Context context, boolean isRadio, final SimpleOnVipOrAuthDialogListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_view, null);
        ImageView iv_vip_dialog_content = view.findViewById(R.id.iv_vip_dialog_content);
        // isRadio only switches the content picture; the buttons and their handling stay the same.
        iv_vip_dialog_content.setImageResource(isRadio ? R.mipmap.popup_radio_privilege : R.mipmap.popup_join_privilege);
        ImageView iv_vip_tobe = view.findViewById(R.id.iv_vip_tobe);
        ImageView iv_vip_dialog_close = view.findViewById(R.id.iv_vip_dialog_close);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The false argument keeps the custom view from being wrapped in a scroll view.
        builder.customView(view, false);
        final MaterialDialog dialog = builder.build();
        iv_vip_tobe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the callback can open a new
                // screen or dialog. The listener is only used on tap and must be non-null for this
                // button.
                dialog.dismiss();
                listener.onVipClick();
            }
        });

        iv_vip_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showAuthDialog(Context context, final SimpleOnVipOrAuthDialogListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_auth_vip_view, null);
        TextView tv_auth_dialog_title = view.findViewById(R.id.tv_auth_dialog_title);
        RelativeLayout rl_auth = view.findViewById(R.id.rl_auth);
        RelativeLayout rl_be_vip = view.findViewById(R.id.rl_be_vip);
        RelativeLayout rl_cancel = view.findViewById(R.id.rl_cancel);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(view, false);
        final MaterialDialog dialog = builder.build();
        rl_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authentication and VIP each dismiss first and then call their own callback;
                // neither calls both.
                dialog.dismiss();
                listener.onAuthClick();
            }
        });
        rl_be_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onVipClick();
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Being private, this interface can only be supplied from outside through
     * SimpleOnVipOrAuthDialogListener.
     */
    private interface OnVipOrAuthDialogListener {
        void onVipClick();

        void onAuthClick();
    }

    /**
     * The empty bodies let a caller override just onVipClick, since the VIP dialog never calls
     * onAuthClick.
     */
    public static class SimpleOnVipOrAuthDialogListener implements OnVipOrAuthDialogListener {

        @Override
        public void onVipClick() {
        }

        @Override
        public void onAuthClick() {
        }
    }
}
