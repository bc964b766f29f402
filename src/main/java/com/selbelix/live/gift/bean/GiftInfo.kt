/*
 * Describes one gift read from JSON through Gson names, plus a local GiftResource and a mutable
 * download status. toGiftShoot turns the gift into a GiftShoot attributed to the current user.
 */
package com.selbelix.live.gift.bean

import app.ui.livedata.UserManager
import app.lib.live.gift.resource.GiftResource
import app.lib.live.gift.shoot.GiftShoot
import app.lib.live.gift.shoot.GiftShootPng
import app.lib.live.gift.shoot.GiftShootSvg
import com.selbelix.live.rtm.pojo.User
import com.google.gson.annotations.SerializedName

data class GiftInfo(
  @SerializedName("id") val id: Long,
  @SerializedName("name") val name: String,
  @SerializedName("price") val price: Int,
  @SerializedName("point") val point: Int,
  @SerializedName("img")val img: String = "",
  @SerializedName("svga_img") val svgImage: String = "",
  @SerializedName("currency_type") val payType: String = "coin",
  @SerializedName("sort") val sort: Int = 0,
  @SerializedName("type") val type: Int,
  val res: GiftResource,
  var status: Int = GIFT_STATUS_PENDING
) {

  /**
   * Any payType other than exactly "coin", including a different letter case, counts as non-coin.
   */
  fun isCoin() = payType == "coin"

  fun toGiftShoot(index: Int): GiftShoot {
    // The !! below throws NullPointerException when getCurrentUser returns null.
    val currentUser = UserManager.getCurrentUser()
    // Only type 2 (GIFT_TYPE_SVG) builds a GiftShootSvg; type 1 and any unknown type fall back to
    // GiftShootPng with the same id, name and price.
    return GiftShoot(
      1,
      index,
      User(currentUser!!.userInfo.nickname, currentUser.userInfo.avatarUrl, currentUser.userInfo.uid),
      if (type == GIFT_TYPE_SVG) GiftShootSvg(
        itemId = id,
        name = name,
        price = price
      ) else GiftShootPng(
        itemId = id,
        name = name,
        price = price
      )
    )
  }

  companion object {
    const val GIFT_STATUS_PENDING = 0
    const val GIFT_STATUS_DOWNLOADING = 1
    const val GIFT_STATUS_FAIL = 2
    const val GIFT_STATUS_SUCCESS = 3

    const val GIFT_TYPE_PNG = 1
    const val GIFT_TYPE_SVG = 2
  }
}
