/*
 * Binds category names into rows of the home screen's category list and reports container taps to
 * an OnItemClickListener as the row's layout position and view. Each holder captures the listener
 * when RecyclerView creates it, so the listener must be set before rows first appear. Holders made
 * before then keep a null listener and ignore taps.
 */
package com.syvarix.mb.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.category.Category;

import java.util.ArrayList;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.HomeCategoryViewHolder> {

    private Context context;

    private ArrayList<Category> categories;
    private OnItemClickListener listener;

    public HomeCategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public HomeCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category_list, parent, false);
        return new HomeCategoryViewHolder(v, viewType, listener);
    }

    @Override
    public void onBindViewHolder(HomeCategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        // fromHtml decodes markup and entities in the name. No color is set here, so the layout's
        // own text color applies.
        holder.nameText.setText(Html.fromHtml(category.getName()));
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return categories != null ? categories.size() : 0;
    }


    public static class HomeCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout container;
        private TextView nameText;
        private OnItemClickListener listener;

        public HomeCategoryViewHolder(View itemView, final int viewType, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;

            nameText = itemView.findViewById(R.id.category_name);

            container = itemView.findViewById(R.id.lyt_container);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped while no listener is set.
            if (listener != null) {
                listener.onItemClick(getLayoutPosition(), view);
            }
        }
    }
}
