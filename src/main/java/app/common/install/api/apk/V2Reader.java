package app.common.install.api.apk;

/** Marker of a reader of the APK signing block's channel info. */
public interface V2Reader {
}
