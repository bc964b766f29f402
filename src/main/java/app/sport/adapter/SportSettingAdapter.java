/*
 * Shows a list of SportSettingModel rows in a RecyclerView, where hidden models become empty
 * placeholder rows. setItems replaces the adapter-owned list and refreshes everything.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only the setting rows. Clicks flow through the listener handed to each
 * SportSettingViewHolder when it is created.
 */
package app.sport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.sport.holder.SportSettingViewHolder;
import ui.list.ItemClickListener;
import ui.list.ItemViewHolder;

import com.selbelix.R;
import com.selbelix.keepalive.model.SportSettingModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SportSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read only in onCreateViewHolder, so set it before rows are created. Holders that already
     * exist keep the listener they were built with.
     */
    public ItemClickListener<SportSettingModel> itemClickListener;
    public final ArrayList<SportSettingModel> items = new ArrayList<>();

    public final ArrayList<SportSettingModel> getItems() {
        return this.items;
    }

    /**
     * Copies the given list into items, so later changes to the caller's list are not seen until
     * setItems is called again.
     */
    public final void setItems(List<SportSettingModel> value) {
        Intrinsics.checkNotNullParameter(value, "list");
        this.items.clear();
        this.items.addAll(value);
        notifyDataSetChanged();
    }

    public final void setItemClickListener(ItemClickListener<SportSettingModel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    // 1001 is a visible setting item, 1000 an empty placeholder
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // A null element also yields 1000, since instanceof fails for null.
        return this.items.get(position) instanceof SportSettingModel ? this.items.get(position).isHidden() ? 1000 : 1001 : 1000;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Placeholder holders carry no data and are left unbound. The cast relies on
        // onCreateViewHolder building a SportSettingViewHolder for type 1001.
        if (getItemViewType(position) == 1001) {
            ((SportSettingViewHolder) holder).bind(this.items.get(position));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (viewType != 1001) {
            // Type 1002 inflates a description layout in a plain ItemViewHolder, and every other
            // non-1001 type gets the empty layout.
            if (viewType != 1002) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
                Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n                        .inflate(R.layout.item_empty, parent, false)");
                return new ItemViewHolder(itemView);
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_setting_desc, parent, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n                        .inflate(R.layout.item_sport_setting_desc, parent, false)");
            return new ItemViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_setting, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "from(parent.context)\n                        .inflate(R.layout.item_sport_setting, parent, false)");
        return new SportSettingViewHolder(itemView, this.itemClickListener);
    }
}
