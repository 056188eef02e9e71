/*
 * Lists membership plans as price rows, showing a per-month price, a struck-through original price
 * when a promotion runs, and a recommend badge. Selection lives in each MemberShip's select flag,
 * with at most one set. A tap notifies MemberShipListener, moves the selection, redraws the list
 * and records an analytics event with the row position.
 */
package com.sydatro.mask.business.user.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.img.FileSizeFormatter;
import com.sydatro.mask.business.umeng.UmengAnalytics;
import com.sydatro.mask.business.user.api.entity.MemberShip;

import java.util.List;

public class MemberShipAdapter extends BaseQuickAdapter<MemberShip, BaseViewHolder> {

    private MemberShipListener listener;

    public MemberShipAdapter(@Nullable List<MemberShip> data) {
        super(R.layout.item_vip_price, data);
    }

    public void setListener(MemberShipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberShip item) {
        bindMemberShip(helper, item);
    }

    protected void bindMemberShip(final BaseViewHolder helper, final MemberShip memberShip) {
        RelativeLayout rootLayout = (RelativeLayout) helper.getView(R.id.rl_vip_price);
        TextView titleView = (TextView) helper.getView(R.id.tv_title);
        TextView priceView = (TextView) helper.getView(R.id.tv_price);
        TextView discountView = (TextView) helper.getView(R.id.tv_discount);
        ImageView vipIcon = (ImageView) helper.getView(R.id.iv_vip_label);
        ImageView iv = (ImageView) helper.getView(R.id.iv_vip_recommend);
        // The strike-through flag is set on every bind; this view only ever shows original prices.
        discountView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        iv.setVisibility(memberShip.isRecommend() ? View.VISIBLE : View.GONE);
        // A 12-month plan gets the black VIP label, and any other duration gets the regular one.
        vipIcon.setImageResource(memberShip.getDuration() == 12 ? R.mipmap.labels_black_vip : R.mipmap.labels_vip);
        titleView.setText(memberShip.getDescription());
        // Per-month price: the cast makes the division floating-point, so a promotion price of
        // 6800 over 12 months gives 566.666… before formatting. A duration of 0 gives Infinity or
        // NaN rather than an exception.
        priceView.setText(FileSizeFormatter.formatCentsInteger(memberShip.getPromotionPrice() / (double) memberShip.getDuration()) + "元/月");
        if (memberShip.isInPromotion()) {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(FileSizeFormatter.formatCentsInteger(memberShip.getOriginalPrice() / (double) memberShip.getDuration()) + "元");
        } else {
            // INVISIBLE keeps the discount's space in the layout, unlike GONE.
            discountView.setVisibility(View.INVISIBLE);
        }

        if (memberShip.isSelect()) {
            rootLayout.setBackgroundResource(R.drawable.shape_conner_white_bg_gold_kuang);
            titleView.setTextColor(ContextCompat.getColor(mContext, R.color.gold_F6));
            priceView.setTextColor(ContextCompat.getColor(mContext, R.color.gold_F6));
        } else {
            rootLayout.setBackgroundResource(R.drawable.shape_conner_white_bg_gray_kuang);
            titleView.setTextColor(ContextCompat.getColor(mContext, R.color.black_22));
            priceView.setTextColor(ContextCompat.getColor(mContext, R.color.black_22));
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before the selection moves, so during the call the old
                // flags are still set.
                listener.onMemberShipSelected(memberShip);
                int position = helper.getAdapterPosition();
                selectMemberShip(position);
                // The event value is the adapter position as text, for example "2" for the third
                // plan.
                UmengAnalytics.recordEventValue("click_vip", position + "");
            }
        });
    }

    private void selectMemberShip(int position) {
        // Tapping the plan that is already selected changes nothing. Otherwise all flags are
        // cleared and one is set, then the whole list redraws.
        if (mData.get(position).isSelect()) return;
        for (MemberShip memberShip : mData) {
            memberShip.setSelect(false);
        }
        mData.get(position).setSelect(true);
        notifyDataSetChanged();
    }

    public MemberShip getSelectedMemberShip() {
        for (MemberShip memberShip : mData) {
            if (memberShip.isSelect()) {
                return memberShip;
            }
        }
        return null;
    }

    public interface MemberShipListener {
        void onMemberShipSelected(MemberShip memberShip);
    }
}
