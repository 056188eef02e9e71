/*
 * Feeds a pager with album media from a list of URLs, wrapping positions so that a list of two or
 * more items repeats across 100 pages. Each page shows the image through LoadingImgView and marks
 * MP4 URLs with a video icon. Taps go to AlbumItemListener as an image click or a video click.
 */
package com.sydatro.mask.business.user.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.customView.LoadingImgView;
import com.sydatro.mask.business.customView.RecyclingPagerAdapter;

import java.util.List;

public class AlbumPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imageUrls;
    private AlbumItemListener listener;

    public AlbumPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public void setListener(AlbumItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (imageUrls.size() == 0 || imageUrls.size() == 1) {
            return imageUrls.size();
        } else {
            // Several items: report many pages so the pager can cycle through them
            return 100;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AlbumItemHolder albumItemHolder;
        // Maps a page to a URL: with 3 URLs, page 7 gives index 1. The list must not be empty
        // here; getCount reports 0 pages for that case.
        final int index = position % imageUrls.size();
        final String url = imageUrls.get(index);
        if (convertView == null) {
            // Recycled views carry their holder in the tag, so findViewById runs only when a view
            // is first inflated.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_pager, null);
            albumItemHolder = new AlbumItemHolder(convertView);
            convertView.setTag(albumItemHolder);
        } else {
            albumItemHolder = (AlbumItemHolder) convertView.getTag();
        }
        if (StringUtil.isMp4File(url)) {
            albumItemHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            albumItemHolder.videoIcon.setVisibility(View.GONE);
        }
        albumItemHolder.albumImage.setAvatar(url);
        // A new listener is set on every bind so that a recycled view answers for its current URL.
        // setListener must have been called before any tap.
        albumItemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isMp4File(url)) {
                    listener.onVideoClick(url);
                } else {
                    listener.onImageClick();
                }
            }
        });
        return convertView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are rebuilt from the current list.
        return POSITION_NONE;
    }

    private static class AlbumItemHolder {
        private RelativeLayout rootLayout;
        private LoadingImgView albumImage;
        private ImageView videoIcon;

        AlbumItemHolder(View itemView) {
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_world_album);
            albumImage = (LoadingImgView) itemView.findViewById(R.id.iv_album);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_album_video);
        }
    }

    public interface AlbumItemListener {
        void onImageClick();

        void onVideoClick(String url);
    }
}
