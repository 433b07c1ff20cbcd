/*
 * Holds one post from the site's JSON, parsed by Gson, plus a local bookmarked flag that the list
 * screen sets from the favourites store. It parcels id, title, embedded data, date, note, link and
 * the flag.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvarix.mb.utility.DateFormatter;
import com.google.gson.annotations.SerializedName;

public class Post implements Parcelable {
    /**
     * JSON number kept as a Double. Callers use intValue for store keys and screen launches, and
     * doubleValue for matching bookmarks.
     */
    @SerializedName("id")
    private Double id;
    @SerializedName("title")
    private Title title = new Title();
    @SerializedName("_embedded")
    private Embedded embedded = new Embedded();
    @SerializedName("date")
    private String date;
    @SerializedName("link")
    private String link;
    @SerializedName("content")
    private RenderedContent content = new RenderedContent();
    private String note;
    /**
     * Set by the list screen from the favourites store rather than from the response.
     */
    private boolean bookmarked;

    public RenderedContent getContent() {
        return content;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    /**
     * Formatting is left to DateFormatter on each call; the raw date string is kept as received.
     */
    public String getFormattedDate() {
        return DateFormatter.formatDate(date);
    }

    public Double getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public Title getTitle() {
        return title;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in this same order; a change on one side only shifts
        // every later value.
        dest.writeDouble(this.id);
        dest.writeParcelable(this.title, flags);
        dest.writeParcelable(this.embedded, flags);
        dest.writeString(this.date);
        dest.writeString(this.note);
        dest.writeString(this.link);
        // The boolean travels as an int, 1 for true and 0 for false, and is read back as != 0.
        dest.writeInt(this.bookmarked ? 1 : 0);
    }

    protected Post(Parcel in) {
        this.id = in.readDouble();
        this.title = in.readParcelable(Title.class.getClassLoader());
        this.embedded = in.readParcelable(Embedded.class.getClassLoader());
        this.date = in.readString();
        this.note = in.readString();
        this.link = in.readString();
        this.bookmarked = in.readInt() != 0;
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
