/*
 * Holds the media_details of one featured media entry and parcels it as a single nested
 * Parcelable.
 */
package com.syvarix.mb.models.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeaturedMedia implements Parcelable {
    @SerializedName("media_details")
    private MediaDetails mediaDetails = new MediaDetails();

    protected FeaturedMedia(Parcel in) {
        // A null written by writeParcelable reads back as null here.
        mediaDetails = in.readParcelable(MediaDetails.class.getClassLoader());
    }

    public static final Creator<FeaturedMedia> CREATOR = new Creator<FeaturedMedia>() {
        @Override
        public FeaturedMedia createFromParcel(Parcel in) {
            return new FeaturedMedia(in);
        }

        @Override
        public FeaturedMedia[] newArray(int size) {
            return new FeaturedMedia[size];
        }
    };

    /**
     * Embedded.getFullImageUrl checks this for null before reading sizes.
     */
    public MediaDetails getMediaDetails() {
        return mediaDetails;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mediaDetails, i);
    }
}
