/*
 * Serializable record of one ad download: the ad content, its id and type, and the local file
 * path, with plain getters and setters. PackageInstallReceiver reads it back by casting a
 * DownloadInfo's extra field.
 */
package app.download.data;

import com.torrono.sdk.core.data.model.old.AdContent;

import java.io.Serializable;

public class AdDownloadData implements Serializable {
   public AdContent adContent;
   public String adId;
   public String adType;
   public String filePath;

   public AdContent getAdContent() {
      return this.adContent;
   }

   public String getAdId() {
      return this.adId;
   }

   public String getFilePath() {
      return this.filePath;
   }

   public String getAdType() {
      return this.adType;
   }

   public void setAdContent(AdContent adContent) {
      this.adContent = adContent;
   }

   public void setAdId(String adId) {
      this.adId = adId;
   }

   public void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public void setAdType(String adType) {
      this.adType = adType;
   }
}
