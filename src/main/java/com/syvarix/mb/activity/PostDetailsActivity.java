/*
 * Shows one post, chosen by the integer extra "post_id", and lets the user favourite it, share it,
 * play its video, preview its image or set it as wallpaper. onCreate runs readIntent, setupViews,
 * loadAll and setListeners in that order. loadAll starts the asynchronous post request; its
 * success fills the title, date and HTML body, starts the related-post request and passes the body
 * to bindContent. bindContent splits on whether the body mentions "youtube": video posts get a
 * play action through videoKey and youtubeKey, other posts get the full-size featured image and
 * wallpaper buttons. The imageUrl field is written by fetchPost and bindContent and read by
 * loadThumbnail, sharePost and the image click handlers, and the bitmap loadThumbnail delivers is
 * what saveWallpaper writes.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.syvarix.mb.R;
import com.syvarix.mb.adapters.RelatedPostAdapter;
import com.syvarix.mb.api.ApiClient;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.listeners.LoadCallback;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.bookmark.Bookmark;
import com.syvarix.mb.models.post.Post;
import com.syvarix.mb.models.post.PostWithCategories;
import com.syvarix.mb.utility.ActivityLauncher;
import com.syvarix.mb.utility.AdManager;
import com.syvarix.mb.utility.AppUtils;
import com.syvarix.mb.utility.PermissionHelper;
import com.syvarix.mb.webengine.WebEngine;
import com.syvarix.mb.webengine.YouTubePlayerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostDetailsActivity extends BaseDrawerActivity implements MaxAdViewAdListener {
    /**
     * activity is this instance and context the application context; both are set in readIntent,
     * so nothing that uses them may run before it.
     */
    private Activity activity;
    private Context context;

    /**
     * Filled only by fetchRelated, up to limit entries; it is assigned once in readIntent and
     * never replaced, because postAdapter holds this object.
     */
    private ArrayList<Post> posts;

    private ImageView postImage;
    /**
     * Set by bindContent only when the body contains "youtube.com/"; the play click handlers read
     * it at click time.
     */
    public String youtubeKey;

    /**
     * Stays null for posts without a youtube.com/ link, and then share_vid saves and shares the
     * image instead of a video link.
     */
    private String videoKey;
    private FloatingActionButton share_vid;

    private WebView webView;
    private TextView title_text;
    private TextView date_text;
    private RelativeLayout lyt_container;
    private LinearLayout lyt_secondary;
    private TextView tv_related;

    private RecyclerView rec_posts;
    private RelatedPostAdapter postAdapter;

    private ImageView image_play;

    private WebEngine webEngine;

    private FloatingActionButton fav_post, download, set;


    private int postId;
    /**
     * The body prefixed with CSS that fits images and iframes to the page width; fetchPost builds
     * it only for posts with a full-size featured image, and only searches it for a video id.
     */
    public String htmlContent = null;
    /**
     * Rendered title kept as raw HTML, unlike title_text, which shows it through Html.fromHtml; it
     * goes into the video share text.
     */
    private String title = null;

    /**
     * Null until fetchPost succeeds, and again after onDestroy; click handlers return early while
     * it is null.
     */
    private PostWithCategories post = null;
    /**
     * Starts false; loadBookmarkState may set it to true, and each favourite click flips it after
     * the store is changed.
     */
    private boolean isBookmarked;
    /**
     * At most limit related posts are kept, all taken from the one page that is requested.
     */
    private int limit = 5;
    private int page = 1;

    /**
     * fetchPost may set this to a YouTube thumbnail address. For posts without "youtube",
     * bindContent replaces it with the full-size featured image. It stays null when neither step
     * finds a URL.
     */
    private String imageUrl = null;
    private List<Bookmark> bookmarks;
    /**
     * Created in loadBookmarkState, which runs before setListeners, so the favourite click handler
     * always finds it.
     */
    private FavouritesStore favouritesDatabase;

    /**
     * Builds a PNG path in a fixed folder under the external storage root, creating the folder if
     * it is absent. Any "/" becomes a backslash, so the name cannot open subfolders. For example,
     * "Wallpaper42" gives <root>/<folder>/Wallpaper42.png.
     */
    private String buildImagePath(String imageUrl) {
        String name = Environment.getExternalStorageDirectory().getPath();
        File myDir = new File(name, "Mahesh Babu" );
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        if (imageUrl.contains("/")) {
            imageUrl = imageUrl.replace("/", "\\");
        }
        return  myDir.getAbsolutePath() + "/" +imageUrl+ ".png";

    }



    /**
     * The post request answers later, but the bookmark state is read at once, so the favourite
     * icon is already correct before the post arrives.
     */
    private void loadAll() {
        showLoading();
        fetchPost();
        loadBookmarkState();
    }

    /**
     * Needs setupViews first, which creates the buttons and postAdapter.
     */
    private void setListeners() {
        fav_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the post has loaded are ignored, because the stored entry is built
                // from its fields.
                if (post == null) return;

                // The store is changed first; then the flag is flipped and the icon redrawn to
                // match.
                if (isBookmarked) {
                    favouritesDatabase.removeFavourite(post.getId().intValue());
                    Toast.makeText(activity, getString(R.string.removed_from_lik_v), Toast.LENGTH_SHORT).show();
                } else {
                    // The first term's name is stored as the category; a post without featured
                    // media or terms is stored with no image or an empty category.
                    favouritesDatabase.addFavourite(
                            post.getId().intValue(),
                            post.getEmbedded().getFullImageUrl(),
                            post.getTitle().getRendered(),
                            post.getLink(),
                            post.getEmbedded().getFirstTermName(),
                            post.getFormattedDate()
                    );
                    Toast.makeText(activity, getString(R.string.added_to_lik_v), Toast.LENGTH_SHORT).show();
                }
                isBookmarked = !isBookmarked;
                updateFavIcon();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePost();
            }
        });

        share_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no video key, the button falls back to saving the loaded bitmap and sharing
                // it as an image.
                if (TextUtils.isEmpty(videoKey)) {
                    saveWallpaper(context, activity, thumbnail);
                } else {
                    String packageName = getPackageName();

                    String appName = getResources().getString(R.string.app_name);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    String BEGIN = getResources().getString(R.string.video_share_begin);
                    String MIDDLE = getResources().getString(R.string.video_share_middle);
                    String END = getResources().getString(R.string.video_share_end);
                    String MOREAPPS = getResources().getString(R.string.video_share_app_end);
                    String space = getResources().getString(R.string.space);
                    // The message joins the raw HTML title, a watch link built from the key, the
                    // app name and a store link for this app's own package, with the string
                    // resources placed between them.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, BEGIN
                            + title + space
                            + "http://youtube.com/watch?v=" +videoKey +MIDDLE
                            + appName + END + MOREAPPS
                            + "\n "
                            + "https://play.google.com/store/apps/details?id=" + packageName);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_header)));
                }

            }
        });


        postAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes the shared posts list that the adapter shows.
                final Post singlePost = posts.get(position);
                switch (v.getId()) {
                    // Only clicks on the row container react, opening another instance of this
                    // activity for the clicked post's id.
                    case R.id.lyt_container:
                        ActivityLauncher launcher = ActivityLauncher.getInstance();
                        launcher.launchWithPostId(activity, PostDetailsActivity.class, singlePost.getId().intValue(), true);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * A missing intent or extra leaves postId at 0, which is then requested like any other id.
     */
    private void readIntent() {
        activity = this;
        context = getApplicationContext();

        Intent intent = getIntent();
        if (intent != null) {
            postId = intent.getIntExtra("post_id", 0);
        }

        bookmarks = new ArrayList<>();
        posts = new ArrayList<>();
    }

    /**
     * setupWebView looks up web_view, so it must run after setContentView.
     */
    private void setupViews() {
        setContentView(R.layout.activity_post_details);
        image_play = findViewById(R.id.image_play);

        share_vid = findViewById(R.id.share_vid);

        postImage  = findViewById(R.id.post_img);

        set = findViewById(R.id.set_wallpaper);


        title_text = findViewById(R.id.title_text);
        date_text = findViewById(R.id.date_text);
        lyt_container = findViewById(R.id.lyt_container);

        lyt_secondary = findViewById(R.id.lyt_secondary);
        tv_related = findViewById(R.id.tv_related);
        fav_post = findViewById(R.id.fav_post);
        download = findViewById(R.id.download);

        rec_posts = findViewById(R.id.rvRelated);
        rec_posts.setLayoutManager(new LinearLayoutManager(PostDetailsActivity.this, LinearLayoutManager.VERTICAL, false));
        // The adapter shares this same list, so fetchRelated fills it in place and then only
        // notifies.
        postAdapter = new RelatedPostAdapter(context, posts);
        rec_posts.setAdapter(postAdapter);
        setupWebView();
        initStatusViews();
        setupActionBar();
    }
    /**
     * Starts loading an interstitial now and, three seconds later, lets AdManager show it if it is
     * due. The Handler uses the calling thread's looper, which is the main thread here because
     * onCreate calls this.
     */
    private void startDelayedTask() {
        AdManager.loadInterstitial(this);

        new Handler().postDelayed(() -> {
            AdManager.showInterstitialIfDue(this);

        }, 3000); // 3000 milliseconds = 3 seconds
    }

    /**
     * Retrofit delivers these callbacks on the Android main thread, so the views are updated
     * directly.
     */
    private void fetchPost() {
        Call<PostWithCategories> call = ApiClient.getService().getPost(postId);
        call.enqueue(new Callback<PostWithCategories>() {
            @Override
            public void onFailure(Call<PostWithCategories> call, Throwable t) {
                t.printStackTrace();
                // A failed request shows the no-data view. A non-successful HTTP response changes
                // nothing.
                showNoData();
            }
            @Override
            public void onResponse(Call<PostWithCategories> call, Response<PostWithCategories> response) {
                if (response.isSuccessful()) {
                    lyt_secondary.setVisibility(View.VISIBLE);
                    post = response.body();
                    // Related posts are requested as soon as the post is known, while the post
                    // itself is still being bound.
                    fetchRelated();
                    title_text.setText(Html.fromHtml(post.getTitle().getRendered()));
                    title = post.getTitle().getRendered();
                    String imageUrl = null;
                    // The thumbnail step runs only for posts whose first featured media has a
                    // full-size source URL.
                    if (post.getEmbedded().getFeaturedMedia().size() > 0) {
                        if (post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null) {
                            if (post.getEmbedded().getFeaturedMedia().get(0).
                                    getMediaDetails().
                                    getSizes().getFull().
                                    getSourceUrl() != null) {
                                // The local holds the rendered HTML until the thumbnail address
                                // below replaces it, in the field too. For posts without "youtube",
                                // bindContent later sets the field to the full-size featured image
                                // URL.
                                imageUrl = post.getContent().getRendered();
                                htmlContent = "<style>" + "body{" + "width:100%;" +"margin:0;" + "}"+
                                        "img " + "{max-width:100%;height:auto;} "
                                        + "iframe{width:100%;}</style>" + imageUrl;

                                // The greedy leading .* makes the last marker in the string win,
                                // and group 7 takes the characters after it up to #, & or ?. For
                                // example, an iframe with src
                                // ".../youtube.com/embed/abc123?feature=oembed" yields abc123, and
                                // so the thumbnail .../vi/abc123/mqdefault.jpg.
                                Pattern compiledPattern = Pattern.compile(
                                        "^.*((youtube\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*");
                                Matcher matcher = compiledPattern.matcher(htmlContent);
                                String videoId = null;
                                // matches() needs the whole string to match, and . does not cross
                                // line breaks, so a body with line breaks gives no id and the
                                // embed-link split below is used instead.
                                if (matcher.matches()) {
                                    videoId = matcher.group(7);
                                }
                                // Thumbnail of the YouTube video, if there is one: the matched id,
                                // or else the one in the embed link
                                String thumbnailURL = !htmlContent.contains("youtube.com/") ? null :
                                        "https://img.youtube.com/vi/" + (!TextUtils.isEmpty(videoId) ? videoId :
                                        htmlContent.split("youtube.com/embed/")[1].split("\\?")[0]) +"/mqdefault.jpg";


                                // Both the local and the field get the thumbnail, or null when
                                // there is no youtube.com/ link, which leaves the featured image
                                // to bindContent.
                                imageUrl = PostDetailsActivity.this.imageUrl = thumbnailURL;

                            }
                        }
                    }
                    if (imageUrl != null) {
                        Glide.with(getApplicationContext())
                                .load(imageUrl)
                                .into(postImage);

                        // This loads the field imageUrl, the same thumbnail URL.
                        loadThumbnail();
                    }

                    date_text.setText(post.getFormattedDate());
                    // Concatenating with "" turns a null body into the text "null" instead of
                    // failing.
                    String content = "" + post.getContent().getRendered();

                    // The web view gets the body without the CSS prefix built above.
                    webEngine.loadHtml(content);
                    bindContent(content);
                }
            }
        });
    }

    /**
     * ic_book marks a favourite and ic_un_book a post that is not one.
     */
    private void updateFavIcon() {
        if (isBookmarked) {
            fav_post.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_book));
        } else {
            fav_post.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_un_book));
        }
    }
    /**
     * Sizes the MREC at 300 by 250 dp, converted to pixels for this screen, and adds it
     * bottom-centre to the content root, whose FrameLayout params these are.
     */
    private void loadAdBanner() {
        MaxAdView adView = new MaxAdView( "YOUR_MREC_AD_UNIT_ID", MaxAdFormat.MREC, this );
        adView.setListener(this);

        int widthPx = AppLovinSdkUtils.dpToPx( this, 300 );
        int heightPx = AppLovinSdkUtils.dpToPx( this, 250 );

        adView.setLayoutParams(new FrameLayout.LayoutParams( widthPx, heightPx, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL ) );

        ViewGroup rootView = findViewById( android.R.id.content );

        rootView.addView(adView);
        adView.loadAd();
    }


    private void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    /**
     * Does nothing unless PermissionHelper reports that the storage permissions (request code 112)
     * are held. It then writes the bitmap to a new PNG, registers it with the media scanner and
     * MediaStore, and shares the MediaStore URI together with the title and a store link.
     */
    public void saveWallpaper(Context context, Activity activity, Bitmap bitmap) {
        if (PermissionHelper.checkAndRequestPermissions(activity, PermissionHelper.storagePermissions, 112)) {
            // nextInt(10000) gives 0 to 9999, so a name such as Wallpaper731.png.
            int randomNum = new Random().nextInt(10000);
            String imgPath = buildImagePath("Wallpaper" + randomNum);
            Uri uri = null;
            try {
                // No file is opened before loadThumbnail has delivered the bitmap.
                if (bitmap == null) throw new IllegalStateException("The image has not loaded yet");
                FileOutputStream outputStream = new FileOutputStream(imgPath);
                int quality = 100;
                // PNG is lossless, so the quality value has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                Toast.makeText(activity, context.getString(R.string.wallpaper_download), Toast.LENGTH_SHORT).show();
                // The scan callback is empty. The file is then decoded again and inserted into
                // MediaStore, and the content URI that this returns is what gets shared.
                MediaScannerConnection.scanFile(activity, new String[]{imgPath}, null, (path, uri1) -> {
                });
                Bitmap savedImage = BitmapFactory.decodeFile(imgPath);
                String path= MediaStore.Images.Media.insertImage(getContentResolver(), savedImage, null,null);
                uri= Uri.parse(path);
                // Parsing the title as a Uri and concatenating it gives the title text back.
                Uri titleUri = Uri.parse(post.getTitle().getRendered());
                String packageName = getPackageName();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, titleUri + getResources().getString(R.string.share_text)  +" https://play.google.com/store/apps/details?id=" + packageName);
                sendIntent.setType("text/plain");
                // The second setType overrides the first, so the chooser offers any target for
                // both the text and the image stream.
                sendIntent.setType("*/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sendIntent,"Share Image"));

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, context.getString(R.string.wallpaper_download_failed), Toast.LENGTH_SHORT).show();
                AppUtils.reportError(activity);
            }

        }

    }

    /**
     * Null until a Glide request from loadThumbnail delivers; a later request replaces it.
     */
    private Bitmap thumbnail;


    /**
     * Reads the imageUrl field when called, so callers set it first. Glide bound to the
     * application context does not tie the request to this activity's lifecycle.
     */
    public void loadThumbnail() {
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        thumbnail = resource;
                    }
                });
    }

    /**
     * Needs activity to be set, since the engine is built with it. onStart shows the loading view,
     * and progress, cancel and completion hide the status views.
     */
    public void setupWebView() {
        webView = findViewById(R.id.web_view);
        webEngine = new WebEngine(webView, activity);
        webEngine.initialize();

        webEngine.setLoadCallback(new LoadCallback() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onProgress(int progress) {
                hideStatusViews();
            }

            @Override
            public void onCancel() {
                hideStatusViews();
            }

            @Override
            public void onComplete() {
                hideStatusViews();
            }

            // Errors leave the status views as they are.
            @Override
            public void onError(String message) {
            }
        });
    }


    /**
     * Requests page 1 and adds the first posts whose id differs from postId until the list holds
     * limit posts. For example, with limit 5, postId 9 and ids 10, 9, 8, 7, 6, 5, 4, the list gets
     * 10, 8, 7, 6 and 5. The related heading appears only when at least one post was kept.
     */
    public void fetchRelated() {
        Call<List<Post>> call = ApiClient.getService().getPosts(page);
        call.enqueue(new Callback<List<Post>>() {
            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful()) {

                    // This local list shadows the field of the same name, which is reached as
                    // PostDetailsActivity.this.posts.
                    List<Post> posts = new ArrayList<>();
                    posts.addAll(response.body());

                    for (int i = 0; i < posts.size(); i++) {
                        // Adding stops once the list holds limit posts, the first ones whose id is
                        // not postId.
                        if (PostDetailsActivity.this.posts.size() < limit) {
                            // getId() is unboxed and compared with the int postId by value.
                            if (posts.get(i).getId() != postId) {
                                PostDetailsActivity.this.posts.add(posts.get(i));
                            }
                        }
                    }
                    if (PostDetailsActivity.this.posts.size() > 0) {
                        tv_related.setVisibility(View.VISIBLE);
                    }
                    postAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Chooses the layout by whether the body mentions "youtube". Image posts get the preview,
     * wallpaper and download actions and load the full-size featured image. Video posts get the
     * play icon and a video key taken from the body.
     */
    public void bindContent(String content) {
        // The test looks for "youtube" anywhere in the body, which is looser than the
        // "youtube.com/" test in fetchPost.
        if (!content.contains("youtube")) {
            ImageView download = findViewById(R.id.download);
            download.setVisibility(View.VISIBLE);

            ImageView set = findViewById(R.id.set_wallpaper);
            set.setVisibility(View.VISIBLE);

            ImageView postImage  = findViewById(R.id.post_img);
            ViewGroup.LayoutParams params = postImage.getLayoutParams();
                // Heights are raw pixels: 1000 for an image post and 600 for a video post.
                params.height = 1000;

            // Both handlers read imageUrl when clicked, so they get the featured image URL that is
            // set below.
            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post == null) return;
                    ActivityLauncher launcher = ActivityLauncher.getInstance();
                    launcher.launchWithUrl(activity, WallPreviewActivity.class, imageUrl, false);
                }
            });

            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post == null) return;
                    ActivityLauncher launcher = ActivityLauncher.getInstance();
                    launcher.launchWithUrl(activity, WallCropNSetActivity.class, imageUrl, false);
                }
            });

            // When any step is missing, imageUrl keeps its earlier value, which for these posts is
            // null, so no image is loaded.
            if (post.getEmbedded().getFeaturedMedia().size() > 0) {
                if (post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null) {
                    if (post.getEmbedded().getFeaturedMedia().get(0).
                            getMediaDetails().
                            getSizes().getFull().
                            getSourceUrl() != null) {
                        imageUrl = post.getEmbedded().getFeaturedMedia().get(0).
                                getMediaDetails().
                                getSizes().getFull().
                                getSourceUrl();
                    }
                }
            }

            if (imageUrl != null) {
                Glide.with(getApplicationContext())
                        .load(imageUrl)
                        .into(postImage);

                loadThumbnail();
            }
        } else {
            // The same pattern as in fetchPost, applied here to the body without the CSS prefix.
            ImageView image = findViewById(R.id.image_play);
            image.setVisibility(View.VISIBLE);

            ImageView postImage  = findViewById(R.id.post_img);
            ViewGroup.LayoutParams params = postImage.getLayoutParams();
                params.height = 600;

            Pattern compiledPattern = Pattern.compile(
                    "^.*((youtube\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*");
            Matcher matcher = compiledPattern.matcher(content);

            String videoId = null;
            if (matcher.matches()) {
                videoId = matcher.group(7);
            }
            // A body that mentions youtube but has no youtube.com/ link shows the play icon with
            // no click action and leaves videoKey null.
            if (content.contains("youtube.com/")) {
                // Video id as matched, or else taken from the embed URL
                youtubeKey = !TextUtils.isEmpty(videoId) ? videoId : content.split("youtube.com/embed/")[1].split("\\?")[0];
                setVideoKey(youtubeKey);

                // The play icon and the post image both open the player with the key under the
                // extra "key".
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PostDetailsActivity.this, YouTubePlayerActivity.class);
                        intent.putExtra("key", youtubeKey);
                        startActivity(intent);
                    }
                });

                postImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PostDetailsActivity.this, YouTubePlayerActivity.class);
                        intent.putExtra("key", youtubeKey);
                        startActivity(intent);
                    }
                });
            }

        }

    }

    public void sharePost() {
        // Before bindContent sets it, imageUrl holds the video thumbnail URL set in fetchPost, or
        // null.
        AppUtils.share(activity, imageUrl);
    }

    /**
     * Reloads all stored favourites and sets isBookmarked when one has this postId. A match only
     * ever sets the flag to true; loadAll calls this while it is still false.
     */
    public void loadBookmarkState() {
        if (favouritesDatabase == null) {
            favouritesDatabase = new FavouritesStore(context);
        }
        bookmarks.clear();
        bookmarks.addAll(favouritesDatabase.getFavourites());
        for (int i = 0; i < bookmarks.size(); i++) {
            if (postId == bookmarks.get(i).getPostId()) {
                isBookmarked = true;
                break;
            }
        }
        updateFavIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. readIntent must run before setupViews, because the adapter needs
        // context and posts and WebEngine needs activity. setListeners must come after
        // setupViews, which creates the buttons and postAdapter.
        readIntent();
        setupViews();
        loadAll();
        setListeners();
        loadAdBanner();
        //Schedule the interstitial after a specific time
        startDelayedTask();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loaded post, so the click handlers that check it do nothing from here on.
        post = null;

    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This activity listens to its own MREC banner, but every banner event is ignored.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
