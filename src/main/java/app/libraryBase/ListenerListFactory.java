/*
 * Supplies the empty list behind ActivityTracker's lazy listeners property; the single shared
 * INSTANCE is the Function0 passed to LazyKt.lazy.
 */
package app.libraryBase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class ListenerListFactory extends Lambda<ArrayList<ActivityTracker.ForegroundListener>> implements Function0<ArrayList<ActivityTracker.ForegroundListener>> {
  public static final ListenerListFactory INSTANCE;

  static {
    ListenerListFactory listenerListFactory = new ListenerListFactory();
    INSTANCE = listenerListFactory;
  }

  public ListenerListFactory() {
    // Arity 0 matches Function0, since invoke takes no arguments.
    super(0);
  }

  /***
   * @return {@code new ArrayList<ForegroundListener>()}
   */
  @Override
  public final ArrayList<ActivityTracker.ForegroundListener> invoke() {
    return new ArrayList<>();
  }
}
