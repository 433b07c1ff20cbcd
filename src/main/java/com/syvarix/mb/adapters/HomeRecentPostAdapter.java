/*
 * Binds recent posts to home-screen cards that show a medium-size featured image, the first
 * category name, the title and a bookmark icon reflecting each post's bookmarked flag. Taps on the
 * card and on the bookmark button both reach one OnItemClickListener with the row's layout
 * position and the tapped view, so the receiver can tell opening a post from toggling its bookmark
 * by the view's id. The listener is passed to holders when they are created, so it must be set
 * before the list first creates rows.
 */
package com.syvarix.mb.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.post.Post;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class HomeRecentPostAdapter extends RecyclerView.Adapter<HomeRecentPostAdapter.HomeRecentPostViewHolder> {

    private Context context;

    private ArrayList<Post> posts;
    private OnItemClickListener listener;

    public HomeRecentPostAdapter(Context context, ArrayList<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public HomeRecentPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recent_post_list, parent, false);
        return new HomeRecentPostViewHolder(v, viewType, listener);
    }

    @Override
    public void onBindViewHolder(HomeRecentPostViewHolder holder, int position) {
        final Post post = posts.get(position);

        // Starts as null, so a post missing a featured-media entry, media details or a medium
        // source URL falls through to the placeholder.
        String imgUrl = null;

        // The checks run left to right and stop at the first failure, so get(0) is reached only
        // when the media list has at least one entry.
        if (post.getEmbedded().getFeaturedMedia().size() > 0 && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl() != null){
            imgUrl = post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
        }

        if (imgUrl != null){
            Glide.with(context)
                    .load(imgUrl)
                    .into(holder.postImage);
        }else {
            Glide.with(context)
                    .load(R.color.imgPlaceholder)
                    .into(holder.postImage);
        }

        // Takes the name of the first term in the first term group, so each post needs at least
        // one group holding at least one term, or get(0) throws.
        holder.categoryName.setText(Html.fromHtml(post.getEmbedded().getTerms().get(0).get(0).getName()));
        holder.titleText.setText(Html.fromHtml(post.getTitle().getRendered()));
        // The icon is set on every bind, so a recycled card never shows the previous post's state.
        // After a post's flag changes, its row must be rebound for the icon to update.
        holder.bookButton.setImageResource(post.isBookmarked() ? R.drawable.ic_book : R.drawable.ic_un_book);


        // Random background for the category label
        Random rand = new Random();
        // randomNum is 1 to 5, one per case, and is drawn again on every bind, so a label's color
        // can change when it scrolls back into view.
        int randomNum = rand.nextInt(5) + 1;

        switch (randomNum){
            case 1:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_green));
                break;
            case 2:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_orange));
                break;
            case 3:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_pink));
                break;
            case 4:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_purple));
                break;
            case 5:
                holder.categoryName.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_red));
                break;
        }

    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return posts != null ? posts.size() : 0;
    }


    public static class HomeRecentPostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView postImage;
        private CardView card;
        private ImageView bookButton;
        private TextView titleText, categoryName;
        private OnItemClickListener listener;

        public HomeRecentPostViewHolder(View itemView, final int viewType, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;

            postImage = itemView.findViewById(R.id.post_img);

            titleText = itemView.findViewById(R.id.title_text);
            categoryName = itemView.findViewById(R.id.category_name);

            card = itemView.findViewById(R.id.card_view_top);
            card.setOnClickListener(this);
            bookButton = itemView.findViewById(R.id.btn_book);
            // The bookmark button shares the card's click handler and passes itself as the view,
            // which is what lets the receiver tell the two taps apart.
            bookButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(getLayoutPosition(), view);
            }
        }
    }
}
