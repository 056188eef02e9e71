/*
 * Binds a host's wishes as rows with a gift image, a price and dating program text from
 * ConfigCache, plus a sign-up button that passes the wish to OnWishClickListener. Rows whose gift
 * code is unknown are shown blank with no active button.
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
import com.sydatro.mask.ui.MsgView;

import java.util.List;

public class HostPresenterAdapter extends BaseQuickAdapter<Wish, BaseViewHolder> {

    private OnWishClickListener clickListener;

    public HostPresenterAdapter(@Nullable List<Wish> data) {
        super(R.layout.item_host_home_presenter, data);
    }

    public void setClickListener(OnWishClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Wish item) {
        bindWish(helper, item);
    }

    /**
     * The image, both texts and the click handler are set on every bind in both branches, so a
     * recycled row never shows another wish's data.
     */
    protected void bindWish(BaseViewHolder helper, final Wish wish) {
        // A wish names its gift by code. If that code is absent from ConfigCache, the row's
        // views are cleared and binding stops.
        Presents presents = ConfigCache.getPresent(wish.getPresentCode());
        if (presents == null) {
            ((ImageView) helper.getView(R.id.iv_gift)).setImageDrawable(null);
            helper.setText(R.id.tv_date_aim, "").setText(R.id.tv_date_intro, "");
            // The listener is removed because RecyclerView reuses row views: a handler left from
            // an earlier binding would otherwise fire with that earlier wish.
            helper.getView(R.id.mv_sign_up).setOnClickListener(null);
            return;
        }
        ImageView imageView = (ImageView) helper.getView(R.id.iv_gift);
        ImageLoader.loadCropped(mContext, presents.getUrl(), imageView);
        // The price fills the date_price format, and the program description from ConfigCache
        // fills date_content.
        helper.setText(R.id.tv_date_aim, String.format(mContext.getString(R.string.date_price), presents.getPrice()))
                .setText(R.id.tv_date_intro, String.format(mContext.getString(R.string.date_content), ConfigCache.getDatingProgramDesc(wish.getDatingProgram())));
        MsgView signUpView = (MsgView) helper.getView(R.id.mv_sign_up);
        // The click captures this bind's wish. setClickListener must have been called before a
        // tap.
        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onWishClick(wish);
            }
        });
    }

    public interface OnWishClickListener {
        void onWishClick(Wish wish);
    }
}
