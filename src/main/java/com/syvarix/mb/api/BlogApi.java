/*
 * Declares the blog's WordPress REST calls. Each post-list query fixes categories=82 and
 * per_page=10 in the path and embeds related media and terms through _embed. The caller supplies
 * the page number and, where the method takes them, a search keyword, a category id, or a page
 * size for categories.
 */
package com.syvarix.mb.api;

import com.syvarix.mb.models.category.Category;
import com.syvarix.mb.models.post.Post;
import com.syvarix.mb.models.post.PostWithCategories;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BlogApi {

    // posts
    @GET("wp-json/wp/v2/posts?categories=82&per_page=10&_embed=true&sticky=true")
    Call<List<Post>> getStickyPosts(@Query("page") int page);

    @GET("wp-json/wp/v2/posts?categories=82&per_page=10&_embed=true")
    Call<List<Post>> getPosts(@Query("page") int page);

    // search
    @GET("wp-json/wp/v2/posts?categories=82&per_page=10&_embed=true")
    Call<List<Post>> searchPosts(@Query("page") int page, @Query("search") String keyword);

    /**
     * The "?&" gives an empty first query parameter before _embed; one post comes back with its
     * categories.
     */
    @GET("wp-json/wp/v2/posts/{id}?&_embed=true")
    Call<PostWithCategories> getPost(@Path("id") int id);

    // get posts by category id
    @GET("wp-json/wp/v2/posts?categories=82&per_page=10&_embed=true")
    Call<List<Post>> getPostsByCategory(@Query("page") int page, @Query("categories") int id);

    // categories
    @GET("wp-json/wp/v2/categories?include=82+540")
    Call<List<Category>> getCategories(@Query("per_page") int perPage);

    /**
     * This asks for four fixed category ids, while getCategories asks for two; the caller sets
     * per_page.
     */
    @GET("wp-json/wp/v2/categories?include=82+89+90+540")
    Call<List<Category>> getCategoriesWithIds(@Query("per_page") int perPage);
}
