/*
 * Adapts a caller-owned list of JSONObject rows to RecyclerView rows inflated from item_book. The
 * adapter keeps a reference to that list rather than a copy, so callers change the list and then
 * notify the adapter. Each bound row gets a click listener that starts DetailBook with the row's
 * id, title, author and publisher as string extras.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.weldelin.kbk11945c4.R;
import id.weldelin.kbk11945c4.main.DetailBook;

import java.util.ArrayList;

import org.json.JSONObject;

// Book rows (title and author) of a list of JSON items; a tap opens the book's DetailBook.
public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int action;
    public final Activity activity;
    public final ArrayList items;

    public ItemAdapter(int action, Activity activity, ArrayList items) {
        this.action = action;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because the title and author views are looked up by id
        // on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_book, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every element is a JSONObject; optString gives an empty string for a
        // missing key instead of throwing.
        JSONObject item = (JSONObject) items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.optString("title"));
        ((TextView) holder.itemView.findViewById(R.id.author)).setText(item.optString("author"));
        // The listener is set again on every bind, so a recycled view opens the item now at this
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, DetailBook.class)
                .putExtra("id", item.optString("id"))
                .putExtra("title", item.optString("title"))
                .putExtra("author", item.optString("author"))
                .putExtra("publisher", item.optString("publisher"))));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
