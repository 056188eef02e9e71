/*
 * Shows gifts as square grid cells with an image, a price and a select mark. A single selection is
 * kept in the Presents objects' own select flags. Tapping a cell selects it, and getSelectedGift
 * reads the choice back.
 */
package com.sydatro.mask.business.user.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.basic.util.ScreenUtils;
import com.sydatro.mask.business.database.entity.Presents;

import java.util.List;

public class GiftAdapter extends BaseQuickAdapter<Presents, BaseViewHolder> {
    /**
     * The cell side is a third of the screen width, read once at construction: on a
     * 1080-pixel-wide screen each cell is 360 by 360.
     */
    private int itemSize = ScreenUtils.getScreenWidth() / 3;

    public GiftAdapter(@Nullable List<Presents> data) {
        super(R.layout.item_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Presents item) {
        bindGift(helper, item);
    }

    protected void bindGift(final BaseViewHolder helper, final Presents presents) {
        RelativeLayout rootLayout = (RelativeLayout) helper.getView(R.id.root_item_gift);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        ImageView selectIcon = (ImageView) helper.getView(R.id.iv_gift_select);
        selectIcon.setVisibility(presents.isSelect() ? View.VISIBLE : View.GONE);
        ImageView giftIcon = (ImageView) helper.getView(R.id.iv_gift);
        ImageLoader.loadCropped(mContext, presents.getUrl(), giftIcon);
        helper.setText(R.id.tv_gift, String.format(mContext.getString(R.string.gift_price), presents.getPrice()));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it matches the row's current place in the
                // list, not its place when it was bound.
                selectGift(helper.getLayoutPosition());
            }
        });

    }

    /**
     * Tapping the selected gift does nothing. Otherwise every flag is cleared before one is set,
     * so at most one gift is selected, and the whole list is redrawn to update the marks.
     */
    private void selectGift(int position) {
        if (mData.get(position).isSelect()) {
            return;
        }
        for (Presents presents : mData) {
            presents.setSelect(false);
        }
        mData.get(position).setSelect(true);
        notifyDataSetChanged();
    }

    public Presents getSelectedGift() {
        for (Presents presents : mData) {
            if (presents.isSelect()) {
                return presents;
            }
        }
        // Null when no gift has been selected yet.
        return null;
    }
}
