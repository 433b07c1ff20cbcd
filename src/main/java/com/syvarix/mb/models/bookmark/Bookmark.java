/*
 * Holds one saved post as read back from the favourites store, with every field set once in the
 * constructor and read through getters. The list screen shows the title and category of each row,
 * and it is the post id, not the row id, that identifies the post to open.
 */
package com.syvarix.mb.models.bookmark;

/**
 * One row of the favourites table; id is the row id, postId the bookmarked post.
 */
public class Bookmark {
    private int id;
    private int postId;
    private String imageUrl;
    private String title;
    private String url;
    private String category;
    private String date;

    public Bookmark(int id, int postId, String imageUrl, String title, String url, String category, String date) {
        this.id = id;
        this.postId = postId;
        this.imageUrl = imageUrl;
        this.title = title;
        this.url = url;
        this.category = category;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public int getPostId() {
        return postId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }
}
