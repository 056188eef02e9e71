/*
 * Supplies pager pages for a fixed list of LoginVpEntity items, each page showing the entity's
 * image and title as drawable resources. Pages map one to one to list positions, with no wrapping.
 */
package com.sydatro.mask.business.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydatro.mask.R;
import com.sydatro.mask.business.customView.RecyclingPagerAdapter;
import com.sydatro.mask.business.user.api.entity.LoginVpEntity;

import java.util.List;

public class LoginVpAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<LoginVpEntity> entities;

    public LoginVpAdapter(Context context, List<LoginVpEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LoginVpHolder holder;
        // The holder is stored in the view's tag so that a recycled page skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
            holder = new LoginVpHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LoginVpHolder) convertView.getTag();
        }
        LoginVpEntity entity = entities.get(position);
        // getImage and getTitle are passed to setImageResource, so both must be drawable resource
        // ids.
        holder.imageView.setImageResource(entity.getImage());
        holder.titleView.setImageResource(entity.getTitle());
        return convertView;
    }

    @Override
    public int getCount() {
        // Returns the list size directly, so the list passed in must not be null.
        return entities.size();
    }

    private class LoginVpHolder {
        ImageView titleView;
        ImageView imageView;

        public LoginVpHolder(View itemView) {
            titleView = (ImageView) itemView.findViewById(R.id.iv_title_login);
            imageView = (ImageView) itemView.findViewById(R.id.iv_login);
        }
    }
}
