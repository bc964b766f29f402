/*
 * MessageBase subclass carrying one ApplyLink, serialized by Gson under "apply_info"; the
 * constructor rejects a null argument through Intrinsics before storing it.
 */
package com.selbelix.live.media.biz.linkmic.bean;

import com.selbelix.live.network.dto.ApplyLink;
import com.google.gson.annotations.SerializedName;

import rtm.model.MessageBase;

import kotlin.jvm.internal.Intrinsics;

public final class LinkMicMessage extends MessageBase {

  @SerializedName("apply_info")
  private final ApplyLink applyInfo;

  public LinkMicMessage(ApplyLink applyLink) {
    Intrinsics.checkNotNullParameter(applyLink, "applyInfo");
    applyInfo = applyLink;
  }

  public final ApplyLink getApplyInfo() {
    return applyInfo;
  }
}
