/*
 * Builds ViewPager pages for featured posts, each a card with the post title and an image chosen
 * from the post's data, and reports card taps with the page position. A page gets an image only
 * when the post has a featured-media entry with a medium-size source URL. If the content contains
 * "Wallpaper", the page shows that medium image. Otherwise the content is searched for a YouTube
 * video id, and the page shows the matching mqdefault thumbnail, or the placeholder color when no
 * id is found. Each page is inflated fresh, added to the container and returned as its own key,
 * which isViewFromObject compares and destroyItem removes.
 */
package com.syvarix.mb.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.syvarix.mb.R;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.post.Post;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeaturedPagerAdapter extends PagerAdapter {

    private OnItemClickListener listener;

    private ArrayList<Post> posts;
    private LayoutInflater inflater;
    private Context context;

    public FeaturedPagerAdapter(Context context,ArrayList<Post> posts){
        this.context = context;
        this.posts = posts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // posts.size() is called directly, so the list passed to the constructor must not be null.
        return posts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_featured_pager_list, container, false);
        TextView titleText = view.findViewById(R.id.title_text);
        ImageView postImage = view.findViewById(R.id.post_img);
        CardView cardView = view.findViewById(R.id.card_view_top);

        final Post post = posts.get(position);

        // When this test fails, no Glide load is made and the image view stays as the layout
        // inflated it; the title and click handler are still set.
        if (post.getEmbedded().getFeaturedMedia().size() > 0 && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl() != null){
            String imgUrl;
            String content = post.getContent().getRendered();
            // The style prefix is joined to the content only here, and both the "Wallpaper" test
            // and the video search run on the combined string.
            String videoHtml = "<style>body{width:100%;margin:0;}img {max-width:100%;height:auto;} iframe{width:100%;}</style>" + content;

            if (videoHtml.contains("Wallpaper")){
                if (post.getEmbedded().getFeaturedMedia().size() > 0 && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl() != null){
                    // content is reused to hold the medium image URL that Glide loads below.
                    content = post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
                }

                if (content != null){
                    Glide.with(context)
                            .load(content)
                            .into(postImage);
                }else {
                    Glide.with(context)
                            .load(R.color.imgPlaceholder)
                            .into(postImage);
                }
            }
            else {
                String patternString = "^.*((youtube\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
                Pattern pattern = Pattern.compile(patternString);
                Matcher matcher = pattern.matcher(videoHtml);
                String videoId = "";

                if (matcher.matches()) {
                    videoId = matcher.group(7);
                }

                // YouTube thumbnail taken from the matched video id, or else from the embed link
                if (TextUtils.isEmpty(videoId) && videoHtml.contains("youtube.com/")) {
                    // Fallback trace: for youtube.com/embed/abc123?rel=0, split[1] is
                    // abc123?rel=0, and cutting it at the first ? leaves abc123.
                    String[] split = videoHtml.split("youtube.com/embed/");
                    if (split.length > 1) {
                        String[] arr = split[1].split("\\?");
                        videoId = arr[0];
                        imgUrl = "https://img.youtube.com/vi/" + videoId + "/mqdefault.jpg";
                    } else {
                        imgUrl = null;
                    }
                } else {
                    // An empty id, whether from a failed match or an empty capture, gives null,
                    // which loads the placeholder.
                    imgUrl = TextUtils.isEmpty(videoId) ? null : "https://img.youtube.com/vi/" + videoId + "/mqdefault.jpg";
                }

                if (imgUrl != null){
                    Glide.with(context)
                            .load(imgUrl)
                            .into(postImage);
                }else {
                    Glide.with(context)
                            .load(R.color.imgPlaceholder)
                            .into(postImage);
                }
            }
        }
        titleText.setText(Html.fromHtml(post.getTitle().getRendered()));
        container.addView(view);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // position is the page index that instantiateItem received, fixed for this
                    // page's view.
                    listener.onItemClick(position,view);
                }
            }
        });

        return view;

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity match works because instantiateItem returns the page view itself as the key
        // object.
        return view.equals(o);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }
}
