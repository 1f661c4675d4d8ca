/*
 * Lists Article items, each row showing the title, source name and publish date. A tap goes
 * through MyViewHolder.onClick to the listener set with setOnItemClickListner, along with the
 * row's adapter position.
 */
package com.lorrimex.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrimex.R;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> {

    private final List<Article> articles;
    private final Context context;
    /**
     * Optional; with none set, taps do nothing.
     */
    private OnItemClickListner onItemClickListner;

    public Adapter(List<Article> articles, Context context) {
        this.articles = articles;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Article article = articles.get(position);
        holder.title.setText(article.getTitle());
        holder.source.setText(article.getSource().getName());
        holder.date.setText(article.getPublishedAt());
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public interface OnItemClickListner {
        void onItemClick(View view, int position);
    }

    /**
     * An inner class rather than a static one, so onClick reads the adapter's listener field at
     * tap time. A listener set after binding still receives taps.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, source, date;

        MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            date = itemView.findViewById(R.id.date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListner != null) {
                // The position is read at tap time and can be RecyclerView.NO_POSITION (-1) while
                // the list is changing.
                onItemClickListner.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
