/*
 * Binds saved bookmarks to RecyclerView rows that show a title, a category label and an image, and
 * forwards row taps to one OnItemClickListener. The listener is handed to each view holder when it
 * is created, so setOnItemClickListener must be called before the list first lays out rows;
 * holders created earlier keep the listener they were given. A tap on the row container and a tap
 * on its btn_book button both report the holder's layout position and the tapped view, so the
 * receiver tells them apart by the view's id.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.bookmark.Bookmark;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {

    private Context context;

    private ArrayList<Bookmark> bookmarks;
    private OnItemClickListener listener;

    public BookmarkAdapter(Context context, ArrayList<Bookmark> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_list, parent, false);
        return new BookmarkViewHolder(v, viewType, listener);
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        final Bookmark bookmark = bookmarks.get(position);
        // Html.fromHtml turns entities and markup in the stored title and category into
        // displayable text.
        holder.titleText.setText(Html.fromHtml(bookmark.getTitle()));
        holder.categoryName.setText(Html.fromHtml(bookmark.getCategory()));

        String imgUrl = bookmark.getImageUrl();

        // A null URL loads the placeholder color rather than skipping the load, so a recycled
        // holder never keeps the previous bookmark's image.
        if (imgUrl != null){
            Glide.with(context)
                    .load(imgUrl)
                    .into(holder.postImage);
        }else {
            Glide.with(context)
                    .load(R.color.imgPlaceholder)
                    .into(holder.postImage);
        }

        // Random background for the category label
        Random rand = new Random();
        // nextInt(5) returns 0 to 4, so randomNum is 1 to 5 and one case matches each value. A new
        // pick is made on every bind, so a label can change color when it scrolls back into view.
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
        // A null list shows as an empty list rather than failing.
        return bookmarks != null ? bookmarks.size() : 0;
    }


    public static class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView postImage;
        private RelativeLayout container;
        private TextView titleText, categoryName;
        private OnItemClickListener listener;

        public BookmarkViewHolder(View itemView, final int viewType, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;

            postImage = itemView.findViewById(R.id.post_img);

            titleText = itemView.findViewById(R.id.title_text);
            categoryName = itemView.findViewById(R.id.category_name);

            container = itemView.findViewById(R.id.lyt_container);
            container.setOnClickListener(this);
            // The bookmark button shares the row's click handler, so it reaches the same listener
            // call with itself as the view.
            itemView.findViewById(R.id.btn_book).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getLayoutPosition is read at tap time, so it gives the row's current place even
                // after the holder has been recycled.
                listener.onItemClick(getLayoutPosition(), view);
            }
        }
    }
}
