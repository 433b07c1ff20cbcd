/*
 * Shows a list of posts as cards in a RecyclerView. For each row it loads the post's medium-size
 * featured image with Glide, or a placeholder colour when there is none. It also sets the first
 * term's name as a category tag on a randomly coloured background, the rendered HTML title, and a
 * bookmark icon that follows the post's bookmark flag. The adapter passes its click listener to
 * each holder when the holder is created, so setClickListener must run before the list inflates
 * its rows. Taps on the card or the bookmark button report the row's layout position and the view
 * that was tapped.
 */
package com.syvarix.mb.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.post.Post;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.PostViewHolder> {

    private Context context;
    private OnItemClickListener clickListener;
    private ArrayList<Post> posts;

    public PostListAdapter(Context context, ArrayList<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @NonNull
    @Override
    public PostListAdapter.PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_list, parent, false);
        // The holder keeps the listener it receives here, so a listener set after this holder
        // exists never reaches it.
        return new PostViewHolder(view, viewType, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PostListAdapter.PostViewHolder holder, int position) {
        final Post p = posts.get(position);
        String imgUri = null;
        // imgUri stays null when the post has no featured media, when the first item has no media
        // details, or when that item has no medium source URL.
        if (p.getEmbedded().getFeaturedMedia().size() > 0 && p.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null && p.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl() != null
        )
            imgUri = p.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
        if (imgUri != null) {
            Glide.with(context).load(imgUri).into(holder.image);
        } else {
            // Loading the placeholder also replaces any image left over when a recycled holder is
            // bound again.
            Glide.with(context).load(R.color.imgPlaceholder).into(holder.image);
        }
        // Html.fromHtml decodes entities in the term name, for example "&amp;" becomes "&".
        holder.categoryView.setText(Html.fromHtml(p.getEmbedded().getTerms().get(0).get(0).getName()));
        holder.titleView.setText(Html.fromHtml(p.getTitle().getRendered()));
        holder.bookButton.setImageResource(p.isBookmarked() ? R.drawable.ic_book : R.drawable.ic_un_book);
        Random random = new Random();
        // nextInt(5) gives 0 to 4, so n runs from 1 to 5 and each value picks one of five
        // backgrounds; a draw of 0 gives n = 1, which is green. The colour is drawn again on every
        // bind, so the same row can change colour when it is bound again.
        int n = random.nextInt(5) + 1;
        switch (n) {
            case 1:
                holder.categoryView.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_green));
                break;
            case 2:
                holder.categoryView.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_orange));
                break;
            case 3:
                holder.categoryView.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_pink));
                break;
            case 4:
                holder.categoryView.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_purple));
                break;
            case 5:
                holder.categoryView.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_red));
                break;
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return (posts != null ? posts.size() : 0);
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView categoryView, titleView;
        private ImageView image;
        private OnItemClickListener listener;
        private CardView cardView;
        private ImageView bookButton;

        public PostViewHolder(@NonNull View view, int viewType, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            image = view.findViewById(R.id.post_img);
            categoryView = view.findViewById(R.id.category_name);
            titleView = view.findViewById(R.id.title_text);
            cardView = view.findViewById(R.id.card_view_top);
            // The card and the bookmark button share one onClick, so the listener tells them apart
            // by the view it receives.
            cardView.setOnClickListener(this);
            bookButton = view.findViewById(R.id.btn_book);
            bookButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getLayoutPosition is the row's place in the list as currently laid out.
                listener.onItemClick(getLayoutPosition(), view);
            }
        }
    }

}
