/*
 * Shows a full-screen dialog whose text is chosen by gender and has an image count formatted into
 * it, and reports a cancel or become-VIP choice to a listener. newInstance packs both values into
 * the argument Bundle, and onCreate reads them back with the same keys and defaults. onCreateView
 * then sizes the window, binds the views and fills the text. The listener is set separately
 * through setListener and is called from onClick after the dialog is dismissed.
 */
package com.sydatro.mask.business.user.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydatro.mask.R;

public class HostHomePermissionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The keys "gender" and "count" must match the ones read in onCreate; female is stored under
     * "gender", so true selects the female text.
     */
    public static HostHomePermissionDialog newInstance(boolean female, int imgCount) {

        Bundle args = new Bundle();
        args.putBoolean("gender", female);
        args.putInt("count", imgCount);
        HostHomePermissionDialog fragment = new HostHomePermissionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView contentText;
    /**
     * These defaults apply when no arguments are set, and onCreate falls back to the same values
     * when a key is absent.
     */
    private boolean female = true;
    private int count = 20;

    public interface PermissionActionListener {
        void onCancel();
        void onBeVip();
    }

    private PermissionActionListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the no-title style to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.mp_share_dialog);
        if (getArguments() != null) {
            female = getArguments().getBoolean("gender", true);
            count = getArguments().getInt("count", 20);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_look_permission_view, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Zero decor padding plus MATCH_PARENT width and height lets the layout cover the
            // whole window rather than the default inset dialog size.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        // bindViews must run before updateContent, which writes into contentText.
        bindViews(root);
        updateContent();

        return root;
    }

    public void setListener(PermissionActionListener listener) {
        this.listener = listener;
    }

    private void bindViews(View root) {
        contentText = root.findViewById(R.id.tv_content);
        TextView cancleBtn = root.findViewById(R.id.tv_cancle);
        TextView beVip = root.findViewById(R.id.tv_be_vip);
        cancleBtn.setOnClickListener(this);
        beVip.setOnClickListener(this);
    }

    private void updateContent() {
        // Without a context no string resource can be read, so the text keeps its layout default.
        if (getContext() == null) {
            return;
        }
        String content;
        if (female) {
            content = getContext().getString(R.string.permission_female);
            // The resource is used as a format pattern with count as its one argument, which is 20
            // when no count was passed.
            content = String.format(content, count);
        } else {
            content = getContext().getString(R.string.permission_man);
            content = String.format(content, count);
        }
        contentText.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                listener.onCancel();
                break;
            case R.id.tv_be_vip:
                dismiss();
                listener.onBeVip();
                break;
        }
    }

}
