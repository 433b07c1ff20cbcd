/*
 * Holds the sizes of a media entry, of which MediaSizes maps the full and medium ones, and parcels
 * them as one nested Parcelable.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaDetails implements Parcelable {
    @SerializedName("sizes")
    private MediaSizes sizes = new MediaSizes();

    public MediaSizes getSizes() {
        return sizes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.sizes, flags);
    }

    public MediaDetails() {
    }

    /**
     * Reads back the single value writeToParcel writes.
     */
    protected MediaDetails(Parcel in) {
        this.sizes = in.readParcelable(MediaSizes.class.getClassLoader());
    }

    public static final Creator<MediaDetails> CREATOR = new Creator<MediaDetails>() {
        @Override
        public MediaDetails createFromParcel(Parcel source) {
            return new MediaDetails(source);
        }

        @Override
        public MediaDetails[] newArray(int size) {
            return new MediaDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
