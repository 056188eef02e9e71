/*
 * Shows dating-program options as toggleable labels and caps how many can be checked. Each label's
 * click handler calls toggleChecked with the position it was bound at. toggleChecked counts the
 * checked items across the whole list, then either flips the clicked item's flag and redraws every
 * row, or notifies the listener and shows a toast. The selection lives in each DatingPrograms
 * item's checked flag, which getCheckedPrograms reads back.
 */
package com.sydatro.mask.business.radio.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.business.database.entity.DatingPrograms;
import com.sydatro.mask.ui.MsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 有最大选择限制的DatingProgram适配器
 */
public class DatingProgramAdapter2 extends BaseQuickAdapter<DatingPrograms, BaseViewHolder> {

    /**
     * Upper bound on checked items. It stays 0 until setMaxCount is called, and then no unchecked
     * item can become checked.
     */
    private int maxCount;
    private OnMaxSelectedListener listener;

    @Override
    protected void convert(BaseViewHolder helper, DatingPrograms item) {
        bindItem(helper,item);
    }

    public interface OnMaxSelectedListener {
        void onMaxReached();
    }

    public DatingProgramAdapter2(@Nullable List<DatingPrograms> data) {
        super(R.layout.item_dating_type,data);
    }

    public void setListener(OnMaxSelectedListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    protected void bindItem(BaseViewHolder helper, DatingPrograms item) {
        MsgView view = helper.getView(R.id.mv_dating_type);
        view.setText(item.getDesc());
        // Colours are chosen from the checked flag on every bind, which is why toggleChecked
        // redraws the whole list after changing one flag.
        view.setBackgroundColor(item.isChecked() ? mContext.getResources().getColor(R.color.black_22) : mContext.getResources().getColor(R.color.gray_F3));
        view.setTextColor(item.isChecked() ? mContext.getResources().getColor(R.color.gold_F2) : mContext.getResources().getColor(R.color.gray_88));
        // The layout position is read at bind time and captured by the click handler below.
        int position = helper.getLayoutPosition();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked(position);
            }
        });
    }

    public List<DatingPrograms> getCheckedPrograms() {
        List<DatingPrograms> selectedItems = new ArrayList<>();
        for (DatingPrograms item : mData) {
            if (item.isChecked()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    private void toggleChecked(int position) {
        int selectedCount = 0;
        for (DatingPrograms item : mData) {
            if (item.isChecked()) selectedCount++;
        }

        // For example, with maxCount 3 and two items checked, selectedCount is 2, so any item
        // toggles. With three checked, only an already checked item can be toggled off, and any
        // other click reaches the else branch.
        boolean isChecked = mData.get(position).isChecked();

        // 如果没选满 或者 当前项本来就是选中状态，则允许改变
        if (selectedCount < maxCount || isChecked) {
            mData.get(position).setChecked(!isChecked);
            notifyDataSetChanged();
        } else {
            // Both the listener and the toast fire when the cap blocks a new selection, so the
            // listener must be set before any label is clicked.
            listener.onMaxReached();
            ToastUtil.show2("最多选择" + maxCount + "项");
        }
    }
}
