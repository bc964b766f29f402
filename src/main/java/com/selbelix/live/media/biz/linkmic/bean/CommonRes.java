/*
 * Gson-mapped result holding a "data" string and a "status" int; the setters let code fill or
 * change both fields after construction.
 */
package com.selbelix.live.media.biz.linkmic.bean;

import com.google.gson.annotations.SerializedName;

public final class CommonRes {
  @SerializedName("data")
  private String data;
  @SerializedName("status")
  private int status;

  public final String getData() {
    return data;
  }

  public final int getStatus() {
    return status;
  }

  public final void setData(String value) {
    this.data = value;
  }

  public final void setStatus(int value) {
    this.status = value;
  }
}
