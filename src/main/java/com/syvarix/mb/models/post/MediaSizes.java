/*
 * Holds the full and medium image sizes of a media entry and parcels both, full first, as nested
 * Parcelables.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "full" and "medium" sizes are mapped; each defaults to an empty ImageSize, so getFull() and
 * getMedium() are non-null when the key is absent.
 */
public class MediaSizes implements Parcelable {
    @SerializedName("full")
    private ImageSize full = new ImageSize();
    @SerializedName("medium")
    private ImageSize medium = new ImageSize();


    public ImageSize getFull() {
        return full;
    }

    public ImageSize getMedium() {
        return medium;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, full then medium, must match the Parcel constructor, which reads them back in
        // that order.
        dest.writeParcelable(this.full, flags);
        dest.writeParcelable(this.medium, flags);
    }

    public MediaSizes() {
    }

    protected MediaSizes(Parcel in) {
        // Each readParcelable uses ImageSize's class loader to rebuild the value.
        this.full = in.readParcelable(ImageSize.class.getClassLoader());
        this.medium = in.readParcelable(ImageSize.class.getClassLoader());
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
