/*
 * Plain RecyclerView holder that wraps an item view and adds no fields or binding logic of its
 * own.
 */
package ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
  public ItemViewHolder(@NotNull View itemView) {
    super(itemView);
    Intrinsics.checkNotNullParameter(itemView, "itemView");
  }
}
