package collect.immutable;

import com.google.android.gms.internal.common.zzag;
import com.google.android.gms.internal.common.zzs;

/**
 * Read-only view of length elements of list, starting at offset, that shares the parent's backing
 * array through u.
 */
public final class SubList extends zzag {
  public final zzag list;
  public transient final int offset;
  public transient final int length;

  public SubList(zzag list, int offset, int length) {
    this.list = list;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final Object get(int i) {
    // Checks i against length and then shifts it by offset, so index 0 maps to list.get(offset).
    zzs.a(i, length, "index");
    return list.get(i + offset);
  }

  @Override
  public final zzag subList(int fromIndex, int toIndex) {
    zzs.c(fromIndex, toIndex, length);
    // The range goes straight to the parent, so views never nest; with offset 2, subList(1, 3)
    // becomes list.subList(3, 5).
    return list.subList(fromIndex + offset, toIndex + offset);
  }

  @Override
  public final int j() {
    // End position in the shared array: parent start plus offset plus length.
    return list.k() + offset + length;
  }

  @Override
  public final int k() {
    return list.k() + offset;
  }

  @Override
  public final int size() {
    return length;
  }

  @Override
  public final boolean t() {
    return true;
  }

  @Override
  public final Object[] u() {
    return list.u();
  }
}
