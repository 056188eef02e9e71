/*
 * Bottom sheet dialog with a list of text options, an optional title and a cancel button.
 * Builder.create copies its settings into a new dialog and fills in defaults; onCreate then places
 * the window full width at the bottom, binds the views and builds one row per item. Row clicks
 * report the item index, and cancel (button or back key) reports 0.
 */
package com.sydatro.mask.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.basic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的弹层
 */

public class ActionSheetDialog extends Dialog {

    /**
     * items and itemColors run in parallel: setupViews reads itemColors.get(i) for each item
     * index, so both need the same size, which Builder.resolveItemColors ensures.
     */
    private List<String> items = new ArrayList<>();
    private List<Integer> itemColors = new ArrayList<>();
    private String title;
    private LinearLayout rootLayout;
    private DialogInterface.OnClickListener itemClickListener;
    private DialogInterface.OnClickListener cancelListener;
    private TextView cancelView;
    private TextView titleView;
    private String cancelText;
    private int cancelTextColor;
    /**
     * Read through AppContext.getContext() when the class is first loaded, so AppContext must
     * already be initialised by then.
     */
    public static final int defaultTextColor = AppContext.getContext().getResources().getColor(R.color.black);


    public ActionSheetDialog(@NonNull Context context) {
        super(context, R.style.base_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_action_sheet_dialog);

        // The window spans the full screen width at the bottom center and uses its own enter and
        // exit animation style.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ScreenUtils.getScreenWidth();
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(p);
        getWindow().setWindowAnimations(R.style.action_sheet_animation);

        bindViews();
        setupViews();
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.action_sheet_root);
        cancelView = findViewById(R.id.dialog_btn_cancel);
        titleView = findViewById(R.id.title_view);
    }

    private void setupViews() {
        setCanceledOnTouchOutside(true);

        cancelView.setTextColor(cancelTextColor);
        cancelView.setText(cancelText);
        // The button only notifies cancelListener; dismissing the dialog is left to that listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchCancel();
            }
        });

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // Rows are inflated from the last item down and each is inserted at child index 2, pushing
        // earlier ones down, so they end in list order: for [A, B, C], C goes in first, then B
        // above it, then A. An empty list gives totalSize -1 and no rows.
        final int totalSize = items.size() - 1;
        for (int i = totalSize; i >= 0; i--) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_action_sheet, null);
            // The first row inflated is the last item, which ends up lowest, so only its divider
            // is hidden.
            if (i == totalSize) {
                item.findViewById(R.id.action_sheet_item_divider).setVisibility(View.GONE);
            }
            TextView textView = item.findViewById(R.id.action_sheet_item_text);
            textView.setHeight(ScreenUtils.dpToPx(45));
            textView.setText(items.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textView.setTextColor(itemColors.get(i));
            // position is the item's index in items, not its child index in rootLayout.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(position);
                }
            });
            rootLayout.addView(item, 2);

        }
    }

    private void dispatchItemClick(int index) {
        if (itemClickListener != null) {
            itemClickListener.onClick(this, index);
        }
    }

    private void dispatchCancel() {
        if (cancelListener != null) {
            cancelListener.onClick(this, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // super handles the back key, then the cancel listener is told, the same as a tap on the
        // cancel button.
        super.onBackPressed();
        dispatchCancel();
    }

    /**
     * Fluent builder: setters store values and return this, and each create call makes a new
     * ActionSheetDialog from the current values.
     */
    public static class Builder {
        private Context context;
        private List<String> items = new ArrayList<>();
        private List<Integer> itemColors = new ArrayList<>();
        private String title;
        private String cancelText;
        /**
         * -1 marks an unset color; create then uses defaultTextColor.
         */
        private int cancelTextColor = -1;
        private DialogInterface.OnClickListener itemClickListener;
        private DialogInterface.OnClickListener cancelClickListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }



        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setItemColors(List<Integer> colors) {
            this.itemColors = colors;
            return this;
        }

        public Builder setItemClickListener(DialogInterface.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setCancelClickListener(DialogInterface.OnClickListener cancelClickListener) {
            this.cancelClickListener = cancelClickListener;
            return this;
        }


        public ActionSheetDialog create() {
            ActionSheetDialog dialog = new ActionSheetDialog(context);
            dialog.items = items;
            dialog.itemColors = resolveItemColors();
            dialog.title = title;
            dialog.itemClickListener = itemClickListener;
            dialog.cancelListener = cancelClickListener;
            // A null or empty cancelText falls back to "取消".
            dialog.cancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
            dialog.cancelTextColor = cancelTextColor == -1 ? defaultTextColor : cancelTextColor;

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            return dialog;
        }

        /**
         * Given colors are used only when their count equals the item count; otherwise every item
         * gets defaultTextColor. With three items and two colors, all three rows use the default
         * and both given colors are ignored. Null items give an empty list.
         */
        private List<Integer> resolveItemColors() {
            if (items == null) {
                return new ArrayList<>();
            }

            if (itemColors != null && itemColors.size() == items.size()) {
                return itemColors;
            } else {
                List<Integer> resultItemColors = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    resultItemColors.add(defaultTextColor);
                }

                return resultItemColors;
            }
        }

    }

}
