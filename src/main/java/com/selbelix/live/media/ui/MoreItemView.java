/*
 * FrameLayout that inflates layout_more_item into itself during construction, then lets bindItem
 * fill that layout with a background resource, an icon resource and a label text.
 */
package com.selbelix.live.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelix.R;

import app.live.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class MoreItemView extends FrameLayout {
  public MoreItemView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkNotNullParameter(context, "context");
    inflateLayout();
  }
  public final void inflateLayout() {
    // Passing this as the root attaches the inflated views as children, which is what lets
    // bindItem find them with findViewById.
    inflate(getContext(), R.layout.layout_more_item, this);
  }

  /**
   * The views come from layout_more_item, which the constructor inflates before any bind.
   */
  public final void bindItem(int backgroundRes, int iconRes, String text) {
    Intrinsics.checkNotNullParameter(text, "text");
    findViewById(ViewIds.moreItemBg).setBackgroundResource(backgroundRes);
    ((ImageView) findViewById(ViewIds.moreItemIcon)).setImageResource(iconRes);
    ((TextView) findViewById(ViewIds.moreItemText)).setText(text);
  }
}
