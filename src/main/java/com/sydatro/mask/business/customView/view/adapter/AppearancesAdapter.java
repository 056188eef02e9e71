/*
 * Lists Appearances as tappable check rows and keeps a cap on how many can be checked. convert
 * binds each row's text, check icon and click. A click goes to refresh, which counts the checked
 * rows before flipping one. getSelect gives back the checked rows.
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
import com.sydatro.mask.business.database.entity.Appearances;

import java.util.ArrayList;
import java.util.List;

/**
 * 外貌
 *
 */
public class AppearancesAdapter extends BaseQuickAdapter<Appearances, BaseViewHolder> {

    /**
     * Stays 0 until setMax is called; at 0 no row can be checked, since count >= 0 always holds.
     */
    private int max;

    public AppearancesAdapter(@Nullable List<Appearances> data) {
        super(R.layout.item_check, data);
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void convert(BaseViewHolder helper, Appearances item) {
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
        for (Appearances checkModel : mData) {
            if (checkModel.isChecked()) {
                count++;
            }
        }
        boolean clicked = mData.get(index).isChecked();
        // Only a new check is refused at the cap. With max 3 and three rows checked, tapping a
        // fourth row shows the limit toast, but a checked row can still be unchecked.
        if (count >= max && !clicked) {
            ToastUtil.show2("最多选择" + max + "项");
            return;
        }
        mData.get(index).setChecked(!clicked);
        // Rebinding all rows redraws the icons and refreshes the position each listener captured.
        notifyDataSetChanged();
    }

    /**
     * Returns the checked items themselves in list order, or an empty list when none are checked.
     */
    public List<Appearances> getSelect() {
        List<Appearances> select = new ArrayList<>();
        for (Appearances checkModel : mData) {
            if (checkModel.isChecked()) {
                select.add(checkModel);
            }
        }
        return select;
    }

}
