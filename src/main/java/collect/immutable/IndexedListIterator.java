/*
 * Iterates a zzag by position, taking its size once at construction and reading each element
 * through list.get.
 */
package collect.immutable;

import com.google.android.gms.internal.common.zzag;

public final class IndexedListIterator<E> extends IndexedIterator<E> {
  public final zzag<E> list;

  public IndexedListIterator(zzag<E> list, int index) {
    super(list.size(), index);
    this.list = list;
  }

  @Override
  public final E get(int index) {
    return list.get(index);
  }
}
