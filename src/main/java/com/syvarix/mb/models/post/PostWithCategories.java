/*
 * Holds a post as Gson parses it, with the list of category ids it belongs to. It parcels every
 * field, including the rendered content and the categories.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvarix.mb.utility.DateFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostWithCategories implements Parcelable {
    @SerializedName("id")
    private Double id;
    @SerializedName("title")
    private Title title = new Title();
    @SerializedName("_embedded")
    private Embedded embedded = new Embedded();
    @SerializedName("content")
    private RenderedContent content = new RenderedContent();
    @SerializedName("date")
    private String date;
    @SerializedName("link")
    private String link;
    @SerializedName("categories")
    private ArrayList<Integer> categories = new ArrayList<>();
    private String note;
    /**
     * Carried through parcels but set by no method in this class.
     */
    private boolean bookmarked;

    public RenderedContent getContent() {
        return content;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    /**
     * Formats the raw date string through DateFormatter on each call.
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


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, title, embedded, date, note, content, link, categories, bookmarked; the
        // Parcel constructor must read them in the same order.
        dest.writeDouble(this.id);
        dest.writeParcelable(this.title, flags);
        dest.writeParcelable(this.embedded, flags);
        dest.writeString(this.date);
        dest.writeString(this.note);
        dest.writeParcelable(this.content, flags);
        dest.writeString(this.link);
        dest.writeList(this.categories);
        // bookmarked travels as 1 or 0 and is read back as != 0.
        dest.writeInt(this.bookmarked ? 1 : 0);
    }

    protected PostWithCategories(Parcel in) {
        this.id = in.readDouble();
        this.title = in.readParcelable(Title.class.getClassLoader());
        this.embedded = in.readParcelable(Embedded.class.getClassLoader());
        this.date = in.readString();
        this.note = in.readString();
        this.content = in.readParcelable(RenderedContent.class.getClassLoader());
        this.link = in.readString();
        // readList appends to the list made by the field initialiser, which runs before this
        // constructor body.
        in.readList(this.categories, Integer.class.getClassLoader());
        this.bookmarked = in.readInt() != 0;
    }

    public static final Creator<PostWithCategories> CREATOR = new Creator<PostWithCategories>() {
        @Override
        public PostWithCategories createFromParcel(Parcel source) {
            return new PostWithCategories(source);
        }

        @Override
        public PostWithCategories[] newArray(int size) {
            return new PostWithCategories[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
