/*
 * Binds category names to RecyclerView rows, giving each name a text color picked at random from
 * four. Taps on a row's container go to one OnItemClickListener together with the row's layout
 * position. The listener is copied into each holder when the holder is created, so
 * setOnItemClickListener has to be called before rows are first created.
 */
package com.syvarix.mb.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.category.Category;

import java.util.ArrayList;
import java.util.Random;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;

    private ArrayList<Category> categories;
    private OnItemClickListener listener;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list, parent, false);
        return new CategoryViewHolder(v, viewType, listener);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        // fromHtml decodes markup and entities such as &amp; in category names.
        holder.nameText.setText(Html.fromHtml(category.getName()));

        // Random text color for the category name
        Random rand = new Random();
        // nextInt(4) returns 0 to 3, so randomNum runs from 1 to 4, one value per case. The color
        // is picked again on every bind, so a recycled row can show a different color for the same
        // category.
        int randomNum = rand.nextInt(4) + 1;

        switch (randomNum){
            case 1:
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.red));
                break;
            case 2:
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.orange));
                break;
            case 3:
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.green));
                break;
            case 4:
                holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.pink));
                break;
        }

    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return categories != null ? categories.size() : 0;
    }


    public static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout container;
        private TextView nameText;
        private OnItemClickListener listener;

        public CategoryViewHolder(View itemView, final int viewType, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;

            nameText = itemView.findViewById(R.id.category_name);

            container = itemView.findViewById(R.id.lyt_container);
            // Only the container is clickable, and the view passed to the listener is that
            // container.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(getLayoutPosition(), view);
            }
        }
    }
}
