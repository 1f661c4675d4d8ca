/*
 * Shows a list of Listdata rows. onCreateViewHolder inflates history_item and caches its four text
 * views in a ViewHolder, and onBindViewHolder copies the row at a position into them.
 */
package com.lorrimex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrimex.R;

import java.util.List;

public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, so changes to the caller's list show only after the adapter is notified.
     */
    private final List<Listdata> list;

    public RecyclerviewAdapter(Context context, List<Listdata> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Listdata data = list.get(position);
        holder.no.setText(data.no);
        holder.status.setText(data.status);
        // The amount gets a rupee sign and a space in front, so "6" shows as "₹ 6".
        holder.amt.setText("\u20B9 " + data.amt);
        holder.date.setText(data.date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, as it needs nothing from the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView no, status, amt, date;

        ViewHolder(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.no);
            status = itemView.findViewById(R.id.status);
            amt = itemView.findViewById(R.id.amt);
            date = itemView.findViewById(R.id.date);
        }
    }
}
