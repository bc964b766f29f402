package collect.immutable;

import com.google.android.gms.internal.common.zzab;

public class ImmutableListBuilder<E> extends zzab<E> {
  // The backing array always starts with four slots.
  public Object[] contents = new Object[4];

  /**
   * The capacity argument does not affect the size of contents.
   */
  public ImmutableListBuilder(int capacity) {
  }
}
