/*
 * Shows a list of ItemAd entries, each as a title and an icon that Glide loads from the item's
 * icon URL into the row's ImageView. The list starts empty and is filled by setItems, which
 * replaces its contents and redraws all rows. Tapping a row's button passes the item's package
 * name to MainActivity.installFromList.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemAd;
import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.MainActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {

    /**
     * Empty until setItems is called, so the list shows no rows before then.
     */
    private List<ItemAd> items;

    private MainActivity activity;

    public MoreAppAdapter(MainActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_moreapp_fragment, parent, false);
        return new MoreAppViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onAppClick(ItemAd item, View v) {
        activity.installFromList(item.getPackageName());
    }

    @Override
    public void onBindViewHolder(MoreAppViewHolder holder, int position) {
        final ItemAd item = items.get(position);
        holder.titleView.setText(item.getTitle());

        // Glide is tied to the activity, so loads follow its lifecycle, and a recycled row's
        // earlier request on the same ImageView is replaced by this one.
        Glide.with(activity).load(item.getIconUrl()).into(holder.iconView);
        holder.appButtonView.setOnClickListener(v -> onAppClick(item, v));
    }

    public static class MoreAppViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View appButtonView;
        ImageView iconView;

        public MoreAppViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            appButtonView = itemView.findViewById(R.id.btn_app);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Copies the given items into the adapter's own list, so the caller may keep or change its
     * list afterwards.
     */
    public void setItems(List<ItemAd> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
