package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Only the "full" size is mapped; it defaults to an empty ImageSize, so getFull() is non-null when
 * the key is absent.
 */
public class MediaSizes implements Parcelable {
    @SerializedName("full")
    private ImageSize full = new ImageSize();


    public ImageSize getFull() {
        return full;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.full, flags);
    }

    public MediaSizes() {
    }

    /**
     * A null written by writeToParcel reads back as null here.
     */
    protected MediaSizes(Parcel in) {
        this.full = in.readParcelable(ImageSize.class.getClassLoader());
    }

    public static final Creator<MediaSizes> CREATOR = new Creator<MediaSizes>() {
        @Override
        public MediaSizes createFromParcel(Parcel source) {
            return new MediaSizes(source);
        }

        @Override
        public MediaSizes[] newArray(int size) {
            return new MediaSizes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
