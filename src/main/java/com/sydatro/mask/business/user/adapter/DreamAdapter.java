/*
 * Binds a list of Wish rows, each showing its gift's image, price and dating program text looked
 * up in ConfigCache. A delete button reports the wish id to OnDreamDeleteListener, and removeDream
 * drops a row by that id.
 */
package com.sydatro.mask.business.user.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.ImageLoader;
import com.sydatro.mask.business.config.cache.ConfigCache;
import com.sydatro.mask.business.database.entity.Presents;
import com.sydatro.mask.business.user.api.entity.Wish;

import java.util.List;

public class DreamAdapter extends BaseQuickAdapter<Wish, BaseViewHolder> {

    private OnDreamDeleteListener clickListener;

    public DreamAdapter(@Nullable List<Wish> data) {
        super(R.layout.item_date_dream, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Wish item) {
        bindDream(helper, item);
    }

    public void setClickListener(OnDreamDeleteListener clickListener) {
        this.clickListener = clickListener;
    }

    protected void bindDream(BaseViewHolder helper, final Wish wish) {
        // The click captures this row's wish, so the reported id stays right after the view is
        // recycled and rebound. setClickListener must have been called first.
        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onDelete(wish.getId());
            }
        });
        // If the gift code is absent from ConfigCache, the row's gift image and texts are cleared
        // and binding stops.
        Presents presents = ConfigCache.getPresent(wish.getPresentCode());
        ImageView imageView = (ImageView) helper.getView(R.id.iv_gift);
        if (presents == null) {
            imageView.setImageDrawable(null);
            helper.setText(R.id.tv_date_aim, "").setText(R.id.tv_date_intro, "");
            return;
        }
        ImageLoader.loadCropped(mContext, presents.getUrl(), imageView);
        // The gift price fills the date_price format and the program description fills the
        // date_content format.
        helper.setText(R.id.tv_date_aim, String.format(mContext.getString(R.string.date_price), presents.getPrice()))
                .setText(R.id.tv_date_intro, String.format(mContext.getString(R.string.date_content), ConfigCache.getDatingProgramDesc(wish.getDatingProgram())));
    }

    /**
     * Removes only the first row whose id equals wishId. When none matches, the list is unchanged,
     * and a full notifyDataSetChanged runs in both cases.
     */
    public void removeDream(String wishId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId().equals(wishId)) {
                mData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public interface OnDreamDeleteListener {
        void onDelete(String wishId);
    }
}
