/*
 * Tests of the post details screen and the screens it opens. They cover what wallpaper and video
 * posts show, bookmarking, previewing, cropping and setting a wallpaper, saving and sharing the
 * image, and playing the video. Screens are reached through home's recent list, via details, or
 * built straight from a post_id intent, via opened. Results are judged through intent extras,
 * Robolectric's records of drawables, web views, permissions and toasts, and the wallpaper set on
 * the WallpaperManager.
 */
package com.syvarix.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.activity.MainActivity;
import com.syvarix.mb.activity.PostDetailsActivity;
import com.syvarix.mb.activity.WallCropNSetActivity;
import com.syvarix.mb.activity.WallPreviewActivity;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.models.post.Post;
import com.syvarix.mb.webengine.YouTubePlayerActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DetailsTest extends AppTestBase {

    private static String image3() {
        // Built from the current base property, so the expected URL follows whichever address
        // apiAt last set.
        return System.getProperty("mb.api.base") + "wp-content/uploads/image-3.png";
    }

    /** Home, then the recent card at the position (3 is a wallpaper post, 2 a video), then its details. */
    private static PostDetailsActivity details(int position) {
        MainActivity home = home();
        click(row(home.findViewById(R.id.rvRecent), position).findViewById(R.id.card_view_top));
        PostDetailsActivity details = open(home, PostDetailsActivity.class);
        RecyclerView related = details.findViewById(R.id.rvRelated);
        // The related list filling is taken as the sign that the details have loaded.
        waitFor(() -> related.getAdapter().getItemCount() > 0);
        return details;
    }

    /** The details screen of the post, once its content has come. */
    private static PostDetailsActivity opened(int postId) {
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class,
                new Intent().putExtra("post_id", postId)).setup().get();
        // lyt_secondary becoming visible marks that the post's content has arrived. The screen is
        // not put in the controller map, so comeBack and recreate cannot drive it.
        waitFor(() -> details.findViewById(R.id.lyt_secondary).getVisibility() == View.VISIBLE);
        return details;
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Intent sharedIntent(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void detailsShowThePostItsRelatedPostsAndToggleTheBookmark() {
        PostDetailsActivity details = details(3);
        assertEquals("Sunset Orange", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Jun 11, 2024", ((TextView) details.findViewById(R.id.date_text)).getText().toString());
        WebView web = details.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("the sun going down in orange light"));
        // The WebView does not report finishing on its own here, so the client's onPageFinished is
        // called by hand; after it the no-data view must be gone.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals(View.GONE, details.findViewById(R.id.noDataView).getVisibility());
        List<Post> related = field(details, "posts");
        // Related posts leave out post 104 itself and keep ascending id order.
        assertEquals(List.of(101, 102, 103, 105, 106),
                related.stream().map(p -> p.getId().intValue()).collect(Collectors.toList()));
        ImageView image = details.findViewById(R.id.post_img);
        waitFor(() -> image.getDrawable() != null);

        ImageView fab = details.findViewById(R.id.fav_post);
        FavouritesStore store = new FavouritesStore(details);
        assertEquals(R.drawable.ic_un_book, icon(fab));
        click(fab);
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        // A bookmark made from details also stores the post's category name.
        assertEquals(104, store.getFavourites().get(0).getPostId());
        assertEquals("Wallpapers", store.getFavourites().get(0).getCategory());
        assertEquals(R.drawable.ic_book, icon(fab));
        click(fab);
        assertTrue(store.getFavourites().isEmpty());
        assertEquals(R.drawable.ic_un_book, icon(fab));

        // Written straight to the store, so the new screen for 104 can show ic_book only by
        // reading the store when it opens.
        store.addFavourite(104, null, "Sunset Orange", null, "Wallpapers", null);
        PostDetailsActivity again = opened(104);
        assertEquals(R.drawable.ic_book, icon(again.findViewById(R.id.fav_post)));
        store.clearFavourites();

        // Post 102 has no featured image: it is bookmarked without one.
        PostDetailsActivity imageless = opened(102);
        click(imageless.findViewById(R.id.fav_post));
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        assertEquals(102, store.getFavourites().get(0).getPostId());
        assertNull(store.getFavourites().get(0).getImageUrl());

        // Row 1 of the related list is post 102. Opening it also finishes the current details
        // screen.
        click(row(details.findViewById(R.id.rvRelated), 1));
        assertEquals(102, started(details, PostDetailsActivity.class).getIntExtra("post_id", 0));
        assertTrue(details.isFinishing());
    }

    @Test
    public void wallpaperPostOpensPreviewAndCropSharesAndSavesAfterPermission() {
        PostDetailsActivity details = details(3);
        // thumbnail is set once the image is loaded; the buttons below are checked only after
        // that.
        waitFor(() -> field(details, "thumbnail") != null);
        assertEquals(View.VISIBLE, details.findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.set_wallpaper).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.image_play).getVisibility());

        click(details.findViewById(R.id.post_img));
        assertEquals(image3(), started(details, WallPreviewActivity.class).getStringExtra("url"));
        click(details.findViewById(R.id.set_wallpaper));
        assertEquals(image3(), started(details, WallCropNSetActivity.class).getStringExtra("url"));
        click(details.findViewById(R.id.download));
        // For a wallpaper post, download starts a chooser whose text is the image URL.
        assertEquals(image3(), sharedIntent(details).getStringExtra(Intent.EXTRA_TEXT));

        click(details.findViewById(R.id.share_vid));
        // Without the storage permission, share_vid only asks for it and saves no file.
        assertTrue(List.of(shadowOf(details).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(savedFiles().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The device's MediaStore takes the image; the bare host has no media provider to write to.
        shadowOf(details.getContentResolver()).registerOutputStream(
                Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        // Clears the earlier chooser so that sharedIntent reads the one this click starts.
        shadowOf(details).clearNextStartedActivities();
        click(details.findViewById(R.id.share_vid));
        // Exactly one Wallpaper*.png is written, and the shared stream is the content URI
        // registered above.
        assertEquals(1, savedFiles().size());
        Intent share = sharedIntent(details);
        assertEquals("content://media/external/images/media/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sunset Orange"));
    }

    private static List<File> savedFiles() {
        List<File> out = new ArrayList<>();
        File[] dirs = Environment.getExternalStorageDirectory().listFiles();
        // A missing directory makes listFiles return null, which is counted as no files.
        for (File dir : dirs == null ? new File[0] : dirs) {
            File[] files = dir.listFiles((d, name) -> name.startsWith("Wallpaper") && name.endsWith(".png"));
            out.addAll(List.of(files == null ? new File[0] : files));
        }
        return out;
    }

    @Test
    public void videoPostOpensThePlayerAndSharesTheVideoLink() {
        PostDetailsActivity details = details(2);
        // A video post shows the play button and hides download.
        assertEquals(View.VISIBLE, details.findViewById(R.id.image_play).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.download).getVisibility());
        click(details.findViewById(R.id.image_play));
        assertEquals("Xk2fP9qLm3A", started(details, YouTubePlayerActivity.class).getStringExtra("key"));
        click(details.findViewById(R.id.post_img));
        // Tapping the image opens the same player as the play button.
        YouTubePlayerActivity player = open(details, YouTubePlayerActivity.class);
        // The player loads the embed address with autoplay for the key from the post.
        assertEquals("https://www.youtube.com/embed/Xk2fP9qLm3A?autoplay=1", lastUrl(player));

        click(details.findViewById(R.id.share_vid));
        // For a video, share_vid shares a watch link for the same key rather than saving an image.
        assertTrue(sharedIntent(details).getStringExtra(Intent.EXTRA_TEXT).contains("http://youtube.com/watch?v=Xk2fP9qLm3A"));

        // Post 108 links its video by a watch link, not an embed.
        PostDetailsActivity watch = opened(108);
        click(watch.findViewById(R.id.image_play));
        assertEquals("Qw7rT2vBn8C", started(watch, YouTubePlayerActivity.class).getStringExtra("key"));
    }

    private static String lastUrl(Activity player) {
        // The player's content view holds a WebView as its first child; its last loaded URL is
        // read from it.
        View content = ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((WebView) content).getLastLoadedUrl();
    }

    @Test
    public void previewShowsTheImageAndExits() {
        PostDetailsActivity details = details(3);
        click(details.findViewById(R.id.post_img));
        WallPreviewActivity preview = open(details, WallPreviewActivity.class);
        ImageView image = preview.findViewById(R.id.full_image);
        waitFor(() -> image.getDrawable() != null);
        click(preview.findViewById(R.id.btn_exit));
        assertTrue(preview.isFinishing());

        // Built without a url extra, the preview shows no image even after time passes.
        WallPreviewActivity empty = Robolectric.buildActivity(WallPreviewActivity.class).setup().get();
        idleFor(500);
        assertNull(((ImageView) empty.findViewById(R.id.full_image)).getDrawable());
    }

    @Test
    public void cropAndSetHandsTheCroppedImageToTheWallpaper() {
        PostDetailsActivity details = details(3);
        click(details.findViewById(R.id.set_wallpaper));
        WallCropNSetActivity crop = open(details, WallCropNSetActivity.class);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // getCroppedImage stays null until the image has loaded into the crop view.
        waitFor(() -> view.getCroppedImage() != null);
        // A 100 by 200 crop rectangle; the wallpaper set must have exactly that size.
        view.setCropRect(new android.graphics.Rect(10, 20, 110, 220));
        click(crop.findViewById(R.id.fab_set_wall));
        assertNotNull(crop.getFragmentManager().findFragmentByTag("wallselectdialog"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // List item 0 in the dialog leads to a bitmap under FLAG_SYSTEM.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(100, wallpaper.getWidth());
        assertEquals(200, wallpaper.getHeight());

        // A rectangle outside the image makes setting fail, and the failure is reported by toast.
        view.setCropRect(new android.graphics.Rect(5000, 5000, 5100, 5100));
        click(crop.findViewById(R.id.fab_set_wall));
        assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
    }
}
