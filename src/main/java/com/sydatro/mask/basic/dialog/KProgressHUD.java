/*
 * Centered modal progress indicator. KProgressHUD holds look settings and wraps an inner HudDialog
 * created up front; chained setters are forwarded to that dialog, which applies them to its views
 * when it is first created on show and updates views that already exist afterwards. show and
 * dismiss act only when the visibility actually changes.
 */
package com.sydatro.mask.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ScreenUtils;

/**
 * 选择等待框
 */

public class KProgressHUD {

	/**
	 * Created in the constructor and reused for every show and dismiss.
	 */
	private HudDialog hud;
	private Context context;
	/**
	 * dimAmount, backgroundColor and cornerRadius are read by the inner dialog's onCreate and
	 * initViews, so the values in place at the first show are the ones used.
	 */
	private float dimAmount;
	private int backgroundColor;
	private int progressSpacing;
	private float cornerRadius;
	private boolean cancelable;

	public enum Style {
		PROGRESS_WHEEL,
	}

    public KProgressHUD(Context context) {
        this.context = context;
        this.hud = new HudDialog(context);
        this.dimAmount = 0;
        this.backgroundColor = 0x60000000;
        this.progressSpacing = 1;
        // The radius is in dp; BackgroundLayout.setCornerRadius turns it into pixels.
        this.cornerRadius = 10;
        this.cancelable = true;
    }

    /**
     * 快速创立一个KProgressHUD对象
     */
    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * 提供几种样式的HUD风格
     * 目前暂时只有一种，还可以继续扩展
     */
    public KProgressHUD setStyle(Style p1) {
        // Only PROGRESS_WHEEL exists; it builds a new ProgressWheel that setCustomView styles and
        // starts spinning.
        if (p1 == Style.PROGRESS_WHEEL) {
            ProgressWheel wheel=new ProgressWheel(context);
            hud.setCustomView(wheel);
        }
        return this;
    }

    /**
     * 设置标签
     */
    public KProgressHUD setLabel(String p1) {
        hud.setLabel(p1);
        return this;
    }

    /**
     * 设置是否能取消
     */
    public KProgressHUD setCancelable(boolean p1) {
        hud.setCancelable(p1);
        return this;
    }

    /**
     * 开始显示
     */
    public KProgressHUD show() {
        // Calling show while already showing does nothing, so repeated calls do not stack.
        if (!isShowing2()) {
            this.hud.show();
        }
        return this;
    }

    /**
     * 获取是否在显示
     */
    public boolean isShowing2() {
        if (this.hud != null) {
            if (this.hud.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Dismissing while not showing is a no-op.
        if (this.hud != null) {
            if (this.hud.isShowing()) {
                this.hud.dismiss();
            }
        }
    }

    //htd自定义dialog
    private class HudDialog extends Dialog {

        /**
         * Kept so initViews can apply values set before the views exist; the details view is shown
         * only when details is non-null.
         */
        private String label;
        private String details;

        private TextView labelView;
        private TextView detailsView;

        private View customView;
        private FrameLayout container;
        private BackgroundLayout background;
        /**
         * width and height are in dp, and applySize runs only when width is non-zero.
         */
        private int width, height;

        private boolean canceledOnTouchOutside = false;

        public HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle paramBundle) {
            super.onCreate(paramBundle);
            // requestWindowFeature has to come before setContentView, which would otherwise make
            // it throw.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.kprogresshud_hud);
            Window window = getWindow();
            // A transparent window background keeps the rounded BackgroundLayout box visible, and
            // the dim behind uses the outer dimAmount, 0 by default.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            setCanceledOnTouchOutside(canceledOnTouchOutside);

            initViews();
        }

        private void initViews() {
            background = (BackgroundLayout) findViewById(R.id.background);
            // setBaseColor comes before setCornerRadius because each rebuilds the drawable from
            // the stored color, which is 0 until setBaseColor runs.
            background.setBaseColor(backgroundColor);
            background.setCornerRadius(cornerRadius);
            if (width != 0) {
                applySize();
            }

            container = (FrameLayout) findViewById(R.id.container);
            // The custom view chosen before show is added here; addCustomView ignores null.
            addCustomView(customView);

            labelView = (TextView) findViewById(R.id.label);
            // A label set before creation is applied here; null hides the view.
            if (label != null) {
                labelView.setText(label);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }

            detailsView = (TextView) findViewById(R.id.details_label);
            if (details != null) {
                detailsView.setText(details);
                detailsView.setVisibility(View.VISIBLE);
            } else {
                detailsView.setVisibility(View.GONE);
            }

        }

        private void addCustomView(View view) {
            if (view == null) return;
            // The view is centered at wrap-content size; the same params are set on the view and
            // passed to addView.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
            container.addView(view, params);
        }

        private void applySize() {
            ViewGroup.LayoutParams params = background.getLayoutParams();
            params.width = ScreenUtils.dpToPx(width);
            params.height = ScreenUtils.dpToPx(height);
            background.setLayoutParams(params);
        }

        public void setCustomView(View view) {
            if (view != null) {
                customView = view;
                // A ProgressWheel gets a 45 dp radius and a 2 dp bar in colorAccent, and starts
                // spinning right away, even before the dialog is shown.
                if (view instanceof ProgressWheel) {
                    ProgressWheel wheel = (ProgressWheel) view;
                    wheel.setCircleRadius(ScreenUtils.dpToPx(45));
                    wheel.setBarWidth(ScreenUtils.dpToPx(2));
                    wheel.setBarColor(getContext().getResources().getColor(R.color.colorAccent));
                    wheel.spin();

                }
                // While showing, the container already exists, so the old view is swapped for the
                // new one; otherwise initViews adds it on creation.
                if (isShowing()) {
                    container.removeAllViews();
                    addCustomView(view);
                }
            }
        }

        public void setLabel(String label) {
            this.label = label;
            // labelView is null until onCreate, so before that the label is only stored for
            // initViews.
            if (labelView != null) {
                if (label != null) {
                    labelView.setText(label);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

    }

}
