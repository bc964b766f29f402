package app.media.type;

/**
 * Every switch in MediaStoreUris needs a case for each value, or it throws.
 */
public enum MediaType {
  VIDEO, // 视频
  AUDIO, // 音频
  IMAGE, // 图片
  DOWNLOADS; // 下载

  MediaType() {}
}
