package com.selbelix.live.gift.download;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable: every field is final and set only in the constructor. name, url and md5 go through
 * Intrinsics.checkNotNullParameter first; id, price and type do not.
 */
public final class NetWorkGift {

  private final long id;
  private final String name;
  private final int price;
  private final int type;
  private final String url;
  private final String md5;

  public NetWorkGift(long id, String name, int price, int type, String url, String md5) {
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(url, "url");
    Intrinsics.checkNotNullParameter(md5, "md5");
    this.id = id;
    this.name = name;
    this.price = price;
    this.type = type;
    this.url = url;
    this.md5 = md5;
  }

  public final long getId() {
    return this.id;
  }

  public final String getMd5() {
    return this.md5;
  }

  public final String getName() {
    return this.name;
  }

  public final int getPrice() {
    return this.price;
  }

  public final int getType() {
    return this.type;
  }

  public final String getUrl() {
    return this.url;
  }

}
