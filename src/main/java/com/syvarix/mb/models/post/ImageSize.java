/*
 * Maps one size entry of a media item, keeping only the URL that Gson reads from source_url; Gson
 * skips every other key of the entry. It is Parcelable so it can move with its post between
 * screens: writeToParcel writes that single string, and the Parcel constructor, reached through
 * CREATOR, reads it back.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a media item's "sizes", such as "full" or "medium".
 */
public class ImageSize implements Parcelable {
    @SerializedName("source_url")
    private String sourceUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sourceUrl);
    }

    public ImageSize() {
    }

    protected ImageSize(Parcel in) {
        this.sourceUrl = in.readString();
    }

    public static final Creator<ImageSize> CREATOR = new Creator<ImageSize>() {
        @Override
        public ImageSize createFromParcel(Parcel source) {
            return new ImageSize(source);
        }

        @Override
        public ImageSize[] newArray(int size) {
            return new ImageSize[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
