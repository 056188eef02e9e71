/*
 * Carries one image's url and its thumbnail's screen rectangle, and flattens both into a Parcel so
 * the item can travel in a Bundle or Intent; CREATOR rebuilds it in the same field order.
 */
package com.sydatro.mask.basic.img;

import android.graphics.Rect;
import android.os.Parcel;

import com.previewlibrary.enitity.IThumbViewInfo;

/** One image for the preview screen: its url and where its thumbnail sits on screen. */
public class ZoomImg implements IThumbViewInfo {
    private final String url;
    private Rect bounds;

    public ZoomImg(String url) {
        this.url = url;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // url is written before bounds, matching the reads in createFromParcel. bounds may be null
        // if setBounds was never called; writeParcelable records the null and readParcelable
        // returns it.
        dest.writeParcelable(bounds, flags);
    }

    public static final Creator<ZoomImg> CREATOR = new Creator<ZoomImg>() {
        @Override
        public ZoomImg createFromParcel(Parcel in) {
            ZoomImg img = new ZoomImg(in.readString());
            img.bounds = in.readParcelable(Rect.class.getClassLoader());
            return img;
        }

        @Override
        public ZoomImg[] newArray(int size) {
            return new ZoomImg[size];
        }
    };
}
