/*
 * Keeps the name that Gson reads for one category or tag term of a post and exposes it through
 * getName. Parcelable support writes only that name, and the Parcel constructor reads it back, so
 * any field added here must be written and read in the same order.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One term of a "wp:term" group: a category or a tag of the post.
 */
public class PostTag implements Parcelable {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public PostTag() {
    }

    protected PostTag(Parcel in) {
        this.name = in.readString();
    }

    public static final Creator<PostTag> CREATOR = new Creator<PostTag>() {
        @Override
        public PostTag createFromParcel(Parcel source) {
            return new PostTag(source);
        }

        @Override
        public PostTag[] newArray(int size) {
            return new PostTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
