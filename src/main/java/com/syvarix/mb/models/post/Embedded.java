/*
 * Holds a post's embedded data as Gson parses it: featured media, authors and term groups. It
 * offers lookups of the first image url and first term name that cope with empty lists. The three
 * lists are parcelled in a fixed order that the Parcel constructor reads back.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Embedded implements Parcelable {
    /**
     * The lists start empty, so the getters below can call isEmpty when Gson finds no such key.
     */
    @SerializedName("wp:featuredmedia")
    private List<FeaturedMedia> featuredMedia = new ArrayList<>();
    @SerializedName("author")
    private List<Author> authors = new ArrayList<>();
    @SerializedName("wp:term")
    private List<List<PostTag>> terms = new ArrayList<>();

    public List<FeaturedMedia> getFeaturedMedia() {
        return featuredMedia;
    }

    public List<List<PostTag>> getTerms() {
        return terms;
    }

    /** The full-size url of the first featured media entry, or null for a post without one. */
    public String getFullImageUrl() {
        // Only an empty list or a null mediaDetails returns null here; sizes and full start as
        // empty objects when their keys are absent.
        if (featuredMedia.isEmpty() || featuredMedia.get(0).getMediaDetails() == null) return null;
        return featuredMedia.get(0).getMediaDetails().getSizes().getFull().getSourceUrl();
    }

    /** The name of the first term of the first term group, or an empty text for a post without one. */
    public String getFirstTermName() {
        // The || short-circuits, so get(0) runs only on a non-empty list.
        return terms.isEmpty() || terms.get(0).isEmpty() ? "" : terms.get(0).get(0).getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as authors, featured media, terms; the Parcel constructor reads them back in the
        // same order.
        dest.writeList(this.authors);
        dest.writeList(this.featuredMedia);
        dest.writeList(this.terms);
    }

    public Embedded() {
    }

    protected Embedded(Parcel in) {
        // readList appends into the lists made by the field initialisers, which run before this
        // constructor body.
        in.readList(this.authors, Author.class.getClassLoader());
        in.readList(this.featuredMedia, FeaturedMedia.class.getClassLoader());
        in.readList(this.terms, PostTag.class.getClassLoader());
    }

    public static final Parcelable.Creator<Embedded> CREATOR = new Parcelable.Creator<Embedded>() {
        @Override
        public Embedded createFromParcel(Parcel source) {
            return new Embedded(source);
        }

        @Override
        public Embedded[] newArray(int size) {
            return new Embedded[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
