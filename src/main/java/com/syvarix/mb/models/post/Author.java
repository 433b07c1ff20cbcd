/*
 * Gson fills name from a post's embedded author JSON, and the Parcelable part lets the object
 * travel inside intents and bundles along with its post. The parcel holds just that one string,
 * written in writeToParcel and read back in the same order by the Parcel constructor, which
 * CREATOR calls.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One embedded "author" entry; only its name is kept.
 */
public class Author implements Parcelable {
    @SerializedName("name")
    private String name;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public Author() {
    }

    protected Author(Parcel in) {
        this.name = in.readString();
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
