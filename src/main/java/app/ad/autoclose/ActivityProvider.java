/*
 * Declares one method that returns an Android Activity to callers.
 */
package app.ad.autoclose;

import android.app.Activity;

public interface ActivityProvider {
  public abstract Activity getActivity();
}
