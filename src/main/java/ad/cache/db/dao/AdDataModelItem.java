/*
 * Holds one ad_data_model row as 14 public, mutable fields, which the DAO binds on write and
 * rebuilds on read. The main constructor rejects null for every string through Kotlin's Intrinsics
 * checks. A second constructor takes a bit mask that swaps chosen arguments for defaults, "" for
 * strings and 0 for numbers, and the no-arg constructor uses it to default them all. equals,
 * hashCode and toString all cover the same 14 fields.
 */
package ad.cache.db.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AdDataModelItem {
  /**
   * Maps to column `no`; 0 marks an item that has not been stored yet, since the insert SQL turns
   * 0 into NULL.
   */
  public int rowNo;

  public String key;

  public int cacheType;

  public String unitId;

  public String creativeId;

  public String impId;

  public String saveDataTime;

  /**
   * A primitive long, unlike the string time fields, so it can never be null and is read with
   * getLong.
   */
  public long saveDataTimeMilli;

  public String expirationDataTime;

  public String iconUri;

  public String imageUri;

  public String videoUri;

  public String htmlUri;

  public String json;

  /**
   * Each string parameter is checked before any field is set, so a null argument throws and no
   * partly built item escapes.
   */
  public AdDataModelItem(int rowNo, String key, int cacheType, String unitId, String creativeId, String impId,
      String saveDataTime, long saveDataTimeMilli, String expirationDataTime, String iconUri, String imageUri,
      String videoUri, String htmlUri, String json) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(unitId, "unitId");
    Intrinsics.checkNotNullParameter(creativeId, "creativeId");
    Intrinsics.checkNotNullParameter(impId, "impId");
    Intrinsics.checkNotNullParameter(saveDataTime, "saveDataTime");
    Intrinsics.checkNotNullParameter(expirationDataTime, "expirationDataTime");
    Intrinsics.checkNotNullParameter(iconUri, "iconUri");
    Intrinsics.checkNotNullParameter(imageUri, "imageUri");
    Intrinsics.checkNotNullParameter(videoUri, "videoUri");
    Intrinsics.checkNotNullParameter(htmlUri, "htmlUri");
    Intrinsics.checkNotNullParameter(json, "json");
    this.rowNo = rowNo;
    this.key = key;
    this.cacheType = cacheType;
    this.unitId = unitId;
    this.creativeId = creativeId;
    this.impId = impId;
    this.saveDataTime = saveDataTime;
    this.saveDataTimeMilli = saveDataTimeMilli;
    this.expirationDataTime = expirationDataTime;
    this.iconUri = iconUri;
    this.imageUri = imageUri;
    this.videoUri = videoUri;
    this.htmlUri = htmlUri;
    this.json = json;
  }

  // Each bit set in mask replaces the matching argument with its default value.
  public AdDataModelItem(int rowNo, String key, int cacheType, String unitId, String creativeId, String impId,
      String saveDataTime, long saveDataTimeMilli, String expirationDataTime, String iconUri, String imageUri,
      String videoUri, String htmlUri, String json, int mask, DefaultConstructorMarker marker) {
    // Bit 1 covers rowNo and each next power of two covers the next parameter up to 0x2000 for
    // json; mask 0x2 gives key "" and keeps the rest. Defaults are chosen before the main
    // constructor's null checks run, so a null passed in a masked slot is accepted.
    this((mask & 1) != 0 ? 0 : rowNo, (mask & 2) != 0 ? "" : key, (mask & 4) == 0 ? cacheType : 0,
        (mask & 8) != 0 ? "" : unitId, (mask & 0x10) != 0 ? "" : creativeId, (mask & 0x20) != 0 ? "" : impId,
        (mask & 0x40) != 0 ? "" : saveDataTime, (mask & 0x80) != 0 ? 0L : saveDataTimeMilli,
        (mask & 0x100) != 0 ? "" : expirationDataTime, (mask & 0x200) != 0 ? "" : iconUri,
        (mask & 0x400) != 0 ? "" : imageUri, (mask & 0x800) != 0 ? "" : videoUri,
        (mask & 0x1000) != 0 ? "" : htmlUri, (mask & 0x2000) == 0 ? json : "");
  }

  public AdDataModelItem() {
    // 16383 is 0x3FFF, all 14 bits set, so every null and zero passed here is replaced and the
    // item ends up with rowNo 0, cacheType 0, saveDataTimeMilli 0 and all strings "".
    this(0, null, 0, null, null, null, null, 0L, null, null, null, null, null, null, 16383, null);
  }

  public final int getCacheType() {
    return cacheType;
  }

  public final String getCreativeId() {
    return creativeId;
  }

  public final String getExpirationDataTime() {
    return expirationDataTime;
  }

  public final String getHtmlUri() {
    return htmlUri;
  }

  public final String getIconUri() {
    return iconUri;
  }

  public final String getImageUri() {
    return imageUri;
  }

  public final String getImpId() {
    return impId;
  }

  public final String getJson() {
    return json;
  }

  public final String getKey() {
    return key;
  }

  public final int getRowNo() {
    return rowNo;
  }

  public final String getSaveDataTime() {
    return saveDataTime;
  }

  public final long getSaveDataTimeMilli() {
    return saveDataTimeMilli;
  }

  public final String getUnitId() {
    return unitId;
  }

  public final String getVideoUri() {
    return videoUri;
  }

  @Override
  public boolean equals(Object o) {
    // The same reference returns true at once; otherwise the result depends on the type and on all
    // 14 fields, with strings compared null-safely through areEqual.
    if (this != o) {
      if (o instanceof AdDataModelItem) {
        AdDataModelItem other = (AdDataModelItem) o;
        if (rowNo == other.rowNo && Intrinsics.areEqual(key, other.key) && cacheType == other.cacheType
            && Intrinsics.areEqual(unitId, other.unitId) && Intrinsics.areEqual(creativeId, other.creativeId)
            && Intrinsics.areEqual(impId, other.impId) && Intrinsics.areEqual(saveDataTime, other.saveDataTime)
            && saveDataTimeMilli == other.saveDataTimeMilli
            && Intrinsics.areEqual(expirationDataTime, other.expirationDataTime)
            && Intrinsics.areEqual(iconUri, other.iconUri) && Intrinsics.areEqual(imageUri, other.imageUri)
            && Intrinsics.areEqual(videoUri, other.videoUri) && Intrinsics.areEqual(htmlUri, other.htmlUri)
            && Intrinsics.areEqual(json, other.json)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order with multiplier 31 and adds 0 for a null string. Since
    // the fields are public and mutable, changing one after the item sits in a hash-based set or
    // map changes its hash.
    int result = rowNo * 31;
    result = ((result + (key != null ? key.hashCode() : 0)) * 31 + cacheType) * 31;
    result = (result + (unitId != null ? unitId.hashCode() : 0)) * 31;
    result = (result + (creativeId != null ? creativeId.hashCode() : 0)) * 31;
    result = (result + (impId != null ? impId.hashCode() : 0)) * 31;
    result = ((result + (saveDataTime != null ? saveDataTime.hashCode() : 0)) * 31
        + Long.hashCode(saveDataTimeMilli)) * 31;
    result = (result + (expirationDataTime != null ? expirationDataTime.hashCode() : 0)) * 31;
    result = (result + (iconUri != null ? iconUri.hashCode() : 0)) * 31;
    result = (result + (imageUri != null ? imageUri.hashCode() : 0)) * 31;
    result = (result + (videoUri != null ? videoUri.hashCode() : 0)) * 31;
    result = (result + (htmlUri != null ? htmlUri.hashCode() : 0)) * 31;
    return result + (json != null ? json.hashCode() : 0);
  }

  @Override
  public String toString() {
    // Labels rowNo as "no", the column name, while every other field uses its own name.
    return "AdDataModelItem(no=" + rowNo + ", key=" + key + ", cacheType=" + cacheType + ", unitId=" + unitId
        + ", creativeId=" + creativeId + ", impId=" + impId + ", saveDataTime=" + saveDataTime
        + ", saveDataTimeMilli=" + saveDataTimeMilli + ", expirationDataTime=" + expirationDataTime
        + ", iconUri=" + iconUri + ", imageUri=" + imageUri + ", videoUri=" + videoUri + ", htmlUri=" + htmlUri
        + ", json=" + json + ")";
  }
}
