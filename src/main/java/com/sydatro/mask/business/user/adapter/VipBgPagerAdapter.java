/*
 * Supplies pager pages that each show one drawable from a list of resource ids, one page per
 * entry. A null list gives zero pages, and POSITION_NONE makes the pager rebuild every page after
 * notifyDataSetChanged.
 */
package com.sydatro.mask.business.user.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydatro.mask.R;
import com.sydatro.mask.business.customView.RecyclingPagerAdapter;

import java.util.List;

public class VipBgPagerAdapter extends RecyclingPagerAdapter {
    private List<Integer> backgrounds;
    private Context context;

    public VipBgPagerAdapter(Context context, List<Integer> backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VipBgHolder holder;
        // The holder rides in the view's tag so that reused pages skip the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_vip_iv, null);
            holder = new VipBgHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VipBgHolder) convertView.getTag();
        }
        // Each entry is passed to setImageResource, so it must be a drawable resource id. The
        // position indexes the list directly, with no wrapping.
        holder.bgView.setImageResource(backgrounds.get(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return backgrounds == null ? 0 : backgrounds.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    private static class VipBgHolder {
        private ImageView bgView;

        VipBgHolder(View itemView) {
            bgView = (ImageView) itemView.findViewById(R.id.iv_vip_bg);
        }
    }
}
