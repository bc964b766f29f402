package app.ads.layout;

public final class AdLayoutIds {
  // Layout resource id.
  public static final int layoutId = 2131558446;
}
