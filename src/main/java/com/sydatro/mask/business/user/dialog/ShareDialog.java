/*
 * Shows the share link as a QR code and shares that code to WeChat. onCreate sets a no-title
 * style, and onCreateView inflates the layout, draws a QR bitmap of the share_url string and wires
 * the two buttons. Each createQrCode call builds a new bitmap from the same text and size. Either
 * button dismisses the dialog after any share.
 */
package com.sydatro.mask.business.user.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydatro.mask.R;
import com.sydatro.mask.common.QrCodeUtil;
import com.sydatro.mask.pay.WeChatHelper;

/**
 * Shows the app's share link as a QR code and shares that image to WeChat.
 */
public class ShareDialog extends DialogFragment implements View.OnClickListener {
    /**
     * This value is passed as the size argument of QrCodeUtil.createQrCode, for both the shown
     * bitmap and the shared one.
     */
    private static final int QR_SIZE = 400;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.mp_share_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_share, container, false);
        ((ImageView) root.findViewById(R.id.iv_qr_code)).setImageBitmap(createQrCode());
        root.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        root.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        return root;
    }

    private android.graphics.Bitmap createQrCode() {
        return QrCodeUtil.createQrCode(getString(R.string.share_url), QR_SIZE, null);
    }

    @Override
    public void onClick(View v) {
        // shareImage recycles the bitmap it gets, so it gets its own copy.
        if (v.getId() == R.id.tv_share_wechat) {
            WeChatHelper.getInstance().shareImage(createQrCode());
        }
        // Both registered buttons reach this line, so the cancel button and a finished share each
        // close the dialog.
        dismiss();
    }
}
