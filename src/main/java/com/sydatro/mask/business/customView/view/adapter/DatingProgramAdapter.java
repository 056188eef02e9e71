/*
 * Shows DatingPrograms as check rows whose checked flag a tap flips, and refuses any new check
 * once max rows are checked. convert binds a row and captures its position for the click listener.
 * refresh counts the checked rows and then flips the tapped one or shows a limit toast. getSelect
 * collects the result.
 */
package com.sydatro.mask.business.customView.view.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.ToastUtil;
import com.sydatro.mask.business.database.entity.DatingPrograms;

import java.util.ArrayList;
import java.util.List;

public class DatingProgramAdapter extends BaseQuickAdapter<DatingPrograms, BaseViewHolder> {

    /**
     * Defaults to 0, which blocks every check until setMax gives a positive cap.
     */
    private int max;

    public DatingProgramAdapter(@Nullable List<DatingPrograms> data) {
        super(R.layout.item_check, data);
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void convert(BaseViewHolder helper, DatingPrograms item) {
        // Captured at bind time; the notifyDataSetChanged in refresh rebinds rows so this value is
        // renewed after each change.
        final int position = helper.getLayoutPosition();
        helper.setText(R.id.tv_check, item.getDesc());
        ImageView ivCheck = helper.getView(R.id.iv_check_icon);
        ivCheck.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        RelativeLayout relativeLayout = helper.getView(R.id.rl_item_check);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(position);
            }
        });
    }

    private void refresh(int index) {
        int count = 0;
        for (DatingPrograms checkModel : mData) {
            if (checkModel.isChecked()) {
                count++;
            }
        }
        boolean clicked = mData.get(index).isChecked();
        // With max 2 and two rows checked, tapping an unchecked row toasts and returns, while
        // tapping a checked one falls through and unchecks it.
        if (count >= max && !clicked) {
            ToastUtil.show2("最多选择" + max + "项");
            return;
        }
        mData.get(index).setChecked(!clicked);
        notifyDataSetChanged();
    }

    /**
     * Collects the same item objects, not copies, in list order; empty if none checked.
     */
    public List<DatingPrograms> getSelect() {
        List<DatingPrograms> select = new ArrayList<>();
        for (DatingPrograms checkModel : mData) {
            if (checkModel.isChecked()) {
                select.add(checkModel);
            }
        }
        return select;
    }

}
