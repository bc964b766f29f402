/*
 * Array-backed immutable list holding the first count entries of elements; the array may be longer
 * than count, and slots past count are ignored.
 */
package collect.immutable;

import com.google.android.gms.internal.common.zzag;
import com.google.android.gms.internal.common.zzs;

public final class RegularImmutableList<E> extends zzag<E> {

  /**
   * One shared zero-length instance serves as the empty list.
   */
  public static final zzag<Object> EMPTY = new RegularImmutableList<Object>(new Object[0], 0);

  public transient final Object[] elements;
  public transient final int count;

  public RegularImmutableList(Object[] elements, int count) {
    this.elements = elements;
    this.count = count;
  }

  @Override
  public final int a(Object[] target, int offset) {
    // Only the first count slots are copied. target must hold at least offset + count entries.
    System.arraycopy(elements, 0, target, offset, count);
    // Returns the next free position; with offset 2 and count 3 it returns 5.
    return offset + count;
  }

  @Override
  public final E get(int pos) {
    // zzs.a checks pos against count, not against the array length, so slots past count cannot be
    // read.
    zzs.a(pos, count, "index");
    Object element = elements[pos];
    // Throws if the slot holds null.
    element.getClass();
    return (E) element;
  }

  @Override
  public final Object[] u() {
    // Returns the backing array itself; SubList reads the same array through u.
    return elements;
  }

  @Override
  public final int k() {
    // k and j give the start and end positions in the u array, here 0 and count; SubList builds
    // its own bounds on these.
    return 0;
  }

  @Override
  public final int j() {
    return count;
  }

  @Override
  public final boolean t() {
    return false;
  }

  @Override
  public final int size() {
    return count;
  }
}
