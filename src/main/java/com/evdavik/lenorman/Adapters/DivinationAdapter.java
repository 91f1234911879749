/*
 * Feeds a RecyclerView from a list of Divination links, or of a subclass that ContactsAdapter
 * passes through the package-private constructor. Each row shows the link's icon and name, and a
 * tap starts an ACTION_VIEW intent for its url. The list is held by reference and only read, so
 * every bind and the count reflect what it holds.
 */
package com.evdavik.lenorman.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavik.lenorman.MyLab;
import com.evdavik.lenorman.R;
import com.evdavik.lenorman.Objects.Divination;

import java.util.List;

// List of links, each row the icon and name; a tap opens the link
public class DivinationAdapter extends RecyclerView.Adapter<DivinationAdapter.ViewHolder> {
    private final Context context;
    /**
     * The wildcard lets a List<Contact> be shown without copying; elements are only read, never
     * added.
     */
    private final List<? extends Divination> links;

    public DivinationAdapter(Context context) {
        this(context, MyLab.get(context).getDivinations());
    }

    DivinationAdapter(Context context, List<? extends Divination> links) {
        this.context = context;
        this.links = links;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies the row's layout parameters.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_link, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageResource(links.get(position).getIcon());
        holder.name.setText(links.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.linkIcon);
            name = (TextView) itemView.findViewById(R.id.linkName);
            // The position is looked up at tap time rather than captured here, so a recycled
            // holder opens the link it currently shows.
            itemView.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(links.get(getBindingAdapterPosition()).getUrl()))));
        }
    }
}
