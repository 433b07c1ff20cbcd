/*
 * Holds a category that Gson fills from JSON, with id, name, parent and count kept as Double, and
 * carries it between Android components as a Parcelable.
 */
package com.syvarix.mb.models.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Category implements Parcelable {
    @SerializedName("parent")
    private Double parent;
    @SerializedName("count")
    private Double count;

    @SerializedName("id")
    private Double id;
    @SerializedName("name")
    private String name;

    /**
     * Reads in the order writeToParcel writes: id, name, parent, count. Changing the order on one
     * side alone shifts every later value.
     */
    protected Category(Parcel in) {
        id = in.readDouble();
        name = in.readString();
        parent = in.readDouble();
        count = in.readDouble();
    }

    /**
     * Used by Android to rebuild instances from a Parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public Double getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getParent() {
        return parent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(id);
        dest.writeString(name);
        dest.writeDouble(parent);
        dest.writeDouble(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
