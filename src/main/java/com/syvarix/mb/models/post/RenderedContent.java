/*
 * Holds the rendered text of a post's content as Gson reads it and carries that one string through
 * a Parcel.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RenderedContent implements Parcelable {

    @SerializedName("rendered")
    private String rendered;

    public String getRendered() {
        return rendered;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rendered);
    }

    public RenderedContent() {
    }

    /**
     * Reads back the single string writeToParcel writes; a null is carried as null.
     */
    protected RenderedContent(Parcel in) {
        this.rendered = in.readString();
    }

    public static final Parcelable.Creator<RenderedContent> CREATOR = new Parcelable.Creator<RenderedContent>() {
        @Override
        public RenderedContent createFromParcel(Parcel source) {
            return new RenderedContent(source);
        }

        @Override
        public RenderedContent[] newArray(int size) {
            return new RenderedContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
