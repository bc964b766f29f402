package app.device;

import android.os.Handler;
import android.os.Looper;

import g0.w.c.a;
import g0.w.d.o_2;

public final class MainHandlerProvider extends o_2<Handler> implements a<Handler> {
  public static final MainHandlerProvider INSTANCE = new MainHandlerProvider();

  @Override
  public final Handler invoke() {
    return new Handler(Looper.getMainLooper());
  }

  public MainHandlerProvider() {
    super(0);
  }
}
