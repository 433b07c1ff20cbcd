/*
 * Holds the rendered title of a post and carries that one string through a Parcel.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Title implements Parcelable {

    @SerializedName("rendered")
    private String rendered;


    /**
     * The rendered title as received; the list fragment stores it as a favourite's title.
     */
    public String getRendered() {
        return rendered;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rendered);
    }

    public Title() {
    }

    /**
     * Reads the single string writeToParcel writes, null included.
     */
    protected Title(Parcel in) {
        this.rendered = in.readString();
    }

    public static final Parcelable.Creator<Title> CREATOR = new Parcelable.Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel source) {
            return new Title(source);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
