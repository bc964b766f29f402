/*
 * Drawable.ConstantState subclass holding two public mutable ints, width and height.
 */
package base.util;

import android.graphics.drawable.Drawable;

public final class ConstantStateHolder extends Drawable.ConstantState {
  public int width;
  public int height;
}
