/*
 * Shows related posts as rows with a thumbnail and a title. Each row uses the post's medium
 * featured image through Glide, or a placeholder colour when that image is missing. The adapter
 * hands the click listener it holds to each holder when the holder is created, so setClickListener
 * must run before the rows are inflated. A tap anywhere on the row's container reports the layout
 * position and the tapped view.
 */
package com.syvarix.mb.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.post.Post;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RelatedPostAdapter extends RecyclerView.Adapter<RelatedPostAdapter.RelatedViewHolder> {

    private Context context;
    private OnItemClickListener clickListener;
    private ArrayList<Post> posts;

    public RelatedPostAdapter(Context context, ArrayList<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @NonNull
    @Override
    public RelatedPostAdapter.RelatedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_list, parent, false);
        // Each holder keeps the listener that is current at this point; a later setClickListener
        // call does not update holders that already exist.
        return new RelatedViewHolder(view, viewType, clickListener);
    }

    @Override
    public void onBindViewHolder(RelatedPostAdapter.RelatedViewHolder holder, int position) {
        Post p = posts.get(position);

        String imgUri = null;
        // The image URL is used only when featured media exists, its first item has media details,
        // and that item's medium source URL is not null; otherwise imgUri stays null.
        if (p.getEmbedded().getFeaturedMedia().size() > 0 && p.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null && p.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl() != null
        )
            imgUri = p.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getMedium().getSourceUrl();
        if (imgUri != null) {
            Glide.with(context).load(imgUri).into(holder.image);
        } else {
            // Loading the colour resource clears an image left in a recycled holder from an
            // earlier binding.
            Glide.with(context).load(R.color.imgPlaceholder).into(holder.image);
        }
        // Html.fromHtml turns the rendered title's HTML entities into plain characters.
        holder.titleView.setText(Html.fromHtml(p.getTitle().getRendered()));
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (posts != null ? posts.size() : 0);
    }

    public static class RelatedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private ImageView image;
        private OnItemClickListener listener;
        private RelativeLayout container;

        public RelatedViewHolder(@NonNull View view, int viewType, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            image = view.findViewById(R.id.post_img);
            titleView = view.findViewById(R.id.title_text);
            container = view.findViewById(R.id.lyt_container);
            // Only the container is clickable here, so the whole row acts as one tap target.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Nothing happens on a tap when the holder was created before any listener was
                // set.
                listener.onItemClick(getLayoutPosition(), view);
            }
        }
    }

}
