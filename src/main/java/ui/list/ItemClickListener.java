/*
 * Callback for a tapped list item, giving its view, position and value.
 */
package ui.list;

import android.view.View;

public interface ItemClickListener<T> {
  void onItemClick(View view, int position, T item);
}
