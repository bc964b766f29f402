/*
 * Supplies the empty HashMap behind RemoteConfigPlugin's lazy functions property, keyed
 * "section#function". The shared INSTANCE is the Function0 handed to LazyKt.lazy, and because each
 * plugin holds its own Lazy, each plugin gets its own map on first access.
 */
package app.remoteconfig;

import app.config.api.ConfigUpdateListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class FunctionsMapFactory extends Lambda<HashMap<String, ConfigUpdateListener>> implements Function0<HashMap<String, ConfigUpdateListener>> {
  public static final FunctionsMapFactory INSTANCE;

  static {
    FunctionsMapFactory functionsMapFactory = new FunctionsMapFactory();
    INSTANCE = functionsMapFactory;
  }

  public FunctionsMapFactory() {
    super(0);
  }

  /***
   * @return {@code new HashMap<String, ConfigUpdateListener>()}
   */
  @Override
  public final HashMap<String, ConfigUpdateListener> invoke() {
    return new HashMap<>();
  }
}
