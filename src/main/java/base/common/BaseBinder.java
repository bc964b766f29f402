package base.common;

import android.os.Binder;

/** A plain local binder that services hand to their binders (lets a peer watch the connection). */
public class BaseBinder extends Binder {
}
