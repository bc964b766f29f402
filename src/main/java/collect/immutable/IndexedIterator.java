/*
 * Base list iterator over positions 0 to size - 1; subclasses provide only get(int), and this
 * class tracks the cursor.
 */
package collect.immutable;

import com.google.android.gms.internal.common.zzak;
import com.google.android.gms.internal.common.zzs;

import java.util.NoSuchElementException;

public abstract class IndexedIterator<E> extends zzak<E> {
  public final int size;
  public int index;

  public IndexedIterator(int size, int start) {
    // zzs.b checks start against size before the cursor is stored.
    zzs.b(start, size, "index");
    this.size = size;
    this.index = start;
  }

  public abstract E get(int index);

  @Override
  public final boolean hasNext() {
    return index < size;
  }

  @Override
  public final boolean hasPrevious() {
    return index > 0;
  }

  @Override
  public final E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Reads at the current index, then advances it; with size 2 and index 1, next returns get(1)
    // and leaves index at 2.
    return get(index++);
  }

  @Override
  public final int nextIndex() {
    return index;
  }

  @Override
  public final E previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    // Steps back first, then reads, so next followed by previous returns the same element.
    return get(--index);
  }

  @Override
  public final int previousIndex() {
    return index - 1;
  }
}
