/*
 * Builds the explicit intent for a target screen, attaches the extras that screen reads (post_id,
 * url, title, or the category id, name and list) and hands it to one private start method. Every
 * public method takes the caller and a finish flag. The order is always the same: start the new
 * screen, then, if the flag asks for it, finish the caller.
 */
package com.syvarix.mb.utility;

import android.app.Activity;
import android.content.Intent;

import com.syvarix.mb.models.category.Category;

import java.util.ArrayList;

/**
 * Starts the app's screens with their extras; a true last argument finishes the calling screen.
 */
public class ActivityLauncher {

    private static ActivityLauncher instance;

    /**
     * The instance is made on the first call, and the same one is returned after that; it holds no
     * fields of its own.
     */
    public static ActivityLauncher getInstance() {
        if (instance == null) {
            instance = new ActivityLauncher();
        }
        return instance;
    }

    public void launch(Activity activity, Class<?> target, boolean finish) {
        start(activity, new Intent(activity, target), finish);
    }

    public void launchWithPostId(Activity activity, Class<?> target, int postId, boolean finish) {
        start(activity, new Intent(activity, target).putExtra("post_id", postId), finish);
    }

    public void launchWithUrl(Activity activity, Class<?> target, String url, boolean finish) {
        start(activity, new Intent(activity, target).putExtra("url", url), finish);
    }

    public void launchWithTitleAndUrl(Activity activity, Class<?> target, String title, String url, boolean finish) {
        start(activity, new Intent(activity, target).putExtra("title", title).putExtra("url", url), finish);
    }

    /**
     * id arrives as a Double and is stored as an int by truncation, so 12.0 becomes 12 and 12.9
     * also becomes 12. A null id throws NullPointerException before anything starts.
     */
    public void launchWithCategory(Activity activity, Class<?> target, Double id, String name,
                                   ArrayList<Category> categories, boolean finish) {
        Intent intent = new Intent(activity, target)
                .putExtra("category_id", id.intValue())
                .putExtra("category_name", name)
                .putParcelableArrayListExtra("category_list", categories);
        start(activity, intent, finish);
    }

    /**
     * startActivity runs before finish, so the caller closes only after the next screen has been
     * requested.
     */
    private void start(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
